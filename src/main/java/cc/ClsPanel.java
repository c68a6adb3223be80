/*
 * Polls a community page every ten seconds, reads the member count from the returned markup, logs
 * joins and departures through ClsAll.mWinMain, and plots each count over time in a chart painted
 * across the whole panel. The timer runs from construction, but each tick returns at once until
 * setStart sets mRun, and setEnd clears it again. setComNo must come before setStart, since every
 * poll builds its URL from mComNo.
 */
package cc;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class ClsPanel extends JPanel
	implements ActionListener
{	
	private static final long serialVersionUID = 7221000934128204140L;
//	Variable ----------------------------------------------------------------------------
	private JFreeChart mChart;
	private Rectangle2D mRect;
	private TimeSeriesCollection mDataSet;
	private Timer mTimer;
	private String mComNo;
	private boolean mRun = false;
	private Random mRnd = new Random();
	/**
	 * The last member count read. A value of 0 means there has been no reading since setStart, so
	 * the next reading becomes the baseline without a log entry.
	 */
	private int mOldNum = 0;
//	Constructor related-----------------------------------------------------------------
	public ClsPanel()
	{
		mComNo = "";
		mDataSet = new TimeSeriesCollection();
		mChart = ChartFactory.createTimeSeriesChart(
			"Community member", "Time", "member", mDataSet, true, true, false);
		mRect = new Rectangle2D.Double(0, 0, 100, 100);
		
		mTimer = new Timer(10000, this);
		mTimer.start();
	}
//	Method ------------------------------------------------------------------------------
	public void setStart()
	{
		ClsAll.mWinMain.setLog("監視を開始します");

		// Dropping the series makes the next poll create a fresh one, so a new run starts with an
		// empty graph.
		mDataSet.removeAllSeries();
		mOldNum = 0;
		
		mRun = true;
	}
	public void setEnd()
	{
		ClsAll.mWinMain.setLog("監視を終了します");
		mRun = false;
		
	}
	public void setComNo(String clComNo)
	{
		mComNo = clComNo;
	}
	/**
	 * Reads the whole response body in 4096-byte chunks and decodes it as UTF-8. Any exception
	 * yields the empty string, which matches no pattern, so that poll adds nothing.
	 */
	private String getHtml(String clURL)
	{
		
		String clBuffer = "";
		HttpURLConnection urlConnection = null;
		
		try
		{
			URL url = new URL(clURL);
			
			urlConnection = (HttpURLConnection)url.openConnection();
			// This runs on the event dispatch thread: a page that stalls is given up after these
			// times, so that the window answers again.
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			urlConnection.connect();
			
			final int BUF_SIZE = 4096;
			byte[] buf = new byte[BUF_SIZE];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataInputStream dis = new DataInputStream(urlConnection.getInputStream());
			int num;
			while((num = dis.read(buf)) != -1)
			{
				out.write(buf, 0, num);
			}
			dis.close();

			clBuffer = out.toString("UTF-8");
			out.close(); out = null;
			
			return clBuffer;
		}
		catch(Exception err)
		{
			// A failed read or an error status would otherwise leave the connection open.
			if(urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}
		
		return clBuffer;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Pattern pattern;
		Matcher clMatch;
		String clValue,clBuffer;
		
		if(mRun == false)
		{
			return;
		}

		// URL取得
		int inNo = mRnd.nextInt();
		// A new random number goes after the question mark on every poll, so the request URL
		// changes each time; the number can be negative.
		String clURL = "http://ext.nicovideo.jp/thumb_community/"+mComNo+"?"+inNo;
		
		// 取得
		clBuffer = getHtml(clURL);
		// Tabs and every kind of line ending are stripped, so the page becomes one line and the
		// member pattern can match markup that was split over lines.
		clBuffer = Pattern.compile("\t").matcher(clBuffer).replaceAll("");
		clBuffer = Pattern.compile("\r\n").matcher(clBuffer).replaceAll("\n");
		clBuffer = Pattern.compile("\r").matcher(clBuffer).replaceAll("\n");
		clBuffer = Pattern.compile("\n").matcher(clBuffer).replaceAll("");

		//----------------------------------------------------------
		// 人数
		//----------------------------------------------------------
		pattern = Pattern.compile("<nobr>メンバー：<strong>(\\d+)</strong></nobr>");
		clMatch = pattern.matcher(clBuffer);
		if(clMatch.find())
		{
			clValue = clMatch.group(1);
			int inNewNum = Integer.parseInt(clValue);
			// Example: starting from 0, a first reading of 120 sets the baseline and logs nothing.
			// A later 123 logs 3 joins, and a reading of 118 after that logs 5 departures.
			if(mOldNum == 0)
			{
				mOldNum = inNewNum;
			}
			if(mOldNum < inNewNum)
			{
				ClsAll.mWinMain.setLog((inNewNum-mOldNum)+"人がコミュニティに参加しました");
			}
			else if(mOldNum > inNewNum)
			{
				ClsAll.mWinMain.setLog((mOldNum-inNewNum)+"人がコミュニティから抜けました");
			}
			mOldNum = inNewNum;
			
			// 時間
			Date clDate = new Date();
			RegularTimePeriod clDateRegular = new Second(clDate);
			// シリーズの取得
			TimeSeries clTimeSeries = mDataSet.getSeries("member count");
			if(clTimeSeries == null)
			{
				clTimeSeries = new TimeSeries("member count");
				clTimeSeries.addOrUpdate(clDateRegular, inNewNum);
				mDataSet.addSeries(clTimeSeries);
			}
			else
			{
				clTimeSeries.addOrUpdate(clDateRegular, inNewNum);
				// Deleting index 0 once the count reaches 30 keeps the series at 29 points at
				// most, which is under five minutes of readings at one poll per ten seconds.
				if(clTimeSeries.getItemCount() >= 30)
				{
					clTimeSeries.delete(0, 0);
				}
			}
		}
		
		repaint();
	}
	@Override
	public void paint(Graphics g)
	{
		int inWidth = getWidth();
		int inHeight = getHeight();

		mRect.setRect(0, 0, inWidth, inHeight);
		mChart.draw(((Graphics2D)g), mRect);
	}
	
}
