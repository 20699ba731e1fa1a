/*
 * Shows download progress as a Swing table with three columns: a shortened file name with a
 * file-type icon, the size and the status. Callers write rows by index through updateRow, using a
 * bit mask to choose which columns change, and the model adds rows as needed. The full URL of each
 * row is kept in a separate list indexed by row. A double-click or the context menu uses that URL
 * to ask the document set by setDocObject to show the file's tree node or cancel its download.
 * Icons come from the file type that WCUrl reports for the row's text, given the document.
 */
package wc;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class WCDownloadTable extends JTable 
{
	/**
	 * Rows filled with blank cells at construction, so the table has rows before any download
	 * reports.
	 */
	static final int	INITIAL_ROW_QUANT			= 5;
	
	/**
	 * Column indices match the model's header array and the bit positions of updateRow's mask (bit
	 * 1 name, 2 size, 4 status).
	 */
	static final int    COLUMN_QUANT                = 3;
	static final int    COLUMN_FILENAME_INDEX       = 0;
	static final int	COLUMN_FILESIZE_INDEX  	    = 1;
	static final int	COLUMN_FILESTATUS_INDEX	    = 2;	
	
	private WCDoc						m_wcDoc = null;
	private WCUrl						m_wcUrl = new WCUrl();
	private WCThemeManager				m_themeManager;
	/**
	 * Full URL per row index, parallel to the model rows; filled only when updateRow writes the
	 * name column, and read by the popup actions.
	 */
	private ArrayList<String> 			m_rowsUrls = new ArrayList<String>();
	
	JPopupMenu 							m_popupMenu;

	JMenuItem							m_popupMenuShowFileLocation;
	JMenuItem							m_popupMenuAbortFileDownload;	
		
	public WCDownloadTable(WCThemeManager themeManager)
	{
		m_themeManager = themeManager;
	
		initialize();
	}
	
	public void setDocObject(WCDoc wcDoc)
	{
		m_wcDoc = wcDoc;
	}
	
	private void initialize()
	{
		WCDownloadTableModel tableModel = new WCDownloadTableModel();
		setModel(tableModel);
	
		showHorizontalLines = false;
		showVerticalLines = false;
		
		// The model starts empty, so writing blanks to rows 0..4 makes setValueAt append five
		// items; this also gives getColumnClass a row 0 to read.
		for(int nRow = 0; nRow < INITIAL_ROW_QUANT; nRow++)
			for(int nColumn = 0; nColumn < COLUMN_QUANT; nColumn++)
				tableModel.setValueAt("", nRow, nColumn);
		
		// Columns are looked up by header name, so this must run after setModel.
		customizeColumns();
		
		createPopupMenu();

		addMouseListener( new java.awt.event.MouseListener() 
		{
            public void mouseClicked(MouseEvent event) 
            {
                // showFileLocation reads the current selection, so a double-click acts on whatever
                // row is selected when it fires.
                if (event.getClickCount() == 2) 
                {
                    JTable table = (JTable) event.getSource();
                    showFileLocation(table);
                    
                    event.consume();
                }
            }
            
            public void mousePressed(MouseEvent event)
            {
                // Testing BUTTON3 as well opens the menu on press even where the platform reports
                // the popup trigger only on release, since mouseReleased does nothing.
                if (event.isPopupTrigger() || event.getButton() == MouseEvent.BUTTON3)
                {      
                	// the popup acts on the row under the pointer
                	int nRow = rowAtPoint(event.getPoint());
                	// The menu actions read getSelectedRow, so selection moves to the clicked row;
                	// a click below the last row keeps the old selection.
                	if (nRow != -1)
                		setRowSelectionInterval(nRow, nRow);
                	enablePopupMenuItems();
                    showPopupMenu(event.getX(), event.getY());
                    
                    event.consume();
                }
            }
            public void mouseReleased(MouseEvent event){ }
            public void mouseEntered(MouseEvent event){ }
            public void mouseExited(MouseEvent event){ }
        });	
	}
	
	/**
	 * Size and status columns get fixed widths from the font: ten 'X' characters for size and
	 * twice that for status, e.g. 8 px per 'X' gives 80 and 160, or 100 and 200 with no font. The
	 * name column takes the remaining width.
	 */
	private void customizeColumns()
	{
		int				nWidth;
		
		WCDownloadTableModel tableModel = (WCDownloadTableModel)getModel();
		if(tableModel == null)
			return;

		Font font = getFont();
		
		if(font != null)
			nWidth = getFontMetrics(font).stringWidth("XXXXXXXXXX");
		else
			nWidth = 100;
		
		int nWidth_Status = 2 * nWidth;
		
		WCIconCellRenderer iconRenderer = new WCIconCellRenderer(this);
		getColumn(tableModel.m_strColumnNames[COLUMN_FILENAME_INDEX]).setCellRenderer(iconRenderer); 

		TableColumn column1 = getColumn(tableModel.m_strColumnNames[COLUMN_FILESIZE_INDEX]);
		column1.setMinWidth(nWidth);
		column1.setMaxWidth(nWidth);
		column1.setPreferredWidth(nWidth);
		column1.setCellRenderer(new WCCenterCellRenderer()); 
	
		TableColumn column2 = getColumn(tableModel.m_strColumnNames[COLUMN_FILESTATUS_INDEX]);
		column2.setMinWidth(nWidth_Status);
		column2.setMaxWidth(nWidth_Status);
		column2.setPreferredWidth(nWidth_Status);
		column2.setCellRenderer(new WCCenterCellRenderer()); 
		
		// Rows grow to fit the icon: a 24 px icon with a row margin of 1 needs 27 px, used only if
		// larger than the current height.
		setRowHeight(Math.max(iconRenderer.getIconHeight() + getRowMargin() + 2, getRowHeight()));
	}
	
	/**
	 * Writes the columns whose mask bits are set and leaves the others. Example: mask 6 updates
	 * size and status but keeps the name and stored URL. Returns false only when there is no
	 * model.
	 */
	public boolean	updateRow(String strFileURL, String strFileSize, String strFileStatus, int nRow, int nColumnMask)
    {
		WCDownloadTableModel tableModel = ((WCDownloadTableModel)getModel());
		if(tableModel == null)
			return false;

		// With 5 rows and nRow 7, setValueAt appends rows 5, 6 and 7 before the insert event is
		// fired for row 7.
		if(nRow > tableModel.getRowCount() - 1)
		{
			for(int nColumn = 0; nColumn < COLUMN_QUANT; nColumn++)
				tableModel.setValueAt("", nRow, nColumn);
			
			tableModel.fireTableRowsInserted(nRow, nRow);
		}
			
		if((nColumnMask & 1) == 1)
		{ 
			// The cell shows shortened text, so the full URL is stored separately for the popup
			// actions.
			tableModel.setValueAt(getShortFileName(strFileURL), nRow, 0);
			rememberRowUrl(nRow, strFileURL);
		}
		
		if((nColumnMask & 2) == 2)
			tableModel.setValueAt(strFileSize, nRow, 1);
		
		if((nColumnMask & 4) == 4)
			tableModel.setValueAt(strFileStatus, nRow, 2);

		return true;
    }	
	
	/**
	 * Blanks every cell but keeps the row count and the stored URLs.
	 */
	public boolean cleanAllRows()
    {
		WCDownloadTableModel tableModel = ((WCDownloadTableModel)getModel());
		if(tableModel == null)
			return false;
	
        for(int i = 0; i < tableModel.getRowCount(); i++)
		{ 
			tableModel.setValueAt("", i, 0);
			tableModel.setValueAt("", i, 1);
			tableModel.setValueAt("", i, 2);
		}
		
		return true;
	}
	
	/**
	 * Returns 0 while no document is attached, which the icon renderer treats as its default case.
	 */
	public int findFileType(String strUrl)
    {
		if(m_wcDoc == null)
			return 0;
		
		return m_wcUrl.findFileType(strUrl, false, m_wcDoc, null);
	}
	
	/**
	 * Removes the protocol, then drops leading path segments until the text fits the name column
	 * minus 10 px and the prefix width. Example: a too-wide "a/b/c.html" becomes "b/c.html", then
	 * "c.html", shown as "../c.html". Stops when no separator is left, even if still too wide.
	 */
	private String getShortFileName(String strFullFileName)
	{
		String strResultFileName = "";
		String strPrefix = "../"; // prepend this prefix to short file name
		
		Font font;
		FontMetrics fontMetrics;
		int nLeafPathMaxWidth, nWidthOfPrefix; // width in pixels
		boolean bPrepend = false; // if false - prefix is ommited
		
		if(strFullFileName.length() == 0)
			return "";
		
		WCDownloadTableModel tableModel = (WCDownloadTableModel)getModel();
		if(tableModel == null)
			return strFullFileName;
		
		new WCIconCellRenderer(this);
		
		nLeafPathMaxWidth = getColumn(tableModel.m_strColumnNames[0]).getWidth() - 10;
		font = getFont();
		if(font == null)
			return strFullFileName;
		else
			fontMetrics = getFontMetrics(font);
		    nWidthOfPrefix = fontMetrics.stringWidth(strPrefix);
		
		WCUrl clUrl = new WCUrl();

		strResultFileName = clUrl.excludeProtocolName(strFullFileName);
		
		while(fontMetrics.stringWidth(strResultFileName) > nLeafPathMaxWidth - nWidthOfPrefix)
		{
			int nPos_back;
			int nPos_forward;
			
			nPos_back = strResultFileName.indexOf("\\");
			nPos_forward = strResultFileName.indexOf("/");
			
			if(nPos_back == -1 && nPos_forward == -1)
				break;
			
			// position of the first separator found
			int nMax_pos;
			
			// With both separator kinds present, cut at the earlier one; otherwise Math.max picks
			// the one that is not -1.
			if(nPos_back != -1 && nPos_forward != -1)
			{
				nMax_pos = Math.min(nPos_back, nPos_forward);
			}
			else
			{
				nMax_pos = Math.max(nPos_back, nPos_forward);
			}  			

			strResultFileName = strResultFileName.substring(nMax_pos + 1);
			bPrepend = true;
			
		}
		
		// remove slash/backslash at the end
		int nStrLength;
		if((nStrLength = strResultFileName.length()) > 0)
		{
			char lastChar = strResultFileName.charAt(nStrLength - 1);
			// A trailing separator is removed only when something else remains, so "dir/" becomes
			// "dir" but a lone "/" stays.
			if((lastChar == '\\' || lastChar == '/') && nStrLength > 1)
				strResultFileName = strResultFileName.substring(0, nStrLength - 1);
		}
		
		if(strResultFileName.length() == 0) // if all elements are empty then return default file name
		{
			  // Reads m_wcDoc, so an empty result depends on setDocObject having been called.
			  strResultFileName = m_wcDoc.m_wcProjectData.getDefFileName();
		}
		
		if(bPrepend)
			strResultFileName = strPrefix + strResultFileName;
		
		return strResultFileName;
	}	
	
	/**
	 * Pads the list with empty strings up to nRow, then stores the URL. A negative nRow throws
	 * inside the try and is ignored.
	 */
	private void rememberRowUrl(int nRow, String strUrl) 
	{
		try
		{
			if(nRow > m_rowsUrls.size() - 1) // if list doesn't contain item with index nRow then add rows to list
			{
				// add rows
				for(int i = m_rowsUrls.size(); i <= nRow; i++)
					m_rowsUrls.add("");
			}
			
			m_rowsUrls.set(nRow, strUrl);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Null for rows with no stored URL, including -1 when nothing is selected.
	 */
	private String getRowUrl(int nRow)
	{
		if(nRow < 0 || nRow >= m_rowsUrls.size()) // unknown row
		return null;
		return m_rowsUrls.get(nRow);	
	}
	
	private void createPopupMenu()
    {
        try
        {
        	 JTable jTable = this;

        	 m_popupMenu = new JPopupMenu();
        	 // A heavyweight popup lets the menu appear above heavyweight components.
        	 m_popupMenu.setLightWeightPopupEnabled(false);
        	 
       		 m_popupMenuShowFileLocation = new JMenuItem("Show file location");
    		 m_popupMenuShowFileLocation.addActionListener(new ActionListener()  
    		 {
	    	 		public void  actionPerformed(ActionEvent e) 
	    	 		{
	    	 			showFileLocation(jTable);
	    	 		}
    		 });			 
	    	 m_popupMenu.add(m_popupMenuShowFileLocation);
	    	 
	    	 m_popupMenu.addSeparator();
	    	 
	    	 m_popupMenuAbortFileDownload = new JMenuItem("Abort file download");
    		 m_popupMenuAbortFileDownload.addActionListener(new ActionListener()  
    		 {
	    	 		public void  actionPerformed(ActionEvent e) 
	    	 		{
	    	 			abortFileDownload(jTable);
	    	 		}
    		 });
	    	 m_popupMenu.add(m_popupMenuAbortFileDownload);	    	 
	    }
        catch(Exception e)
        {
        }
    }
	
	public void enablePopupMenuItems()
    {
    	;
    }
	
	private void showPopupMenu(int x, int y)
    {
    	m_popupMenu.show(this, x, y);
    }
	
	/**
	 * Blank rows have an empty URL and are ignored, as is any call before a document is attached.
	 */
	private void showFileLocation(JTable table)
	{
		int nRow = table.getSelectedRow();
		
		String url = getRowUrl(nRow);
		
		if(url != null && !url.isEmpty() && m_wcDoc != null)
			m_wcDoc.showTreeNode(url);
	}
	
	private void abortFileDownload(JTable table)
	{
		int nRow = table.getSelectedRow();
		
		String url = getRowUrl(nRow);
		
		if(url != null && !url.isEmpty() && m_wcDoc != null)
		{
			// The row index goes along with the URL.
			m_wcDoc.cancelFileDownload(url, nRow);
		}
	}
	
	/**
	 * One row: three strings indexed by column, null until written.
	 */
	private class WCDownloadTableItem
	{
		String	 	m_strData[];
		
		public WCDownloadTableItem()
	    { 
			m_strData = new String[3];
	    }
	}
	
	private class WCDownloadTableModel extends AbstractTableModel 
	{
		String 				m_strColumnNames[];
		Vector<WCDownloadTableItem>		m_vData;

	    public WCDownloadTableModel()
	    { 
	    	super();
	    	
	    	m_strColumnNames = new String[3];
	    	m_strColumnNames[0] = "URL";
	    	m_strColumnNames[1] = "Size";
	    	m_strColumnNames[2] = "Status";

	    	m_vData = new Vector<WCDownloadTableItem>();
	    }
	    
	    public int getColumnCount() 
	    {
	            return m_strColumnNames.length;
	    }

	    public int getRowCount() 
	    {
	            return m_vData.size();
	    }

	    public String getColumnName(int col) 
	    {
	            return m_strColumnNames[col];
	    }

	    /**
	     * Cells never written return null.
	     */
	    public Object getValueAt(int nRow, int nCol) 
	    {
	    	WCDownloadTableItem tableItem = m_vData.get(nRow);
	    	if(tableItem == null)
                return null;
	    	return (Object)tableItem.m_strData[nCol];
	    }

	    /**
	     * The type comes from row 0's cell, which holds a String once rows are filled at
	     * construction.
	     */
	    public Class<? extends Object> getColumnClass(int c) 
	    {
	        return getValueAt(0, c).getClass();
	    }
	    
	    public boolean isCellEditable(int nRow, int nCol) 
	    {
	    	return false;
	    }
	    
	    /**
	     * Grows the data as needed. Writing row 7 when 5 rows exist appends items 5, 6 and 7 with
	     * null cells, then sets the one cell and reports only that cell as changed.
	     */
	    public void setValueAt(Object oValue, int nRow, int nCol) 
	    {	    	
	    	if(nRow > m_vData.size() - 1) // if list doesn't contain item with index nRow then add rows to list
	    	{
	    		// add rows
	    		for(int i = m_vData.size(); i <= nRow; i++)
	    			m_vData.add(new WCDownloadTableItem());
	    	}
	    	
	    	WCDownloadTableItem tableItem = m_vData.get(nRow);
	    	if(tableItem == null)
                return;
	    	// Values are cast to String, so any other type throws ClassCastException.
	    	tableItem.m_strData[nCol] = (String)oValue;
	    	fireTableCellUpdated(nRow, nCol);	 	
        }
	}
	
	public class  WCCenterCellRenderer extends DefaultTableCellRenderer
	{

	    WCCenterCellRenderer() 
	    { 
	    	super(); 
	    }

	    public Component getTableCellRendererComponent(
	            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	    {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        
	        // Alignment is set on every call because the one renderer component is reused for all
	        // cells.
	        setHorizontalAlignment(SwingConstants.CENTER);
	        
	        return this;
	    }
	}
	
	public class WCIconCellRenderer extends DefaultTableCellRenderer
	{
		WCDownloadTable	m_table;

		ImageIcon	iconFolder;
		ImageIcon	iconLink;
		ImageIcon   iconImage;
		ImageIcon   iconAudio;
		ImageIcon   iconVideo;
		ImageIcon	iconJava;
		ImageIcon   iconArchive; 
		
		/**
		 * Each icon is drawn at 24×24 from SVG, and the color filter returns the theme's tree icon
		 * color for every pixel color. If loading fails, the remaining icons stay null and cells
		 * show no icon.
		 */
		WCIconCellRenderer(WCDownloadTable table)
		{
			super();
		
			m_table = table;		
			
			try
	    	{		
				Color iconColor = m_themeManager.getTreeIconsColor();
				final FlatSVGIcon.ColorFilter colorFilter = new FlatSVGIcon.ColorFilter(color -> iconColor);				
				
				int nIconHeight = 24,
					nIconWidth = 24; /* icons default size */				
            
				FlatSVGIcon icon = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder1.svg"));
	    	    icon = icon.derive(nIconWidth, nIconHeight);
	    	    icon.setColorFilter(colorFilter);
	    	    iconFolder = new ImageIcon(icon.getImage());
				
				icon = new FlatSVGIcon(WCClass.getIconResource("tree/node_link.svg"));
	    	    icon = icon.derive(nIconWidth, nIconHeight);
	    	    icon.setColorFilter(colorFilter);
				iconLink = new ImageIcon(icon.getImage());
				
				icon = new FlatSVGIcon(WCClass.getIconResource("tree/node_image.svg"));
	    	    icon = icon.derive(nIconWidth, nIconHeight);
	    	    icon.setColorFilter(colorFilter);
				iconImage = new ImageIcon(icon.getImage());	
				
				icon = new FlatSVGIcon(WCClass.getIconResource("tree/node_audio.svg"));
	    	    icon = icon.derive(nIconWidth, nIconHeight);
	    	    icon.setColorFilter(colorFilter);
				iconAudio = new ImageIcon(icon.getImage());
				
				icon = new FlatSVGIcon(WCClass.getIconResource("tree/node_video.svg"));
	    	    icon = icon.derive(nIconWidth, nIconHeight);
	    	    icon.setColorFilter(colorFilter);
				iconVideo = new ImageIcon(icon.getImage());				
				
				icon = new FlatSVGIcon(WCClass.getIconResource("tree/node_java.svg"));
	    	    icon = icon.derive(nIconWidth, nIconHeight);
	    	    icon.setColorFilter(colorFilter);
				iconJava = new ImageIcon(icon.getImage());
				
				icon = new FlatSVGIcon(WCClass.getIconResource("tree/node_archive.svg"));
	    	    icon = icon.derive(nIconWidth, nIconHeight);
	    	    icon.setColorFilter(colorFilter);
				iconArchive = new ImageIcon(icon.getImage());
			}
			catch(Exception e)
			{
				;
			}
		}
	    
	    public Component getTableCellRendererComponent(JTable table, Object value,
		                                           boolean isSelected, boolean hasFocus, int row, int column) 
	    {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	           
	        if(value != null && m_table != null)
	        {
	        	String str = (String)value;
	        		    	 	
	        	if(str.length() > 0)
		    	{	    	 		
		    		// Type codes not listed here, including the 0 returned without a document,
		    		// fall to the link icon.
		    		switch(m_table.findFileType(str))
		    		{
		    			case 1:
		    				setIcon(iconFolder);
		    				break;
		    				
		    			case 2:
		    				setIcon(iconImage);
		    				break;
		    				
		    			case 8:
		    				setIcon(iconAudio);
		    				break;
		    				
		    			case 16:
		    				setIcon(iconVideo);
		    				break;
		    				
		    			case 32:
		    				setIcon(iconFolder);
		    				break;
		    				
		    			case 64:
		    				setIcon(iconLink);
		    				break;	    			
		    				
		    			case 128:
		    				setIcon(iconFolder);
		    				break;
		    				
		    			case 256:
		    				setIcon(iconArchive);
		    				break;	    				
		    				
		    			default:
		    				setIcon(iconLink);
		    				break;
		    		}		    		
		    	}
	        	else
	        	{
		    		// The renderer is shared, so the icon must be cleared for blank cells or the
		    		// last row's icon would remain.
		    		setIcon(null);
	        	}	        	
			}
	        else
	        {
		    		setIcon(null);
	        }
	        
	        return this;
	    }
		
		/**
		 * Used for row height; 24 when the folder icon did not load.
		 */
		public int getIconHeight()
		{
			if(iconFolder != null)
				return iconFolder.getIconHeight();
			else
				return 24; /* icons default size */
		}
	}
}
