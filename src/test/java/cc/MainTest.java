/*
 * Drives the whole program end to end. A stub HTTP page server runs as a child process and reads
 * member counts from a temporary file that the tests rewrite, and the JVM-wide HTTP proxy
 * properties send the program's requests to it. Main.main runs on its own thread; once its window
 * shows, the tests find the panel, ID field, log table and buttons by walking the component tree.
 * Every UI action and panel tick goes through invokeAndWait, so each assertion reads settled
 * state. All tests share one window and one stub, so each test that starts monitoring stops it
 * again.
 */
package cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the program as Main.main joins it, against the community page stand-in of stubs/, started
 * as a process and reached through the JVM's proxy setting. The panel's tick is called directly.
 */
public class MainTest
{
//	Variable ----------------------------------------------------------------------------
	private static Process mStub;
	/**
	 * Temporary properties file that the stub reads on every request.
	 */
	private static Path mMembers;
	private static ClsWinMain mWin;
	private static ClsPanel mPanel;
	private static JTextField mComNo;
	private static JTable mTable;
	private static JButton mStart;
	private static JButton mEnd;
//	Set up ------------------------------------------------------------------------------
	@BeforeClass
	public static void setUpClass() throws Exception
	{
		mMembers = Files.createTempFile("members", ".properties");
		setMembers(100);
		String clJava = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// Port 0 lets the stub pick a free port; it is run as a single source file through this
		// JVM's own java binary.
		mStub = new ProcessBuilder(clJava, "stubs/StubCommunityPage.java", "0", mMembers.toString())
			.redirectErrorStream(true).start();
		// The stub's first output line ends with the port it bound, so a line ending ":50123"
		// yields "50123"; readLine blocks until that line is printed.
		String clLine = new BufferedReader(new InputStreamReader(mStub.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", clLine.substring(clLine.lastIndexOf(':') + 1));

		// Main.main has to seed ClsRandom itself, so a seed left by another test is dropped.
		field(ClsRandom.class, "mRand").set(null, null);
		Thread clMain = new Thread(() -> Main.main(new String[0]));
		// A daemon thread does not keep the test JVM running after the tests end.
		clMain.setDaemon(true);
		clMain.start();
		// Polls up to 100 times at 100 ms, about 10 s, for Main to publish and show its window.
		for(int i = 0; i < 100 && (ClsAll.mWinMain == null || !ClsAll.mWinMain.isShowing()); i++)
		{
			Thread.sleep(100);
		}
		mWin = ClsAll.mWinMain;
		// find walks breadth first, so get(0) is the match nearest the content pane.
		mPanel = find(ClsPanel.class).get(0);
		mComNo = find(JTextField.class).get(0);
		mTable = find(JTable.class).get(0);
		// The two buttons are told apart only by their label text.
		for(JButton clButton: find(JButton.class))
		{
			if("開始".equals(clButton.getText()))
			{
				mStart = clButton;
			}
			else if("停止".equals(clButton.getText()))
			{
				mEnd = clButton;
			}
		}
		// Ticks come from the tests alone, so the panel's own 10 s timer is stopped.
		((Timer)field(ClsPanel.class, "mTimer").get(mPanel)).stop();
	}
	/**
	 * The Main thread is a daemon and ends with the JVM, so only the stub process and the file
	 * need cleanup.
	 */
	@AfterClass
	public static void tearDownClass() throws Exception
	{
		mStub.destroy();
		Files.deleteIfExists(mMembers);
	}
//	Test --------------------------------------------------------------------------------
	@Test
	public void startOpensTheMainWindow() throws Exception
	{
		assertEquals("Community Graph 1.0.1", mWin.getTitle());
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		JTabbedPane clTabs = find(JTabbedPane.class).get(0);
		assertEquals("グラフ", clTabs.getTitleAt(0));
		assertEquals("ログ", clTabs.getTitleAt(1));
		assertTrue(mStart.isEnabled());
		assertFalse(mEnd.isEnabled());
		// Throws while SystemInit has not seeded it.
		ClsRandom.getRnd();
	}
	@Test
	public void monitoringPlotsAndLogsTheCount() throws Exception
	{
		setMembers(100);
		// A row logged before start shows that start clears the log: afterwards only the start
		// message remains.
		SwingUtilities.invokeAndWait(() -> mWin.setLog("previous run"));
		start("co1");
		try
		{
			assertEquals(1, rows());
			assertEquals("監視を開始します", lastLog());
			assertFalse(mComNo.isEnabled());
			assertFalse(mStart.isEnabled());
			assertTrue(mEnd.isEnabled());

			// The first sample plots the count but adds no log row.
			tick();
			assertEquals(1, series().getItemCount());
			assertEquals(100, lastValue());
			assertEquals(1, rows());

			setMembers(103);
			// Sleeps just over a second so the next sample is taken in a later second than the
			// first.
			Thread.sleep(1100);
			tick();
			assertEquals(2, series().getItemCount());
			assertEquals(103, lastValue());
			// 100 to 103 is logged as 3 joining; 103 to 98 below is logged as 5 leaving, which
			// makes 3 rows with the start message.
			assertEquals("3人がコミュニティに参加しました", lastLog());

			setMembers(98);
			tick();
			assertEquals(98, lastValue());
			assertEquals("5人がコミュニティから抜けました", lastLog());
			assertEquals(3, rows());

			TableModel clModel = mTable.getModel();
			// Column 0 holds the time as yyyy/MM/dd HH:mm and is read-only, while the message
			// column is editable.
			assertTrue(((String)clModel.getValueAt(0, 0)).matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"));
			assertFalse(clModel.isCellEditable(0, 0));
			assertTrue(clModel.isCellEditable(0, 1));

			// A new start drops the series and the log, and its first sample is a new baseline.
			click(mEnd);
			setMembers(120);
			start("co1");
			assertEquals(1, rows());
			assertNull(series());
			tick();
			assertEquals(1, series().getItemCount());
			assertEquals(120, lastValue());
			assertEquals(1, rows());
		}
		finally
		{
			stop();
		}
	}
	@Test
	public void stopEndsMonitoring() throws Exception
	{
		setMembers(100);
		start("co1");
		tick();
		click(mEnd);
		assertEquals("監視を終了します", lastLog());
		assertTrue(mComNo.isEnabled());
		assertTrue(mStart.isEnabled());
		assertFalse(mEnd.isEnabled());

		setMembers(110);
		Thread.sleep(1100);
		// After stop, a tick must change nothing: still one item of 100, and only the start and
		// stop rows.
		tick();
		assertEquals(1, series().getItemCount());
		assertEquals(100, lastValue());
		assertEquals(2, rows());
	}
	@Test
	public void unknownOrEmptyIdAddsNothing() throws Exception
	{
		// The stub answers 404 to both, since its file holds only co1.
		for(String clComNo: new String[] {"", "co404"})
		{
			start(clComNo);
			try
			{
				tick();
				assertNull(series());
				assertEquals(1, rows());
			}
			finally
			{
				stop();
			}
		}
	}
	@Test
	public void stalledPageIsGivenUp() throws Exception
	{
		String clPort = System.getProperty("http.proxyPort");
		// Takes the connection and never answers.
		try(ServerSocket clStalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			System.setProperty("http.proxyPort", String.valueOf(clStalled.getLocalPort()));
			start("co1");
			// The tick runs off the test thread so a hang can be detected; any exception it throws
			// is ignored, because only whether it ends matters.
			Thread clTick = new Thread(() ->
			{
				try
				{
					tick();
				}
				catch(Exception err)
				{
				}
			});
			clTick.start();
			// Passes only if the stalled request is given up within 10 s and adds no sample.
			clTick.join(10000);
			assertFalse(clTick.isAlive());
			assertNull(series());
		}
		finally
		{
			// The proxy properties are JVM-wide, so the stub's port is restored for the tests that
			// follow.
			System.setProperty("http.proxyPort", clPort);
			stop();
		}
	}
	@Test
	public void closingSetsTheFinishFlag() throws Exception
	{
		// A window of its own: closing Main's would end this JVM through System.exit.
		ClsWinMain clWin = new ClsWinMain();
		assertFalse(clWin.isFinish());
		// Dispatching the closing event on the event thread runs the window's listeners as a user
		// close would.
		SwingUtilities.invokeAndWait(() -> clWin.dispatchEvent(new WindowEvent(clWin, WindowEvent.WINDOW_CLOSING)));
		assertTrue(clWin.isFinish());
		clWin.dispose();
	}
//	Method ------------------------------------------------------------------------------
	private static void setMembers(int inCount) throws Exception
	{
		// Replaces the whole file with one line, so co1 is the only ID; because the stub rereads
		// the file, the next tick sees the new count.
		Files.writeString(mMembers, "co1=" + inCount + "\n");
	}
	private static Field field(Class<?> clClass, String clName) throws Exception
	{
		Field clField = clClass.getDeclaredField(clName);
		clField.setAccessible(true);
		return clField;
	}
	/**
	 * Breadth-first walk from the content pane that collects every component of the given class in
	 * the order met.
	 */
	private static <T> List<T> find(Class<T> clClass)
	{
		List<T> clFound = new ArrayList<T>();
		List<Component> clTodo = new ArrayList<Component>();
		clTodo.add(mWin.getContentPane());
		while(clTodo.isEmpty() == false)
		{
			Component clComponent = clTodo.remove(0);
			if(clClass.isInstance(clComponent))
			{
				clFound.add(clClass.cast(clComponent));
			}
			if(clComponent instanceof Container)
			{
				for(Component clChild: ((Container)clComponent).getComponents())
				{
					clTodo.add(clChild);
				}
			}
		}
		return clFound;
	}
	private static void click(JButton clButton) throws Exception
	{
		// invokeAndWait returns only after doClick and its listeners have finished on the event
		// thread.
		SwingUtilities.invokeAndWait(clButton::doClick);
	}
	private static void start(String clComNo) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> mComNo.setText(clComNo));
		click(mStart);
	}
	private static void stop() throws Exception
	{
		// Clicks stop only while it is enabled, so this does nothing after a test that has already
		// stopped.
		if(mEnd.isEnabled())
		{
			click(mEnd);
		}
	}
	private static void tick() throws Exception
	{
		// Runs the panel's timer handler synchronously on the event thread, the same way the
		// stopped timer would.
		SwingUtilities.invokeAndWait(() -> mPanel.actionPerformed(null));
	}
	private static TimeSeries series() throws Exception
	{
		// Reads the private dataset and returns the series keyed "member count", or null while
		// none has been added.
		return ((TimeSeriesCollection)field(ClsPanel.class, "mDataSet").get(mPanel)).getSeries("member count");
	}
	private static int lastValue() throws Exception
	{
		return series().getValue(series().getItemCount() - 1).intValue();
	}
	private static int rows()
	{
		return mTable.getModel().getRowCount();
	}
	private static String lastLog()
	{
		// Column 1 of the last row is the message text.
		return (String)mTable.getModel().getValueAt(rows() - 1, 1);
	}
}
