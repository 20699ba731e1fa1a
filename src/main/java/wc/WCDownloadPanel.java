/*
 * A Swing panel that shows the progress of a download session: a speed plot, elapsed and remaining
 * time, a status line, a per-file table and a grid of counters. Callers push display text through
 * updateDownloadInfo, selecting the field with one UPDATE_ flag, and report bytes through
 * updateDownloadSpeed. A one-second Swing Timer turns the bytes gathered since the last tick into
 * the current speed, and also refreshes the average speed, elapsed time and remaining-time
 * estimate. updateDownloadSpeed(DOWNLOAD_SPEED_INIT) must come first, since it sets the start time
 * the timed fields read and starts the timer, and DOWNLOAD_SPEED_CLEAN stops it.
 */
package wc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;

public class WCDownloadPanel extends JPanel implements ActionListener {
	
	/**
	 * Public so other code can reach the file table directly; rows are addressed by URL index and
	 * file index through updateRow.
	 */
	public WCDownloadTable	m_wcDownloadTable;

	private JTextField 	m_tfElapsed;
	private JTextField 	m_tfRemaining;
	private JTextField 	m_tfStatus;
	private JTextField 	m_tfFound;
	private JTextField 	m_tfProcessed;
	private JTextField 	m_tfFiltered;
	private JTextField 	m_tfErrors;
	private JTextField 	m_tfSpeed;
	private JTextField 	m_tfAvgSpeed;
	private JTextField 	m_tfDownloaded;
	private JTextField 	m_tfTotalSize;
	/**
	 * Bytes reported since the last timer tick, reset by setSpeed; m_lTotalBytes holds all bytes
	 * since the last INIT and feeds the average speed.
	 */
	private int	   		m_nBytesRead;
	private long		m_lTotalBytes;
	/**
	 * Last computed speed in KB/sec, kept between ticks so idle ticks can halve it.
	 */
	private double		m_dSpeed;
	/**
	 * These four counts are parsed from the text passed to updateDownloadInfo and are read only by
	 * the remaining-time estimate.
	 */
	private int	   		m_nFound;
	private int	   		m_nProcessed;
	private int	   		m_nFiltered;
	private int	   		m_nErrors;
	/**
	 * Fires actionPerformed every 1000 ms once started; the speed formula in setSpeed relies on
	 * that one-second interval.
	 */
	private Timer		m_Timer;
	/**
	 * Null until the first DOWNLOAD_SPEED_INIT; setAvgSpeed, setElapsedTime and the estimating
	 * branch of setRemainingTime all dereference it.
	 */
	private Date		m_cStartTime;
	private WCPlotCtrl	m_cPlotCtrl;
	private WCThemeManager  	m_themeManager;
		
	/**
	 * The values are distinct bits, but updateDownloadInfo matches exactly one value, so a
	 * combined mask falls to its default and returns false.
	 */
	static final int	UPDATE_NOTHING		= 0x0000;
	static final int	UPDATE_FILENAME		= 0x0001;
	static final int	UPDATE_FILESIZE		= 0x0002;
	static final int	UPDATE_FILESTATUS	= 0x0004;
	static final int	UPDATE_FILESQUANT	= 0x0008;
	static final int	UPDATE_TOTALSIZE	= 0x0010;
	static final int	UPDATE_DOWNLDSTATUS	= 0x0020;
	static final int	UPDATE_SPEED		= 0x0040;
	static final int	UPDATE_FILESFOUND	= 0x0080;
	static final int	UPDATE_FILTERED		= 0x0100;
	static final int	UPDATE_ERRORS		= 0x0200;
	static final int	UPDATE_DOWNLDSIZE	= 0x0400;
	static final int	UPDATE_ELAPSED		= 0x0800;
	static final int	UPDATE_REMAINING		= 0x1000;

	/**
	 * Negative sentinels passed to updateDownloadSpeed in place of a byte count; WCDocThread's
	 * download session sends INIT before its passes and CLEAN after them, through WCDoc.
	 */
	static final int	DOWNLOAD_SPEED_INIT	= -1;
	static final int	DOWNLOAD_SPEED_CLEAN= -2;
	
	static final int MARGIN_PANEL_WIDTH = 10;
	static final int MARGIN_PANEL_HEIGHT = 10;

	
	// Borders, panels and fiels for theme handling

	JPanel 			jPanelMargin;
	/**
	 * jPanelMargin refers only to the last margin panel createComponents makes (the south one), so
	 * setColors recolors that one and not the other three.
	 */
	JPanel 			jPanelCenter;
	JPanel 			jStatPanel;
	JPanel 			jPanel1;
	JPanel 			jPanel2;
	JPanel 			jPanel3;

	// Constructor
	
	public WCDownloadPanel(WCThemeManager theATM) {
		
		// Must be set before createComponents, which reads the plot color from it.
		m_themeManager = theATM;
		
		// Create other components
		
		createComponents();

		// Create 	colors
	
		setColors(m_themeManager.isClassicTheme(), false);

		// The timer is created here but not started; nothing ticks until DOWNLOAD_SPEED_INIT.
		m_nBytesRead = 0;
		m_lTotalBytes = 0;
		m_dSpeed = 0D;
		m_nFound = 0;
		m_nProcessed = 0;
		m_nFiltered = 0;
		m_nErrors = 0;
		m_Timer = new Timer(1000, this);

	}

	// Set colors

	public void setColors(boolean bClassicColors, boolean bForceDefaultColors) {
		
		Color cBackground;
		
		// Panel backgrounds change only on macOS, and the classic theme takes priority over
		// bForceDefaultColors; on other systems only the plot color is updated.
		if(WCClass.getOsType()==WCClass.OS_MAC) {
			
			if(bClassicColors) {
				cBackground = WCClass.getNewBackgroundColor();
				jPanelMargin.setBackground(cBackground);
				jPanelCenter.setBackground(cBackground);
				jStatPanel.setBackground(cBackground);
				jPanel1.setBackground(cBackground);
				jPanel2.setBackground(cBackground);
				jPanel3.setBackground(cBackground);
			} else if(bForceDefaultColors) {
				jPanelMargin.setBackground(null);
				jPanelCenter.setBackground(null);
				jStatPanel.setBackground(null);
				jPanel1.setBackground(null);
				jPanel2.setBackground(null);
				jPanel3.setBackground(null);
			}
		}
		
		// Guards against a call made before the plot exists or without a theme manager.
		if(m_cPlotCtrl!=null && m_themeManager!=null) {
			m_cPlotCtrl.setPlotColor(m_themeManager.getPlotColor());
		}
	}
	
	
	// Set components
	
	private void createComponents()
	{		
		// Main panel
		
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder());
		
		// Create top,left,right and bottom margin panels
		
		for(int i=0; i<4; i++) {
			
			// Each pass creates a fixed 10x10 filler panel and places it on one side, giving an
			// even margin around the center panel.
			jPanelMargin = new JPanel();
			jPanelMargin.setMaximumSize(new Dimension(MARGIN_PANEL_WIDTH, MARGIN_PANEL_HEIGHT));
			jPanelMargin.setMinimumSize(new Dimension(MARGIN_PANEL_WIDTH, MARGIN_PANEL_HEIGHT));
			jPanelMargin.setPreferredSize(new Dimension(MARGIN_PANEL_WIDTH, MARGIN_PANEL_HEIGHT));
			jPanelMargin.setLayout(new FlowLayout());
			
			String strConstraint;
			// Indexes 0 to 3 map to north, west, east and south; the default branch is never
			// reached by this loop.
			switch(i)
			{
				case 0:
					strConstraint = BorderLayout.NORTH;
					break;
				case 1:
					strConstraint = BorderLayout.WEST;
					break;
				case 2:
					strConstraint = BorderLayout.EAST;
					break;
				case 3:
					strConstraint = BorderLayout.SOUTH;
					break;
				default:
					strConstraint = BorderLayout.NORTH;
					break;
			}
			
			this.add(jPanelMargin, strConstraint);
		}

		// Center panel
		
		jPanelCenter = new JPanel();
		jPanelCenter.setLayout(new BoxLayout(jPanelCenter, BoxLayout.Y_AXIS));
		jPanelCenter.setBorder(BorderFactory.createEmptyBorder());
		this.add(jPanelCenter, BorderLayout.CENTER);

		// Create draw plot
		
		JPanel jPlotBorderPanel = new JPanel();
		jPlotBorderPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		jPlotBorderPanel.setLayout(new BoxLayout(jPlotBorderPanel, BoxLayout.Y_AXIS));
		
		JPanel jPlotPanel = new JPanel();
		jPlotPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jPlotPanel.setLayout(new BoxLayout(jPlotPanel, BoxLayout.Y_AXIS));		
		m_cPlotCtrl = new WCPlotCtrl();
		m_cPlotCtrl.setPlotColor(m_themeManager.getPlotColor());
		jPlotPanel.add(m_cPlotCtrl);
		Dimension ps = m_cPlotCtrl.getPreferredSize();
		// The plot keeps its own preferred width but is held at 140 pixels high, and its maximum
		// width is unbounded so it stretches horizontally.
		ps.height = 140;
		jPlotPanel.setPreferredSize(ps);
		jPlotPanel.setMinimumSize(ps);
		jPlotPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, ps.height));
		jPlotBorderPanel.add(jPlotPanel);
		
		jPanelCenter.add(jPlotBorderPanel);
		jPanelCenter.add(Box.createRigidArea(new Dimension(0, 10)), null);
		
		// Create elapsed and remaining time components
		
		JPanel jElapsedBorderPanel = new JPanel();
		jElapsedBorderPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		jElapsedBorderPanel.setLayout(new BoxLayout(jElapsedBorderPanel, BoxLayout.Y_AXIS));
		
		jPanel1 = new JPanel();
		jPanel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Five columns per row: label, field, empty spacer, label, field; the spacer keeps the two
		// pairs apart.
		jPanel1.setLayout(new GridLayout(0, 5, 5, 5));		
		JLabel lb = new JLabel("Elapsed time");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel1.add(lb);
		m_tfElapsed = new JTextField();
		m_tfElapsed.setEnabled(false);
		m_tfElapsed.setDisabledTextColor(new Color(128, 91,170));
		m_tfElapsed.setFont(new Font("Courier", Font.BOLD, 16));
		jPanel1.add(m_tfElapsed);
		jPanel1.add(new JLabel(""));
		lb = new JLabel("Remaining time");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel1.add(lb);
		m_tfRemaining = new JTextField();
		m_tfRemaining.setEnabled(false);
		m_tfRemaining.setDisabledTextColor(new Color(52, 149, 55));
		m_tfRemaining.setFont(new Font("Courier", Font.BOLD, 16));
		jPanel1.add(m_tfRemaining);
		// The row height is the time field's preferred height plus 10, so the large bold font
		// isn't clipped.
		ps = m_tfElapsed.getPreferredSize();
		ps.height += 10;
		jPanel1.setPreferredSize(ps);
		jPanel1.setMinimumSize(ps);
		jPanel1.setMaximumSize(new Dimension(Short.MAX_VALUE, ps.height));
		jElapsedBorderPanel.add(jPanel1);
		jPanelCenter.add(jElapsedBorderPanel);
		jPanelCenter.add(Box.createRigidArea(new Dimension(0, 10)), null);		

		// Create status component
		
		JPanel jStatusBorderPanel = new JPanel();
		jStatusBorderPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		jStatusBorderPanel.setLayout(new BoxLayout(jStatusBorderPanel, BoxLayout.Y_AXIS));
		
		jPanel2 = new JPanel();
		jPanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.X_AXIS));		
		lb = new JLabel("Status");
		jPanel2.add(lb);
		jPanel2.add(Box.createRigidArea(new Dimension(5, 0)));
		m_tfStatus = new JTextField();
		m_tfStatus.setEnabled(false);
		ps = m_tfStatus.getPreferredSize();
		ps.height += 10;
		jPanel2.add(m_tfStatus);
		jPanel2.setPreferredSize(ps);
		jPanel2.setMinimumSize(ps);
		jPanel2.setMaximumSize(new Dimension(Short.MAX_VALUE, ps.height));
		jStatusBorderPanel.add(jPanel2);
		jPanelCenter.add(jStatusBorderPanel);	
		jPanelCenter.add(Box.createRigidArea(new Dimension(0, 10)), null);
		
		// Create file download status table
		
		m_wcDownloadTable = new WCDownloadTable(m_themeManager);
		JScrollPane scrollPane = new JScrollPane(m_wcDownloadTable);
		Dimension scrollPaneSize = m_wcDownloadTable.getPreferredSize();
		scrollPaneSize.height += 20;
		scrollPane.setPreferredSize(scrollPaneSize);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		if(WCClass.getOsType()==WCClass.OS_MAC) {
			
			m_wcDownloadTable.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

		} else {

			m_wcDownloadTable.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		
		jPanelCenter.add(scrollPane);
		jPanelCenter.add(Box.createRigidArea(new Dimension(0, 10)), null);
				
		// Create statistics component
		
		jStatPanel = new JPanel();
		jStatPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		jStatPanel.setLayout(new BoxLayout(jStatPanel, BoxLayout.Y_AXIS));
		
		jPanel3 = new JPanel();
		jPanel3.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Same five-column pattern as the time row, filled to four rows (Found/Speed,
		// Processed/Avg Speed, Filtered/Downloaded, Errors/Total Size).
		jPanel3.setLayout(new GridLayout(0, 5, 5, 5));
		lb = new JLabel("Found");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel3.add(lb);
		m_tfFound = new JTextField();
		m_tfFound.setEnabled(false);
		jPanel3.add(m_tfFound);
		jPanel3.add(new JLabel(""));
		lb = new JLabel("Speed");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel3.add(lb);
		m_tfSpeed = new JTextField();
		m_tfSpeed.setEnabled(false);
		jPanel3.add(m_tfSpeed);
		lb = new JLabel("Processed");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel3.add(lb);
		m_tfProcessed = new JTextField();
		m_tfProcessed.setEnabled(false);
		jPanel3.add(m_tfProcessed);
		jPanel3.add(new JLabel(""));
		lb = new JLabel("Avg Speed");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel3.add(lb);
		m_tfAvgSpeed = new JTextField();
		m_tfAvgSpeed.setEnabled(false);
		jPanel3.add(m_tfAvgSpeed);
		lb = new JLabel("Filtered");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel3.add(lb);
		m_tfFiltered = new JTextField();
		m_tfFiltered.setEnabled(false);
		jPanel3.add(m_tfFiltered);
		jPanel3.add(new JLabel(""));
		lb = new JLabel("Downloaded");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel3.add(lb);
		m_tfDownloaded = new JTextField();
		m_tfDownloaded.setEnabled(false);
		jPanel3.add(m_tfDownloaded);
		lb = new JLabel("Errors");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel3.add(lb);
		m_tfErrors = new JTextField();
		m_tfErrors.setEnabled(false);
		jPanel3.add(m_tfErrors);
		jPanel3.add(new JLabel(""));
		lb = new JLabel("Total Size");
		lb.setHorizontalAlignment(JLabel.RIGHT);
		jPanel3.add(lb);
		m_tfTotalSize = new JTextField();
		m_tfTotalSize.setEnabled(false);
		jPanel3.add(m_tfTotalSize);
		// Height is one field height plus 5 pixels of gap, times four rows; a 20-pixel field gives
		// (20+5)*4 = 100.
		ps = m_tfSpeed.getPreferredSize();
		ps.height +=5;
		ps.height *= 4;
		jPanel3.setPreferredSize(ps);
		jPanel3.setMinimumSize(ps);
		jPanel3.setMaximumSize(new Dimension(Short.MAX_VALUE, ps.height));
		jStatPanel.add(jPanel3);
		jPanelCenter.add(jStatPanel);
	}

	
	// Update file download info table
	
	public boolean updateDownloadInfoTable(String fileName, String strSize, String strInfo, int nURLindex, int nFileIndex)
	{
		// Passes the result of the table's row update straight back to the caller.
		return m_wcDownloadTable.updateRow(fileName, strSize, strInfo, nURLindex, nFileIndex);
	}

	
	// Clean file download info table
	
	public boolean cleanDownloadInfoTable()
	{
		return m_wcDownloadTable.cleanAllRows();
	}

	
	// Update file download info fields

	public boolean updateDownloadInfo(String strInfo, int nFlag)
	{
		JTextField fieldToUpdate = null;

		// Only the ten flags listed here map to a field; UPDATE_NOTHING, UPDATE_FILENAME,
		// UPDATE_FILESIZE and UPDATE_FILESTATUS take the default.
		switch(nFlag) {
			case UPDATE_ELAPSED:
				fieldToUpdate = m_tfElapsed;
				break;
			case UPDATE_REMAINING:
				fieldToUpdate = m_tfRemaining;
				break;
			case UPDATE_DOWNLDSTATUS:
				fieldToUpdate = m_tfStatus;
				break;
			case UPDATE_FILESFOUND:
				fieldToUpdate = m_tfFound;
				// Integer.parseInt throws NumberFormatException for non-numeric text, so these
				// four flags need plain integer strings, and the exception comes before the field
				// is set.
				m_nFound = Integer.parseInt(strInfo);
				break;
			case UPDATE_FILESQUANT:
				fieldToUpdate = m_tfProcessed;
				m_nProcessed = Integer.parseInt(strInfo);
				break;
			case UPDATE_FILTERED:
				fieldToUpdate = m_tfFiltered;
				m_nFiltered = Integer.parseInt(strInfo);
				break;
			case UPDATE_DOWNLDSIZE:
				fieldToUpdate = m_tfDownloaded;
				break;
			case UPDATE_ERRORS:
				fieldToUpdate = m_tfErrors;
				m_nErrors = Integer.parseInt(strInfo);
				break;
			case UPDATE_TOTALSIZE:
				fieldToUpdate = m_tfTotalSize;
				break;
			case UPDATE_SPEED:
				fieldToUpdate = m_tfSpeed;
				break;
			// Returning false leaves every field unchanged.
			default:
				return false;
		}

		fieldToUpdate.setText(strInfo);
		return true;
	}

	
	// Update file download speed
	
	public boolean updateDownloadSpeed(int nByteRead)
	{
		// Starts a session: resets the total, starts the timer with no initial delay and fills the
		// timed fields at once, so they show zero values before the first tick.
		if(nByteRead==DOWNLOAD_SPEED_INIT) {
			
			m_cStartTime = new Date();
			m_lTotalBytes = 0;
			m_Timer.setInitialDelay(0);
			m_Timer.start();
			setSpeed(true);
			setAvgSpeed();
			setElapsedTime();
			setRemainingTime(false);
			
		} else if(nByteRead==DOWNLOAD_SPEED_CLEAN) {

			// Stops the ticks and forces the remaining time to 0:00:00; every other field keeps
			// its last value.
			m_Timer.stop();
			setRemainingTime(true);
			
		} else {

			// Any other value is a byte count, added both to the per-tick counter and to the
			// session total.
			m_nBytesRead += nByteRead;
			m_lTotalBytes += nByteRead;
		}

		return true;
	}

	
	// Clean fields
	
	public boolean cleanAllDownloadInfo()
	{
		m_tfElapsed.setText("");
		m_tfRemaining.setText("");
		m_tfStatus.setText("");
		m_tfFound.setText("");
		m_tfProcessed.setText("");
		m_tfFiltered.setText("");
		m_tfErrors.setText("");
		m_tfSpeed.setText("");
		m_tfAvgSpeed.setText("");
		m_tfDownloaded.setText("");
		m_tfTotalSize.setText("");
		m_cPlotCtrl.removeData();
		cleanDownloadInfoTable();

		return true;
	}
	

	// Timer actionPerformed method (called at 1 second intervals)
	
	public void actionPerformed(ActionEvent ae)
	{
		// Only the panel's own timer triggers the periodic refresh.
		if(ae.getSource()==m_Timer) {
			setSpeed(false);
			setAvgSpeed();
			setElapsedTime();
			setRemainingTime(false);
		}
	}
	
	
	// Update speed value
	
	private void setSpeed(boolean bInit)
	{
		if(bInit) { 
			
			m_dSpeed = 0;
			
		} else {
			
			// Bytes from the last one-second tick divided by 1024 give KB/sec, e.g. 51200 bytes
			// gives 50.0; a tick with no bytes halves the previous value (50, 25, 12.5...) so the
			// plot decays smoothly instead of dropping to zero.
			if(m_nBytesRead != 0) {
				m_dSpeed = (double)m_nBytesRead/1024;
			} else {
				m_dSpeed /= 2;
			}
		}

		// Reset after every tick so the next reading covers only the next interval; each value is
		// also appended to the plot.
		m_nBytesRead = 0;
		String strSpeed = createSpeedString(m_dSpeed);
		m_tfSpeed.setText(strSpeed);
		m_cPlotCtrl.addData(m_dSpeed);
	}

	
	// Update average speed value
	
	private void setAvgSpeed()
	{
		long lCurrentTime = (new Date()).getTime();
		// Whole seconds since INIT; during the first second the divisor is 0, so the average shows
		// 0. Example: 3,072,000 bytes over 30 s gives 100 KB/sec.
		long lTimeInSeconds = (lCurrentTime-m_cStartTime.getTime())/1000;
		double dAvgSpeed; 
				
		dAvgSpeed = (0==lTimeInSeconds) ? 0D : ((double)m_lTotalBytes/lTimeInSeconds)/1024;
		String strAvgSpeed = createSpeedString(dAvgSpeed);
		m_tfAvgSpeed.setText(strAvgSpeed);
	}

	
	// Update elapsed time
	
	private void setElapsedTime()
	{
		long lCurrentTime = (new Date()).getTime();
		long lTimeInMSec = lCurrentTime-m_cStartTime.getTime();
		String strTime = " "+createTimeString(lTimeInMSec);
		m_tfElapsed.setText(strTime);
	}

	
	// Update remainig time
	
	private void setRemainingTime(boolean bFinished)
	{
		String	strTime = "";
		long	lTimeInMSec;

		if(bFinished) { 
		
			lTimeInMSec = 0L;
			
		} else if(0!=m_nFound) {
			
			long lCurrentTime = (new Date()).getTime();
			long lAuxTimeInMSec = lCurrentTime-m_cStartTime.getTime();
			// Files counted as handled include processed, filtered and errored ones.
			int nProcessedFiles = m_nProcessed+m_nFiltered+m_nErrors;
			// Remaining time is elapsed time scaled by files left over files handled: found 100,
			// handled 25, elapsed 60000 ms gives 60000*75/25 = 180000 ms, or 0:03:00. The max
			// calls keep the files left from going negative and the divisor at 1 or more.
			lTimeInMSec = (long)(lAuxTimeInMSec*((double)Math.max(m_nFound-nProcessedFiles, 0)/Math.max(nProcessedFiles, 1)));

		} else {
			
			// With no files found yet, a fixed one second (0:00:01) is shown.
			lTimeInMSec = 1000L;
		}
		
		strTime = " "+createTimeString(lTimeInMSec);
		m_tfRemaining.setText(strTime);
	}

	
	// Create a speed value string
	
	private String createSpeedString(double dSpeedInKBpS)
	{
		String 		strTime, strSpeed = "";

		// toPlainString avoids exponent notation; the value is then cut, not rounded, to one
		// decimal, so 12.3456 shows as "12.3 KB/sec" and 50.0 stays "50.0 KB/sec".
		strTime = BigDecimal.valueOf(dSpeedInKBpS).toPlainString();
		int nPointLocation = strTime.indexOf(".");

		if(-1!=nPointLocation && strTime.length()>nPointLocation+1+1) {  // Decimals
			strTime = strTime.substring(0, nPointLocation+1+1);;
		} 

		strSpeed += strTime+" "+"KB/sec";
		return strSpeed;
	}

	
	// Create a "HH:MM:SS" time string

	private String createTimeString(long lTimeInMSec)
	{
		String 		strTimeString = "";

		// Prepare components time strings
	
		int nHours = (int)(lTimeInMSec/3600000L);
		int nMinutes = (int)((lTimeInMSec/60000L)-nHours*60);
		int nSeconds = (int)(lTimeInMSec/1000L-nMinutes*60-nHours*60*60);
	
		String strHours = Integer.toString(nHours);
		String strMinutes = Integer.toString(nMinutes);
		if(strMinutes.length()<2) {
			strMinutes = "0"+strMinutes;
		}
		String strSeconds = Integer.toString(nSeconds);
		if(strSeconds.length()<2) {
			strSeconds = "0"+strSeconds;
		}

		strTimeString = strHours+":"+strMinutes+":"+strSeconds;
		return strTimeString;
	}
}
