/*
 * Builds the main window: a graph tab holding the community ID field and a ClsPanel, a log tab
 * holding a two-column table, and Start and Stop buttons below the tabs. Start clears the log,
 * hands the typed ID to the panel and begins monitoring; Stop ends it; each button is enabled only
 * while its action makes sense. setLog appends a timestamped row and is how the panel reports
 * events. Closing the window only sets a flag that isFinish returns, which Main polls before
 * exiting the JVM.
 */
package cc;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableModel;

public class ClsWinMain extends JFrame
{
	private static final long serialVersionUID = -7146254213015805545L;

//	Variable ----------------------------------------------------------------------------
	/** 終了フラグ **/
	private boolean mFinish = false;
	/**
	 * Locked while monitoring runs, so the ID the panel polls cannot change mid-run.
	 */
	private JTextField textField_ComNo;
	private JTable table;
	private ClsPanel panel_Graph;
	private JButton btnButton_End;
	private JButton btnButton_Start;
//	Constructor related-----------------------------------------------------------------
	public ClsWinMain()
	{
		// The window opens at 720 by 500 and cannot be shrunk below 350 by 300.
		this.setSize(new Dimension(720, 500));
		this.setMinimumSize(new Dimension(350, 300));
	    
		// Formats as the name plus the version, for example Community Graph 1.0.1 from the ClsAll
		// constants.
		String clTitle = String.format("%s %d.%d.%d", 
			ClsAll.COMCHECK_WINDOWNAME,
			ClsAll.COMCHECK_VERSION_MAJOR, ClsAll.COMCHECK_VERSION_MINOR, ClsAll.COMCHECK_VERSION_REVISION);
		this.setTitle(clTitle);
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		
		btnButton_End = new JButton("停止");
		btnButton_End.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnButton_End_actionPerformed(e);
			}
		});
		// Nothing is running yet, so only Start is usable at launch.
		btnButton_End.setEnabled(false);
		
		btnButton_Start = new JButton("開始");
		btnButton_Start.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnButton_Start_actionPerformed(e);
			}
		});
		
		// The tabs stretch to fill the frame. The two buttons sit side by side below them at the
		// trailing edge and keep their preferred size.
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(tabbedPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(btnButton_Start)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnButton_End)))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnButton_End)
						.addComponent(btnButton_Start))
					.addContainerGap())
		);
		
		JPanel panel = new JPanel();
		tabbedPane.addTab("グラフ", null, panel, null);
		
		textField_ComNo = new JTextField();
		textField_ComNo.setColumns(10);
		
		JLabel lblCommunityId = new JLabel("コミュニティーID");
		
		// The panel's timer starts as soon as the panel is built, but it polls nothing until Start
		// is pressed.
		panel_Graph = new ClsPanel();
		
		JLabel lblco = new JLabel("(例) co138224");

		GroupLayout gl_panel = new GroupLayout(panel);
	    // The ID row keeps its preferred height, while the graph takes all the remaining space,
	    // with a preferred size of 680 by 320.
	    gl_panel.setHorizontalGroup(
	    		gl_panel.createParallelGroup(Alignment.LEADING)
	    			.addGroup(gl_panel.createSequentialGroup()
	    				.addContainerGap()
	    				.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
	    					.addComponent(panel_Graph, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE)
	    					.addGroup(gl_panel.createSequentialGroup()
	    						.addComponent(lblCommunityId)
	    						.addPreferredGap(ComponentPlacement.RELATED)
	    						.addComponent(textField_ComNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	    						.addPreferredGap(ComponentPlacement.RELATED)
	    						.addComponent(lblco)))
	    				.addContainerGap())
	    	);
	    gl_panel.setVerticalGroup(
	    		gl_panel.createParallelGroup(Alignment.LEADING)
	    			.addGroup(gl_panel.createSequentialGroup()
	    				.addContainerGap()
	    				.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
	    					.addComponent(lblCommunityId)
	    					.addComponent(textField_ComNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	    					.addComponent(lblco))
	    				.addPreferredGap(ComponentPlacement.RELATED)
	    				.addComponent(panel_Graph, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
	    				.addContainerGap())
	    	);
		panel.setLayout(gl_panel);
		
		JPanel panel_1 = new JPanel();
		tabbedPane.addTab("ログ", null, panel_1, null);
		
		JScrollPane scrollPane = new JScrollPane();
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 674, Short.MAX_VALUE)
					.addContainerGap())
		);
		gl_panel_1.setVerticalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
					.addContainerGap())
		);
		
		// Column 0 holds the formatted time as a String and is read-only; column 1 holds the
		// message and may be edited. Both arrays are indexed by column, so the model supports
		// exactly these two columns.
		table = new JTable();
		table.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"DateTime", "Log"
			}
		) {
			/** シリアルID **/
			private static final long serialVersionUID = 3779945151420613795L;
			
			Class<?>[] columnTypes = new Class<?>[] {
				String.class, Object.class
			};
			public Class<?> getColumnClass(int columnIndex)
			{
				return columnTypes[columnIndex];
			}
			boolean[] columnEditables = new boolean[] {
				false, true
			};
			public boolean isCellEditable(int row, int column)
			{
				return columnEditables[column];
			}
		});
		// Narrows the time column relative to the log column.
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		scrollPane.setViewportView(table);
		panel_1.setLayout(gl_panel_1);
		getContentPane().setLayout(groupLayout);

		
		// JFrame's default close operation hides the window; this listener adds the flag that
		// tells Main's loop to finish.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				ClsWinMain_windowClosing(e);
			}
		});
	}
//	Method ------------------------------------------------------------------------------
	public void ClsWinMain_windowClosing(WindowEvent e)
	{
		mFinish = true;
	}
	public boolean isFinish()
	{
		return mFinish;
	}
	/**
	 * Stamps the row with the current time to the minute, so entries made within the same minute
	 * share a stamp. The cast holds because the constructor installs a DefaultTableModel subclass.
	 */
	public void setLog(String clLog)
	{
		Date clDate = new Date();
		SimpleDateFormat clFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String pclCell[] = {
				clFormat.format(clDate),
				clLog
			};
		DefaultTableModel clModel = (DefaultTableModel)table.getModel();
		clModel.addRow(pclCell);
		repaint();
	}
	private void btnButton_Start_actionPerformed(ActionEvent e)
	{
		// ログクリア
		DefaultTableModel clModel = (DefaultTableModel)table.getModel();
		// Clearing comes before setStart, so the start message it logs is the first row of the new
		// log.
		clModel.setNumRows(0);
		
		// IDの取得
		String clComNo = this.textField_ComNo.getText();
		panel_Graph.setComNo(clComNo);
		
		// 監視開始
		panel_Graph.setStart();
		// Disabling Start and the ID field keeps out a second start or an ID change while a run is
		// active.
		btnButton_Start.setEnabled(false);
		btnButton_End.setEnabled(true);
		textField_ComNo.setEnabled(false);
	}
	/**
	 * Stopping leaves the plotted series in place, so the last graph stays visible until the next
	 * Start clears it.
	 */
	private void btnButton_End_actionPerformed(ActionEvent e)
	{
		// 監視終了
		panel_Graph.setEnd();
		btnButton_Start.setEnabled(true);
		btnButton_End.setEnabled(false);
		textField_ComNo.setEnabled(true);
	}
}
