/*
 * Six-page Swing wizard that gathers export settings: whether to copy to a directory or to a
 * device running iSaveWeb, the target directory, the device URL and the batch-transfer options.
 * createPages builds every page panel once, in page-index order, and records each input control's
 * position in the m_nEXPORTWIZ_* fields. The other methods later fetch controls by those positions
 * with getComponent and a cast. changeCurPageIndex routes between pages so that the directory path
 * and the device path each skip the other's pages, and the device path checks the connection
 * before moving on. Device choices are written into the shared WCProject, while the destination
 * kind, directory and completion flag are read afterwards through the public getters.
 */
package wc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class WCExportWizard
extends WCWizard
{
  WCDoc       m_wcDoc;        		// document reference
  /**
   * Project whose iSaveWeb URL and batch settings this wizard reads and overwrites.
   */
  WCProject	  m_wcProjectData;
  WCOptions   m_wcOptions;    		// options reference
  WCFrame     m_wcFrame;     		// main-frame reference
  
  /**
   * Number of pages: createPages builds this many panels and changeCurPageIndex uses it as the
   * upper bound, so it must equal the count of PRJWIZ_ constants below.
   */
  int m_nPageQuant = 6;

  // Pages
  static final int PRJWIZ_START             = 0;
  /**
   * Page indices double as panel positions, because createPages adds one panel per loop index and
   * switches on that same index.
   */
  static final int PRJWIZ_EXPORT_OPTIONS    = 1;
  static final int PRJWIZ_IPHONE            = 2;
  static final int PRJWIZ_IPHONE_2          = 3;
  static final int PRJWIZ_CHOOSE_DIR        = 4;
  static final int PRJWIZ_FINISH            = 5;

  // Wizard item IDs
  int m_nEXPORTWIZ_To_Directory = 0;
  /**
   * Positions of controls inside their page panel, filled in by createPages and 0 until then. The
   * batch-size label and combo positions count within the nested batch-size panel, not within the
   * page.
   */
  int m_nEXPORTWIZ_To_iPhone = 0;
  int m_nEXPORTWIZ_DirName = 0;
  int m_nEXPORTWIZ_ISWURL_Edit = 0;
  int m_nEXPORTWIZ_SINGLEFILE_Radio = 0;
  int m_nEXPORTWIZ_BATCHES_Radio = 0;
  int m_nEXPORTWIZ_BATCHSIZE_Group = 0;
  int m_nEXPORTWIZ_BATCHSIZE_Label = 0;
  int m_nEXPORTWIZ_BATCHSIZE_Combo = 0;
  /**
   * Position of the first of m_nBatchWarningLines consecutive warning labels on the
   * transfer-options page.
   */
  int m_nEXPORTWIZ_BATCHES_WARNING_Label = 0;
  
  /**
   * Values of m_nExportTo, chosen with the radio buttons on the options page.
   */
  static final int EXPORT_TO_DIRECTORY      = 0;
  static final int EXPORT_TO_DEVICE    = 1;
  
  /**
   * Defaults to directory, so the options page preselects that radio button the first time it is
   * shown.
   */
  private int m_nExportTo = EXPORT_TO_DIRECTORY;
  private String m_strExportToDirectory = "";
  /**
   * Stays false until finishedOK runs.
   */
  private boolean m_bFinishedOK;
  /**
   * Whether the device accepts batched uploads. It starts true and is replaced by the device's
   * answer when the user moves forward from the URL page.
   */
  private boolean m_bSupportsIntermediateZip;
  /**
   * Number of warning labels added by createPages; enablePageControls loops over exactly this
   * many.
   */
  private int m_nBatchWarningLines;

  public WCExportWizard(Frame parent, boolean modal, WCDoc doc, WCProject prjData, WCOptions options, WCFrame mainFrame) 
  {
    // Order matters: the page count must be set before createPages, and the panels must exist
    // before updatePageContent and setCurPageData touch them. Any exception below is caught and
    // dropped, so the dialog is still constructed even if setup stopped part way.
    super(parent, modal);

    try 
    {
      m_bFinishedOK = false;
      m_bSupportsIntermediateZip = true;
      m_nBatchWarningLines = 0;

      m_wcDoc = doc;
      m_wcProjectData = prjData;
      m_wcOptions = options;
      m_wcFrame = mainFrame;

      setTitle("Export Project assistant");
      setImageIcon(new ImageIcon(WCClass.getImageResource("wizards/export.png")));
      
      setPageQuant(m_nPageQuant);
      createPages();
      updatePageContent();
      setCurPageData();
    }
    catch(Exception e) 
    {
    }
  }
  
  /**
   * Builds all page panels in index order and appends each with addPagePanel, so panel i holds
   * page i. Most pages repeat one pattern: a title label, then a 2-pixel-high label with an etched
   * border that draws a horizontal rule 20 pixels narrower than the page.
   */
  private void createPages()
  {
  	int i;
  	
    for(i=0; i<m_nPageQuant; i++)
    {
      JPanel pagePanel = new JPanel();
      JLabel tempLabel1, tempLabel2;
      JTextField tempEdit;
      JButton tempButton;
      Border groupBorder;
      
      switch(i)
      {
        case PRJWIZ_START:
        {
          pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
          
	      groupBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
	
	      tempLabel1 = new JLabel("Welcome to Export assistant");
	      
	      tempLabel2 = new JLabel("");
	      tempLabel2.setBorder(groupBorder);
	      tempLabel2.setMaximumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setMinimumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setPreferredSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setHorizontalAlignment(SwingConstants.CENTER);
	      
	      // Struts and labels take component slots too, so adding or removing one before a
	      // recorded control shifts that control's position.
	      pagePanel.add(Box.createVerticalStrut(10), null);
	      pagePanel.add(tempLabel1, null);
	      pagePanel.add(Box.createVerticalStrut(15), null);
	      pagePanel.add(tempLabel2, null);
	      pagePanel.add(Box.createVerticalStrut(30), null);

	      tempLabel1 = new JLabel("It will guide you through the process ");
	      pagePanel.add(tempLabel1, null);
	      tempLabel1 = new JLabel("of exporting downloaded files.");
	      pagePanel.add(tempLabel1, null);

	      break;
        } // case PRJWIZ_START:

        case PRJWIZ_EXPORT_OPTIONS:
        {
          ButtonGroup btnGroup = new ButtonGroup();
	      JRadioButton btn;

	      pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
          
	      groupBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
	
	      tempLabel1 = new JLabel("Please specify how you'd like to export.");
	      
	      tempLabel2 = new JLabel("");
	      tempLabel2.setBorder(groupBorder);
	      tempLabel2.setMaximumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setMinimumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setPreferredSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setHorizontalAlignment(SwingConstants.CENTER);
	      
	      pagePanel.add(Box.createVerticalStrut(10), null);
	      pagePanel.add(tempLabel1, null);
	      pagePanel.add(Box.createVerticalStrut(15), null);
	      pagePanel.add(tempLabel2, null);
	      pagePanel.add(Box.createVerticalStrut(30), null);

	      // The index is taken just before inserting, and the button is added at that same index,
	      // so getComponent(m_nEXPORTWIZ_To_Directory) later returns this button.
	      m_nEXPORTWIZ_To_Directory = getNextComponentIndex(pagePanel);
	      btn = new JRadioButton("Copy files to a different directory / drive");
	      // The group makes the two choices exclusive; getCurPageData tests only the directory
	      // button and treats every other state as device.
	      btnGroup.add(btn);
	      pagePanel.add( btn, null, m_nEXPORTWIZ_To_Directory);

	      m_nEXPORTWIZ_To_iPhone = getNextComponentIndex(pagePanel);
	      btn = new JRadioButton("Copy files to iPhone / iPad");
	      btnGroup.add(btn);
	      pagePanel.add( btn, null, m_nEXPORTWIZ_To_iPhone);
	
	      break;
        } // case PRJWIZ_EXPORT_OPTIONS:

        case PRJWIZ_IPHONE:
        {
          pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
          
	      groupBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
	
	      tempLabel1 = new JLabel("Exporting to iPhone / iPad");
	      
	      tempLabel2 = new JLabel("");
	      tempLabel2.setBorder(groupBorder);
	      tempLabel2.setMaximumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setMinimumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setPreferredSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setHorizontalAlignment(SwingConstants.CENTER);
	      
	      pagePanel.add(Box.createVerticalStrut(10), null);
	      pagePanel.add(tempLabel1, null);
	      pagePanel.add(Box.createVerticalStrut(15), null);
	      pagePanel.add(tempLabel2, null);
	      pagePanel.add(Box.createVerticalStrut(15), null);

	      tempLabel1 = new JLabel("To copy files to iPhone / iPad, ");
	      pagePanel.add(tempLabel1, null);
	      tempLabel1 = new JLabel("you need to use one of these apps, ");
	      pagePanel.add(tempLabel1, null);
	      tempLabel1 = new JLabel("that are available in iTunes App Store:");
	      pagePanel.add(tempLabel1, null);
	      tempLabel1 = new JLabel("iSaveWeb (paid) or iSaveWeb Lite (free)");
	      pagePanel.add(tempLabel1, null);
	      
	      pagePanel.add(Box.createVerticalStrut(20), null);

	      tempLabel1 = new JLabel("Please follow these steps:");
	      pagePanel.add(tempLabel1, null);
	      pagePanel.add(Box.createVerticalStrut(15), null);
	      tempLabel1 = new JLabel("- Start iSaveWeb app on mobile device");
	      pagePanel.add(tempLabel1, null);
	      tempLabel1 = new JLabel("- Tap on \"Share\" toolbar ");
	      pagePanel.add(tempLabel1, null);
	      tempLabel1 = new JLabel("- Tap on \"Start Sharing files\" button ");
	      pagePanel.add(tempLabel1, null);
	      tempLabel1 = new JLabel("- Below, enter URL shown on iSaveWeb screen");
	      pagePanel.add(tempLabel1, null);
	      
	      // Same record-then-insert step, so the URL field can be found by its position.
	      m_nEXPORTWIZ_ISWURL_Edit = getNextComponentIndex(pagePanel);
	      tempEdit = new JTextField();
	      tempEdit.setBorder(groupBorder);
	      pagePanel.add(tempEdit, null, m_nEXPORTWIZ_ISWURL_Edit);
	      
	      // Re-checks Next on every key release, so Next stays disabled while the URL field is
	      // empty.
	      tempEdit.addKeyListener(new KeyListener()
		  {
	        public void keyPressed(KeyEvent ev)
	        {
	        }
	        
	        public void keyReleased(KeyEvent ev)
	        {
	          enableNextButton();
	        }

	        public void keyTyped(KeyEvent ev)
	        {
	        }
	      });

	      // Tall trailing strut keeps the content packed toward the top of the page.
	      pagePanel.add(Box.createVerticalStrut(200), null);

	      break;
        } // case PRJWIZ_IPHONE:

        case PRJWIZ_IPHONE_2:
        {
          pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
          
	      groupBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
	
	      tempLabel1 = new JLabel("File transfer options");
	      
	      tempLabel2 = new JLabel("");
	      tempLabel2.setBorder(groupBorder);
	      tempLabel2.setMaximumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setMinimumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setPreferredSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setHorizontalAlignment(SwingConstants.CENTER);
	      
	      pagePanel.add(Box.createVerticalStrut(10), null);
	      pagePanel.add(tempLabel1, null);
	      pagePanel.add(Box.createVerticalStrut(15), null);
	      pagePanel.add(tempLabel2, null);
	      pagePanel.add(Box.createVerticalStrut(15), null);

	      ButtonGroup btnGroup = new ButtonGroup();
	      JRadioButton btn;
	      
	      m_nEXPORTWIZ_SINGLEFILE_Radio = getNextComponentIndex(pagePanel);
	      btn = new JRadioButton("Transfer each file separately (Slower)");
	      // Each radio click re-runs enablePageControls, which turns the batch-size label and
	      // combo on or off to match the choice.
	      btn.addActionListener(
	        new ActionListener()
	        {
		      public void actionPerformed(ActionEvent e)
		      {
		      	enablePageControls();
		      }
			});
	      btnGroup.add(btn);
	      pagePanel.add( btn, null, m_nEXPORTWIZ_SINGLEFILE_Radio);

	      m_nEXPORTWIZ_BATCHES_Radio = getNextComponentIndex(pagePanel);
	      btn = new JRadioButton("Transfer files in Batches (Faster)");
	      btn.addActionListener(
	        new ActionListener()
	        {
		      public void actionPerformed(ActionEvent e)
		      {
		      	enablePageControls();
		      }
			});
	      btnGroup.add(btn);
	      pagePanel.add( btn, null, m_nEXPORTWIZ_BATCHES_Radio);

	      JPanel batchSizePanel;
	      
	      // The batch-size row is a nested panel. It takes one slot on the page, and its own label
	      // and combo positions count from 0 within it.
	      m_nEXPORTWIZ_BATCHSIZE_Group = getNextComponentIndex(pagePanel);
	      batchSizePanel = new JPanel();
	      batchSizePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
	      batchSizePanel.setLayout(new FlowLayout());
	      batchSizePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
	      
	      m_nEXPORTWIZ_BATCHSIZE_Label = getNextComponentIndex(batchSizePanel);
	      tempLabel1 = new JLabel("Batch size: ");
	      batchSizePanel.add(tempLabel1, null, m_nEXPORTWIZ_BATCHSIZE_Label);

	      m_nEXPORTWIZ_BATCHSIZE_Combo = getNextComponentIndex(batchSizePanel);
	      String[] items = {"Small", "Medium", "Large"};
	      JComboBox combo = new JComboBox(items);
		  // Caps the combo's width at half the page width.
		  combo.setMaximumSize(new Dimension(getPagePanelWidth() / 2, combo.getHeight()));
	      batchSizePanel.add(combo, null, m_nEXPORTWIZ_BATCHSIZE_Combo);

	      pagePanel.add(batchSizePanel, null, m_nEXPORTWIZ_BATCHSIZE_Group);

	      pagePanel.add(Box.createVerticalStrut(15), null);
	      // The five warning lines go in consecutive slots: the post-increment gives offsets 0 to
	      // 4 and leaves m_nBatchWarningLines at 5. If the first index is N, the labels sit at N
	      // to N+4.
	      m_nEXPORTWIZ_BATCHES_WARNING_Label = getNextComponentIndex(pagePanel);
	      m_nBatchWarningLines = 0;
	      tempLabel1 = new JLabel("Your version of iSaveWeb app");
	      pagePanel.add(tempLabel1, null, m_nEXPORTWIZ_BATCHES_WARNING_Label + m_nBatchWarningLines++);
	      tempLabel1 = new JLabel("doesn't support Batch uploads.");
	      pagePanel.add(tempLabel1, null, m_nEXPORTWIZ_BATCHES_WARNING_Label + m_nBatchWarningLines++);
	      tempLabel1 = new JLabel(" ");
	      pagePanel.add(tempLabel1, null, m_nEXPORTWIZ_BATCHES_WARNING_Label + m_nBatchWarningLines++);
	      tempLabel1 = new JLabel("Please get latest version of");
	      pagePanel.add(tempLabel1, null, m_nEXPORTWIZ_BATCHES_WARNING_Label + m_nBatchWarningLines++);
	      tempLabel1 = new JLabel("iSaveWeb app from App Store.");
	      pagePanel.add(tempLabel1, null, m_nEXPORTWIZ_BATCHES_WARNING_Label + m_nBatchWarningLines++);

	      pagePanel.add(Box.createVerticalStrut(200), null);

	      break;
        } // case PRJWIZ_IPHONE_2:

        case PRJWIZ_CHOOSE_DIR:
        {
	      pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
          
	      groupBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
	
	      pagePanel.add(Box.createVerticalStrut(10), null);
	      tempLabel1 = new JLabel("Please specify a directory name you want ");
	      pagePanel.add(tempLabel1, null);
	      tempLabel1 = new JLabel("the downloaded files to be exported to.");
	      pagePanel.add(tempLabel1, null);
	      pagePanel.add(Box.createVerticalStrut(15), null);

	      tempLabel2 = new JLabel("");
	      tempLabel2.setBorder(groupBorder);
	      tempLabel2.setMaximumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setMinimumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setPreferredSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setHorizontalAlignment(SwingConstants.CENTER);
	      pagePanel.add(tempLabel2, null);
	      pagePanel.add(Box.createVerticalStrut(20), null);

	      tempLabel1 = new JLabel("Export to Directory:");
	      pagePanel.add(tempLabel1, null);

	      // Directory field; getCurPageData, enableNextButton and the Browse handler look it up by
	      // this index.
	      m_nEXPORTWIZ_DirName = getNextComponentIndex(pagePanel);
	      tempEdit = new JTextField();
	      tempEdit.setBorder(groupBorder);
	      pagePanel.add(tempEdit, null, m_nEXPORTWIZ_DirName);
	      
	      // Same Next re-check as the URL field, here for the directory text.
	      tempEdit.addKeyListener(new KeyListener()
		  {
	        public void keyPressed(KeyEvent ev)
	        {
	        }
	        
	        public void keyReleased(KeyEvent ev)
	        {
	          enableNextButton();
	        }

	        public void keyTyped(KeyEvent ev)
	        {
	        }
	      });
	      
	      pagePanel.add(Box.createVerticalStrut(10), null);
	      
	      tempButton = new JButton();
	      tempButton.setText("Browse");
	      // Browse opens a directory chooser and writes the chosen path into the field above.
	      tempButton.addActionListener(new ActionListener()
		  {
	        public void actionPerformed(ActionEvent ev)
	        {
	          buttonTemp_actionPerformed(ev);
	        }
	      });
	      pagePanel.add(tempButton, null);

	      pagePanel.add(Box.createVerticalStrut(200), null);

	      break;
        } // case PRJWIZ_CHOOSE_DIR:

        case PRJWIZ_FINISH:
        {
          pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
          
	      groupBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
	
	      tempLabel1 = new JLabel("Ready to Export");
	      
	      tempLabel2 = new JLabel("");
	      tempLabel2.setBorder(groupBorder);
	      tempLabel2.setMaximumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setMinimumSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setPreferredSize(new Dimension(getPagePanelWidth() - 20, 2));
	      tempLabel2.setHorizontalAlignment(SwingConstants.CENTER);
	      
	      pagePanel.add(Box.createVerticalStrut(10), null);
	      pagePanel.add(tempLabel1, null);
	      pagePanel.add(Box.createVerticalStrut(15), null);
	      pagePanel.add(tempLabel2, null);
	      pagePanel.add(Box.createVerticalStrut(30), null);

	      tempLabel1 = new JLabel("Please press 'Finish' button to start ");
	      pagePanel.add(tempLabel1, null);
	      tempLabel1 = new JLabel("the project export.");
	      pagePanel.add(tempLabel1, null);
	
	      break;
        } // case PRJWIZ_FINISH:
      } // end of switch(i)
      
      addPagePanel(pagePanel);
    } // end of for(int i=0; i<m_nPageQuant; i++)...
  } // end of private void createPages()
  
  /**
   * Moves m_nCurPageIndex one step forward or back, and returns false to refuse the move. The
   * directory path runs START, EXPORT_OPTIONS, CHOOSE_DIR, FINISH; the device path runs START,
   * EXPORT_OPTIONS, IPHONE, IPHONE_2, FINISH. Back retraces whichever path m_nExportTo names.
   */
  @Override
  protected boolean changeCurPageIndex(boolean bForward)
  {
    // There is nothing past the last page or before the first one.
    if( (bForward && (m_nCurPageIndex >= (m_nPageQuant-1))) || 
    	(!bForward && (m_nCurPageIndex <= 0)) )
    {
      return false;
    }
    switch(m_nCurPageIndex)
    {
      case PRJWIZ_START:
      {
        if(bForward)
        {
          m_nCurPageIndex++;
        }
        else
        {
          return false;
        }
      }
      break;

      case PRJWIZ_EXPORT_OPTIONS:
      {
        if(bForward)
        {
          // Branches on m_nExportTo as last stored by getCurPageData from the options page radio
          // buttons.
          if(m_nExportTo == EXPORT_TO_DIRECTORY)
          {
            m_nCurPageIndex = PRJWIZ_CHOOSE_DIR;
          }
          else
          {
            m_nCurPageIndex = PRJWIZ_IPHONE;
          }
        }
        else
        {
          m_nCurPageIndex--;
        }
      }
      break;
      
      case PRJWIZ_IPHONE:
      {
        if(bForward)
        {
          // check if iPhone/iPod/iPad answers at specified URL
          boolean isConnected;
          // Two holders, so each flag comes back through its own WCBool out-parameter.
          WCMisc projectSupport = new WCMisc();
          WCMisc zipSupport = new WCMisc();
          
          // Uses the URL stored in the project, which is the value getCurPageData copied from the
          // URL field. On failure the user stays on this page after the error message.
          isConnected = checkISWConnection(m_wcProjectData.m_strISW_ServerUrl, projectSupport.m_pBool, zipSupport.m_pBool);
          if(!isConnected)
          {
            showISWConnectionError();
            return false;
          }
          // A device that answers but cannot take projects also blocks the move.
          if( !projectSupport.m_pBool.m_bData )  
          {
          	// doesn't support WebCopier projects
          	showISWProjectUploadError();
            return false;
          }
          // Recorded before entering IPHONE_2, so that page's radio defaults and warning
          // visibility can reflect the device's batch support.
          m_bSupportsIntermediateZip = zipSupport.m_pBool.m_bData;
          m_nCurPageIndex = PRJWIZ_IPHONE_2;
        }
        else
        {
          m_nCurPageIndex = PRJWIZ_EXPORT_OPTIONS;
        }
      }
      break;
      
      case PRJWIZ_IPHONE_2:
      {
        if(bForward)
        {
          m_nCurPageIndex = PRJWIZ_FINISH;
        }
        else
        {
          m_nCurPageIndex = PRJWIZ_IPHONE;
        }
      }
      break;
      
      case PRJWIZ_CHOOSE_DIR:
      {
        if(bForward)
        {
          m_nCurPageIndex = PRJWIZ_FINISH;
        }
        else
        {
          m_nCurPageIndex = PRJWIZ_EXPORT_OPTIONS;
        }
      }
      break;

      case PRJWIZ_FINISH:
      {
        if(bForward)
        {
          return false;
        }
        else
        {
          // Back from FINISH returns to whichever page the chosen path came through.
          if(m_nExportTo == EXPORT_TO_DIRECTORY)
          {
            m_nCurPageIndex = PRJWIZ_CHOOSE_DIR;
          }
          else
          {
            m_nCurPageIndex = PRJWIZ_IPHONE_2;
          }
        }
      }
      break;

      // Reached only if m_nCurPageIndex holds a value outside the six page constants.
      default:
      {
        if(bForward)
        {
          m_nCurPageIndex++;
        }
        else
        {
          m_nCurPageIndex--;
        }
      }
    }
    return true;
  }
  
  /**
   * Copies stored values into the controls of the current page, then refreshes Next. START,
   * CHOOSE_DIR and FINISH have no case here, so they only get the Next refresh and the directory
   * field is not refilled. Exceptions from lookups or casts are swallowed, and the method still
   * returns true.
   */
  @Override
  protected boolean setCurPageData()
  {
  	try
  	{
      JPanel pagePanel = getCurPagePanel();
      JRadioButton btn;
      JTextField edit;
  	  
	  switch(m_nCurPageIndex)
	  {
	    case PRJWIZ_EXPORT_OPTIONS:
	    {
	      int cbIndex = 0;
	      
	      switch(m_nExportTo)
	      {
	      	// default shares the directory branch, so an unknown m_nExportTo selects the directory
	      	// button.
	      	default:
	        case EXPORT_TO_DIRECTORY:
	        	cbIndex = m_nEXPORTWIZ_To_Directory;
	        	break;
	        case EXPORT_TO_DEVICE:
	        	cbIndex = m_nEXPORTWIZ_To_iPhone;
	        	break;
	      }
	      btn = (JRadioButton)pagePanel.getComponent(cbIndex);
	      btn.setSelected(true);
	      btn.requestFocus();
	    }
	    break;
	    
	    case PRJWIZ_IPHONE:
		{
          edit = (JTextField)pagePanel.getComponent(m_nEXPORTWIZ_ISWURL_Edit);
          // Prefills the field with the URL saved in the project.
          edit.setText(m_wcProjectData.m_strISW_ServerUrl);
          edit.requestFocus();
		}
		break;
		
	    case PRJWIZ_IPHONE_2:
		{
		  // Y Single file
		  btn = (JRadioButton)pagePanel.getComponent(m_nEXPORTWIZ_SINGLEFILE_Radio);
		  // Single-file is selected unless the project prefers batches and the device supports
		  // them. The two expressions are exact complements, so exactly one of the two buttons
		  // ends up selected.
		  btn.setSelected((!m_wcProjectData.m_bUseIntermediateZip) || (!m_bSupportsIntermediateZip));
		  // Y Batches
		  btn = (JRadioButton)pagePanel.getComponent(m_nEXPORTWIZ_BATCHES_Radio);
		  btn.setSelected((m_wcProjectData.m_bUseIntermediateZip) && (m_bSupportsIntermediateZip));
		  // Y Batch size
		  JPanel groupPanel = (JPanel)pagePanel.getComponent(m_nEXPORTWIZ_BATCHSIZE_Group);
		  JComboBox combo = (JComboBox)groupPanel.getComponent(m_nEXPORTWIZ_BATCHSIZE_Combo);
		  int selectedIndex = 0;
		  // Maps stored byte sizes to combo rows: 10 MiB to Small and 30 MiB to Large. Any other
		  // value, such as 15 MiB, falls to default and shows Medium.
		  switch(m_wcProjectData.m_nUseIntermediateZipMaxSize)
		  {
		  	case 10*1024*1024: 	selectedIndex = 0; break;
		  	default:
		  	case 20*1024*1024: 	selectedIndex = 1; break;
		  	case 30*1024*1024: 	selectedIndex = 2; break;
		  }
		  combo.setSelectedIndex(selectedIndex);
		  
		  // Runs after the radios are set, so enabling and warning visibility match the new
		  // selection.
		  enablePageControls();
	
		}
		break;
	  
	  } // switch(m_nCurPageIndex)...
	  
      enableNextButton();
    }
    catch(Exception ex)
    {
    }
    return true;
  } // end of protected boolean setCurPageData()
  
  /**
   * Reads the current page's controls back into wizard fields or the shared project, as the
   * counterpart of setCurPageData. Exceptions are swallowed, and the method returns true in every
   * case.
   */
  @Override
  protected boolean getCurPageData()
  {
  	try
  	{
      JPanel pagePanel = getCurPagePanel();
      JRadioButton btn;
      JTextField edit;
      
	  switch(m_nCurPageIndex)
	  {
	    case PRJWIZ_EXPORT_OPTIONS:
	    {
	      btn = (JRadioButton)pagePanel.getComponent(m_nEXPORTWIZ_To_Directory);
	      // Any state other than directory selected, including no selection at all, counts as
	      // device.
	      if(btn.isSelected())
	      {
	        m_nExportTo = EXPORT_TO_DIRECTORY;
	      }
	      else
	      {
	      	m_nExportTo = EXPORT_TO_DEVICE;
	      }
	    }
	    break;
	    
	    case PRJWIZ_IPHONE:
		{
          edit = (JTextField)pagePanel.getComponent(m_nEXPORTWIZ_ISWURL_Edit);
          // Stored as typed, possibly empty; changeCurPageIndex tests this value against the
          // device.
          m_wcProjectData.m_strISW_ServerUrl = edit.getText();
		}
		break;
		
	    case PRJWIZ_IPHONE_2:
		{
		  // Y Single file
		  btn = (JRadioButton)pagePanel.getComponent(m_nEXPORTWIZ_SINGLEFILE_Radio);
		  // Batches are used exactly when single-file is not selected.
		  m_wcProjectData.m_bUseIntermediateZip = !btn.isSelected();
		  // Batch size is written only for batches, so choosing single-file keeps the previous
		  // size in the project.
		  if(m_wcProjectData.m_bUseIntermediateZip)
		  {
		  	//   Batch size
		    JPanel groupPanel = (JPanel)pagePanel.getComponent(m_nEXPORTWIZ_BATCHSIZE_Group);
		    JComboBox combo = (JComboBox)groupPanel.getComponent(m_nEXPORTWIZ_BATCHSIZE_Combo);
		    // Inverse of the mapping in setCurPageData, except that an unknown row saves 10 MiB. A
		    // stored 15 MiB shows as Medium and is saved back as 20 MiB.
		    switch(combo.getSelectedIndex())
		    {
		  	  default:
		  	  case 0: 	m_wcProjectData.m_nUseIntermediateZipMaxSize = 10*1024*1024; break;
		  	  case 1: 	m_wcProjectData.m_nUseIntermediateZipMaxSize = 20*1024*1024; break;
		  	  case 2: 	m_wcProjectData.m_nUseIntermediateZipMaxSize = 30*1024*1024; break;
		  	}
		  }
		}
		break;
		
	    case PRJWIZ_CHOOSE_DIR:
		{
          edit = (JTextField)pagePanel.getComponent(m_nEXPORTWIZ_DirName);
          // Stored as typed; nothing here checks that the directory exists.
          m_strExportToDirectory = edit.getText();
		}
		break;
	  
	  }
	}
    catch(Exception ex)
    {
    }
	return true;
  } // end of protected boolean getCurPageData()
  
  /**
   * Enables Next only when the current page's required text is present: a non-empty URL on IPHONE
   * and a non-empty directory on CHOOSE_DIR. On every other page Next is enabled. A single space
   * counts as non-empty. Returns the same flag it applied.
   */
  private boolean enableNextButton()
  {
    JPanel pagePanel = getCurPagePanel();
    boolean nextEnabled = true;
    
    switch(m_nCurPageIndex)
    {
      case PRJWIZ_IPHONE:
      {
		JTextField edit = (JTextField)pagePanel.getComponent(m_nEXPORTWIZ_ISWURL_Edit);
		nextEnabled = edit.getText().length() > 0;
      }
      break;

      case PRJWIZ_CHOOSE_DIR:
      {
		JTextField edit = (JTextField)pagePanel.getComponent(m_nEXPORTWIZ_DirName);
		nextEnabled = edit.getText().length() > 0;
      }
      break;
    }
    buttonNext.setEnabled(nextEnabled);
    if(nextEnabled)
    {
      // Next becomes the Enter-key default button only while it is enabled; when Next is disabled,
      // the root pane's default is left unchanged.
      getRootPane().setDefaultButton(buttonNext);
    }
    return nextEnabled;
  }
  
  /**
   * Asks the device at url whether it is reachable. The two flags receive whether it accepts
   * projects and whether it accepts batched uploads; the result comes from WCiSaveWeb.isConnected,
   * which also gets the document.
   */
  protected boolean checkISWConnection(String url, WCMisc.WCBool a_isProjectSupported, WCMisc.WCBool a_pIsCompressionSupported)
  {
    // Is url correct?
    return (new WCiSaveWeb()).isConnected(m_wcDoc, url, a_isProjectSupported, a_pIsCompressionSupported);
  }
  
  /**
   * Shown when changeCurPageIndex gets no answer from the device; the wizard then stays on the URL
   * page.
   */
  protected void showISWConnectionError()
  {
  	m_wcFrame.showMessage("Can't connect to iSaveWeb on your iPhone/iPod/iPad.\n\nPlease make sure that iSaveWeb app is running,\nit is \"Sharing\" files, and you've entered its URL correctly.", 0);
  }
  
  /**
   * Shown when the device answers but reports no project support.
   */
  protected void showISWProjectUploadError()
  {
  	m_wcFrame.showMessage("Your version of iSaveWeb app doesn't support WebCopier project uploads.\n\nPlease get latest version of iSaveWeb app from App Store.", 0);
  }
  
  /**
   * Adjusts enabling on the transfer-options page only and leaves other pages alone. Single-file
   * is always enabled, and batches only when the device supports them. The batch-size label and
   * combo are enabled only when support exists and single-file is not selected. The warning lines
   * show only without support. For example, with no support, the Batches radio and the size
   * controls are disabled and all five warning lines appear.
   */
  protected void enablePageControls()
  {
  	try
  	{
      JPanel pagePanel = getCurPagePanel();
      
      switch(m_nCurPageIndex)
      {
	    case PRJWIZ_IPHONE_2:
		{
		  // Y Single file
		  JRadioButton btn1 = (JRadioButton)pagePanel.getComponent(m_nEXPORTWIZ_SINGLEFILE_Radio);
		  btn1.setEnabled(true);
		  boolean batchSizeEnabled = m_bSupportsIntermediateZip && !btn1.isSelected();
		  // Y Batches
		  JRadioButton btn2 = (JRadioButton)pagePanel.getComponent(m_nEXPORTWIZ_BATCHES_Radio);
		  btn2.setEnabled(m_bSupportsIntermediateZip);
		  //   Batch size
		  JPanel groupPanel = (JPanel)pagePanel.getComponent(m_nEXPORTWIZ_BATCHSIZE_Group);
		  JLabel label = (JLabel)groupPanel.getComponent(m_nEXPORTWIZ_BATCHSIZE_Label);
		  label.setEnabled(batchSizeEnabled);
		  JComboBox combo = (JComboBox)groupPanel.getComponent(m_nEXPORTWIZ_BATCHSIZE_Combo);
		  combo.setEnabled(batchSizeEnabled);
		  // Y Batches warning
		  for(int i=0; i<m_nBatchWarningLines; i++)
		  {
		    label = (JLabel)pagePanel.getComponent(m_nEXPORTWIZ_BATCHES_WARNING_Label + i);
		    label.setVisible(!m_bSupportsIntermediateZip);
		  }
		}
		break;
      }
	}
	catch(Exception ex)
	{
	}
  }
  
  /**
   * Browse handler for the directory page. It opens a directories-only chooser that starts at the
   * typed path when that path exists. On approval it writes the chosen path into the field and
   * refreshes Next. Cancelling or closing leaves the field as it was.
   */
  private void buttonTemp_actionPerformed(ActionEvent ev)
  {
	JFileChooser chooser;
    JTextField edit;
    
    JPanel pagePanel = getCurPagePanel();

    switch(m_nCurPageIndex)
    {
      case PRJWIZ_CHOOSE_DIR:
      {
        edit = (JTextField)pagePanel.getComponent(m_nEXPORTWIZ_DirName);
        
	    chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    File selFile = new File(edit.getText());
	    if(selFile != null && selFile.exists())
	    {
	      chooser.setCurrentDirectory(selFile);
	    }
	    int nChooserRes = chooser.showOpenDialog(this);
	    if(nChooserRes != JFileChooser.APPROVE_OPTION)
	    {
	      return;  
	    }
	    String strSelectedDir = new String(chooser.getSelectedFile().getPath());
	    edit.setText(strSelectedDir);
	    enableNextButton();
      }
      break;
    }
  }
  
  /**
   * The only method that sets m_bFinishedOK.
   */
  @Override
  protected void finishedOK()
  {
  	m_bFinishedOK = true;
  }
  
  /**
   * Lets the caller learn whether finishedOK has run.
   */
  public boolean getFinishedOK()
  {
  	return m_bFinishedOK;
  }
  
  /**
   * EXPORT_TO_DIRECTORY or EXPORT_TO_DEVICE, as last read from the options page.
   */
  public int getExportTo()
  {
  	return m_nExportTo;
  }
  
  /**
   * Directory text as last read from CHOOSE_DIR; it stays an empty string until then.
   */
  public String getExportToDirectory()
  {
  	return m_strExportToDirectory;
  }
  
} // end of public class WCExportWizard extends WCWizard
