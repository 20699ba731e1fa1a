package wc;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

/**
 * WCDialogs is a class container
 */

public class WCDialogs {

	/**
	 * Measures a row height by creating a text field, a check box and a label that are never
	 * shown, only to ask the current look and feel for their preferred sizes. The dialogs below
	 * multiply the result by a row count to size windows and panels, so it should be called after
	 * the look and feel is set. For example, heights of 20, 23 and 16 give 23, and a seventeen-row
	 * dialog is then 391 pixels tall.
	 */
	public static int findDialogRowHeight(){
		int nHeight = 0;
	
		JTextField comp1 = new JTextField(); 
		Dimension dim1 = comp1.getPreferredSize();
		JCheckBox comp2 = new JCheckBox(); 
		Dimension dim2 = comp2.getPreferredSize();
		JLabel comp3 = new JLabel(); 
		Dimension dim3 = comp3.getPreferredSize();
		
		// Takes the tallest of the three component types, so a row sized from this value fits any
		// of them; widths are ignored.
		nHeight = Math.max( Math.max( dim1.height, dim2.height ), dim3.height );
		
		return nHeight;
	}
	
	/**
	 * JWCDialog is a base class for the dialogs in the software
	 */
	public static class JWCDialog extends JDialog{
		/**
		 * Set only by the constructors that take a Frame; the no-argument constructor leaves it
		 * null. showDialog casts it to WCFrame to reach the Edit menu, so it matters only when the
		 * parent really is that frame type.
		 */
		Frame m_parentFrame = null;
		
		public JWCDialog() {
			super();
		}
		
		public JWCDialog(Frame f) {
			super(f);
			m_parentFrame = f;
		}
		
		public JWCDialog(Frame f, boolean modal) {
			super(f, modal);
			m_parentFrame = f;
		}
		
		/**
		 * Shows the dialog with setVisible(true). For a modal dialog that call blocks until the
		 * dialog is disposed or hidden, so the code after it runs only once the user has finished,
		 * which is what lets the Mac branch restore the accelerators afterwards.
		 */
		public void showDialog(){
			WCFrame frame = null; 

			// The accelerator switch is done only on the Mac; on other platforms frame stays null
			// and nothing is changed before or after showing.
			if( WCClass.getOsType() == WCClass.OS_MAC ){
				// turn off Edit Menu accelerators while the dialog is shown
				try{
					// A parent that is not a WCFrame throws ClassCastException here; a null parent
					// casts without error but throws NullPointerException on the next line. Both
					// are caught and leave frame null, so the restore step below is skipped.
					frame = (WCFrame) m_parentFrame; 
					frame.setEditMenuAccelerators( false ); 
				}
				catch( Exception e ){
					// Clearing frame here marks the accelerators as never turned off, so the
					// restore after setVisible does not run on a frame that was not changed.
					frame = null;
				}
			}
			
			// show dialog
			setVisible(true);
			
			// The restore is tied to frame being non-null, which holds only when the disable call
			// above returned normally, so the two calls always come in pairs.
			if( WCClass.getOsType() == WCClass.OS_MAC && frame != null ){
				frame.setEditMenuAccelerators( true ); 
			}
		}
	}
	/**
	 * WCAboutDlg provides the about dialog for the software
	 */
	public static class WCAboutDlg extends JWCDialog implements ActionListener {
	  // GUI members
	  JPanel panel1 = new JPanel();
	  JPanel panel2 = new JPanel();
	  JPanel insetsPanel1 = new JPanel();
	  JPanel insetsPanel2 = new JPanel();
	  JPanel insetsPanel3 = new JPanel();
	  JButton buttonOK = new JButton();
	  JLabel imageLabel = new JLabel();
	  JLabel labelProduct = new JLabel();
	  JLabel labelVersion = new JLabel();
	  JLabel labelCopyright = new JLabel();
	  JLabel labelCompany = new JLabel();
	  JLabel labelURL = new JLabel();
	  JLabel labelMaxim = new JLabel();
	  JLabel labelParents1 = new JLabel();
	  JLabel labelParents2 = new JLabel();
	  /**
	   * Set in jbInit to eleven rows and one column, which matches the eleven children added to
	   * insetsPanel3: eight text labels and three blank spacer labels. Changing the number of
	   * children without changing the row count changes how the grid wraps them.
	   */
	  GridLayout gridLayout = new GridLayout();
	  
	  // product data	
	  String strProduct 	= "";
	  /**
	   * These strings are placed verbatim into the labels by jbInit; strProduct alone starts empty
	   * and is chosen there from the product type.
	   */
	  String strVersion 	= "25.1";
	  String strCopyright 	= "Copyright (c) 1999-2025"; 
	  String strCompany 	= "Sample Software Inc.";
	  String strURL 		= "www.vendor.example";
	  String strMaxim 		= "created by John Doe *";
	  String strParents1 	= "* John Doe is a registered trademark";
	  String strParents2 	= "of his parents Jane & Richard Doe.";
	
	  /**Constructor*/
	  public WCAboutDlg(Frame parent, boolean isLight ) {
	    // The single-argument JDialog constructor makes a modeless dialog, so showDialog returns
	    // at once for this box.
	    super(parent);
	    // Enabling window events lets processWindowEvent receive WINDOW_CLOSING without a
	    // WindowListener, which is the only way to close the box on the Mac, where no OK button is
	    // created.
	    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	    try {
	      // A failure inside jbInit is printed rather than thrown, so the constructor still
	      // returns a dialog, possibly with only part of its contents.
	      jbInit(isLight);
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    // pack sizes the window from the children's preferred sizes, unlike the other dialogs
	    // here, which use fixed bounds derived from the row height.
	    pack();
	  }
	  /**Component initialization*/
	  private void jbInit(boolean isLight) throws Exception  {
	    // frame
	    setTitle("About WebCopier");
	    setResizable(false);
	    
	    // product title
	    if( WCClass.getOsType() == WCClass.OS_WINDOWS ){
	      // The three platform branches pick the product name from the product type in the same
	      // way; an OS type that matches none of them leaves strProduct empty, and the product
	      // label is then blank.
	      if( WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ){
			  strProduct = "WebCopier Pro";
	      }
	      else if( WCClass.getProductType() == WCClass.WC_PRODUCT_MOBILE ){
			  strProduct = "WebCopier Mobile";
	      }
	      else{
			  strProduct = "WebCopier";
	      }
	    }
	    else if( WCClass.getOsType() == WCClass.OS_MAC ){
	      if( WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ){
			  strProduct = "WebCopier Pro";
	      }
	      else if( WCClass.getProductType() == WCClass.WC_PRODUCT_MOBILE ){
			  strProduct = "WebCopier Mobile";
	      }
	      else{
			  strProduct = "WebCopier";
	      }
	    }
	    else if( WCClass.getOsType() == WCClass.OS_LINUX ){
	      if( WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ){
			  strProduct = "WebCopier Pro";
	      }
	      else if( WCClass.getProductType() == WCClass.WC_PRODUCT_MOBILE ){
			  strProduct = "WebCopier Mobile";
	      }
	      else{
			  strProduct = "WebCopier";
	      }
	    }

	    // image
	    try {
	    	String strImage;
	    	// Chooses the logo resource from the product type; the image path is then resolved
	    	// through WCClass.getImageResource.
	    	if( WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ){
	    	    strImage = "dlg/about_logo_pro.png";
	    	}
	    	else if( WCClass.getProductType() == WCClass.WC_PRODUCT_MOBILE ){
	    	    strImage = "dlg/about_logo_pro.png";
	    	}
	    	else{
	    	    strImage = "dlg/about_logo.png";
	    	}
	    	// Any exception while loading the icon is swallowed by the empty catch, so the dialog
	    	// still opens, only without a logo.
	    	imageLabel.setIcon( new ImageIcon(WCClass.getImageResource(strImage)) );
	    }
	    catch(Exception e) {
	    }
	    
	    // panel
	    panel1.setLayout(new BorderLayout());
	    panel2.setLayout(new BorderLayout());
	    insetsPanel1.setLayout(new FlowLayout());
	    insetsPanel2.setLayout(new FlowLayout());
	    // The empty borders give the logo and the text grid ten pixels of padding on each side.
	    insetsPanel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    insetsPanel3.setLayout(gridLayout);
	    insetsPanel3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    gridLayout.setRows(11);
	    gridLayout.setColumns(1);
	    
	    // labels
	    labelProduct.setText(strProduct);
	    labelVersion.setText(strVersion);
	    labelCopyright.setText(strCopyright);
	    labelCompany.setText(strCompany);
	    labelURL.setText(strURL);
	    labelMaxim.setText(strMaxim);
	    labelParents1.setText(strParents1);
	    labelParents2.setText(strParents2);
	    labelProduct.setHorizontalAlignment( SwingConstants.CENTER );
	    labelVersion.setHorizontalAlignment( SwingConstants.CENTER );
	    labelCopyright.setHorizontalAlignment( SwingConstants.CENTER );
	    labelCompany.setHorizontalAlignment( SwingConstants.CENTER );
	    labelURL.setHorizontalAlignment( SwingConstants.CENTER );
	    labelMaxim.setHorizontalAlignment( SwingConstants.CENTER );
	    labelParents1.setHorizontalAlignment( SwingConstants.CENTER );
	    labelParents2.setHorizontalAlignment( SwingConstants.CENTER );
	    // Derives a smaller italic font from the label's current font, with integer division: a
	    // size of 12 gives 60 / 6 = 10 and a size of 13 gives 65 / 6 = 10. The same Font object is
	    // shared by both trailing lines.
	    Font italicFont =  new Font(labelParents1.getFont().getName(), Font.ITALIC, labelParents1.getFont().getSize() * 5 / 6);
	    labelParents1.setFont(italicFont);
	    labelParents2.setFont(italicFont);
	    labelParents1.setForeground(Color.GRAY);
	    labelParents2.setForeground(Color.GRAY);
	    
	    // label URL looks like a link and opens the website when clicked
	    labelURL.setForeground(isLight ? Color.BLUE : new Color( 65, 105, 225 ));
	    // The hand cursor and the colour only make the label look like a link; the click is
	    // handled by the listener below.
	    labelURL.setCursor(     new Cursor(Cursor.HAND_CURSOR));
		// Only mouseClicked acts. The address it opens is fixed in this listener and is not read
		// from strURL, so editing strURL changes the displayed text but not where the click leads.
		labelURL.addMouseListener(
			new MouseListener(){
				//MouseListener functions
				public void mouseClicked( MouseEvent e ) { 
					// show URL in default browser
					WCClass.showUrlInBrowser( "https://www.vendor.example" );
				}
				// These empty handlers are required because MouseListener is implemented directly
				// and every method of the interface must be present.
				public void mousePressed( MouseEvent e ) {}
				public void mouseReleased( MouseEvent e ) {}
				public void mouseEntered( MouseEvent e ) {}
				public void mouseExited( MouseEvent e ) {}
			} );

		// create buttons
	    if( WCClass.getOsType() != WCClass.OS_MAC ){
		    buttonOK.setText("OK");
		    buttonOK.addActionListener(this);
		    insetsPanel1.add(buttonOK, null);
	    }
	    
	    // Add components
	    insetsPanel2.add(imageLabel, null);
	    // The logo sits at the top of panel2 and the text grid in its centre; panel1 below puts
	    // panel2 at the top and the button row at the bottom.
	    panel2.add(insetsPanel2, BorderLayout.NORTH);
	    insetsPanel3.add(labelProduct, null);
	    insetsPanel3.add(labelVersion, null);
	    insetsPanel3.add(new JLabel(""), null);
	    insetsPanel3.add(labelCopyright, null);
	    insetsPanel3.add(labelCompany, null);
	    insetsPanel3.add(new JLabel(""), null);
	    insetsPanel3.add(labelURL, null);
	    insetsPanel3.add(new JLabel(""), null);
	    insetsPanel3.add(labelMaxim, null);
	    insetsPanel3.add(labelParents1, null);
	    insetsPanel3.add(labelParents2, null);
	    panel2.add(insetsPanel3, BorderLayout.CENTER);
	    panel1.add(insetsPanel1, BorderLayout.SOUTH);
	    // panel1 is the single child of the content pane, so these two adds fix the whole layout
	    // of the box.
	    panel1.add(panel2, BorderLayout.NORTH);
	    
	    // add in the frame
	    this.getContentPane().add(panel1, null);
	  }
	  
	  /**Overridden so the dialog is closed when the window is closed*/
	  protected void processWindowEvent(WindowEvent e) {
	    // On WINDOW_CLOSING the dialog is disposed first and the event is still passed to the
	    // superclass so its default close handling runs as well.
	    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	      cancel();
	    }
	    super.processWindowEvent(e);
	  }

	  /**Close the dialog*/
	  void cancel() {
	    // dispose releases the window and its native resources; a later show would rebuild them,
	    // but the fields set in jbInit stay as they were.
	    dispose();
	  }

	  /**Close the dialog on a button event*/
	  public void actionPerformed(ActionEvent e) {
	    // Only buttonOK is registered with this listener, so the source check simply guards
	    // against other sources.
	    if (e.getSource() == buttonOK) {
	      cancel();
	    }
	  }
	}
	
	/**
	 * WCUrlFilterDlg provides the url filter dialog for the software
	 */
	public static class WCUrlFilterDlg extends JWCDialog implements ActionListener {
	  /**
	   * The outer window width; content panels use DIALOG_WIDTH minus a margin on each side, which
	   * is 360 - 2 * 10 = 340 pixels.
	   */
	  static final int DIALOG_WIDTH 	= 360;
	  static final int MARGIN_WIDTH     = 10;
	  
	  // basic variables for dialogs	
	  private boolean m_bModal 				= true; 		// dialog is modal by default
	  /**
	   * Set to true only by finishedOK, so a dialog closed with Cancel or the window's close
	   * control reports false from getFinishedOK.
	   */
	  private boolean m_bFinishedOK 		= false; 		// define if dialog was canceled or not
	
	  // filter data
      private boolean m_bProcessAction 		= true; 		// false while the fields are updated from code
      /**
       * The filter object is edited in place: updateData(true) writes the include flag, protocol,
       * server, directory and file straight into it. The caller's reference therefore sees the new
       * values only after OK, and Cancel leaves it as it was.
       */
      private WCProject.WCUrlFilter m_urlFilter;
      
      // labels
	  JRadioButton m_rbExclude;
	  JRadioButton m_rbInclude;
	  /**
	   * Holds the full URL, kept in step with the four component controls below in both
	   * directions: typing here splits it into the parts, and editing a part rebuilds this text.
	   */
	  JTextField m_tfURL;
	  /**
	   * Its item order decides the index mapping used in updateData and in both conversion
	   * methods.
	   */
	  JComboBox<String> m_cbProtocol;
	  JTextField m_tfServer;
	  JTextField m_tfDir;
	  JTextField m_tfFile;
	  
	  // ---------------------------------------------------------------------------
	  /** WCUrlFilterDlg constructors 
	   */
	  public WCUrlFilterDlg() { super(); }
	  
	  /**
	   * The modal flag goes both to JDialog and to m_bModal; jbInit calls setModal again with the
	   * same value.
	   */
	  public WCUrlFilterDlg(Frame parent, boolean modal, WCProject.WCUrlFilter urlFilter ) {
	    super(parent, modal);
	    initialize( parent, modal, urlFilter );
	  }

	  /**
	   * The filter must be non-null: jbInit ends with updateData(false), which reads it at once. A
	   * null filter makes that call throw, and the exception is caught and printed here, leaving
	   * the dialog without its data.
	   */
	  private void initialize( Frame parent, boolean modal, WCProject.WCUrlFilter urlFilter ){
	    try {
	      m_bModal = modal;
		  m_bFinishedOK = false;
		  m_urlFilter = urlFilter;
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  // ---------------------------------------------------------------------------
	  // Methods
	  /**Component initialization */
	  private void jbInit() throws Exception {
		// predefined data	
	    double rowCoeff[]   = { 0.5, 1.0 }; // width of column in dialog
	    // With the constants above this is 340 pixels, the common width given to every stacked
	    // panel.
	    int nWidth 			= DIALOG_WIDTH - 2*MARGIN_WIDTH;
	    // All heights in this dialog are multiples of this row height, so the fixed window height
	    // still fits the panels when fonts grow.
	    int nHeight			= WCDialogs.findDialogRowHeight(); 
	    // frame
	    this.setModal(m_bModal);
	    this.setResizable(false);
	    this.setTitle("URL Filter");
	    
	    // The window is 17 rows tall; the stacked panels take 3 + 10 + 2 rows plus a 10-pixel
	    // spacer, and the rest is room for the title bar and borders. With a row height of 22 the
	    // window is 374 pixels.
	    this.setBounds(0, 0, DIALOG_WIDTH, nHeight * 17 );
	    // Centring on the parent uses the size just set, so it must come after setBounds.
	    this.setLocationRelativeTo(this.getParent());

	    // The content pane is a single column of four stacked panels, with gridy running from 0 to
	    // 3 and horizontal fill keeping each one at full width.
	    GridBagLayout       find_layout = new GridBagLayout();
	    GridBagConstraints  find_cons   = new GridBagConstraints();
	    
	    getContentPane().setLayout(find_layout);
	    find_cons.fill       = GridBagConstraints.HORIZONTAL;
	    
		// find panel
	    JPanel find_panel = new JPanel();
	    find_panel.setBorder( BorderFactory.createTitledBorder( "Filter Action" ));
	    // Setting both preferred and minimum size keeps GridBagLayout from shrinking the panel
	    // below three rows when the window is short.
	    find_panel.setPreferredSize(  new Dimension( nWidth, 3 * nHeight ) );
	    find_panel.setMinimumSize(    new Dimension( nWidth, 3 * nHeight ) );
	    
	    // A horizontal BoxLayout; the flow panel inside holds the two radio buttons side by side.
	    find_panel.setLayout( new BoxLayout(find_panel, BoxLayout.X_AXIS) );
	    find_cons.gridx = 0;
	    find_cons.gridy = 0;
	    find_layout.setConstraints( find_panel, find_cons );
		getContentPane().add( find_panel );
		{
		    JPanel find_action_panel = new JPanel();
		    find_action_panel.setLayout( new FlowLayout() );
		    find_panel.add( find_action_panel );
		    
		    // The ButtonGroup makes Exclude and Include mutually exclusive; updateData(false)
		    // selects one of them from m_bInclude.
		    ButtonGroup find_action_group = new ButtonGroup();
		    
		    m_rbExclude = new JRadioButton( "Exclude" );
		    m_rbInclude = new JRadioButton( "Include" );

			find_action_group.add( m_rbExclude );
			find_action_group.add( m_rbInclude );

			find_action_panel.add( m_rbExclude ); 
			// A fixed 40-pixel gap separates the two radio buttons.
			find_action_panel.add( Box.createRigidArea(new Dimension(40,0)), null );
			find_action_panel.add( m_rbInclude ); 
		}	
		
		// spacer panel
	    JPanel find_panel1 = new JPanel();
	    find_panel1.setBorder( BorderFactory.createEmptyBorder());
	    // A 10-pixel empty row that separates the action box from the field box.
	    find_panel1.setPreferredSize(  new Dimension( nWidth, 10 ) );
	    find_panel1.setMinimumSize(    new Dimension( nWidth, 10 ) );
	    
	    find_panel1.setLayout( new BoxLayout(find_panel1, BoxLayout.X_AXIS) );
	    find_cons.gridx = 0;
	    find_cons.gridy = 1;
	    find_layout.setConstraints( find_panel1, find_cons );
		getContentPane().add( find_panel1 );
	    
		// options panel
	    JPanel find_options_panel = new JPanel();
	    // A titled border with an empty title draws only the etched frame around the fields.
	    find_options_panel.setBorder( BorderFactory.createTitledBorder( "" ));
	    find_options_panel.setPreferredSize(new Dimension(nWidth, 10 * nHeight ));
	    find_options_panel.setMinimumSize(  new Dimension(nWidth, 10 * nHeight ));
	    
	    find_options_panel.setLayout(new BoxLayout(find_options_panel, BoxLayout.Y_AXIS));
	    find_cons.gridx = 0;
	    find_cons.gridy = 2;
		find_layout.setConstraints( find_options_panel, find_cons );
		getContentPane().add(find_options_panel);
		{
			// fields
			int nCol = 0, nRow = 0;
		    JPanel field_panel = new JPanel();
		    find_options_panel.add(field_panel);
		    GridBagLayout field_layout = new GridBagLayout();
		    field_panel.setLayout(field_layout); 
			GridBagConstraints field_cons = new GridBagConstraints();
		    // Labels take a weight of 0.5 and inputs 1.0, so extra width is shared one to two
		    // between the label and input columns.
		    field_cons.fill    = GridBagConstraints.HORIZONTAL;
		    
			// field ---------------------------------------------
			nCol = 0; nRow = 0;
	        JLabel jURLText = new JLabel( "URL:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(jURLText, field_cons);
			field_panel.add( jURLText );
		    
		    m_tfURL = new JTextField();
	        field_cons.weightx = rowCoeff[1];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(m_tfURL, field_cons);
			field_panel.add( m_tfURL );
			// After each released key the URL text is split into protocol, server, directory and
			// file. keyReleased is used because by then the field already contains the typed
			// character.
			m_tfURL.addKeyListener( new KeyListener() {
				  public void keyPressed( KeyEvent e ) { 
				  }
				  public void keyReleased( KeyEvent e ) {
					  // The guard skips the split while code is filling the fields, so text set
					  // programmatically is not parsed back over the parts.
					  if( m_bProcessAction )
					     convertUrlToComponents();
				  }
				  public void keyTyped( KeyEvent e ) {  
				  }
				});
			
			// field ---------------------------------------------
			nCol = 0; nRow = 1;
			{
			    // An empty label drawn with a raised etched border that is two pixels high serves
			    // as a horizontal divider between the URL and its parts.
			    JLabel description1 = new JLabel("");
				EtchedBorder border = new EtchedBorder( EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
				description1.setBorder(border);
				description1.setMaximumSize( new Dimension( nWidth-20, 2) );
				description1.setMinimumSize( new Dimension( nWidth-20, 2) );
				description1.setPreferredSize( new Dimension( nWidth-20, 2) );
				description1.setHorizontalAlignment( SwingConstants.CENTER );
		        
				field_cons.weightx = rowCoeff[0];
		        field_cons.gridx = nCol++;
		        field_cons.gridy = nRow;
		        // A grid width of two lets the divider span both the label and the input column.
		        field_cons.gridwidth = 2;
				field_cons.insets = new Insets(10, 0, 5, 0);
				field_layout.setConstraints(description1, field_cons);
				field_panel.add(description1);
			}
		    
			// field ---------------------------------------------
			nCol = 0; nRow = 2;
	        JLabel jProtocolText = new JLabel( "Protocol:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints( jProtocolText, field_cons );
			field_panel.add( jProtocolText );
		    
	    	// The order here is the index contract used throughout the dialog: 0 http, 1 https, 2
	    	// ftp, 3 file, 4 All. Reordering it means changing the three mappings in updateData,
	    	// convertUrlToComponents and convertComponentsToUrl.
	    	String strList[] = { "http", "https", "ftp", "file", "All" };
	    	m_cbProtocol = new JComboBox<String>( strList );
	        field_cons.weightx = rowCoeff[1];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints( m_cbProtocol, field_cons );
		    // A JComboBox fires an ActionEvent on programmatic selection too, which is why the
		    // code that sets its index clears m_bProcessAction first.
		    m_cbProtocol.addActionListener(this);
		    field_panel.add( m_cbProtocol );
	        
			// field ---------------------------------------------
			nCol = 0; nRow = 3;
	        JLabel jServerText = new JLabel( "Server:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(jServerText, field_cons);
			field_panel.add( jServerText );
		    
		    m_tfServer = new JTextField();
	        field_cons.weightx = rowCoeff[1];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(m_tfServer, field_cons);
		    field_panel.add( m_tfServer );
			// Editing the server, directory or file rebuilds the URL field from all four parts on
			// each released key, unless code is currently filling the fields.
			m_tfServer.addKeyListener( new KeyListener() {
			  public void keyPressed( KeyEvent e ) { 
			  }
			  public void keyReleased( KeyEvent e ) {
				  if( m_bProcessAction )
				     convertComponentsToUrl();
			  }
			  public void keyTyped( KeyEvent e ) {  
			  }
			});
			
			// field ---------------------------------------------
			nCol = 0; nRow = 4;
	        JLabel jDirText = new JLabel( "Directory:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(jDirText, field_cons);
			field_panel.add( jDirText );
		    
		    m_tfDir = new JTextField();
	        field_cons.weightx = rowCoeff[1];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(m_tfDir, field_cons);
		    field_panel.add( m_tfDir );
			m_tfDir.addKeyListener( new KeyListener() {
			  public void keyPressed( KeyEvent e ) { 
			  }
			  public void keyReleased( KeyEvent e ) {
				  if( m_bProcessAction )
				     convertComponentsToUrl();
			  }
			  public void keyTyped( KeyEvent e ) {  
			  }
			});
		    
			// field ---------------------------------------------
			nCol = 0; nRow = 5;
	        JLabel jFileText = new JLabel( "File name:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(jFileText, field_cons);
			field_panel.add( jFileText );
		    
		    m_tfFile = new JTextField();
	        field_cons.weightx = rowCoeff[1];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(m_tfFile, field_cons);
		    field_panel.add( m_tfFile );
			m_tfFile.addKeyListener( new KeyListener() {
			  public void keyPressed( KeyEvent e ) { 
			  }
			  public void keyReleased( KeyEvent e ) {
				  if( m_bProcessAction )
				     convertComponentsToUrl();
			  }
			  public void keyTyped( KeyEvent e ) {  
			  }
			});
		}

	    // separator panel
	    JPanel find_separator_panel = new JPanel();
	    find_separator_panel.setBorder( BorderFactory.createEmptyBorder() );
	    // The bottom row is two rows tall and holds the buttons in a FlowLayout.
	    find_separator_panel.setPreferredSize(  new Dimension( nWidth, 2 * nHeight ) );
	    find_separator_panel.setMinimumSize(    new Dimension( nWidth, 2 * nHeight ) );

	    find_separator_panel.setLayout( new FlowLayout() );
	    find_cons.gridx = 0;
	    find_cons.gridy = 3;
		find_layout.setConstraints( find_separator_panel, find_cons );
		getContentPane().add( find_separator_panel );
	    
		// buttons
	    JButton  jOkButton = new JButton();
	    JButton  jCanButton = new JButton();
	    
	    // Ok button
	    jOkButton.setText( "OK" );
	    // finishedOK runs before dispose, so the filter is saved and the flag set by the time a
	    // modal showDialog returns to the caller.
	    jOkButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		finishedOK();
	    		dispose();
	        }
	    });
	    // Makes Enter trigger OK while the dialog has focus.
	    this.getRootPane().setDefaultButton( jOkButton );
	    
	    // Cancel button
	    jCanButton.setText("Cancel");
	    // Cancel only disposes: the filter is not written and m_bFinishedOK stays false.
	    jCanButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		dispose();
	        }
	    });

		// arrange buttons
		if( WCClass.getOsType() == WCClass.OS_WINDOWS ){
			// On Windows, OK comes before Cancel with a 20-pixel gap and the row is centred; on
			// other systems Cancel comes first and the row is aligned right.
			find_separator_panel.add( jOkButton );
			find_separator_panel.add( Box.createRigidArea(new Dimension(20,0)), null );
			find_separator_panel.add( jCanButton );
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.CENTER);
		}
		else{
			find_separator_panel.add( jCanButton );
			find_separator_panel.add( jOkButton );
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.RIGHT);
		}
	    
		this.getRootPane().setDefaultButton( jOkButton );

		// update data
		this.updateData( false );
	  }
	  
	  // ---------------------------------------------------------------------------
	  /** getFinishedOK - returns true if the dialog was finished with OK
	   */
	  public boolean getFinishedOK() { return m_bFinishedOK; }	

	  // ---------------------------------------------------------------------------
	  /** finishedOK - dialog finished with OK
	   */
	  protected void finishedOK() {
		// update data in the object
		updateData( true );
		// assign state of the variable
		m_bFinishedOK = true;
	  }		

	  // ---------------------------------------------------------------------------
	  /** updateData - updates frame data.
	   */
	  protected boolean updateData( boolean bSaveBased ){
	  	// Holds the combo index in both directions: written from the protocol when restoring, read
	  	// from the combo when saving.
	  	int index = 0;

	  	// Restore copies the filter into the controls; the save branch below copies them back into
	  	// the filter.
	  	if( !bSaveBased ){
	  	  // restore
	  	  // action
	  	  m_rbExclude.setSelected( !m_urlFilter.m_bInclude );
	  	  // Exactly one of the two radio buttons ends up selected, since they share a ButtonGroup
	  	  // and receive opposite values.
	  	  m_rbInclude.setSelected( m_urlFilter.m_bInclude );

	  	  // execute
	  	  m_bProcessAction = false;
	  	  
	  	  // construct URL
	  	  String strFilterURL = (new WCUrl()).constructUrl( m_urlFilter.m_nProtocol, m_urlFilter.m_strServer, m_urlFilter.m_strDir, m_urlFilter.m_strFile );
	  	  // The URL is built from the stored parts before the part fields are filled, so it
	  	  // reflects the filter itself and not earlier control contents.
	  	  m_tfURL.setText( strFilterURL );
	  	  
	  	  // protocol flag -> combo index (http, https, ftp, file, all)
	  	  if( m_urlFilter.m_nProtocol == WCUrl.PROTOCOL_TYPE_HTTP )
	  	    index = 0;
	  	  else if( m_urlFilter.m_nProtocol == WCUrl.PROTOCOL_TYPE_HTTPS )
	  	    index = 1;
	  	  else if( m_urlFilter.m_nProtocol == WCUrl.PROTOCOL_TYPE_FTP )
	  	    index = 2;
	  	  else if( m_urlFilter.m_nProtocol == WCUrl.PROTOCOL_TYPE_FILE )
	  	    index = 3;
	  	  else
	  	    index = 4;
	  	  
	  	  // Selecting the index fires the combo's ActionEvent; with m_bProcessAction false it is
	  	  // ignored, so the URL just set is not rebuilt from the server, directory and file
	  	  // fields, which are still unfilled on the first restore. Any protocol value not matched
	  	  // above selects All.
	  	  m_cbProtocol.setSelectedIndex( index );
	  	  // server
	  	  m_tfServer.setText( m_urlFilter.m_strServer );
	  	  // dir
	  	  m_tfDir.setText( m_urlFilter.m_strDir );
	  	  // file
	  	  m_tfFile.setText( m_urlFilter.m_strFile );
	  	  
	  	  // Re-enabled only after all fields are set, so later user edits keep the URL and the
	  	  // parts in step again.
	  	  m_bProcessAction = true;
	  	}
	  	else{
	  	  // save in the object
		  // action
		  m_urlFilter.m_bInclude = m_rbInclude.isSelected();
		  // combo index -> protocol flag
		  index = m_cbProtocol.getSelectedIndex();
		  // An index of -1, which JComboBox reports when nothing is selected, falls through to the
		  // last branch and stores the all-protocols value. The URL text itself is not saved; only
		  // the parts are, so the filter keeps what was last split from it or typed into them.
		  if( index == 0 )
		    m_urlFilter.m_nProtocol = WCUrl.PROTOCOL_TYPE_HTTP;
		  else if( index == 1 )
		    m_urlFilter.m_nProtocol = WCUrl.PROTOCOL_TYPE_HTTPS;
		  else if( index == 2 )
		    m_urlFilter.m_nProtocol = WCUrl.PROTOCOL_TYPE_FTP;
		  else if( index == 3 )
		    m_urlFilter.m_nProtocol = WCUrl.PROTOCOL_TYPE_FILE;
		  else
		    m_urlFilter.m_nProtocol = WCUrl.PROTOCOL_TYPE_ALL;
		  
		  // server
		  m_urlFilter.m_strServer = m_tfServer.getText();
		  // dir
		  m_urlFilter.m_strDir = m_tfDir.getText();
		  // file
		  m_urlFilter.m_strFile = m_tfFile.getText();
	  	}
		
	  	// ok
		return true;
	  }

	  // ---------------------------------------------------------------------------
	  // Helpers
	  /**ActionEvents from components*/
	  public void actionPerformed(ActionEvent e) {
		// Only the protocol combo is wired to this listener; a user change of protocol rebuilds
		// the URL, while changes made by code with the flag cleared do nothing.
		if( e.getSource() == m_cbProtocol ){
            if( m_bProcessAction )
	  	      convertComponentsToUrl();
		}
	  }

	  private void convertUrlToComponents(){
	    // Reads the whole URL text that the key listener has just seen change.
	    String strURL = m_tfURL.getText();
	    int nFilterProtocol;
	    int index;
	    
	    // Cleared before the combo is changed, so the ActionEvent that change fires does not
	    // rebuild the URL and overwrite what the user is typing.
	    m_bProcessAction = false;
	    
	    // protocol
	    WCUrl myURL = new WCUrl();
	    // The protocol found in the text is mapped to the combo index in the same order as in
	    // updateData; any other value selects All.
	    nFilterProtocol = myURL.findProtocol( strURL );
	    if( nFilterProtocol == WCUrl.PROTOCOL_TYPE_HTTP )
	      index = 0;
	    else if( nFilterProtocol == WCUrl.PROTOCOL_TYPE_HTTPS )
	      index = 1;
	    else if( nFilterProtocol == WCUrl.PROTOCOL_TYPE_FTP )
	      index = 2;
	    else if( nFilterProtocol == WCUrl.PROTOCOL_TYPE_FILE )
	      index = 3;
	    else
	      index = 4;
	    // The server, directory and file fields are then filled from the same text by the matching
	    // WCUrl lookups.
	    m_cbProtocol.setSelectedIndex( index );
	    // server
	    m_tfServer.setText( myURL.findServerName( strURL ) );
	    // dir
	    m_tfDir.setText( myURL.findDirName( strURL ) );
	    // file
	    m_tfFile.setText( myURL.findFileName( strURL ) );

	    // Restored last so that the next user key or combo change is processed again.
	    m_bProcessAction = true;
		
	  }
	  private void convertComponentsToUrl(){
	    String strURL;
	    int nFilterProtocol;
	    // protocol
	    int index = m_cbProtocol.getSelectedIndex();
	    // The same index-to-protocol mapping as the save branch of updateData, including the
	    // fallback to all protocols for -1 or 4.
	    if( index == 0 )
	      nFilterProtocol = WCUrl.PROTOCOL_TYPE_HTTP;
	    else if( index == 1 )
	      nFilterProtocol = WCUrl.PROTOCOL_TYPE_HTTPS;
	    else if( index == 2 )
	      nFilterProtocol = WCUrl.PROTOCOL_TYPE_FTP;
	    else if( index == 3 )
	      nFilterProtocol = WCUrl.PROTOCOL_TYPE_FILE;
	    else
	      nFilterProtocol = WCUrl.PROTOCOL_TYPE_ALL;
	    // construct URL
	    WCUrl myURL = new WCUrl();
	    // Builds the URL from the current part fields as they stand, including empty ones.
	    strURL = myURL.constructUrl( nFilterProtocol, m_tfServer.getText(), m_tfDir.getText(), m_tfFile.getText() );
		
	    // ok
	    m_bProcessAction = false;
	    // The flag is cleared around the write, as in the other direction, so the update is
	    // treated as coming from code.
	    m_tfURL.setText( strURL );
	    m_bProcessAction = true;		
	  }
	}
	/**
	 * WCDldTypeDlg provides the download type dialog for the software
	 */
	static public class WCDldTypeDlg extends JWCDialog{
	  /**
	   * The window width; the content panels use 300 - 2 * 10 = 280 pixels.
	   */
	  static final int DIALOG_WIDTH 	= 300;
	  static final int MARGIN_WIDTH     = 10;
	  
	  // basic variables for dialogs	
	  private boolean m_bModal 				= true; 		// dialog is modal by default
	  /**
	   * Becomes true only through the Start Download button; Cancel and the window's close control
	   * leave it false.
	   */
	  private boolean m_bFinishedOK 		= false; 		// define if dialog was canceled or not
	
	  // allowed type
	  private int m_nAllowedType 			=        0; 		// allowed types
	  
	  // download type
      public  int m_nDownloadType    	= WCDoc.DOWNLOAD_TYPE_UNDEFINED;
      
      // labels
	  JRadioButton m_rbNew;
	  /**
	   * The four radio buttons share one ButtonGroup, so at most one download type is selected at
	   * any time.
	   */
	  JRadioButton m_rbContinue;
	  JRadioButton m_rbSelected;
	  JRadioButton m_rbErrors;
	  
	  // ---------------------------------------------------------------------------
	  /** WCDldTypeDlg constructors 
	   */
	  public WCDldTypeDlg() { super(); }
	  
	  /**
	   * nAllowedType is a bit mask of the choices that may be picked (2 continue, 4 selected
	   * files, 8 failed files; start new is always allowed), and nDownloadType is the initial
	   * choice. The result is read from m_nDownloadType after the dialog closes with OK.
	   */
	  public WCDldTypeDlg(Frame parent, boolean modal, int nAllowedType, int nDownloadType ) {
	    super(parent, modal);
	    // Both values must be stored before jbInit runs, because jbInit ends with
	    // updateData(false), which reads them.
	    initialize( parent, modal, nAllowedType, nDownloadType );
	  }

	  private void initialize( Frame parent, boolean modal, int nAllowedType, int nDownloadType ){
	    try {
	      m_bModal = modal;
		  m_bFinishedOK = false;
		  m_nAllowedType = nAllowedType;
	      m_nDownloadType = nDownloadType; 
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  // ---------------------------------------------------------------------------
	  // Methods
	  /**Component initialization */
	  private void jbInit() throws Exception {
	    // 280 pixels for the content panels.
	    int nWidth 			= DIALOG_WIDTH - 2*MARGIN_WIDTH;
	    int nHeight			= WCDialogs.findDialogRowHeight(); 
	    // frame
	    this.setModal(m_bModal);
	    this.setResizable(false);
	    this.setTitle("Download Type");
	    
	    // Eleven rows tall: seven for the choice box, a 10-pixel spacer and two for the buttons,
	    // with the rest left for the title bar.
	    this.setBounds(0, 0, DIALOG_WIDTH, nHeight * 11 );
	    this.setLocationRelativeTo(this.getParent());

	    GridBagLayout       find_layout = new GridBagLayout();
	    GridBagConstraints  find_cons   = new GridBagConstraints();
	    
	    getContentPane().setLayout(find_layout);
	    find_cons.fill       = GridBagConstraints.HORIZONTAL;
	    
		// find panel
	    JPanel find_panel = new JPanel();
	    find_panel.setBorder( BorderFactory.createTitledBorder( "Choose the Download Type" ));
	    // Seven rows give room for the titled border and the four stacked radio buttons.
	    find_panel.setPreferredSize(  new Dimension( nWidth, 7 * nHeight ) );
	    find_panel.setMinimumSize(    new Dimension( nWidth, 7 * nHeight ) );
	    
	    find_panel.setLayout( new BoxLayout(find_panel, BoxLayout.Y_AXIS) );
	    find_cons.gridx = 0;
	    find_cons.gridy = 0;
	    find_layout.setConstraints( find_panel, find_cons );
		getContentPane().add( find_panel );
		{
		    JPanel find_action_panel = new JPanel();
		    find_action_panel.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );
		    find_action_panel.setLayout( new BoxLayout(find_action_panel, BoxLayout.Y_AXIS) );
		    find_panel.add( find_action_panel );
		    
		    // Grouping makes the choices exclusive; the switch in updateData then makes sure one
		    // of them starts selected.
		    ButtonGroup find_action_group = new ButtonGroup();
		    
		    m_rbNew      = new JRadioButton( "Start new download" );
		    m_rbContinue = new JRadioButton( "Continue previous download" );
		    m_rbSelected = new JRadioButton( "Download only selected files" );
		    m_rbErrors   = new JRadioButton( "Download only files failed before" );

			find_action_group.add( m_rbNew );
			find_action_group.add( m_rbContinue );
			find_action_group.add( m_rbSelected );
			find_action_group.add( m_rbErrors );

			find_action_panel.add( m_rbNew );
			find_action_panel.add( m_rbContinue );
			find_action_panel.add( m_rbSelected );
			find_action_panel.add( m_rbErrors );
		}	
		getContentPane().add( Box.createRigidArea(new Dimension(0,10)), null );
		
	    // separator panel
	    JPanel find_separator_panel = new JPanel();
	    find_separator_panel.setBorder( BorderFactory.createEmptyBorder() );
	    // A 10-pixel spacer between the choice box and the button row.
	    find_separator_panel.setPreferredSize(  new Dimension( nWidth, 10 ) );
	    find_separator_panel.setMinimumSize(    new Dimension( nWidth, 10 ) );

	    find_separator_panel.setLayout( new FlowLayout() );
	    find_cons.gridx = 0;
	    find_cons.gridy = 1;
		find_layout.setConstraints( find_separator_panel, find_cons );
		getContentPane().add( find_separator_panel );
	    
	    // separator panel
	    JPanel find_separator_panel2 = new JPanel();
	    find_separator_panel2.setBorder( BorderFactory.createEmptyBorder() );
	    // The buttons' row is two rows tall so the FlowLayout gap leaves room around them.
	    find_separator_panel2.setPreferredSize(  new Dimension( nWidth, 2 * nHeight ) );
	    find_separator_panel2.setMinimumSize(    new Dimension( nWidth, 2 * nHeight ) );

	    find_separator_panel2.setLayout( new FlowLayout() );
	    find_cons.gridx = 0;
	    find_cons.gridy = 2;
		find_layout.setConstraints( find_separator_panel2, find_cons );
		getContentPane().add( find_separator_panel2 );
	    
		// buttons
	    JButton  jOkButton = new JButton();
	    JButton  jCanButton = new JButton();
	    
	    // Ok button
	    jOkButton.setText( "Start Download" );
	    // Saves the chosen type into m_nDownloadType and sets the OK flag before disposing, so a
	    // modal caller sees both when showDialog returns.
	    jOkButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		finishedOK();
	    		dispose();
	        }
	    });
	    // Enter starts the download.
	    this.getRootPane().setDefaultButton( jOkButton );
	    
	    // Cancel button
	    jCanButton.setText("Cancel");
	    // Cancel disposes without saving; m_nDownloadType keeps the value passed to the
	    // constructor.
	    jCanButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		dispose();
	        }
	    });

		// arrange buttons
		if( WCClass.getOsType() == WCClass.OS_WINDOWS ){
			// Same platform-dependent order as the other dialogs: OK first and centred on Windows,
			// Cancel first and right-aligned elsewhere.
			find_separator_panel2.add( jOkButton );
			find_separator_panel2.add( Box.createRigidArea(new Dimension(20,0)), null );
			find_separator_panel2.add( jCanButton );
			((FlowLayout)find_separator_panel2.getLayout()).setAlignment(FlowLayout.CENTER);
		}
		else{
			find_separator_panel2.add( jCanButton );
			find_separator_panel2.add( jOkButton );
			((FlowLayout)find_separator_panel2.getLayout()).setAlignment(FlowLayout.RIGHT);
		}
	    
		this.getRootPane().setDefaultButton( jOkButton );

		// update data
		this.updateData( false );
	  }
	  
	  
	  // ---------------------------------------------------------------------------
	  /** getFinishedOK - returns true if the dialog was finished with OK
	   */
	  public boolean getFinishedOK() { return m_bFinishedOK; }	

	  // ---------------------------------------------------------------------------
	  /** finishedOK - dialog finished with OK
	   */
	  protected void finishedOK() {
		// update data in the object
		updateData( true );
		// assign state of the variable
		m_bFinishedOK = true;
	  }		

	  // ---------------------------------------------------------------------------
	  /** updateData - updates frame data.
	   *  Download types: 1 - new, 2 - continue, 4 - selected, 8 - errors
	   */
	  protected boolean updateData( boolean bSaveBased ){

	  	// Restore selects the button for the current type; any value not listed, including the
	  	// undefined default, selects Start new download.
	  	if( !bSaveBased ){
	  	  // restore
  		  switch( m_nDownloadType ){
		    // The case labels are constants of WCDoc, so the switch compiles only while they are
		    // compile-time constants.
		    case WCDoc.DOWNLOAD_TYPE_NEW:
		  	  m_rbNew.setSelected( true );
		      break;
		    case WCDoc.DOWNLOAD_TYPE_CONTINUE:
		  	  m_rbContinue.setSelected( true );
			  break;
		    case WCDoc.DOWNLOAD_TYPE_SELFILES:
		  	  m_rbSelected.setSelected( true );
			  break;
		    case WCDoc.DOWNLOAD_TYPE_ERRORFILES:
		  	  m_rbErrors.setSelected( true );
			  break;
		    default:
		  	  m_rbNew.setSelected( true );
		      break;
  		  }

  		  // disable options that are not allowed
  		  if( (m_nAllowedType & 2) != 2 )
  		    m_rbContinue.setEnabled(false);
  		  // Each choice is enabled only when its bit is set. For example, a mask of 6 (2 | 4)
  		  // keeps Continue and Selected enabled and disables Errors, because 6 & 8 is 0. Disabling
  		  // a button does not clear a selection made by the switch above.
  		  if( (m_nAllowedType & 4) != 4 )
  		    m_rbSelected.setEnabled(false);
  		  if( (m_nAllowedType & 8) != 8 )
  		    m_rbErrors.setEnabled(false);
	  	}
	  	else{
	  	    // Save takes the first selected button in this order; the last branch is the fallback
	  	    // when none is selected.
	  	    if(      m_rbNew.isSelected() )
	  	    	m_nDownloadType = WCDoc.DOWNLOAD_TYPE_NEW;
	  	    else if( m_rbContinue.isSelected() )
	  	    	m_nDownloadType = WCDoc.DOWNLOAD_TYPE_CONTINUE;
	  	    else if( m_rbSelected.isSelected() )
	  	    	m_nDownloadType = WCDoc.DOWNLOAD_TYPE_SELFILES;
	  	    else if( m_rbErrors.isSelected() )
	  	    	m_nDownloadType = WCDoc.DOWNLOAD_TYPE_ERRORFILES;
	  	    else
	  	    	m_nDownloadType = WCDoc.DOWNLOAD_TYPE_NEW;
	  	} // save data
		
	  	// ok
		return true;
	  }
	}
	/**
	 * WCPropDlg provides the properties dialog for the software
	 */
	public static class WCPropDlg extends JWCDialog implements ActionListener {
	  /**
	   * The window width; content panels use 460 - 2 * 10 = 440 pixels.
	   */
	  static final int DIALOG_WIDTH 	= 460;
	  static final int MARGIN_WIDTH     = 10;
	  
	  // basic variables for dialogs	
	  private boolean m_bModal 				= true; 		// dialog is modal by default
	  private boolean m_bFinishedOK 		= false; 		// define if dialog was canceled or not
	
	  // properties data
	  public String  m_strTitle;
	  /**
	   * The public fields are both input and output. updateData(false) already runs inside the
	   * constructor, while they are still null, so values set after construction reach the
	   * controls only through another call to updateData(false).
	   */
	  public String  m_strURL;
	  public String  m_strFileName;
	  public String  m_strStatus;
	  public String  m_strFileSize;
	  public String  m_strLevel;
      /**
       * Starting state of the Change properties check box, and therefore of whether the editable
       * fields start enabled.
       */
      public boolean m_bInitChange;
      /**
       * Has two roles: before showing it decides whether the check box itself is enabled (see
       * enableControls), and after Change it holds the check box state that decided whether the
       * edits were copied back.
       */
      public boolean m_bAllowChange;
      
      // labels
	  JTextField m_tfTitle;
	  JTextField m_tfURL;
	  JTextField m_tfFileName;
	  JTextField m_tfStatus;
	  JTextField m_tfFileSize;
	  JTextField m_tfLevel;
	  JCheckBox  m_cbChange;
	  /**
	   * Kept as a field so enableControls can switch it on and off with the check box.
	   */
	  JButton    m_jChangeButton;
	  
	  // ---------------------------------------------------------------------------
	  /** WCPropDlg constructors 
	   */
	  public WCPropDlg() { super(); }
	  
	  /**
	   * Whether the dialog is modal depends on the caller's flag; with a modeless dialog
	   * showDialog returns at once and the fields are not yet filled.
	   */
	  public WCPropDlg(Frame parent, boolean modal ) {
	    super(parent, modal);
	    initialize( parent, modal );
	  }

	  /**
	   * Any exception during layout is printed and not passed on, so the caller receives a dialog
	   * that may have only some of its controls.
	   */
	  private void initialize( Frame parent, boolean modal ){
	    try {
	      m_bModal = modal;
		  m_bFinishedOK = false;
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  // ---------------------------------------------------------------------------
	  // Methods
	  /**Component initialization */
	  private void jbInit() throws Exception {
	    // Weights for the five columns of the field grid; only the size and level row uses all
	    // five, the other rows pair a label with a field spanning four columns.
	    double rowCoeff[]   = { 0.2, 0.4, 0.1, 0.2, 0.4 }; // width of column in dialog
	    int nWidth 			= DIALOG_WIDTH - 2*MARGIN_WIDTH;
	    int nHeight			= WCDialogs.findDialogRowHeight();
	    
	    // frame
	    this.setModal(m_bModal);
	    this.setResizable(false);
	    this.setTitle("Properties");
	    // Twelve rows: eight for the property panel and two for the buttons, plus room for the
	    // title bar.
	    this.setBounds(0, 0, DIALOG_WIDTH, nHeight * 12 );
	    this.setLocationRelativeTo(this.getParent());

	    GridBagLayout       find_layout = new GridBagLayout();
	    GridBagConstraints  find_cons   = new GridBagConstraints();
	    
	    getContentPane().setLayout(find_layout);
	    find_cons.fill       = GridBagConstraints.HORIZONTAL;
	    
		// properties panel
	    JPanel find_panel = new JPanel();
	    find_panel.setBorder(BorderFactory.createRaisedBevelBorder() );
	    // Eight rows hold the five field rows, the check box row and the bevel border.
	    find_panel.setPreferredSize(new Dimension(nWidth, 8 * nHeight));
	    find_panel.setMinimumSize(  new Dimension(nWidth, 8 * nHeight));
	    
	    find_panel.setLayout(new BoxLayout(find_panel, BoxLayout.Y_AXIS));
	    find_cons.gridx = 0;
	    find_cons.gridy = 0;
	    find_layout.setConstraints( find_panel, find_cons );
		getContentPane().add( find_panel );
		{
			// fields
			int nCol = 0, nRow = 0;
		    JPanel field_panel = new JPanel();
		    find_panel.add(field_panel);
		    GridBagLayout field_layout = new GridBagLayout();
		    field_panel.setLayout(field_layout); 
			GridBagConstraints field_cons = new GridBagConstraints();
		    field_cons.fill    = GridBagConstraints.HORIZONTAL;
		    // Applied to every cell: two pixels above and below, five on each side.
		    field_cons.insets = new Insets(2, 5, 2, 5);
		    
			// field ---------------------------------------------
			nCol = 0; nRow = 0;
	        JLabel jTitleText = new JLabel( "Title:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        // gridwidth persists in field_cons, so it is reset to 1 for each label after a field
	        // that spanned four columns.
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jTitleText, field_cons );
			field_panel.add( jTitleText );
		    
		    m_tfTitle = new JTextField();
	        // The spanning field takes a full weight so it absorbs extra width before the label
	        // does.
	        field_cons.weightx = 1.0;
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        // Spanning four columns lines the field up with the end of the five-column row below.
	        field_cons.gridwidth = 4;
		    field_layout.setConstraints(m_tfTitle, field_cons);
			field_panel.add( m_tfTitle );
			
			// field ---------------------------------------------
			nCol = 0; nRow = 1;
	        JLabel jURLText = new JLabel( "URL:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jURLText, field_cons );
			field_panel.add( jURLText );
		    
		    m_tfURL = new JTextField();
	        field_cons.weightx = 1.0;
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 4;
		    field_layout.setConstraints(m_tfURL, field_cons);
			field_panel.add( m_tfURL );
		    
			// field ---------------------------------------------
			nCol = 0; nRow = 2;
	        JLabel jFileNameText = new JLabel( "File Name:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jFileNameText, field_cons );
			field_panel.add( jFileNameText );
		    
		    m_tfFileName = new JTextField();
	        field_cons.weightx = 1.0;
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 4;
		    field_layout.setConstraints(m_tfFileName, field_cons);
			field_panel.add( m_tfFileName );

			// field ---------------------------------------------
			nCol = 0; nRow = 3;
	        JLabel jStatusText = new JLabel( "Status:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jStatusText, field_cons );
			field_panel.add( jStatusText );
		    
		    m_tfStatus = new JTextField();
	        field_cons.weightx = 1;
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 4;
		    field_layout.setConstraints(m_tfStatus, field_cons);
			field_panel.add( m_tfStatus );
		    
			// field ---------------------------------------------
			nCol = 0; nRow = 4;
	        JLabel jFileSizeText = new JLabel( "File Size:" );
	        // The weight is read from rowCoeff[nCol] before nCol is incremented, so the five cells
	        // of this row get 0.2, 0.4, 0.1, 0.2 and 0.4 in turn.
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jFileSizeText, field_cons );
			field_panel.add( jFileSizeText );
		    
		    m_tfFileSize = new JTextField();
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints(m_tfFileSize, field_cons);
			field_panel.add( m_tfFileSize );
			
	        // An empty label fills the middle column and keeps a gap between the size and level
	        // pairs.
	        JLabel jDummyText = new JLabel( "" );
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints(jDummyText, field_cons);
			field_panel.add( jDummyText );
			
	        JLabel jLevelText = new JLabel( "Level:" );
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jLevelText, field_cons );
			field_panel.add( jLevelText );
		    
		    m_tfLevel = new JTextField();
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints(m_tfLevel, field_cons);
			field_panel.add( m_tfLevel );
	        
		    // The check box sits in its own flow panel under the field grid, centred inside the
		    // property panel.
		    JPanel   check_panel = new JPanel();
		    check_panel.setLayout( new FlowLayout() );
		    // Its ActionEvents reach actionPerformed below, which enables or disables the editable
		    // fields.
		    m_cbChange = new JCheckBox( "Change properties" );
		    m_cbChange.addActionListener( this );
			check_panel.add( m_cbChange );
			find_panel.add( check_panel );
		}

	    // separator panel
	    JPanel find_separator_panel = new JPanel();
	    find_separator_panel.setBorder( BorderFactory.createEmptyBorder() );
	    // Two rows tall; the vertical gap of 10 set below centres the buttons in it.
	    find_separator_panel.setPreferredSize(  new Dimension( nWidth, 2 * nHeight ) );
	    find_separator_panel.setMinimumSize(    new Dimension( nWidth, 2 * nHeight ) );

	    find_separator_panel.setLayout( new FlowLayout() );
	    ((FlowLayout)find_separator_panel.getLayout()).setVgap(10);
	    find_cons.gridx = 0;
	    // The content grid uses gridy 0 and 3 only; GridBagLayout gives the empty rows between
	    // them no height, so the button row follows the property panel directly.
	    find_cons.gridy = 3;
		find_layout.setConstraints( find_separator_panel, find_cons );
		getContentPane().add( find_separator_panel );
	    
		// buttons
	    m_jChangeButton = new JButton();
	    JButton  jClsButton = new JButton();
	    
	    // Change button
	    m_jChangeButton.setText( "Change" );
	    // Change saves through finishedOK and closes. It is enabled only while the check box is
	    // ticked, because enableControls ties it to the same flag.
	    m_jChangeButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		finishedOK();
	    		dispose();
	        }
	    });
	    // The Change button is added before the gap and the Close button on every platform; only
	    // the alignment depends on the OS.
	    find_separator_panel.add( m_jChangeButton );
	    
	    find_separator_panel.add( Box.createRigidArea(new Dimension(20,0)), null );
	    
	    // Close button
	    jClsButton.setText("Close");
	    jClsButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		dispose();
	        }
	    });

		// arrange buttons
		if( WCClass.getOsType() == WCClass.OS_WINDOWS )
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.CENTER);
		else
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.RIGHT);
        
		// Close is the default button here, so Enter closes without saving.
		this.getRootPane().setDefaultButton( jClsButton );
		find_separator_panel.add( jClsButton );
	    
		// update data
		this.updateData( false );
	  }
	  
	  // ---------------------------------------------------------------------------
	  /** getFinishedOK - returns true if the dialog was finished with OK
	   */
	  public boolean getFinishedOK() { return m_bFinishedOK; }	

	  // ---------------------------------------------------------------------------
	  /** finishedOK - dialog finished with OK
	   */
	  protected void finishedOK() {
		// update data in the object
		updateData( true );
		// assign state of the variable
		m_bFinishedOK = true;
	  }		

	  // ---------------------------------------------------------------------------
	  /** updateData - updates frame data.
	   */
	  public boolean updateData( boolean bSaveBased ){

	  	// Restore fills all six text fields; setText with a null field clears the text, which is
	  	// what the call made inside the constructor shows.
	  	if( !bSaveBased ){
	  	  // put data to dialog
	  	  m_tfTitle.setText( m_strTitle );
	  	  m_tfURL.setText(  m_strURL );
	  	  m_tfFileName.setText( m_strFileName );
	  	  m_tfStatus.setText( m_strStatus );
	  	  m_tfFileSize.setText( m_strFileSize );
	  	  m_tfLevel.setText( m_strLevel );
		  // The initial tick comes from m_bInitChange and enableControls is called with the same
		  // value, so the field states match the check box from the start.
		  m_cbChange.setSelected( m_bInitChange );
		  enableControls( m_bInitChange );
	  	}
	  	else{
		  // get data from dialogs
		  m_bAllowChange = m_cbChange.isSelected();
		  // Only the three editable values are copied back, and only when the check box is ticked;
		  // status, size and level are never written from the dialog.
		  if( m_bAllowChange ){
			  m_strTitle      = m_tfTitle.getText();
			  m_strURL        = m_tfURL.getText();
			  m_strFileName   = m_tfFileName.getText();
		  }
	  	}
		
	  	// ok
		return true;
	  }

	  // ---------------------------------------------------------------------------
	  // Helpers
	  protected void enableControls( boolean bEnable ){
	  	// The title, URL and file name follow bEnable, while status, size and level are always
	  	// disabled because they are display-only.
	  	m_tfTitle.setEnabled( bEnable );
	  	m_tfURL.setEnabled( bEnable );
	  	m_tfFileName.setEnabled( bEnable );
	  	
	  	m_tfStatus.setEnabled( false );
	  	m_tfFileSize.setEnabled( false );
	  	m_tfLevel.setEnabled( false );
	  	
	  	// The check box's own enabled state comes from m_bAllowChange and not from bEnable, so
	  	// when m_bAllowChange is false the fields stay as updateData(false) set them.
	  	m_cbChange.setEnabled( m_bAllowChange );
	  	// Change is usable only while editing is on, so saving always happens with the check box
	  	// ticked.
	  	m_jChangeButton.setEnabled(bEnable);
	  }
	  /**ActionEvents from components*/
	  public void actionPerformed(ActionEvent e) {
		// Ticking or clearing the check box switches the editable fields and the Change button at
		// once.
		if( e.getSource() == m_cbChange ){
	  	  enableControls( m_cbChange.isSelected() );
		}
	  }
	}
	/**
	 * WCPropRootDlg provides the website properties dialog for the software
	 */
	public static class WCPropRootDlg extends JWCDialog{
	  /**
	   * The window width; content panels use 420 - 2 * 10 = 400 pixels.
	   */
	  static final int DIALOG_WIDTH 	= 420;
	  static final int MARGIN_WIDTH     = 10;
	  
	  // basic variables for dialogs	
	  private boolean m_bModal 				= true; 		// dialog is modal by default
	  private boolean m_bFinishedOK 		= false; 		// define if dialog was canceled or not
	
	  // properties data
	  public String  m_strTitle;
	  /**
	   * Like the item properties dialog, the constructor shows these while still null; values set
	   * afterwards appear only after another updateData(false).
	   */
	  public String  m_strURL;
	  public String  m_strFoundLinks;
	  public String  m_strDownlLinks;
	  public String  m_strErrors;
	  public String  m_strFilteredLinks;
	  public String  m_strTotalSize;
	  
      // labels
	  JTextField m_tfTitle;
	  JTextField m_tfURL;
	  JTextField m_tfFoundLinks;
	  JTextField m_tfDownlLinks;
	  JTextField m_tfErrors;
	  JTextField m_tfFilteredLinks;
	  JTextField m_tfTotalSize;
	  
	  // ---------------------------------------------------------------------------
	  /** WCPropRootDlg constructors 
	   */
	  public WCPropRootDlg() { super(); }
	  
	  /**
	   * The dialog only displays values: it has no button that calls finishedOK, so getFinishedOK
	   * stays false.
	   */
	  public WCPropRootDlg(Frame parent, boolean modal ) {
	    super(parent, modal);
	    initialize( parent, modal );
	  }

	  private void initialize( Frame parent, boolean modal ){
	    try {
	      m_bModal = modal;
		  m_bFinishedOK = false;
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  // ---------------------------------------------------------------------------
	  // Methods
	  /**Component initialization */
	  private void jbInit() throws Exception {
	    // Weights for four columns holding two label and field pairs per row.
	    double rowCoeff[]   = { 0.2, 0.4, 0.2, 0.4 }; // width of column in dialog
	    int nWidth 			= DIALOG_WIDTH - 2*MARGIN_WIDTH;
	    int nHeight			= WCDialogs.findDialogRowHeight();
	    
	    // frame
	    this.setModal(m_bModal);
	    this.setResizable(false);
	    this.setTitle("Website Properties");
	    // Eleven rows: seven for the panel, two for the button row and room for the title bar.
	    this.setBounds(0, 0, DIALOG_WIDTH, nHeight * 11 );
	    this.setLocationRelativeTo(this.getParent());

	    GridBagLayout       find_layout = new GridBagLayout();
	    GridBagConstraints  find_cons   = new GridBagConstraints();
	    
	    getContentPane().setLayout(find_layout);
	    find_cons.fill       = GridBagConstraints.HORIZONTAL;
	    
		// properties panel
	    JPanel find_panel = new JPanel();
	    find_panel.setBorder(BorderFactory.createRaisedBevelBorder() );
	    // Seven rows fit the five field rows inside the bevel border.
	    find_panel.setPreferredSize(new Dimension(nWidth, 7 * nHeight));
	    find_panel.setMinimumSize(  new Dimension(nWidth, 7 * nHeight));
	    
	    find_panel.setLayout(new BoxLayout(find_panel, BoxLayout.Y_AXIS));
	    find_cons.gridx = 0;
	    find_cons.gridy = 0;
	    find_layout.setConstraints( find_panel, find_cons );
		getContentPane().add( find_panel );
		{
			// fields
			int nCol = 0, nRow = 0;
		    JPanel field_panel = new JPanel();
		    find_panel.add(field_panel);
		    GridBagLayout field_layout = new GridBagLayout();
		    field_panel.setLayout(field_layout); 
			GridBagConstraints field_cons = new GridBagConstraints();
		    field_cons.fill    = GridBagConstraints.HORIZONTAL;
		    field_cons.insets = new Insets(2, 5, 2, 5);
		    
			// field ---------------------------------------------
			nCol = 0; nRow = 0;
	        JLabel jTitleText = new JLabel( "Title:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jTitleText, field_cons );
			field_panel.add( jTitleText );
		    
		    m_tfTitle = new JTextField();
	        field_cons.weightx = 1.0;
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        // Title and URL span the three columns to the right of their labels.
	        field_cons.gridwidth = 3;
		    field_layout.setConstraints(m_tfTitle, field_cons);
			field_panel.add( m_tfTitle );
			
			// field ---------------------------------------------
			nCol = 0; nRow = 1;
	        JLabel jURLText = new JLabel( "URL:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jURLText, field_cons );
			field_panel.add( jURLText );
		    
		    m_tfURL = new JTextField();
	        field_cons.weightx = 1.0;
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 3;
		    field_layout.setConstraints(m_tfURL, field_cons);
			field_panel.add( m_tfURL );
		    
			// field ---------------------------------------------
			nCol = 0; nRow = 2;
	        JLabel jFoundLinksText = new JLabel( "Found Links:" );
	        // Each cell reads rowCoeff[nCol] before nCol advances, so a row's four cells get 0.2,
	        // 0.4, 0.2 and 0.4.
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jFoundLinksText, field_cons );
			field_panel.add( jFoundLinksText );
		    
		    m_tfFoundLinks = new JTextField();
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    // gridwidth is still 1 from the label, so each count field takes one column.
		    field_layout.setConstraints(m_tfFoundLinks, field_cons);
			field_panel.add( m_tfFoundLinks );
			
	        JLabel jDummyText1 = new JLabel( "" );
			
	        JLabel jDownlLinksText = new JLabel( "Downloaded Links:" );
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jDownlLinksText, field_cons );
			field_panel.add( jDownlLinksText );
		    
		    m_tfDownlLinks = new JTextField();
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(m_tfDownlLinks, field_cons);
			field_panel.add( m_tfDownlLinks );

			// field ---------------------------------------------
			nCol = 0; nRow = 3;
	        JLabel jErrorsText = new JLabel( "Errors:" );
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jErrorsText, field_cons );
			field_panel.add( jErrorsText );
		    
		    m_tfErrors = new JTextField();
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(m_tfErrors, field_cons);
			field_panel.add( m_tfErrors );
			
	        JLabel jDummyText2 = new JLabel( "" );
			
	        JLabel jFilteredLinksText = new JLabel( "Filtered Links:" );
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jFilteredLinksText, field_cons );
			field_panel.add( jFilteredLinksText );
		    
		    m_tfFilteredLinks = new JTextField();
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
		    field_layout.setConstraints(m_tfFilteredLinks, field_cons);
			field_panel.add( m_tfFilteredLinks );
			
			// field ---------------------------------------------
			nCol = 0; nRow = 4;
	        JLabel jTotalSizeText = new JLabel( "Total Size:" );
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jTotalSizeText, field_cons );
			field_panel.add( jTotalSizeText );
		    
		    m_tfTotalSize = new JTextField();
	        field_cons.weightx = rowCoeff[nCol];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints(m_tfTotalSize, field_cons);
			field_panel.add( m_tfTotalSize );
		}

	    // separator panel
	    JPanel find_separator_panel = new JPanel();
	    find_separator_panel.setBorder( BorderFactory.createEmptyBorder() );
	    find_separator_panel.setPreferredSize(  new Dimension( nWidth, 2 * nHeight ) );
	    find_separator_panel.setMinimumSize(    new Dimension( nWidth, 2 * nHeight ) );

	    find_separator_panel.setLayout( new FlowLayout() );
	    ((FlowLayout)find_separator_panel.getLayout()).setVgap(10);
	    find_cons.gridx = 0;
	    find_cons.gridy = 3;
		find_layout.setConstraints( find_separator_panel, find_cons );
		getContentPane().add( find_separator_panel );
	    
		// buttons
	    JButton  jClsButton = new JButton();
	    
	    // Close button
	    jClsButton.setText("Close");
	    jClsButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		dispose();
	        }
	    });

		// arrange buttons
		if( WCClass.getOsType() == WCClass.OS_WINDOWS )
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.CENTER);
		else
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.RIGHT);
        
		// Close is the default and only button, so Enter closes the dialog.
		this.getRootPane().setDefaultButton( jClsButton );
		find_separator_panel.add( jClsButton );
	    
		// update data
		this.updateData( false );
	  }
	  
	  // ---------------------------------------------------------------------------
	  /** getFinishedOK - returns true if the dialog was finished with OK
	   */
	  public boolean getFinishedOK() { return m_bFinishedOK; }	

	  // ---------------------------------------------------------------------------
	  /** finishedOK - dialog finished with OK
	   */
	  protected void finishedOK() {
		// update data in the object
		updateData( true );
		// assign state of the variable
		m_bFinishedOK = true;
	  }		

	  // ---------------------------------------------------------------------------
	  /** updateData - updates frame data.
	   */
	  public boolean updateData( boolean bSaveBased ){

	  	// Only the restore branch does anything; saving has nothing to copy because every field is
	  	// read-only.
	  	if( !bSaveBased ){
	  	  // put data to dialog
	  	  m_tfTitle.setText( m_strTitle );
	  	  m_tfURL.setText(  m_strURL );
	  	  m_tfFoundLinks.setText( m_strFoundLinks );
	  	  m_tfDownlLinks.setText( m_strDownlLinks );
	  	  m_tfErrors.setText( m_strErrors );
	  	  m_tfFilteredLinks.setText( m_strFilteredLinks );
	  	  m_tfTotalSize.setText( m_strTotalSize );
		  // Called after filling the fields so every text field ends up disabled.
		  enableControls( false );
	  	}
	  	
	  	// ok
		return true;
	  }

	  // ---------------------------------------------------------------------------
	  // Helpers
	  protected void enableControls( boolean bEnable ){
	  	// All seven fields are disabled whatever bEnable is; the parameter is kept for the same
	  	// shape as the other dialogs.
	  	m_tfTitle.setEnabled( false );
	  	m_tfURL.setEnabled( false );
	  	m_tfFoundLinks.setEnabled( false );
	  	m_tfDownlLinks.setEnabled( false );
	  	m_tfErrors.setEnabled( false );
	  	m_tfFilteredLinks.setEnabled( false );
	  	m_tfTotalSize.setEnabled( false );
	  }
	}
	/**
	 * WCProgressTDlg provides the countdown dialog for the software
	 */
	public static class WCProgressTDlg extends JWCDialog implements ActionListener {
	  /**
	   * The marker that getTitleText replaces with the remaining count; only its first occurrence
	   * in the pattern is replaced.
	   */
	  static public  String SECONDS_PATTERN = "@@";
	  
	  /**
	   * The caller sets the text shown above the bar after construction; the constructor's
	   * updateData(false) ran with the empty pattern, so the new text appears at the next timer
	   * tick.
	   */
	  public String 	m_strTextPattern = "";
	  /**
	   * The bar's range is fixed from m_nMin and m_nMax when jbInit creates it; changing them
	   * later affects only the countdown text and the stop test in actionPerformed.
	   */
	  public int    	m_nMin = 0;
	  /**
	   * With the defaults of 0 and 5 and a step of 1, the countdown shows 5, 4, 3, 2, 1, 0 at
	   * one-second ticks and finishes with OK at the next tick, about six seconds after it starts.
	   */
	  public int    	m_nMax = 5;
	  /**
	   * Added to the bar value on each tick; a step that passes m_nMax is clamped by the bar's
	   * model to its maximum.
	   */
	  public int    	m_nStep = 1;
	  
	  static final int DIALOG_WIDTH 	= 360;
	  static final int MARGIN_WIDTH     = 10;
	  
	  // basic variables for dialogs	
	  private boolean m_bModal 				= true; 		// dialog is modal by default
	  private boolean m_bFinishedOK 		= false; 		// define if dialog was canceled or not
	
	  // labels
	  private JLabel	    m_jTitleLabel;
	  private JProgressBar  m_progressBar;
	  /**
	   * A javax.swing.Timer fires its ActionEvents on the event dispatch thread, so the tick
	   * handler can update the bar and label directly.
	   */
	  private Timer         m_Timer;
		  
	  // ---------------------------------------------------------------------------
	  /** WCProgressTDlg constructors 
	   */
	  public WCProgressTDlg() { super(); }
	  
	  /**
	   * Always modal, so showDialog blocks until the countdown ends or a button is pressed.
	   */
	  public WCProgressTDlg(Frame parent ) {
	    super(parent, true);
	    initialize( parent );
	  }

	  /**
	   * The timer must exist before jbInit, because jbInit ends with updateData(false), which
	   * starts it.
	   */
	  private void initialize( Frame parent ){
	    try {
	      m_bFinishedOK = false;
	      // Ticks every 1000 milliseconds and calls this dialog's actionPerformed.
	      m_Timer = new Timer( 1000, this );
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  // ---------------------------------------------------------------------------
	  // Methods
	  /**Component initialization */
	  private void jbInit() throws Exception {
	    int nWidth 			= DIALOG_WIDTH - 2*MARGIN_WIDTH;
	    int nHeight			= WCDialogs.findDialogRowHeight();
	    
	    // frame
	    this.setModal(m_bModal);
	    this.setResizable(false);
	    this.setTitle(WCClass.getProgramTitle() );
	    // Six rows: one and a half each for the title and the bar, two for the buttons and the
	    // rest for the title bar.
	    this.setBounds(0, 0, DIALOG_WIDTH, nHeight * 6 );
	    this.setLocationRelativeTo(this.getParent());

	    GridBagLayout       find_layout = new GridBagLayout();
	    GridBagConstraints  find_cons   = new GridBagConstraints();
	    
	    getContentPane().setLayout(find_layout);
	    find_cons.fill       = GridBagConstraints.HORIZONTAL;
	    
		// title panel
	    JPanel find_title_panel = new JPanel();
	    find_title_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    // Integer arithmetic: a row height of 23 gives 23 * 3 / 2 = 34 pixels.
	    find_title_panel.setPreferredSize(new Dimension(nWidth, nHeight * 3 / 2));
	    find_title_panel.setMinimumSize(  new Dimension(nWidth, nHeight * 3 / 2));
	    
	    find_title_panel.setLayout(new FlowLayout() );
		find_cons.gridx = 0;
	    find_cons.gridy = 0;
	    find_layout.setConstraints( find_title_panel, find_cons );
		getContentPane().add( find_title_panel );
		{
	        // A single space gives the label a non-zero height before the real text is set.
	        m_jTitleLabel = new JLabel( " " ); // placeholder text
	        m_jTitleLabel.setHorizontalAlignment( SwingConstants.CENTER);
	        find_title_panel.add( m_jTitleLabel );
		}	
	    
		// progressbar panel
	    JPanel find_progress_panel = new JPanel();
	    find_progress_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    find_progress_panel.setPreferredSize(new Dimension(nWidth, nHeight * 3 / 2));
	    find_progress_panel.setMinimumSize(  new Dimension(nWidth, nHeight * 3 / 2));
	    
	    find_progress_panel.setLayout(new BoxLayout(find_progress_panel, BoxLayout.Y_AXIS));
		find_cons.gridx = 0;
	    find_cons.gridy = 1;
	    find_layout.setConstraints( find_progress_panel, find_cons );
		getContentPane().add( find_progress_panel );
		{
	        // Built from the field values current at construction, 0 and 5 unless changed in a
	        // subclass.
	        m_progressBar = new JProgressBar( m_nMin, m_nMax );
	        m_progressBar.setValue( m_nMin );
	        m_progressBar.setStringPainted(false);
	        find_progress_panel.add( m_progressBar );
		}	
	    
	    // separator panel
	    JPanel find_separator_panel = new JPanel();
	    find_separator_panel.setBorder( BorderFactory.createEmptyBorder() );
	    find_separator_panel.setPreferredSize(  new Dimension( nWidth, 2 * nHeight ) );
	    find_separator_panel.setMinimumSize(    new Dimension( nWidth, 2 * nHeight ) );

	    find_separator_panel.setLayout( new FlowLayout() );
		find_cons.gridx = 0;
	    find_cons.gridy = 2;
	    find_layout.setConstraints( find_separator_panel, find_cons );
		getContentPane().add( find_separator_panel );
	    
		// buttons
	    JButton  jOkButton = new JButton();
	    JButton  jCanButton = new JButton();
	    
	    // Ok button
	    jOkButton.setText( "Start now" );
	    jOkButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		// The timer is stopped first so no later tick can run finishedOK or dispose again
	    		// after the dialog is closed.
	    		m_Timer.stop();
	    		finishedOK();
	    		dispose();
	        }
	    });
	    
	    // Cancel button
	    jCanButton.setText("Cancel");
	    jCanButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		// Stopping the timer matters for Cancel as well: otherwise a later tick reaching
	    		// the maximum would call finishedOK and turn the cancel into an OK.
	    		m_Timer.stop();
	    		dispose();
	        }
	    });

		// arrange buttons
		if( WCClass.getOsType() == WCClass.OS_WINDOWS ){
			find_separator_panel.add( jOkButton );
			find_separator_panel.add( Box.createRigidArea(new Dimension(20,0)), null );
			find_separator_panel.add( jCanButton );
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.CENTER);
		}
		else{
			find_separator_panel.add( jCanButton );
			find_separator_panel.add( Box.createRigidArea(new Dimension(20,0)), null );
			find_separator_panel.add( jOkButton );
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.RIGHT);
		}
	    
		// Enter starts at once, with the same effect as the countdown ending.
		this.getRootPane().setDefaultButton( jOkButton );

		// update data
		this.updateData( false );
	  }
	  
	  
	  // ---------------------------------------------------------------------------
	  /** getFinishedOK - returns true if the dialog was finished with OK
	   */
	  public boolean getFinishedOK() { return m_bFinishedOK; }	

	  // ---------------------------------------------------------------------------
	  /** finishedOK - dialog finished with OK
	   */
	  protected void finishedOK() {
		// assign state of the variable
		m_bFinishedOK = true;
	  }		

	  // ---------------------------------------------------------------------------
	  /** updateData - updates frame data.
	   */
	  public boolean updateData( boolean bSaveBased ){
	  	// Restore resets the bar, shows the starting text and starts the countdown, so each call
	  	// restarts it from m_nMin.
	  	if( ! bSaveBased ){
	  	  // put data to dialog
	  	  m_progressBar.setValue( m_nMin );
	      // Shows the full count, since the bar has just been set to m_nMin.
	      m_jTitleLabel.setText( getTitleText() );
	      
	      // The initial delay matches the tick period, so the first step comes one second after
	      // start.
	      m_Timer.setInitialDelay( 1000 );
	      // Started here, inside the constructor, so the countdown runs from construction and not
	      // from when the dialog is shown.
	      m_Timer.start();
	  	}
		
	  	// ok
		return true;
	  }

	  // ---------------------------------------------------------------------------
	  // Helpers
	  /** getTitleText - text pattern with SECONDS_PATTERN replaced by the remaining seconds */
	  public String getTitleText(){

		  // Without the marker the pattern is returned unchanged.
		  String strTitle = m_strTextPattern;
	      int nFound;
	      
	      // Finds only the first marker; text before and after it is kept.
	      if( ( nFound = m_strTextPattern.indexOf( SECONDS_PATTERN ) ) != -1 ){
	    	  // Remaining count as max minus min minus the current bar value. With 0 and 5 and a
	    	  // bar value of 2 this is 3, so the pattern "Start in @@ s" becomes "Start in 3 s".
	    	  int nDisplayValue = m_nMax - m_nMin - m_progressBar.getValue();
	    	  // The marker's length is used to skip it, so the replacement works for any marker
	    	  // text.
	    	  strTitle = m_strTextPattern.substring(0, nFound) + 
	    	   			 Integer.toString( nDisplayValue ) +
	    	   			 m_strTextPattern.substring( nFound + SECONDS_PATTERN.length() );
	      }
		
	  	  // ok
	      return strTitle;
	  }
	  
	  /**Timer events*/
	  public void actionPerformed(ActionEvent e) {
	    // Only timer ticks are handled; the buttons have their own listeners.
	    if( e.getSource() == m_Timer ){
	      
	      // The current value decides between advancing one more step and finishing.
	      int nCurValue = m_progressBar.getValue();

	      // While the bar is below the maximum it advances and the text is refreshed; once a tick
	      // finds it at the maximum the countdown ends.
	      if( nCurValue < m_nMax ){
	        // With a step of 2 and a maximum of 5 the values go 2, 4 and then 5 after clamping, so
	        // the count shown still reaches 0 before the finishing tick.
	        m_progressBar.setValue( nCurValue + m_nStep );
	        m_jTitleLabel.setText( getTitleText() );
	      }
	      else{
	    	// timer is finished
	        m_Timer.stop();
		    // Reaching the end counts as OK, as if Start now had been pressed.
		    finishedOK();
		    dispose();
	      }
	    }
	  }
	}
	
	/**
	 * WCFindDlg provides the find dialog for the software
	 */
	public static class WCFindDlg extends JWCDialog implements ActionListener{
	  /**
	   * The window width; content panels use 460 - 2 * 10 = 440 pixels.
	   */
	  static final int DIALOG_WIDTH 	= 460;
	  static final int MARGIN_WIDTH     = 10;
	  
	  // basic variables for dialogs	
	  private boolean m_bModal 				= true; 		// dialog is modal by default
	  private boolean m_bFinishedOK 		= false; 		// define if dialog was canceled or not
	
	  // find data
	  public String   m_strFindStr;
	  /**
	   * The bit layout is described at updateData; the value is rebuilt from the check boxes on
	   * each search.
	   */
	  public int      m_nFindOptions;
	  /**
	   * True searches downward; mirrored by the Down radio button.
	   */
	  public boolean  m_bFindDown;
	  
	  /**
	   * The tree that performs the search; while it is null, Find Next only stores the dialog's
	   * values.
	   */
	  public WCTree	  m_cTree;
	  
      // labels
	  JComboBox<String> m_cbxFindCombo;
	  JCheckBox         m_cbTitles;
	  JCheckBox         m_cbURLs;
	  JCheckBox         m_cbFileNames;
	  JCheckBox         m_cbWholeWord;
	  JCheckBox         m_cbMatchCase;
	  JRadioButton      m_rbUp;
	  JRadioButton      m_rbDown;
      JButton           m_jFindButton;
      JButton           m_jCloseButton;
	  
	  // ---------------------------------------------------------------------------
	  /** WCFindDlg constructors 
	   */
	  public WCFindDlg() { super(); }
	  
	  /**
	   * Can be modeless, so the tree can react to Find Next while the dialog stays open.
	   */
	  public WCFindDlg(Frame parent, boolean modal ) {
	    super(parent, modal);
	    initialize( parent, modal );
	  }

	  /**
	   * Defaults are set before jbInit because jbInit ends with updateData(false), which copies
	   * them into the controls.
	   */
	  private void initialize( Frame parent, boolean modal ){
	    try {
	      // The modal flag must be stored before jbInit, where setModal applies it.
	      m_bModal = modal;
	      m_strFindStr = "";
          m_nFindOptions = 7; // titles, URLs and file names
	 	  m_bFindDown    = true;
	 	  // The caller assigns the tree after construction, before the first Find Next.
	 	  m_cTree		 = null;
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  // ---------------------------------------------------------------------------
	  // Methods
	  /**Component initialization */
	  private void jbInit() throws Exception {
	    // Column weights used for the find row and the option boxes.
	    double rowCoeff[]   = { 0.1, 0.4, 0.1, 0.1, 0.4 }; // width of column in dialog
	    int nWidth 			= DIALOG_WIDTH - 2*MARGIN_WIDTH;
	    int nHeight			= WCDialogs.findDialogRowHeight();
	    // frame
	    this.setModal(m_bModal);
	    this.setResizable(false);
	    this.setTitle("Find");
	    
	    // Twelve rows: eight for the find panel, two for the buttons and room for the title bar.
	    this.setBounds(0, 0, DIALOG_WIDTH, nHeight * 12 );
	    this.setLocationRelativeTo(this.getParent());

	    GridBagLayout       find_layout = new GridBagLayout();
	    GridBagConstraints  find_cons   = new GridBagConstraints();
	    
	    getContentPane().setLayout(find_layout);
	    find_cons.fill       = GridBagConstraints.HORIZONTAL;
	    
	    // find panel
	    JPanel find_panel = new JPanel();
	    find_panel.setBorder(BorderFactory.createRaisedBevelBorder() );
	    find_panel.setPreferredSize(new Dimension(nWidth, 8 * nHeight));
	    find_panel.setMinimumSize(  new Dimension(nWidth, 8 * nHeight));
	    
	    find_panel.setLayout(new BoxLayout(find_panel, BoxLayout.Y_AXIS));
	    find_cons.gridx = 0;
	    find_cons.gridy = 0;
	    find_layout.setConstraints( find_panel, find_cons );
	    getContentPane().add( find_panel );

		{
			int nCol = 0, nRow = 0;
		    
		    // find text panel
		    JPanel find_text_panel = new JPanel();
		    // The find text row has its own GridBagLayout inside the vertical BoxLayout of the
		    // find panel.
		    find_text_panel.setLayout( new GridBagLayout() );
			GridBagConstraints find_text_cons = new GridBagConstraints();
			find_text_cons.fill    = GridBagConstraints.HORIZONTAL;
		    find_text_cons.insets = new Insets(1, 5, 1, 5);
		    find_panel.add( find_text_panel );
		    
		    // panel -> grid
			nCol = 1; nRow = 0; 
			// View -------------------------------------------------
	        JLabel jFindText = new JLabel( "Find:" );
	        find_text_cons.weightx = rowCoeff[0];
	        find_text_cons.gridx = nCol++;
	        find_text_cons.gridy = nRow;
	        find_text_cons.gridwidth = 1;
		    ((GridBagLayout)find_text_panel.getLayout()).setConstraints( jFindText, find_text_cons );
	        // Centring the short label text within its cell.
	        jFindText.setHorizontalAlignment(SwingConstants.CENTER);
			find_text_panel.add( jFindText );
		    
			// Typed text lives in the editor, not in the list, which is why the save branch reads
			// the editor.
			m_cbxFindCombo = new JComboBox<String>();
	        find_text_cons.weightx = 1.0;
	        find_text_cons.gridx = nCol++;
	        find_text_cons.gridy = nRow;
	        find_text_cons.gridwidth = 1;
		    ((GridBagLayout)find_text_panel.getLayout()).setConstraints( m_cbxFindCombo, find_text_cons );
			// Editable, so any text can be searched, not only entries in the list.
			m_cbxFindCombo.setEditable(true);
			find_text_panel.add( m_cbxFindCombo );
			
			// options panel
		    JPanel find_options_panel = new JPanel();
		    // A two-column grid: the Search in and Direction boxes side by side, with the
		    // whole-word and match-case check boxes in the row below.
		    find_options_panel.setLayout(new GridBagLayout() );
			GridBagConstraints find_options_cons = new GridBagConstraints();
			find_options_cons.fill    = GridBagConstraints.HORIZONTAL;
		    find_options_cons.insets = new Insets(2, 5, 2, 5);
		    find_panel.add( find_options_panel );
		    
		    // panel -> grid
			nCol = 0; nRow = 0; 
		    // View -------------------------------------------------
		    JPanel find_options_board_panel = new JPanel();
		    find_options_board_panel.setBorder(BorderFactory.createTitledBorder( "Search in" ) );
		    // Each box gets half of the content width, 440 / 2 = 220 pixels, so the two fit side
		    // by side.
		    find_options_board_panel.setPreferredSize( new Dimension( nWidth / 2, 5 * nHeight ));
		    find_options_board_panel.setMinimumSize(   new Dimension( nWidth / 2, 5 * nHeight ));
		    
		    find_options_board_panel.setLayout(new BoxLayout(find_options_board_panel, BoxLayout.Y_AXIS));
	        find_options_cons.weightx = rowCoeff[0];
	        find_options_cons.gridx = nCol++;
	        find_options_cons.gridy = nRow;
	        find_options_cons.gridwidth = 1;
		    ((GridBagLayout)find_options_panel.getLayout()).setConstraints( find_options_board_panel, find_options_cons );
			// The check boxes below are stacked vertically by this box's own BoxLayout.
			find_options_panel.add( find_options_board_panel );
			
			{
				int row = 0;
				// Each search-in check box maps to one option bit: Titles 1, URLs 2, File Names 4.
				m_cbTitles = new JCheckBox( "Titles" );
		        find_options_cons.weightx = rowCoeff[0];
		        find_options_cons.gridx = 0;
		        find_options_cons.gridy = row++;
		        find_options_cons.gridwidth = 1;
			    ((GridBagLayout)find_options_panel.getLayout()).setConstraints( m_cbTitles, find_options_cons );
				find_options_board_panel.add( m_cbTitles );
				
				m_cbURLs = new JCheckBox( "URLs" );
		        find_options_cons.weightx = rowCoeff[0];
		        find_options_cons.gridx = 0;
		        find_options_cons.gridy = row++;
		        find_options_cons.gridwidth = 1;
			    ((GridBagLayout)find_options_panel.getLayout()).setConstraints( m_cbURLs, find_options_cons );
				find_options_board_panel.add( m_cbURLs );
				
				m_cbFileNames = new JCheckBox( "File Names" );
		        find_options_cons.weightx = rowCoeff[0];
		        find_options_cons.gridx = 0;
		        find_options_cons.gridy = row++;
		        find_options_cons.gridwidth = 1;
			    ((GridBagLayout)find_options_panel.getLayout()).setConstraints( m_cbFileNames, find_options_cons );
				find_options_board_panel.add( m_cbFileNames );
			}

		    // View -------------------------------------------------
		    JPanel find_direction_board_panel = new JPanel();
		    find_direction_board_panel.setBorder(BorderFactory.createTitledBorder( "Direction" ) );
		    // Four rows fit the titled border and the two direction buttons.
		    find_direction_board_panel.setPreferredSize( new Dimension( nWidth / 2, 4 * nHeight ));
		    find_direction_board_panel.setMinimumSize(   new Dimension( nWidth / 2, 4 * nHeight ));
		    
		    find_direction_board_panel.setLayout(new BoxLayout(find_direction_board_panel, BoxLayout.Y_AXIS));
	        find_options_cons.weightx = rowCoeff[0];
	        find_options_cons.gridx = nCol++;
	        find_options_cons.gridy = nRow;
	        find_options_cons.gridwidth = 1;
		    ((GridBagLayout)find_options_panel.getLayout()).setConstraints( find_direction_board_panel, find_options_cons );
			find_options_panel.add( find_direction_board_panel );

			{
				int row = 0;

				m_rbUp    = new JRadioButton( "Up" );
		        find_options_cons.weightx = rowCoeff[0];
		        find_options_cons.gridx = 0;
		        find_options_cons.gridy = row++;
		        find_options_cons.gridwidth = 1;
			    ((GridBagLayout)find_options_panel.getLayout()).setConstraints( m_rbUp, find_options_cons );
				find_direction_board_panel.add( m_rbUp );
				
				m_rbDown = new JRadioButton( "Down" );
		        find_options_cons.weightx = rowCoeff[0];
		        find_options_cons.gridx = 0;
		        find_options_cons.gridy = row++;
		        find_options_cons.gridwidth = 1;
			    ((GridBagLayout)find_options_panel.getLayout()).setConstraints( m_rbDown, find_options_cons );
				find_direction_board_panel.add( m_rbDown );
				
			    // Groups Up and Down so only one direction is selected; updateData(false) selects
			    // one from m_bFindDown.
			    ButtonGroup direction_button_group = new ButtonGroup();
				direction_button_group.add( m_rbUp );
				direction_button_group.add( m_rbDown );
			}
			
			// View -------------------------------------------------
			nCol = 0; nRow = 1; 
			
			// The match options sit in the row under the two boxes, one under each.
			m_cbWholeWord = new JCheckBox( "Match whole word only" );
	        find_options_cons.weightx = rowCoeff[0];
	        find_options_cons.gridx = nCol++;
	        find_options_cons.gridy = nRow;
	        find_options_cons.gridwidth = 1;
		    ((GridBagLayout)find_options_panel.getLayout()).setConstraints( m_cbWholeWord, find_options_cons );
			find_options_panel.add( m_cbWholeWord );
			
			m_cbMatchCase = new JCheckBox( "Match case" );
	        find_options_cons.weightx = rowCoeff[0];
	        find_options_cons.gridx = nCol++;
	        find_options_cons.gridy = nRow;
	        find_options_cons.gridwidth = 1;
		    ((GridBagLayout)find_options_panel.getLayout()).setConstraints( m_cbMatchCase, find_options_cons );
			find_options_panel.add( m_cbMatchCase );
		}	
		

	    // separator panel
	    JPanel find_separator_panel = new JPanel();
	    find_separator_panel.setBorder( BorderFactory.createEmptyBorder() );
	    find_separator_panel.setPreferredSize(  new Dimension( nWidth, 2 * nHeight ) );
	    find_separator_panel.setMinimumSize(    new Dimension( nWidth, 2 * nHeight ) );

	    find_separator_panel.setLayout( new FlowLayout() );
	    ((FlowLayout)find_separator_panel.getLayout()).setVgap(10);
	    find_cons.gridx = 0;
	    find_cons.gridy = 3;
		find_layout.setConstraints( find_separator_panel, find_cons );
		getContentPane().add( find_separator_panel );
	    
		// buttons
	    m_jFindButton  = new JButton();

	    // Find button
	    m_jFindButton.setText( "Find Next" );
	    // Find Next saves the options and calls the tree without closing, so it can be pressed
	    // repeatedly.
	    m_jFindButton.addActionListener(   new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	        	// Each press reads the current text and options afresh before searching.
	        	performFind();
	        }
	    });
	    // The Find Next button comes first and Close second on every platform; only the alignment
	    // differs by OS.
	    find_separator_panel.add( m_jFindButton );
	    
	    find_separator_panel.add( Box.createRigidArea(new Dimension(20,0)), null );
	    
	    // Close only disposes; the last search values stay in the public fields.
	    JButton jClsButton = new JButton();
	    jClsButton.setText( "Close" );
	    jClsButton.addActionListener(   new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		dispose();
	        }
	    });
		
		// arrange buttons
		if( WCClass.getOsType() == WCClass.OS_WINDOWS )
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.CENTER);
		else
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.RIGHT);

		// Added after the alignment is set; a FlowLayout applies alignment at layout time, so the
		// order of these calls does not change the result.
		find_separator_panel.add( jClsButton );


		// set default button
	    m_cbxFindCombo.requestFocus();
	    // Enter runs Find Next.
	    this.getRootPane().setDefaultButton( m_jFindButton );
				
		
		// update data
		this.updateData( false );
	  }
	  
	  // ---------------------------------------------------------------------------
	  /** performFind - performs actual Find on callback 
	   */
	  protected void performFind() {
		// update data in the object
		if( updateData( true ) == false )
		  return;
		  
		// perform callback
		if( m_cTree != null )
		  m_cTree.callback_Find( m_strFindStr, m_nFindOptions, m_bFindDown );
	  }		

	  // ---------------------------------------------------------------------------
	  /** updateData - updates frame data.
	   *  Find options: 1 - titles, 2 - URLs, 4 - file names, 8 - whole word, 16 - match case
	   */
	  public boolean updateData( boolean bSaveBased ){

	  	// Restore copies the string, the option bits and the direction into the controls.
	  	if( ! bSaveBased ){
	  	  // put data to dialog
          m_cbxFindCombo.addItem( m_strFindStr );
	      // Each restore appends m_strFindStr to the list, and index 0 then selects the first
	      // entry; on the constructor's call that is the empty string set in initialize.
	      m_cbxFindCombo.setSelectedIndex(0);
	  	  // Each search-in box is ticked when its bit is set. The default of 7 (1 | 2 | 4) ticks
	  	  // all three.
	  	  m_cbTitles.setSelected( ( m_nFindOptions & 1 ) == 1 );
	  	  m_cbURLs.setSelected(   ( m_nFindOptions & 2 ) == 2 );
	  	  m_cbFileNames.setSelected( ( m_nFindOptions & 4 ) == 4 );

	  	  // Bits 8 and 16 control whole-word and match-case matching.
	  	  m_cbWholeWord.setSelected( ( m_nFindOptions & 8 ) == 8 );
	  	  m_cbMatchCase.setSelected( ( m_nFindOptions & 16 ) == 16 );
	  	  // Both radio buttons are set from the one flag, so they never disagree.
	  	  m_rbUp.setSelected( ! m_bFindDown );
	  	  m_rbDown.setSelected( m_bFindDown );
	  	}
	  	else{
	  	  // get data from dialogs
	  	  ComboBoxEditor cBox = m_cbxFindCombo.getEditor();
	  	  // Returns false when the combo has no editor, which makes performFind return without
	  	  // calling the tree.
	  	  if( cBox == null )
	  	  	return false;
	  	  
	  	  // Reads the editor's item, which holds the typed text even if it was never added to the
	  	  // list.
	  	  m_strFindStr = (String)m_cbxFindCombo.getEditor().getItem();

	  	  // The mask is rebuilt from scratch. For example, Titles, URLs and Match case give 1 | 2
	  	  // | 16 = 19.
	  	  m_nFindOptions = 0; 
	  	  if( m_cbTitles.isSelected() )
	  	    m_nFindOptions |= 1;
	  	  if( m_cbURLs.isSelected() )
	  	    m_nFindOptions |= 2;
	  	  if( m_cbFileNames.isSelected() )
	  	    m_nFindOptions |= 4;

	  	  if( m_cbWholeWord.isSelected() )
	  	    m_nFindOptions |= 8;
	  	  if( m_cbMatchCase.isSelected() )
	  	    m_nFindOptions |= 16;
		  
	  	  // direction
	  	  m_bFindDown = m_rbDown.isSelected();
	  	}
		
	  	// ok
		return true;
	  }

	  
	  // ---------------------------------------------------------------------------
	  // Helpers
	  /**No component actions are handled here*/
	  public void actionPerformed(ActionEvent e) {
	  }
	}
	/**
	 * WCPrTreePropDlg provides the project tree properties dialog for the software
	 */
	public static class WCPrTreePropDlg extends JWCDialog implements ActionListener {
	  /**
	   * The window width; content panels use 460 - 2 * 10 = 440 pixels.
	   */
	  static final int DIALOG_WIDTH 	= 460;
	  static final int MARGIN_WIDTH     = 10;
	  
	  // basic variables for dialogs	
	  private boolean m_bModal 				= true; 		// dialog is modal by default
	  private boolean m_bFinishedOK 		= false; 		// define if dialog was canceled or not
	
	  // properties data
	  public String  m_strTitle;
	  public String  m_strFileName;
	  /**
	   * When true the file name field stays disabled even while editing is on; initialize sets it
	   * to false, so a caller marking a folder must set it and then call updateData(false) again.
	   */
	  public boolean m_bFolder;
      /**
       * Starting state of the Change properties check box and of the editable fields.
       */
      public boolean m_bInitChange;
      /**
       * Before showing it enables the check box; after Change it records whether the edits were
       * copied back.
       */
      public boolean m_bAllowChange;
      
      // labels
	  JTextField m_tfTitle;
	  JTextField m_tfFileName;
	  JCheckBox  m_cbChange;
	  JButton    m_jChangeButton;
	  
	  // ---------------------------------------------------------------------------
	  /** WCPrTreePropDlg constructors 
	   */
	  public WCPrTreePropDlg() { super(); }
	  
	  /**
	   * As in the item properties dialog, the fields are shown empty by the constructor and must
	   * be filled by a later updateData(false).
	   */
	  public WCPrTreePropDlg(Frame parent, boolean modal ) {
	    super(parent, modal);
	    initialize( parent, modal );
	  }

	  /**
	   * The folder flag is reset before jbInit so the first enableControls call sees a defined
	   * value.
	   */
	  private void initialize( Frame parent, boolean modal ){
	    try {
	      m_bModal = modal;
		  m_bFinishedOK = false;
		  // Reset here because enableControls, reached through jbInit, reads it.
		  m_bFolder = false;
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  // ---------------------------------------------------------------------------
	  // Methods
	  /**Component initialization */
	  private void jbInit() throws Exception {
	    // Five column weights, although only the label column's weight is used; both fields use a
	    // full weight and span four columns.
	    double rowCoeff[]   = { 0.2, 0.4, 0.1, 0.2, 0.4 }; // width of column in dialog
	    int nWidth 			= DIALOG_WIDTH - 2*MARGIN_WIDTH;
	    int nHeight			= WCDialogs.findDialogRowHeight();
	    
	    // frame
	    this.setModal(m_bModal);
	    this.setResizable(false);
	    this.setTitle("Properties");
	    // Nine rows: five for the property panel, two for the buttons and room for the title bar.
	    this.setBounds(0, 0, DIALOG_WIDTH, nHeight * 9 );
	    this.setLocationRelativeTo(this.getParent());

	    GridBagLayout       find_layout = new GridBagLayout();
	    GridBagConstraints  find_cons   = new GridBagConstraints();
	    
	    getContentPane().setLayout(find_layout);
	    find_cons.fill       = GridBagConstraints.HORIZONTAL;
	    
		// properties panel
	    JPanel find_panel = new JPanel();
	    find_panel.setBorder(BorderFactory.createRaisedBevelBorder() );
	    // Five rows fit two field rows, the check box row and the bevel border.
	    find_panel.setPreferredSize(new Dimension(nWidth, 5 * nHeight));
	    find_panel.setMinimumSize(  new Dimension(nWidth, 5 * nHeight));
	    
	    find_panel.setLayout(new BoxLayout(find_panel, BoxLayout.Y_AXIS));
	    find_cons.gridx = 0;
	    find_cons.gridy = 0;
	    find_layout.setConstraints( find_panel, find_cons );
		getContentPane().add( find_panel );
		{
			// fields
			int nCol = 0, nRow = 0;
		    JPanel field_panel = new JPanel();
		    find_panel.add(field_panel);
		    GridBagLayout field_layout = new GridBagLayout();
		    field_panel.setLayout(field_layout); 
			GridBagConstraints field_cons = new GridBagConstraints();
		    field_cons.fill    = GridBagConstraints.HORIZONTAL;
		    field_cons.insets = new Insets(2, 5, 2, 5);
		    
			// field ---------------------------------------------
			nCol = 0; nRow = 0;
	        JLabel jTitleText = new JLabel( "Title:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jTitleText, field_cons );
			field_panel.add( jTitleText );
		    
		    m_tfTitle = new JTextField();
	        field_cons.weightx = 1.0;
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        // The field spans four columns, matching the layout of the item properties dialog.
	        field_cons.gridwidth = 4;
		    field_layout.setConstraints(m_tfTitle, field_cons);
			field_panel.add( m_tfTitle );
			
			// field ---------------------------------------------
			nCol = 0; nRow = 1;
	        // The second row holds the project file name, which stays read-only for folders.
	        JLabel jFileNameText = new JLabel( "Project File:" );
	        field_cons.weightx = rowCoeff[0];
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 1;
		    field_layout.setConstraints( jFileNameText, field_cons );
			field_panel.add( jFileNameText );
		    
		    m_tfFileName = new JTextField();
	        field_cons.weightx = 1.0;
	        field_cons.gridx = nCol++;
	        field_cons.gridy = nRow;
	        field_cons.gridwidth = 4;
		    field_layout.setConstraints(m_tfFileName, field_cons);
			field_panel.add( m_tfFileName );
			
		    JPanel   check_panel = new JPanel();
		    check_panel.setLayout( new FlowLayout() );
		    // Its events reach actionPerformed, which toggles the editable fields and the Change
		    // button.
		    m_cbChange = new JCheckBox( "Change properties" );
		    m_cbChange.addActionListener( this );
			check_panel.add( m_cbChange );
			find_panel.add( check_panel );
		}

	    // separator panel
	    JPanel find_separator_panel = new JPanel();
	    find_separator_panel.setBorder( BorderFactory.createEmptyBorder() );
	    find_separator_panel.setPreferredSize(  new Dimension( nWidth, 2 * nHeight ) );
	    find_separator_panel.setMinimumSize(    new Dimension( nWidth, 2 * nHeight ) );

	    find_separator_panel.setLayout( new FlowLayout() );
	    ((FlowLayout)find_separator_panel.getLayout()).setVgap(10);
	    find_cons.gridx = 0;
	    find_cons.gridy = 3;
		find_layout.setConstraints( find_separator_panel, find_cons );
		getContentPane().add( find_separator_panel );
	    
		// buttons
	    m_jChangeButton = new JButton();
	    JButton  jClsButton = new JButton();
	    
	    // Change button
	    m_jChangeButton.setText( "Change" );
	    // Change saves through finishedOK and closes; it is enabled only while the check box is
	    // ticked.
	    m_jChangeButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		finishedOK();
	    		dispose();
	        }
	    });
	    find_separator_panel.add( m_jChangeButton );
	    
	    find_separator_panel.add( Box.createRigidArea(new Dimension(20,0)), null );
	    
	    // Close button
	    jClsButton.setText("Close");
	    jClsButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	    		dispose();
	        }
	    });

		// arrange buttons
		if( WCClass.getOsType() == WCClass.OS_WINDOWS )
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.CENTER);
		else
			((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.RIGHT);
        
		// Close is the default, so Enter closes without saving.
		this.getRootPane().setDefaultButton( jClsButton );
		find_separator_panel.add( jClsButton );
	    
		// update data
		this.updateData( false );
	  }
	  
	  // ---------------------------------------------------------------------------
	  /** getFinishedOK - returns true if the dialog was finished with OK
	   */
	  public boolean getFinishedOK() { return m_bFinishedOK; }	

	  // ---------------------------------------------------------------------------
	  /** finishedOK - dialog finished with OK
	   */
	  protected void finishedOK() {
		// update data in the object
		updateData( true );
		// assign state of the variable
		m_bFinishedOK = true;
	  }		

	  // ---------------------------------------------------------------------------
	  /** updateData - updates frame data.
	   */
	  public boolean updateData( boolean bSaveBased ){

	  	// Restore fills both fields and sets the check box and field states from m_bInitChange.
	  	if( !bSaveBased ){
	  	  // put data to dialog
	  	  m_tfTitle.setText( m_strTitle );
	  	  m_tfFileName.setText( m_strFileName );
		  m_cbChange.setSelected( m_bInitChange );
		  // Called with the same value as the check box so the two start in step.
		  enableControls( m_bInitChange );
	  	}
	  	else{
		  // get data from dialogs
		  m_bAllowChange = m_cbChange.isSelected();
		  // Edits are copied back only when the check box is ticked; otherwise the caller's
		  // strings stay untouched.
		  if( m_bAllowChange ){
			  m_strTitle    = m_tfTitle.getText();
			  m_strFileName = m_tfFileName.getText();
		  }
	  	}
		
	  	// ok
		return true;
	  }

	  // ---------------------------------------------------------------------------
	  // Helpers
	  protected void enableControls( boolean bEnable ){
	  	// The title follows the editing flag directly.
	  	m_tfTitle.setEnabled( bEnable );
	  	if( m_bFolder )
	  	  m_tfFileName.setEnabled( false ); // we should not be able to change the file name for folder
	  	else
	  	  m_tfFileName.setEnabled( bEnable );
	  	
	  	// As in the item properties dialog, the check box is available only when m_bAllowChange is
	  	// true.
	  	m_cbChange.setEnabled( m_bAllowChange );
	  	// Change is enabled with editing, so it can only be pressed while the check box is ticked.
	  	m_jChangeButton.setEnabled(bEnable);
	  }
	  /**ActionEvents from components*/
	  public void actionPerformed(ActionEvent e) {
		// Ticking the check box turns editing on and off for both fields and the Change button.
		if( e.getSource() == m_cbChange ){
	  	  enableControls( m_cbChange.isSelected() );
		}
	  }
	}
	/**
	 * WCNewVersionDlg provides the new version dialog for the software
	 */
	public static class WCNewVersionDlg extends JWCDialog implements ActionListener {
	  // GUI members
	  JPanel  	panel1 = new JPanel();
	  JPanel  	panel2 = new JPanel();
	  JPanel  	insetsPanel1 = new JPanel();
	  JPanel  	insetsPanel2 = new JPanel();
	  JPanel  	insetsPanel3 = new JPanel();
	  /**
	   * Yes opens the download address and closes; No only closes.
	   */
	  JButton 	buttonYes = new JButton();
	  JButton 	buttonNo = new JButton();
	  JLabel  	imageLabel = new JLabel();
	  JLabel  	labelProduct = new JLabel();
	  JLabel	labelVersion = new JLabel();
	  JLabel  	labelAction = new JLabel();
	  GridLayout	gridLayout = new GridLayout();

	  // product data	
	  String  m_strVersion 	= "";
	  /**
	   * Stored by the constructor together with the version and the address.
	   */
	  String  m_strFeatures = "";
	  String  m_strDownloadUrl = "";
	
	  /**Constructor*/
	  public WCNewVersionDlg(Frame parent, String strVersion, String strFeatures, String strDownloadUrl ) {
	    // The single-argument JDialog constructor makes the prompt modeless.
	    super(parent);
	    // Lets processWindowEvent receive the close event without a registered listener.
	    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	    // The values are stored before jbInit because the version label text is built from
	    // m_strVersion there.
	    m_strVersion     = strVersion;
	    m_strFeatures    = strFeatures;
	    m_strDownloadUrl = strDownloadUrl;
	    try {
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    pack();
	  }
	  /**Component initialization*/
	  private void jbInit() throws Exception  {
	    // frame
	    setTitle("New Version");
	    setResizable(false);
	    
	    // image
	    try {
	    	String strImage;
	    	if( WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ){
	    	    strImage = "dlg/about_logo_pro.png";
	    	}
	    	else if( WCClass.getProductType() == WCClass.WC_PRODUCT_MOBILE ){
	    	    strImage = "dlg/about_logo.png";
	    	}
	    	else{
	    	    strImage = "dlg/about_logo.png";
	    	}
	    	// As in the about box, any exception while loading the logo is swallowed and the
	    	// prompt shows without it.
	    	imageLabel.setIcon( new ImageIcon(WCClass.getImageResource(strImage)) );
	    }
	    catch(Exception e) {
	    }
	    
	    // panel
	    panel1.setLayout(new BorderLayout());
	    panel2.setLayout(new BorderLayout());
	    insetsPanel1.setLayout(new FlowLayout());
	    insetsPanel2.setLayout(new FlowLayout());
	    insetsPanel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    insetsPanel3.setLayout(gridLayout);
	    insetsPanel3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    // Seven rows for one column, with six children added below; GridLayout keeps the row
	    // count, so the last row stays empty.
	    gridLayout.setRows(7);
	    gridLayout.setColumns(1);
	    
	    // labels
	    labelProduct.setText( "New program version is available." ) ;
	    labelVersion.setText( "Verion Number: " + m_strVersion );
	    labelAction.setText( "Do you want to download the new version?" );
	    labelProduct.setHorizontalAlignment( SwingConstants.CENTER );
	    labelVersion.setHorizontalAlignment( SwingConstants.CENTER );
	    labelAction.setHorizontalAlignment( SwingConstants.CENTER );
	    
		// Yes buttons
	    buttonYes.setText("Yes");
	    // Both buttons report to this dialog's actionPerformed, which tells them apart by source.
	    buttonYes.addActionListener(this);
	    // No buttons
	    buttonNo.setText("No");
	    buttonNo.addActionListener(this);
	    
	    // Yes comes before No on every platform; the row is not reordered by OS.
	    insetsPanel1.add(buttonYes, null);
	    insetsPanel1.add(buttonNo, null);
	    
	    // Add components
	    insetsPanel2.add(imageLabel, null);
	    panel2.add(insetsPanel2, BorderLayout.NORTH);
	    
	    // The message, version and question labels are separated by blank labels that act as
	    // fixed-height spacers in the grid.
	    insetsPanel3.add(labelProduct, null);
	    insetsPanel3.add(new JLabel(""), null);
	    insetsPanel3.add(labelVersion, null);
	    insetsPanel3.add(new JLabel(""), null);
	    insetsPanel3.add(new JLabel(""), null);
	    insetsPanel3.add(labelAction, null);
	    panel2.add(insetsPanel3, BorderLayout.CENTER);
	    panel1.add(insetsPanel1, BorderLayout.SOUTH);
	    panel1.add(panel2, BorderLayout.NORTH);

	    // add in the frame
	    this.getContentPane().add(panel1, null);
	  }

	  /**Overridden so the dialog is closed when the window is closed*/
	  protected void processWindowEvent(WindowEvent e) {
	    // Closing the window counts as No: the dialog is disposed and nothing is opened.
	    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	      cancel();
	    }
	    super.processWindowEvent(e);
	  }
	  /**Close the dialog*/
	  void cancel() {
	    // Used by both buttons and the window's close control.
	    dispose();
	  }
	  /**Close the dialog on a button event*/
	  public void actionPerformed(ActionEvent e) {
	    // Opens the address given to the constructor in the browser before disposing.
	    if (e.getSource() == buttonYes) {
	      // show URL in default browser
	      WCClass.showUrlInBrowser( m_strDownloadUrl );
	      // close dialog
	      cancel();
	    }
	    else if (e.getSource() == buttonNo) {
	      // No simply closes the prompt.
	      cancel();
	    }
	  }
	}
	/**
	 * WCProgressDlg provides the progress dialog for a background task
	 */
	public static class WCProgressDlg extends JWCDialog {
		/**
		 * Explicit serial version for the serializable JDialog subclass.
		 */
		private static final long serialVersionUID = 1L;
		
	  /**
	   * The bar is built with m_nMin and m_nMax during construction, so its range is 0 to 100;
	   * values passed to updateData outside that range are clamped by the bar's model.
	   */
	  public int    	m_nMin = 0;
	  /**
	   * Values sent through updateData are read as positions between m_nMin and this maximum, so
	   * 50 shows the bar half full.
	   */
	  public int    	m_nMax = 100;
	  /**
	   * Not read anywhere in this class; progress is set directly through updateData.
	   */
	  public int    	m_nStep = 1;
	  
	  static final int DIALOG_WIDTH 	= 360;
	  static final int MARGIN_WIDTH     = 10;
	  
	  // basic variables for dialogs	
	  private boolean m_bModal 				= true; 		// dialog is modal by default
	  private boolean m_bFinishedOK 		= false; 		// define if dialog was canceled or not
	
	  // labels
	  private JLabel	    m_jTitleLabel;
	  /**
	   * Updated only through updateData; nothing in the dialog advances it on its own.
	   */
	  private JProgressBar  m_progressBar;
	  
	  // execution related
	  private Runnable 		m_executeFunction = null;
	  /**
	   * Created and started by showDialog and cleared by stopExecutionThread; it stays null when
	   * no Runnable was set.
	   */
	  private Thread 		m_executionThread = null;
		  
	  // ---------------------------------------------------------------------------
	  /** WCProgressDlg constructors 
	   */
	  public WCProgressDlg() { 
		  super(); 
	  }
	  
	  /**
	   * Always modal, so showDialog blocks until the task calls closeDlg or the user presses
	   * Cancel.
	   */
	  public WCProgressDlg(Frame parent ) {
	    // Passing true makes the dialog modal at the JDialog level; jbInit applies the same value
	    // again from m_bModal.
	    super(parent, true);
	    initialize( parent );
	  }

	  private void initialize( Frame parent ){
	    try {
	      // Reset so a dialog starts as not finished until closeDlg runs.
	      m_bFinishedOK = false;
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  // ---------------------------------------------------------------------------
	  // Methods
	  /**Component initialization */
	  private void jbInit() throws Exception {
	    int nWidth 			= DIALOG_WIDTH - 2*MARGIN_WIDTH;
	    int nHeight			= WCDialogs.findDialogRowHeight();
	    
	    // frame
	    this.setModal(m_bModal);
	    this.setResizable(false);
	    this.setTitle(WCClass.getProgramTitle() );
	    // Six rows: one and a half each for the title and the bar, two for the button and room for
	    // the title bar.
	    this.setBounds(0, 0, DIALOG_WIDTH, nHeight * 6 );
	    this.setLocationRelativeTo(this.getParent());

	    GridBagLayout       find_layout = new GridBagLayout();
	    GridBagConstraints  find_cons   = new GridBagConstraints();
	    
	    getContentPane().setLayout(find_layout);
	    find_cons.fill       = GridBagConstraints.HORIZONTAL;
	    
		// title panel
	    JPanel find_title_panel = new JPanel();
	    find_title_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    find_title_panel.setPreferredSize(new Dimension(nWidth, nHeight * 3 / 2));
	    find_title_panel.setMinimumSize(  new Dimension(nWidth, nHeight * 3 / 2));
	    
	    find_title_panel.setLayout(new FlowLayout() );
		find_cons.gridx = 0;
	    find_cons.gridy = 0;
	    find_layout.setConstraints( find_title_panel, find_cons );
		getContentPane().add( find_title_panel );
		{
	        // A single space keeps the label's height until the first updateData call supplies
	        // text.
	        m_jTitleLabel = new JLabel( " " ); // placeholder text
	        m_jTitleLabel.setHorizontalAlignment( SwingConstants.CENTER);
	        find_title_panel.add( m_jTitleLabel );
		}	
	    
		// progressbar panel
	    JPanel find_progress_panel = new JPanel();
	    find_progress_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    find_progress_panel.setPreferredSize(new Dimension(nWidth, nHeight * 3 / 2));
	    find_progress_panel.setMinimumSize(  new Dimension(nWidth, nHeight * 3 / 2));
	    
	    find_progress_panel.setLayout(new BoxLayout(find_progress_panel, BoxLayout.Y_AXIS));
		find_cons.gridx = 0;
	    find_cons.gridy = 1;
	    find_layout.setConstraints( find_progress_panel, find_cons );
		getContentPane().add( find_progress_panel );
		{
	        // The range is fixed here from the field values, 0 and 100 unless changed before
	        // construction in a subclass.
	        m_progressBar = new JProgressBar( m_nMin, m_nMax );
	        m_progressBar.setValue( m_nMin );
	        m_progressBar.setStringPainted(false);
	        find_progress_panel.add( m_progressBar );
		}	
	    
	    // separator panel
	    JPanel find_separator_panel = new JPanel();
	    find_separator_panel.setBorder( BorderFactory.createEmptyBorder() );
	    find_separator_panel.setPreferredSize(  new Dimension( nWidth, 2 * nHeight ) );
	    find_separator_panel.setMinimumSize(    new Dimension( nWidth, 2 * nHeight ) );

	    find_separator_panel.setLayout( new FlowLayout() );
		find_cons.gridx = 0;
	    find_cons.gridy = 2;
	    find_layout.setConstraints( find_separator_panel, find_cons );
		getContentPane().add( find_separator_panel );
	    
		// buttons
	    JButton  jCanButton = new JButton();
	    
	    // Cancel button
	    jCanButton.setText("Cancel");
	    // Cancel asks the task thread to stop and closes at once, without waiting for the thread
	    // to end.
	    jCanButton.addActionListener( new java.awt.event.ActionListener() {
	        public void actionPerformed(ActionEvent e) 
	        {
	        	// Runs before dispose, so the interrupt is sent while the dialog is still up;
	        	// m_bFinishedOK stays false unless the task later calls closeDlg.
	        	stopExecutionThread();
	    		dispose();
	        }
	    });

		// arrange buttons
		find_separator_panel.add( jCanButton );
		((FlowLayout)find_separator_panel.getLayout()).setAlignment(FlowLayout.CENTER);
	    
		// There is no updateData call here, so the bar starts at m_nMin and the label shows the
		// placeholder until the task reports.
		this.getRootPane().setDefaultButton( jCanButton );
	  }
	  
	  // ---------------------------------------------------------------------------
	  /** getFinishedOK - returns true if the dialog was finished with OK
	   */
	  public boolean getFinishedOK() { return m_bFinishedOK; }	

	  // ---------------------------------------------------------------------------
	  /** finishedOK - dialog finished with OK
	   */
	  protected void finishedOK() {
		// assign state of the variable
		m_bFinishedOK = true;
	  }		
	  
	  // ---------------------------------------------------------------------------
	  /** setRunnable - sets Runnable 
	   */
	  public void setRunnable( Runnable executeFunction ){
	      // Must be called before showDialog; with no Runnable set, showDialog starts no thread
	      // and the dialog stays open until Cancel.
	      m_executeFunction = executeFunction;
	  }

	  // ---------------------------------------------------------------------------
	  /** updateData - updates frame data.
	   */
	  public boolean updateData( int nValue, String strTitle ){
  	      // put data to dialog
  	      m_progressBar.setValue( nValue );
  	      // A null title keeps the current text, so the bar can be moved without changing the
  	      // label.
  	      if( strTitle != null )
  	        m_jTitleLabel.setText( strTitle );
		
	  	  // ok
		  return true;
	  }

	  // ---------------------------------------------------------------------------
	  // Helpers
	  /**overridden showDialog function*/
	  @Override
	  public void showDialog(){
		// The thread is started before super.showDialog because that call blocks while the modal
		// dialog is open; started afterwards, the task would run only once the dialog closed.
		if( m_executeFunction != null ){
			// start execution thread
			m_executionThread = new Thread( m_executeFunction );
			// Each showDialog call with a Runnable set starts a new thread and replaces the
			// reference held in m_executionThread.
			m_executionThread.start();
		}

		// show the dialog
		super.showDialog();
	  }

	  /**close dialog*/
	  public void closeDlg(){
		// assign state of the variable
		finishedOK();
		// dispose dialog, once it is shown (the task may end before it is)
		SwingUtilities.invokeLater( new Runnable(){ public void run(){ dispose(); } } );
	  }

	  /**stop execution thread*/
	  private void stopExecutionThread(){

		// Exceptions from interrupting are ignored, so Cancel always goes on to dispose the
		// dialog.
		try{
		  if( m_executionThread != null ){
			// interrupt only sets the thread's interrupt status; the task stops early only if it
			// checks that status or is blocked in a call that reacts to it.
			m_executionThread.interrupt();
			// Dropping the reference lets a second Cancel find no thread and do nothing.
			m_executionThread = null; 
		  }
		}
		catch( Exception ex ){
			// ignore
		}
	  }
	}
}
