/*
 * Holds one site-copying project as a document: its settings, a tree of URL nodes, per-run
 * counters and mode flags. It also runs downloading, link conversion, printing and export, mostly
 * on background threads. A download is readied by askForDownloadType and prepareForDownload, then
 * performDownload runs on the main downloading thread and on helper threads that the main one
 * starts through checkThreadsQuant; each thread claims a node from the tree, fetches it through
 * WCInet, updates the node and counters, and parses it for new links until no work is left or
 * continueDownload says stop. cleanAfterDownload turns the stop flag and finish code into the
 * project status and resets the run flags. Counters, flags and per-thread arrays are shared by all
 * threads, with counter updates and tree searches synchronized on the document, and all UI work is
 * posted to the Swing event thread through small Runnables that tolerate a missing frame.
 */
package wc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class WCDoc
{
    /**
     * Reasons a run ended. continueDownload stores one in m_nFinishCode when a project limit is
     * hit, and cleanAfterDownload and writeLogFile turn it into explanatory text; a user stop also
     * leaves FINISH_OK.
     */
    static final int FINISH_OK = 0;
    static final int FINISH_FILESQUANT = 1;
    static final int FINISH_TOTALTIME = 2;
    static final int FINISH_DISKSPACE = 3;
    
    static final int URL_PRIORITY_UNDEFINED = 0;
    static final int URL_PRIORITY_PROTOCOL = 1;
    static final int URL_PRIORITY_SERVER = 2;
    static final int URL_PRIORITY_DIR = 3;
    static final int URL_PRIORITY_FILE = 4;
    
    /**
     * Project download status values kept in WCProject: prepareForDownload stores RUNNING,
     * cleanAfterDownload stores COMPLETED, PREVIEWED or STOPPED, and askForDownloadType offers
     * Continue when the saved status is STOPPED or RUNNING.
     */
    static final int DOWNLOAD_UNDEFINED = 0;
    static final int DOWNLOAD_STOPPED = 1;
    static final int DOWNLOAD_COMPLETED = 2;
    static final int DOWNLOAD_PREVIEWED = 3;
    static final int DOWNLOAD_RUNNING = 4;
    
    /**
     * Download types are distinct bits (1, 2, 4, 8) so askForDownloadType can OR the available
     * choices into one mask for its dialog, while m_nDownloadType is set to a single choice.
     */
    static final int DOWNLOAD_TYPE_UNDEFINED = 0;
    static final int DOWNLOAD_TYPE_NEW = 1;
    static final int DOWNLOAD_TYPE_CONTINUE = 2;
    static final int DOWNLOAD_TYPE_SELFILES = 4;
    static final int DOWNLOAD_TYPE_ERRORFILES = 8;
    /**
     * Bounds of the speed setting; m_nDownloadSpeed starts at DOWNLOAD_SPEED_MAX.
     */
    static final int DOWNLOAD_SPEED_MIN = 1;
    static final int DOWNLOAD_SPEED_MAX = 10;

    /**
     * Entry categories for writeLogFile: START, END, STOP and SUMMARY build their own dated or
     * summary text, while OTHER and any unknown value write the caller's text as given.
     */
    static final int LFS_START = 0;
    static final int LFS_END = 1;
    static final int LFS_STOP = 2;
    static final int LFS_SUMMARY = 3;
    static final int LFS_OTHER = 4;
    
    /**
     * Link conversion styles read by willConvertLink: FULL converts every link, INCREMENT decides
     * per link from the project's conversion method.
     */
    static final int CONVERT_STYLE_FULL = 0;
    static final int CONVERT_STYLE_INCREMENT = 1;
    
    /**
     * Search flags are bits combined into one mask for findNode; FIND_MATCH_CASE (16) decides
     * whether the search text is upper-cased first.
     */
    static final int FIND_NONE = 0;
    static final int FIND_TITLE = 1;
    static final int FIND_URL = 2;
    static final int FIND_FILENAME = 4;
    static final int FIND_MATCH_WORD = 8;
    static final int FIND_MATCH_CASE = 16;
    
    /**
     * First UTF record of every project file: saveProject writes it and loadProject refuses any
     * file whose first record differs.
     */
    static final String WCPJ_SIGNATURE_1 = "WebCopier Project J File v1.0";
    
    // Main Data
    WCFrame m_wcFrame = null;
    /**
     * Application options; askForDownloadType reads them without a null check, so setOptions has
     * to run before a download is requested.
     */
    WCOptions m_wcOptions = null;
    
    // Project data
    WCProject m_wcProjectData;
    /**
     * Project settings and the node tree are created by the constructor; loadProject, closeProject
     * and createNewProject reset them in place rather than replacing the objects.
     */
    WCDocTree m_wcDocTree;
    
    // Attributes
    boolean m_bIsOpened = false;
    /**
     * Dirty flag: set by tree edits and by prepareForDownload, cleared by saveProject when no
     * download is running; saveBeforeClosing reports it.
     */
    boolean m_bIsChanged = false;
    /**
     * True while createDocTree has given the tree a root; deleteDocTree clears it.
     */
    boolean m_bHasDocTree = false;

    String m_strFileName = ""; // which corresponds to the main menu's Open or Save As ...
    /**
     * Built by constructLogFileName from the project file name, emptied at each download start and
     * appended to by writeLogFile.
     */
    String m_strLogFileName = ""; // Downloading Log File
    
    // Downloading Data
    String m_strDownloadDir = "";
    String m_strStartURLpath = ""; // directory path of the start URL
    /**
     * Index of the project start URL currently in use; getStartNode, saveProject and loadProject
     * read it, and performConvertLinks walks it across all start URLs before setting it back to 0.
     */
    int m_nStartURLindex = 0;

    /**
     * Run-state flags shared by the UI and all worker threads: downloadStop sets m_bStopDownload
     * and clears the pause and the other mode flags, each worker loop polls them, and
     * cleanAfterDownload resets them at the end of a run.
     */
    boolean m_bDownloading = false;
    boolean m_bPreviewing = false;
    boolean m_bConvertingLinks = false;
    boolean m_bPrinting;
    boolean m_bSynchronizing = false;
    boolean m_bStopDownload = false;
    /**
     * Remembers after cleanAfterDownload whether the last run ended because the user stopped it,
     * since m_bStopDownload is cleared there.
     */
    boolean m_bWasStopped = false;
    boolean m_bPauseDownload = false;
    /**
     * When true, cleanAfterDownload skips the final status text, statistics and table cleanup;
     * prepareForDownload resets it to false.
     */
    boolean m_bTerminDownload = false;
    
    /**
     * True from prepareForDownload until the main downloading thread finds no work and no busy
     * helper; helper threads keep waiting for new nodes only while it stays true.
     */
    boolean m_bMainThreadRunning;
    
    /**
     * Why the last run ended, one of the FINISH_ values; reset to FINISH_OK when a download is
     * prepared.
     */
    int m_nFinishCode = WCDoc.FINISH_OK;
    
    /**
     * Set through setToPrepareRelativeLinks and cleared at both the start and the end of a
     * download; needToConvertLinks uses it to override the convert-while-downloading setting.
     */
    boolean m_bRelativeLinks = false;
    boolean m_bForceToSave = false;
    /**
     * Current download mode chosen by askForDownloadType; it drives prepareForDownload,
     * initFilesQuant, the limit checks in continueDownload and where performDownload starts.
     */
    int m_nDownloadType = WCDoc.DOWNLOAD_TYPE_NEW;
    int m_nDownloadSpeed = DOWNLOAD_SPEED_MAX;
    boolean m_bLoadingProject = false;
    boolean m_bExportingProject = false;
    
    // counters of files in the tree and on disk
    int m_nFilesQuant = 0; // Quant = how much
    /**
     * Nodes marked filtered during this run; setFilteredNode counts a node at most once because it
     * returns early for a node already filtered.
     */
    int m_nFilteredQuant = 0;
    /**
     * Files claimed by threads and not rolled back: incremented before each fetch, decremented on
     * failure or when the fetched file is discarded, never below zero; continueDownload checks it
     * against the file limit so files in flight count too.
     */
    int m_nTakenFilesQuant = 0;
    /**
     * Bytes credited to the project on disk; findNodesInfo recomputes it from the tree, downloads
     * add size changes, and continueDownload compares it with the disk-space limit.
     */
    long m_lTotalSize = 0;
    
    /**
     * Set by initFilesQuant from the tree size, the selected count or the error count, depending
     * on the download type.
     */
    int m_nFilesFound = 0; // for UI
    /**
     * Selected, processed and error counts are filled from the tree by findNodesInfo;
     * initFilesQuant copies the error count into m_nFilesFound for an error-files run and then
     * zeroes it so it counts this run's errors.
     */
    int m_nSelectedQuant = 0;
    int m_nProcessedQuant = 0;
    int m_nErrorQuant = 0;
    /**
     * Bytes actually fetched in this run, full file sizes rather than changes; zeroed by
     * initFilesQuant.
     */
    long m_lDownloadSize;
    
    /**
     * When true the run is limited to m_cBranchNode: status resets in prepareForDownload work
     * below that node instead of the root and askForDownloadType skips its dialog;
     * cleanAfterDownload clears it.
     */
    boolean m_bDownloadBranch = false;
    WCDocNode m_cBranchNode = null;
    
    // info gathering
    Date m_dateStartTime;

    // Executer Data
    WCDownloadThread m_DownldThreads[] = new WCDownloadThread[WCProject.PROJECT_MAX_THREAD_QUANT];
    /**
     * Per-thread state indexed by thread index. A thread marks itself waiting when it finds no
     * node to load, and the main thread combines these flags with m_DownldThreads, whose helper
     * slots start at 1, to decide whether work is still going on.
     */
    boolean m_bThreadIsWaiting[] = new boolean[WCProject.PROJECT_MAX_THREAD_QUANT];
    /**
     * Cancel request per thread, set by cancelFileDownload together with the local file name the
     * user aborted, and consumed by isThreadCanceled.
     */
    boolean m_bThreadIsCanceled[] = new boolean[WCProject.PROJECT_MAX_THREAD_QUANT];
    String m_strThreadCanceledFile[] = new String[WCProject.PROJECT_MAX_THREAD_QUANT];	// the local file the user aborted
    String m_strThreadFile[] = new String[WCProject.PROJECT_MAX_THREAD_QUANT];			// the local file each thread downloads, and its URL
    String m_strThreadURL[] = new String[WCProject.PROJECT_MAX_THREAD_QUANT];
    
    /**
     * Conversion style consulted by willConvertLink; incremental by default.
     */
    int m_nConvLinksStyle = WCDoc.CONVERT_STYLE_INCREMENT;
    
    //////////////////////////////////////////////////
    // General methods 
    //////////////////////////////////////////////////
    
    public WCDoc()
    {
        // Project settings are created and initialized before the tree, because createDocTree
        // titles the new root with the project title.
        m_wcProjectData = new WCProject();
        m_wcProjectData.initialize();
        m_wcDocTree = new WCDocTree();
        createDocTree();
    }
    
    public void setFrame(WCFrame frame)
    {
        m_wcFrame = frame;
    }

    public void setOptions(WCOptions options)
    {
        m_wcOptions = options;
    }

    public WCOptions getOptions()
    {
        return m_wcOptions;
    }

    public WCDocNode getRootNode()
    {
        return m_wcDocTree.getRootNode();
    }
    
    /**
     * Last node below the root as WCDocTree.getLastNode finds it; findNode starts a continued
     * search from it.
     */
    public WCDocNode getLastNode()
    {
        return m_wcDocTree.getLastNode(getRootNode());
    }
    
    /**
     * Renames the root node; returns false only when the tree has no root.
     */
    public boolean changeRootNodeTitle(String strTitle)
    {
        WCDocNode cDownloadNode = getRootNode();
        if (cDownloadNode == null)
        {
            return false;
        }
        
        cDownloadNode.setTitle(strTitle);
        return true;
    }
    
    /**
     * Adds a non-HTML child node, marks the document changed and puts the node on the tree's
     * non-HTML queue; synchronized so worker threads adding nodes do not interleave. When the tree
     * returns null, nothing is marked and null is returned.
     */
    public synchronized WCDocNode addLink(WCDocNode parentNode)
    {
        WCDocNode node = m_wcDocTree.addLink(parentNode);
        if (node != null)
        {
            setDocIsChanged(true);
            m_wcDocTree.addNodeToNonHtmlQueue(node, this);
        }
        
        return node;
    }

    /**
     * Counterpart of addLink for HTML pages: the new node goes on the tree's HTML queue instead.
     */
    public synchronized WCDocNode addFolder(WCDocNode nodeParent)
    {
        WCDocNode node = m_wcDocTree.addFolder(nodeParent);
        if (node != null)
        {
            setDocIsChanged(true);
            m_wcDocTree.addNodeToHtmlQueue(node, this);
        }
        
        return node;
    }

    public WCDocNode nodeExist(String strURL, boolean bForAddLink)
    {
        // Let's get rid of an anchor if it's a part of the strURL because all the strURLs are like ones without anchors in the Tree
        int nPoundPos = strURL.indexOf("#");
        if (nPoundPos != -1)
        {
            strURL = strURL.substring(0, nPoundPos);
        }
        
        WCDocNode nodeRoot = getRootNode(); 
        return m_wcDocTree.nodeExist(nodeRoot, strURL);
    }

    
    //////////////////////////////////////////////////
    // Downloading Thread
    //////////////////////////////////////////////////

    public int getDownloadType()
    {
        return m_nDownloadType;
    }
    
    public void setDownloadType(int nType)
    {
        m_nDownloadType = nType;
    }
    
    public void setToPrepareRelativeLinks(boolean bRelativeLinks)
    {
        m_bRelativeLinks = bRelativeLinks;
    }

    public boolean getDownloadBranch()
    {
        return m_bDownloadBranch;
    }
    
    public void setDownloadBranch(boolean bDownloadBranch)
    {
        m_bDownloadBranch = bDownloadBranch;
    }
    
    public WCDocNode getBranchNode()
    {
        return m_cBranchNode;
    }
    
    public void setBranchNode(WCDocNode cBranchNode)
    {
        m_cBranchNode = cBranchNode;
    }

    /**
     * Creates the directory part of a file path; false when the path has no directory part or
     * mkdirs creates nothing, which includes the directory already existing.
     */
    public boolean createFileDir(String strFileName)
    {
        WCUrl wcUrl = new WCUrl();
        String fileDir = wcUrl.getFileDir(strFileName);
        if (fileDir.length() == 0)
            return false;
        
        return createDir(fileDir);
    }

    /**
     * mkdirs also creates missing parent directories and returns false when nothing was created,
     * so an existing directory yields false.
     */
    public boolean createDir(String strDirName)
    {
        boolean ret = true;
        
        try 
        {
            File pathDir = new File(strDirName, "");
            ret = pathDir.mkdirs();
        } 
        catch (SecurityException se)
        {
            ret = false;
        }
        
        return ret;
    }

    /**
     * File.delete removes a directory only when it is empty, so calls made after deleting a file
     * remove just directories that file left empty.
     */
    public boolean deleteDir(String strDirName)
    {
        boolean ret = true;
        
        try 
        {
            File fileDir = new File(strDirName, "");
            ret = fileDir.delete();
        } 
        catch (SecurityException se)
        {
            ret = false;
        }
        
        return ret;
    }

    /**
     * Deletes one file; false when it does not exist, cannot be removed or a security manager
     * forbids it.
     */
    public boolean deleteFile(String strFileName)
    {
        boolean ret = true;
        
        try 
        {
            File file = new File(strFileName);
            ret = file.delete();
        } 
        catch (SecurityException se)
        {
            ret = false;
        }
        
        return ret;
    }

    /**
     * Copies a file in 100 KB chunks, creating the target's directories first. Names equal when
     * case is ignored count as the same file and return true without copying; an unreadable source
     * or unwritable target gives false.
     */
    public boolean copyFile(String strInFileName, String strOutFileName)
    {
        boolean ret = true;
        
        try 
        {
            if (strInFileName.compareToIgnoreCase(strOutFileName) == 0)
                return true;
            
            DataInputStream dis = new DataInputStream(new FileInputStream(strInFileName));
            
            // The directory has to exist before FileOutputStream opens the target, which it
            // creates or truncates.
            createFileDir(strOutFileName);
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(strOutFileName));

            byte buf[] = new byte[102400];
            int nSize = 0;
            
            while ((nSize = dis.read(buf, 0, buf.length)) != -1)
            {
                dos.write(buf, 0, nSize);
            }
            
            dis.close();
            dos.close();
        }
        catch (SecurityException se)
        {
            ret = false;
        }
        catch (FileNotFoundException fnfe)
        {
            ret = false;
        }
        catch (IOException ioe)
        {
            ret = false;
        }
        
        return ret;
    }


    /**
     * Returns false for a missing path or a security refusal.
     */
    public boolean fileExists(String strFileName)
    {
        boolean ret = true;
        
        try 
        {
            File file = new File(strFileName);
            ret = file.exists();
        } 
        catch (SecurityException se)
        {
            ret = false;
        }
        
        return ret;
    }

    /**
     * File.exists does not tell files from directories, so a file path also returns true here.
     */
    public boolean dirExists(String strDirName)
    {
        boolean ret = true;
        
        try 
        {
            File file = new File(strDirName);
            ret = file.exists();
        } 
        catch (SecurityException se)
        {
            ret = false;
        }
        
        return ret;
    }

    /**
     * The epoch (new Date(0)) stands for an unset time; getFileTime yields it for a missing file
     * because File.lastModified returns 0 then.
     */
    public boolean isFileTimeSet(Date timeFile)
    {
        boolean ret = true;
        
        try 
        {
            if (new Date(0).equals(timeFile))
                ret = false;
        } 
        catch (Exception e)
        {
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * Stamps the file's modification time; a null date or any failure returns false.
     */
    public boolean setFileTime(String strFileName, Date timeFile)
    {
          boolean ret = true;
          
          try 
          {
              File file = new File(strFileName);
              ret = file.setLastModified(timeFile.getTime());
          } 
          catch (Exception e)
          {
              ret = false;
          }
          
          return ret;
    }

    /**
     * File.lastModified gives 0 for an absent file, so the result is the epoch, which
     * isFileTimeSet reports as unset; only an exception gives null.
     */
    public Date getFileTime(String strFileName)
    {
          Date date = null;
          
          try 
          {
              File file = new File(strFileName);
              long lastModified = file.lastModified();
              date = new Date(lastModified);
          } 
          catch (Exception e)
          {
              date = null;
          }
          
          return date;
    }

    /**
     * File.length is 0 for a missing file, so 0 means empty or absent.
     */
    public long getFileSize(String strFileName)
    {
          long size = 0;
          
          try 
          {
              File file = new File(strFileName);
              size = file.length();
          } 
          catch (Exception e)
          {
              size = 0;
          }
          
          return size;
    }

    /**
     * Starts the main download thread and returns at once; the work happens on that thread.
     */
    public boolean downloadStart()
    {
        // The Main (first and non-changeable) Downloading Thread
        WCDocThread thread = new WCDocThread(this, WCDocThread.ACTION_DOWNLOAD);
        thread.start();
        
        return true;
    }
    
    /**
     * Requests a stop: each worker loop leaves at its next check of m_bStopDownload, and
     * continueDownload then records FINISH_OK rather than a limit. Clearing the converting,
     * synchronizing, printing and exporting flags signals those operations too; performPrintFiles,
     * for one, asks whether to print partial output when it finds its flag cleared.
     */
    public boolean downloadStop()
    {
        m_bStopDownload = true;
        
        // Let's clear these flags in case downloading was paused before stopped
        m_bPauseDownload = false;
        
        if (m_bConvertingLinks)
        {
            m_bConvertingLinks = false;
        }

        if (m_bSynchronizing)
        {
            m_bSynchronizing = false;
        }
        
        if (m_bPrinting)
        {
            m_bPrinting = false;
        }
        
        if (isExportingProject())
        {
        	setIsExportingProject(false);
        }
        
        return true;
    }

    /**
     * Pause only sets a flag; worker loops sleep 500 ms per check while it is true.
     */
    public boolean downloadPause(boolean bPause)
    {
        m_bPauseDownload = bPause;
        return true;
    }

    /**
     * Readies the document for a run of the current download type: adjusts node statuses, resets
     * counters, resolves the download directory, saves the project, starts a fresh log and marks
     * the project RUNNING. Returns false, with no run flags set, only when no download directory
     * is available.
     */
    public boolean prepareForDownload()
	{
		int dwnldType = getDownloadType();

        if (dwnldType == DOWNLOAD_TYPE_NEW)
        {
            // With tree initialization on, a new download throws away the old tree and asks the
            // frame to rebuild its tree view; without it every node is reset to NSTATUS_NEW and
            // the view is refreshed from the root.
            if (m_wcProjectData.getTreeInitialize())
            {
                boolean bDeleteAll = true;
    
                if (   !isPreviewing()
                    && m_wcProjectData.getDownloadStatus() == DOWNLOAD_PREVIEWED
                    && !m_wcOptions.isAutoDownloadOption()
                    && !m_wcOptions.isScheduledDownload()
                    )
                {
                }
                    
                if (bDeleteAll)
                {
                    deleteDocTree();
                    createDocTree();
                    
                    initTreeControl();
                }
                else
                {
                    changeNodeStatus(WCDocNode.NSTATUS_NEW, WCDocNode.NSTATUS_ALL);
                    WCDocNode node = getRootNode();
                    updateTreeControl(true, node);
                }
                
            }
            else
            {
                changeNodeStatus(WCDocNode.NSTATUS_NEW, WCDocNode.NSTATUS_ALL);
                WCDocNode node = getRootNode();
                updateTreeControl(true, node);
            }
        }
        else if (dwnldType == DOWNLOAD_TYPE_CONTINUE)
        {
            // Continue: nodes left TAKEN by an interrupted run go back to NEW so they are fetched
            // again.
            changeNodeStatus(WCDocNode.NSTATUS_NEW, WCDocNode.NSTATUS_TAKEN);
        }
        else if (dwnldType == DOWNLOAD_TYPE_ERRORFILES)
        {
            // Error files: nodes in ERROR get the SELECTED sub-status; performDownload reapplies
            // that mark to nodes it requeues for retry in this mode.
            changeNodeSubStatus(WCDocNode.NSTATUS_ERROR, WCDocNode.NSUBSTATUS_SELECTED);
        }
        
        WCUrl wcUrl = new WCUrl(); 

        // Resets the per-run counters for the chosen download type before the limits are checked
        // during the run.
        initFilesQuant();

        // Takes the project directory as the download directory and records it as the project's
        // last download directory.
        if (checkDownloadDir(true) == false)
        {
            return false;
        }
            
        m_strStartURLpath = wcUrl.extractURLpath(m_wcProjectData.getProjectURL(m_nStartURLindex));

        m_bDownloading = true;
        
        m_bStopDownload = false;
        m_bWasStopped = false;
        m_bMainThreadRunning = true;
        
        // Relative link preparation is off for each new run; a caller that wants it has to set it
        // again after this point.
        m_bRelativeLinks = false;
        
        m_nFinishCode = WCDoc.FINISH_OK;
        
        m_bTerminDownload = false;
        
        // Save the project before the download starts
        fileSave(false);
        
        // Construct Log File Name (<path><ProjectFileName>.log) and then open it
        m_strLogFileName = constructLogFileName(m_strFileName);
        
        createLogFile(); // Emptied here; entries are appended later on as the download goes

        // Start time for the total-time limit in continueDownload.
        m_dateStartTime = new Date();

        // Update downloading status in the project
        m_wcProjectData.setDownloadStatus(WCDoc.DOWNLOAD_RUNNING);
        setDocIsChanged(true);
        
        // Lets the tree recount its nodes before the run; the menu refresh then shows the
        // downloading state.
        m_wcDocTree.adjustNodesQuant();
        
        updateMenuToolbarItems();

		return true;
	}

	/**
	 * Turns the run's outcome into the project status: COMPLETED, or PREVIEWED for a preview, when
	 * no stop was requested and no limit hit, otherwise STOPPED. Unless the run was terminated it
	 * also posts the status text, e.g. "Stopped - Total Time exceeded the limit" for
	 * FINISH_TOTALTIME, plus final statistics, and clears the table. It reads m_bPreviewing and
	 * m_bStopDownload before resetting them at the end.
	 */
	public void cleanAfterDownload()
	{
		if (!isPreviewing())
		{
			m_wcProjectData.setDownloadStatus(!m_bStopDownload && m_nFinishCode == WCDoc.FINISH_OK ? WCDoc.DOWNLOAD_COMPLETED : WCDoc.DOWNLOAD_STOPPED);
		}
		else
		{
			m_wcProjectData.setDownloadStatus(!m_bStopDownload && m_nFinishCode == WCDoc.FINISH_OK ? WCDoc.DOWNLOAD_PREVIEWED : WCDoc.DOWNLOAD_STOPPED);
		}
		
		if (!isTerminated())
		{
			String strStatus;
			if (!m_bStopDownload && m_nFinishCode == WCDoc.FINISH_OK)
				strStatus = "Completed";
			else 
			{
				strStatus = "Stopped";
				String strExplanatoryText;
				// A user stop leaves FINISH_OK, so it shows plain "Stopped" with no explanation.
				switch (m_nFinishCode)
				{
				case WCDoc.FINISH_FILESQUANT:
					strExplanatoryText = " - Number of Files exceeded the limit";
					break;
				case WCDoc.FINISH_TOTALTIME:
					strExplanatoryText = " - Total Time exceeded the limit";
					break;
				case WCDoc.FINISH_DISKSPACE:
					strExplanatoryText = " - Total Disk Space exceeded the limit";
					break;
				default:
					strExplanatoryText = "";
					break;
				}

				if (strExplanatoryText.length() > 0)
					strStatus += strExplanatoryText;
			}
			
			updateDownloadInfo(strStatus, 32);
			
			updateDownloadStatistics();
			
			cleanDownloadInfoTable();
		}
		
		// Saved before m_bStopDownload is cleared below so wasStopped still reports a user stop
		// afterwards.
		m_bWasStopped = m_bStopDownload ? true : false;
		
        m_bDownloading = false;
        
        m_bPreviewing = false;

        m_bStopDownload = false;
        
        m_bMainThreadRunning = false;
        
        m_bRelativeLinks = false;
        
        m_bDownloadBranch = false;
        
        updateMenuToolbarItems();
	}
    
    //////////////////////////////////////////////////
    // Downloading
    //////////////////////////////////////////////////
    
    public boolean performDownload(String strXtartURL, int nThreadIndex, boolean bMainThread)
    {
        // Download loop run by each downloading thread: until stopped, claim a node (or the start
        // URL on the main thread's first pass), fetch it through WCInet, update the node's status,
        // size and counters, parse it for new links, then take the next node the tree offers. The
        // main thread ends when no node is left and no helper is busy; helpers end when their
        // index exceeds the thread count or the main thread has finished; continueDownload ends
        // every thread on a stop or limit. Always returns true.
        WCDocNode nodeToProcess = null;
        
        WCInet wcInet = new WCInet();
        WCParser wcParser = new WCParser(this);

        WCUrl wcUrl = new WCUrl();

        String strURL = "";

        // Single-value holders used as out-parameters for parseURL and downloadFile; each comes
        // from its own WCMisc instance.
        WCMisc.WCString pStringParsedURL = new WCMisc().m_pString;
        WCMisc.WCBool bRetry = new WCMisc().m_pBool;
        WCMisc.WCBool bKeepStatus = new WCMisc().m_pBool;
        WCMisc.WCString pStringNewURL = new WCMisc().m_pString;
        Date dateLastDownload = new Date();
        // Lets the very first download go without the pause between downloads
        WCMisc.WCBool pBoolSkipPause = new WCMisc().m_pBool;
        pBoolSkipPause.m_bData = true;
        WCMisc.WCInt pIntFileType = new WCMisc().m_pInt;
        WCMisc.WCInt pIntFileSubType = new WCMisc().m_pInt;
        WCMisc.WCBool pBooFileSizeKnown = new WCMisc().m_pBool;

        // True in the main thread until the start URL has got its tree node
        boolean bFirstTimeInLoop = bMainThread ? true : false;
        
        // Continue, selected-files and error-files runs on the main thread start from the first
        // node the tree offers instead of the start URL. Helper threads pass through both branches
        // without a URL and take their first node at the bottom of the loop.
        if (bFirstTimeInLoop && getDownloadType() != DOWNLOAD_TYPE_NEW)
        {
            nodeToProcess = findNextNodeToLoad();
            if (nodeToProcess != null)
            {
                strURL = nodeToProcess.m_strURL;
            }
     
            if (getDownloadType() == DOWNLOAD_TYPE_SELFILES || getDownloadType() == DOWNLOAD_TYPE_ERRORFILES)
            {
                String strAbout = "Downloading...";
                if (isPreviewing())
                {
                    strAbout = "Previewing...";
                }
                updateDownloadInfo(strAbout, 32);
            }
        }
        else
        {
            // A new run begins with the given start URL, with a protocol prefixed when it has
            // none.
            if (bFirstTimeInLoop && strXtartURL != "")
            {
                strURL = strXtartURL;
         
                // Be sure that a protocol name is there, otherwise add one
                if (strURL != "")
                {
                    if (wcUrl.hasProtocolName(strURL) == false)
                    {
                        strURL = wcUrl.addProtocolName(strURL);
                    }
                }
            }
         
            if (bFirstTimeInLoop)
            {
                // A start node left by an earlier run is reused and claimed as TAKEN when it is
                // NEW or RECHECK; otherwise the run starts from the next node to load. With no
                // start node yet, addStartNode creates one after the first fetch, whether it
                // succeeds or fails with a retry.
                nodeToProcess = getStartNode();
                if (nodeToProcess != null)
                {
                    if (nodeToProcess.getStatus() == WCDocNode.NSTATUS_NEW || nodeToProcess.getStatus() == WCDocNode.NSTATUS_RECHECK)
                    {
                        nodeToProcess.setStatus(WCDocNode.NSTATUS_TAKEN);
                    }
                    else
                    {
                        nodeToProcess = findNextNodeToLoad();
                        if (nodeToProcess != null)
                        {
                            strURL = nodeToProcess.m_strURL;
                        }
                    }
                }
            }
        }

        if (bFirstTimeInLoop)
        {
            // The first URL goes through the parser's start-URL decoding, whose output replaces
            // strURL.
            wcParser.decodeStartURL(strURL, pStringNewURL);
            strURL = pStringNewURL.m_strData;
        }
            
        // Each pass handles at most one URL; pausing only sleeps, and an empty strURL means the
        // thread found nothing last time and only looks for new work.
        while (!m_bStopDownload)
        {
            if (isPaused())
            {
                WCClass.sleep(500);
            }
            else
            {
                if (strURL != "")
                {
                    // Counted before the fetch so files in flight already count against the file
                    // limit; each failure or discarded file below decrements it again.
                    incrementTakenFilesQuant();
                
                    m_bThreadIsWaiting[nThreadIndex] = false;

                    // parseURL may rewrite the URL only while the node has failed fewer than half
                    // the allowed retries; with 4 retries that is at failure counts 0 and 1. A URL
                    // with no node yet is treated as an HTML page.
                    boolean bCallFRNM = false;
                    boolean bHTMLDocument = true;
                    if (nodeToProcess == null)
                    {
                        bCallFRNM = true;
                        bHTMLDocument = true;
                    }
                    else
                    {
                        if (nodeToProcess.m_nFailures >= m_wcProjectData.getRetriesNumber() / 2)
                        {
                            bCallFRNM = false;
                        }
                        else
                        {
                            bCallFRNM = true;
                        }
                        
                        bHTMLDocument = nodeToProcess.m_nFileType == WCDocNode.FT_HTML;
                    }
                    
                    String strFileName = wcUrl.parseURL(strURL, bCallFRNM, bHTMLDocument, this, pStringParsedURL, new WCMisc().m_pBool);

                    // This may potentially change the strURL to point to the same resource but in different way
                    if (bCallFRNM)
                    {
                        strURL = pStringParsedURL.m_strData;
                    }
                    
                    if (bFirstTimeInLoop)
                    {
                        updateDownloadInfo("Downloading...", 32);
                    }

                    // Tells downloadFile whether this is the final attempt: never on the first
                    // pass, otherwise once failures reach the retry count, and always for a URL
                    // that has no node.
                    boolean bLastPass = false;
                    String strParentURL = "";
                    if (bFirstTimeInLoop)
                    {
                        bLastPass = false;
                        strParentURL = "";
                    }
                    else
                    {
                        if (nodeToProcess != null)
                        {
                            bLastPass = nodeToProcess.m_nFailures >= m_wcProjectData.getRetriesNumber() ? true : false;
                            if (nodeToProcess.m_cParentNode != null)
                                strParentURL = nodeToProcess.m_cParentNode.m_strURL;
                        }
                        else
                        {
                            bLastPass = true;
                        }
                    }
                    
                    // Previous size of the node's file, passed to downloadFile and used to credit
                    // only the change to the total size.
                    long dwOldFileSize = 0;
                    if (nodeToProcess != null)
                    {
                        dwOldFileSize = nodeToProcess.m_dwFileSize;
                    }
                    
                    // Set when the node's file size was unknown before
                    if (nodeToProcess != null)
                    {
                        if (nodeToProcess.getSubStatusCode() == -1)
                        {
                            pBooFileSizeKnown.m_bData = true;
                        }
                        else
                        {
                            pBooFileSizeKnown.m_bData = false;
                        }
                    }
                    else
                    {
                        pBooFileSizeKnown.m_bData = false;
                    }

                    // Waits out the project's minimum gap since this thread's last successful
                    // download; the thread's first fetch is not delayed.
                    pauseBetweenDownloads(dateLastDownload, pBoolSkipPause);
                    
                    // Published per thread so showTreeNode can map a file in flight back to its
                    // URL and isThreadCanceled can match a cancel request against it.
                    m_strThreadFile[nThreadIndex] = strFileName;
                    m_strThreadURL[nThreadIndex] = strURL;
                    if (!wcInet.downloadFile(strURL, strFileName, nThreadIndex, this, bLastPass, bRetry, bKeepStatus, 
                                             dwOldFileSize, strParentURL, m_wcOptions, pStringNewURL, pIntFileType,
                                             pIntFileSubType, pBooFileSizeKnown))
                    {
                        // Failure path: the claim made before the fetch is rolled back first.
                        decrementTakenFilesQuant();
                        
                        if (bRetry.m_bData)
                        {
                            // On the first pass a retryable failure still needs a node to count
                            // against, so the start node is created now; if that fails the thread
                            // gives up.
                            if (bFirstTimeInLoop)
                            {
                                if (nodeToProcess == null)
                                {
                                    nodeToProcess = wcParser.addStartNode(strURL, strFileName);
                                    if (nodeToProcess == null)
                                    {
                                        break;
                                    }
                                }
                                bFirstTimeInLoop = false;
                            }
                            
                            if (nodeToProcess != null)
                            {
                                // Out of retries: the node becomes ERROR with WCInet's error code,
                                // or is counted as filtered with WCInet's add-status as sub-status
                                // when WCInet chose not to download it; only real errors raise the
                                // error count. Otherwise the node returns to NEW with one more
                                // failure. With 4 retries, failures at counts 0 and 1 just
                                // requeue, at 2 and 3 an alternative URL is tried first, and a
                                // failure at count 4 is final.
                                if (nodeToProcess.m_nFailures >= m_wcProjectData.getRetriesNumber())
                                {
                                    nodeToProcess.setStatus(WCDocNode.NSTATUS_ERROR);
                                    updateTreeControl(false, nodeToProcess);
                                    
                                    nodeToProcess.setSubStatusCode(wcInet.getErrorCode());
                                    
                                    if (wcInet.getFileStatus() == WCInet.DOWNLOAD_NO)
                                    {
                                        setFilteredNode(nodeToProcess);
                                        nodeToProcess.setSubStatusCode(wcInet.getAddStatus());
                                    }
                                    else
                                    {
                                        incrementErrorQuant();
                                    }
                                }
                                else
                                {
                                    if (nodeToProcess.m_nFailures >= m_wcProjectData.getRetriesNumber() / 2)
                                    {
                                        if (wcUrl.tryToChangeURL(nodeToProcess, this) == true)
                                        {
                                            // Need to update strURL, so it'll participate in next while loop's iteration following
                                            // the current one
                                            strURL = nodeToProcess.getURL();
                                        }
                                    }
                                    nodeToProcess.setStatus(WCDocNode.NSTATUS_NEW);
                                    nodeToProcess.m_nFailures++;

                                    if (getDownloadType() == DOWNLOAD_TYPE_SELFILES || getDownloadType() == DOWNLOAD_TYPE_ERRORFILES)
                                    {
                                        nodeToProcess.m_nSubStatus = WCDocNode.NSUBSTATUS_SELECTED;
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Non-retryable failure. With bKeepStatus set, the node becomes ERROR
                            // with sub-status -1 when pBooFileSizeKnown is true after the call and
                            // NEW otherwise; without it the node is ERROR. The size from WCInet is
                            // stored only when pBooFileSizeKnown is true.
                            if (nodeToProcess != null)
                            {
                                if (bKeepStatus.m_bData)
                                {
                                    if (pBooFileSizeKnown.m_bData)
                                    {
                                        nodeToProcess.setStatus(WCDocNode.NSTATUS_ERROR);
                                        nodeToProcess.setSubStatusCode(-1);
                                    }
                                    else
                                    {
                                        nodeToProcess.setStatus(WCDocNode.NSTATUS_NEW);
                                    }
                                }
                                else
                                {
                                    nodeToProcess.setStatus(WCDocNode.NSTATUS_ERROR);
                                }
                                
                                if (pBooFileSizeKnown.m_bData)
                                {
                                    nodeToProcess.m_dwFileSize = wcInet.getFileSize();
                                }
                                updateTreeControl(false, nodeToProcess);
                            }

                            // The error code and the filtered-or-error counting apply only when
                            // the status was not kept.
                            if (!bKeepStatus.m_bData)
                            {
                                if (nodeToProcess != null)
                                {
                                    nodeToProcess.setSubStatusCode(wcInet.getErrorCode());
                                }
                                
                                if (wcInet.getFileStatus() == WCInet.DOWNLOAD_NO)
                                {
                                    if (nodeToProcess != null)
                                    {
                                        setFilteredNode(nodeToProcess);
                                        nodeToProcess.setSubStatusCode(wcInet.getAddStatus());
                                    }
                                }
                                else
                                {
                                    incrementErrorQuant();
                                }
                            }

                            // The file is gone from the web site: remove the local copy if the project asks so
                            if (wcInet.getHttpStatus() == 404)
                            {
                                if (m_wcProjectData.getDelOutdatedFiles())
                                {
                                    if (nodeToProcess != null)
                                    {
                                        if (nodeToProcess.m_strFileName.length() != 0)
                                        {
                                            if (fileExists(nodeToProcess.m_strFileName))
                                            {
                                                deleteFile(nodeToProcess.m_strFileName);

                                                // Removing the directory succeeds only if the
                                                // deleted file left it empty; the log line records
                                                // the removal and the node forgets its file name.
                                                String strFileDir =  wcUrl.getFileDir(nodeToProcess.m_strFileName);
                                                if (strFileDir.length() != 0)
                                                {
                                                    if (strFileDir.length() != 0)
                                                        deleteDir(strFileDir);
                                                }
                                                
                                                String strMsg = "  Local file " + nodeToProcess.m_strFileName + " doesn't exist on the web site anymore and is deleted.";
                                                writeError(strMsg);
                                                
                                                nodeToProcess.m_strFileName = "";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // Success path: the pause timer restarts from now, and the URL is replaced
                        // by the one downloadFile reports back, both in strURL and in the node.
                        dateLastDownload = new Date();

                        strURL = pStringNewURL.m_strData;
                        if (nodeToProcess != null)
                        {
                            nodeToProcess.setURL(strURL);
                        }
                        
                        // The first successful fetch of a new run creates the start node if none
                        // existed, with its type guessed from the file name; failure to create it
                        // ends the thread.
                        if (bFirstTimeInLoop)
                        {
                            if (nodeToProcess == null && (nodeToProcess = wcParser.addStartNode(strURL, strFileName)) == null)
                            {
                                break;
                            }
                     
                            nodeToProcess.m_nFileType = wcUrl.findFileType(strFileName, false, this, null);
                         
                            bFirstTimeInLoop = false;
                        }
                        
                        if (nodeToProcess != null)
                        {
                            nodeToProcess.setFileName(strFileName);
         
                            // A non-zero type reported by the download overrides the guessed one.
                            if (pIntFileType.m_nData != 0)
                            {
                                nodeToProcess.m_nFileType = pIntFileType.m_nData;
                                nodeToProcess.setNodeType(pIntFileType.m_nData);
                            }

                            nodeToProcess.m_nFileSubType = pIntFileSubType.m_nData;
         
                            // In a preview only HTML nodes become DOWNLOADED; other files are left
                            // TAKEN.
                            if (!isPreviewing())
                            {
                                nodeToProcess.setStatus(WCDocNode.NSTATUS_DOWNLOADED);
                            }
                            else
                            {
                                if (nodeToProcess.m_nFileType == WCDocNode.FT_HTML)
                                {
                                    nodeToProcess.setStatus(WCDocNode.NSTATUS_DOWNLOADED);
                                }
                                else
                                {
                                    nodeToProcess.setStatus(WCDocNode.NSTATUS_TAKEN);
                                }
                            }
         
                            nodeToProcess.m_dwFileSize = wcInet.getFileSize();
                            
                            if (nodeToProcess.getSubStatusCode() == -1)
                            {
                                nodeToProcess.setSubStatusCode(0); // if it was unknown before and now it's known
                            }
         
                            updateTreeControl(false, nodeToProcess);
                        }

                        // Links are extracted when the file was fetched or served from cache, or
                        // when the node has no children yet, so a page skipped as unchanged is
                        // parsed again only if its links were never added.
                        if (wcInet.getFileStatus() == WCInet.DOWNLOAD_YES || wcInet.getFileStatus() == WCInet.DOWNLOAD_CACHE || nodeToProcess == null || nodeToProcess.m_cChildNode == null)
                        {
                            parseFile(strURL, strFileName, nThreadIndex, wcParser, nodeToProcess);
                        }

                        /////////////////////////////////////////////
                        // Update download dialog
                        
                        if (isPaused())
                        {
                            updateDownloadInfoTable("", "", "", nThreadIndex, 7);
                        }
                        else
                        {
                            String strSize = getFileSizeString(wcInet.getFileSize(), true);

                            // A skipped download is shown as Unchanged.
                            String strStatus = wcInet.getFileStatus() == WCInet.DOWNLOAD_SKIP ? "Unchanged" : "Done";
                                
                            updateDownloadInfoTable(strURL, strSize, strStatus, nThreadIndex, 7);
                        }
                         
                        // Not previewing: a kept file counts as stored, and the total size grows
                        // only by the change, e.g. a page that grew from 10,000 to 12,500 bytes
                        // adds 2,500 to the total and 12,500 to the download size. A file
                        // keepDownloadedFile deletes undoes the claim and leaves the node TAKEN.
                        if (!isPreviewing())
                        {
                            if (keepDownloadedFile(nodeToProcess, wcInet.getFileSize()))
                            {
                                incrementFilesQuant();
                                
                                if (wcInet.getFileStatus() == WCInet.DOWNLOAD_YES)
                                {
                                    long lSizeBefore = wcInet.getFileSize() - dwOldFileSize;
                                    incrementTotalSize(lSizeBefore);

                                    incrementDownloadSize(wcInet.getFileSize());
                                }
                    
                                updateDownloadStatistics();
                            }
                            else
                            {
                                // Roll back taken file quantity.
                                decrementTakenFilesQuant();
                                
                                if (nodeToProcess != null)
                                {
                                    nodeToProcess.setStatus(WCDocNode.NSTATUS_TAKEN);
                                    updateTreeControl(false, nodeToProcess);
                                }
                            }
                        }
                        else
                        {
                            // Preview: every fetched file is counted with its full size; non-HTML
                            // files and HTML kept by keepPreviewedFile are set to TAKEN, while a
                            // deleted HTML page stays DOWNLOADED.
                            incrementFilesQuant();
                        
                            incrementTotalSize(wcInet.getFileSize());
                            updateDownloadStatistics();
                            
                            if (keepPreviewedFile(nodeToProcess) && nodeToProcess != null)
                            {
                                nodeToProcess.setStatus(WCDocNode.NSTATUS_TAKEN);
                                updateTreeControl(false, nodeToProcess);
                            }
                        }
                    }
                }

                // Helper threads leave when the thread count shrank below their index: with the
                // count lowered from 5 to 3, threads 3 and 4 exit after their current file.
                if (!bMainThread)
                {
                    if (nThreadIndex > m_wcProjectData.getThreadQuant() - 1)
                    {
                        updateDownloadInfoTable("", "", "", nThreadIndex, 7);
                        break;
                    }
                }
                
                if (isPaused())
                {
                    updateDownloadInfoTable("", "", "", nThreadIndex, 7);

                    WCClass.sleep(500);
                }
                else
                {
                    // Claims the next node; when none is left the thread marks itself waiting. The
                    // main thread finishes only when no helper is busy either, so links a helper
                    // is still producing get picked up; a helper keeps waiting while the main
                    // thread runs and exits once it is done.
                    nodeToProcess = findNextNodeToLoad();
                    if (nodeToProcess != null)
                    {
                        strURL = nodeToProcess.m_strURL;
                    }
                    else
                    {
                        m_bThreadIsWaiting[nThreadIndex] = true;

                        updateDownloadInfoTable("", "", "", nThreadIndex, 7);

                        if (bMainThread)
                        {
                            if (!isAnyThreadRunning(false))
                            {
                                mainThreadIsDone();
                                break;
                            }
                        }
                        else
                        {
                            if (mainThreadIsRunning())
                            {
                                WCClass.sleep(500);
                            }
                            else
                            {
                                break;
                            }
                        }

                        // Nothing to fetch on the next pass; the thread only searches again.
                        strURL = "";
                    }
                    
                    if (bMainThread)
                    {
                        // The main thread keeps the helper pool filled on every pass, restarting
                        // helpers that have terminated.
                        checkThreadsQuant();
                    }
                }
            }

            // Checked on every pass, including paused ones, so a stop or an exceeded limit ends
            // the loop.
            if (!continueDownload())
            {
                break;
            }
        }

        updateDownloadInfoTable("", "", "", nThreadIndex, 7);

        m_bThreadIsWaiting[nThreadIndex] = false;
        
        return true;
    }
    
    /**
     * Extracts links from a fetched file according to its type: ordinary HTML pages, CSS and
     * JavaScript files with an HTML node type, and FTP directory listings each use their own
     * parser call, while a non-HTML .js file has its content corrected. Returns false for a null
     * node, and true without parsing once the tree holds 100,000,000 nodes, so no further links
     * are added through it.
     */
    protected boolean parseFile(String strURL, String strFileName, int nThreadIndex, WCParser wcParser, WCDocNode nodeToProcess)
    {
        boolean bRet = false;
        WCUrl wcUrl = new WCUrl();
        
        if (nodeToProcess == null)
        {
            bRet = false;
            return bRet;
        }
        
        if (m_wcDocTree.getTreeNodesQuant() >= 100000000)
        {
            bRet = true;
            return bRet;
        }

        if (nodeToProcess.m_nFileType == WCDocNode.FT_HTML)
        {
            if (nodeToProcess.m_nFileSubType != WCDocNode.FST_HTML_FTP_DIR)
            {
                if (wcUrl.isCSSFile(strFileName) == false)
                {
                    if (wcUrl.isJavaScriptFile(strFileName) == false)
                    {
                        bRet = wcParser.findAllLinks(strURL, strFileName, nodeToProcess, nThreadIndex, false);
                    }
                    else
                    {
                        bRet = wcParser.findAllLinks(strURL, strFileName, nodeToProcess, nThreadIndex, true);
                    }
                }
                else
                {
                    bRet = wcParser.findAllLinksEx(strURL, strFileName, nodeToProcess, nThreadIndex, true, false);
                }
            }
            else
            {
                bRet = wcParser.findFtpLinks(strURL, strFileName, nodeToProcess, nThreadIndex);
            }
        }
        else
        {
            // Non-HTML files: only .js gets processing; class and swf files are left as they are.
            if (wcUrl.isFileType(strFileName, "js"))
            {
                bRet = wcParser.correctJavaScriptContent(strURL, strFileName, nodeToProcess, nThreadIndex);
            }
            else if (wcUrl.isFileType(strFileName, "class"))
            {
            }
            else if (wcUrl.isFileType(strFileName, "swf"))
            {
            }
        }        

        return bRet;
    }

    //////////////////////////////////////////////////
    // Convert Links
    //////////////////////////////////////////////////
    
    public boolean convertLinks()
    {
        // Starts link conversion on a separate WCDocThread and returns immediately.
        WCDocThread wcDocThread = new WCDocThread(this, WCDocThread.ACTION_CONVERT_LINKS);
        wcDocThread.start();
        
        return true;
    }
    
    public boolean performConvertLinks()
    {
        // A conversion method of NONE is switched to DOWNLOAD for the duration so conversion has
        // an effect, and the saved method is restored at the end.
        int nPrevConMth = m_wcProjectData.getConvLinksMethod();
        if (nPrevConMth == WCProject.CONVERT_LINKS_NONE)
            m_wcProjectData.setConvLinksMethod(WCProject.CONVERT_LINKS_DOWNLOAD);

        getRootNode();
        
        // Uses the last download directory, not the project directory; without one nothing is
        // converted.
        if (checkDownloadDir(false) == false)
        {
        	return false;
        }
        
        m_bConvertingLinks = true;
        
        updateMenuToolbarItems();
        
        // A single-URL project handles only index 0.
        int nUrls = m_wcProjectData.m_bSingleURL ? 1 : m_wcProjectData.m_nUrlQuant;

        WCUrl wcUrl = new WCUrl();
        for (int urlIndex = 0; urlIndex < nUrls; urlIndex++)
        {
            // Each start URL in turn becomes current so getStartNode and the start path refer to
            // it; the index is set back to 0 after each processed start node.
            m_nStartURLindex = urlIndex;

            WCDocNode downloadedNode = getStartNode();
            if (downloadedNode != null)
            {
            	m_strStartURLpath = wcUrl.extractURLpath(m_wcProjectData.getProjectURL(m_nStartURLindex));
            	
                int nAllLinksQuant = m_wcDocTree.findAllNodesQuant(downloadedNode);
    
                m_wcDocTree.prepareRelativeLinks(downloadedNode, this, nAllLinksQuant);

                m_nStartURLindex = 0;
            }
        }

        m_bConvertingLinks = false;

        updateMenuToolbarItems();

        m_wcProjectData.setConvLinksMethod(nPrevConMth);

        updateDownloadInfo("", 32);

        return true;
    }
    
    //////////////////////////////////////////////////
    // Document Handling Methods
    //////////////////////////////////////////////////
    
    protected void setDocIsChanged(boolean bIsChanged)
    {
        m_bIsChanged = bIsChanged;
    }

    /**
     * Creates the root only when the tree has none, titled with the project title; false when the
     * tree cannot add it.
     */
    protected boolean createDocTree()
    {
        if (getRootNode() == null)
        {
            if (m_wcDocTree.addRoot(m_wcProjectData.m_strProjectTitle) == null)
                return false;
    
            m_bHasDocTree = true;
        }
        
        return true;
    }

    /**
     * Callers follow it with createDocTree to get a fresh root.
     */
    protected void deleteDocTree()
    {
        m_bHasDocTree = false;

        m_wcDocTree.deleteNodes(getRootNode());
    }

    /**
     * Deletes one node through the tree, marking the document changed on success; any exception
     * becomes false.
     */
    public boolean deleteTreeNode(WCDocNode node, boolean bDeleteHistory)
    {
        boolean bRet = false;
        
        try
        {
            if (m_wcDocTree.deleteNode(node, this, true, bDeleteHistory))
            {
                setDocIsChanged(true);
                bRet = true;
            }
        }
            
        catch (Exception e)
        {
            bRet = false;
        }
        
        return bRet;
    }

    /**
     * Decides whether worker loops go on. A stop request ends the run with FINISH_OK; selected-
     * and error-files runs ignore the limits; otherwise the file count, run time and disk space
     * limits are checked in that order, each only when enabled, and the first one hit becomes the
     * finish code.
     */
    protected boolean continueDownload()
    {
        if (m_bStopDownload)
        {
            m_nFinishCode = WCDoc.FINISH_OK;
            return false;
        }
        
        if (   getDownloadType() == WCDoc.DOWNLOAD_TYPE_SELFILES
            || getDownloadType() == WCDoc.DOWNLOAD_TYPE_ERRORFILES
            )
        {
            return true;
        }
        
        if (m_wcProjectData.checkMaxFilesQuant())
        {
            // The taken count also includes files still being fetched, so with a limit of 100 the
            // run stops once 100 files are kept or claimed.
            if (m_nFilesQuant >= m_wcProjectData.getMaxFilesQuant() || m_nTakenFilesQuant >= m_wcProjectData.getMaxFilesQuant())
            {
                m_nFinishCode = WCDoc.FINISH_FILESQUANT;
                return false;
            }
        }
        
        if (m_wcProjectData.checkTotalTime())
        {
            Date dateNow = new Date();
            // The limit is in minutes: 30 gives 30 * 60 * 1000 = 1,800,000 ms since
            // m_dateStartTime.
            if (dateNow.getTime() - m_dateStartTime.getTime() > m_wcProjectData.getTotalTimeMin() * 60 * 1000)
            {
                m_nFinishCode = WCDoc.FINISH_TOTALTIME;
                return false;
            }
        }
        
        if (m_wcProjectData.checkMaxDiskSpace())
        {
            // Measured against m_lTotalSize, the bytes credited to the project on disk.
            if (getTotalSize() > m_wcProjectData.getMaxDiskSpace())
            {
                m_nFinishCode = WCDoc.FINISH_DISKSPACE;
                return false;
            }
        }
        
        return true;
    }
    
    protected WCDocNode getStartNode()
    {
        return m_wcDocTree.getStartNode(m_nStartURLindex);
    }
    
    /**
     * Synchronized on the document, so only one thread searches the tree at a time. The first
     * search starts at level 0; with the balanced search method an empty result leads to a second
     * search from the level the first one reported through pIntOutLevel, which starts at
     * Integer.MAX_VALUE.
     */
    protected synchronized WCDocNode findNextNodeToLoad()
    {
        WCMisc.WCInt pIntOutLevel = new WCMisc().m_pInt;
        pIntOutLevel.m_nData = Integer.MAX_VALUE;
        
        WCDocNode node = m_wcDocTree.findNextNodeToLoad(getRootNode(), this, 0, pIntOutLevel);
        if (node == null)
        {
            // Nothing found on the first pass, so search again starting from the level it reported
            if (m_wcProjectData.getSearchMethod() == WCProject.SMETHOD_BALANCED)
            {
                int nOutLevel = pIntOutLevel.m_nData;
                node = m_wcDocTree.findNextNodeToLoad(getRootNode(), this, nOutLevel, pIntOutLevel);
            }
        }

        return node;
    }

    //////////////////////////////////////////////////
    // Modes and Quantities
    //////////////////////////////////////////////////
    
    protected boolean isDownloading()
    {
        return m_bDownloading;
    }

    protected boolean isPreviewing()
    {
        return m_bPreviewing;
    }
    
    protected boolean isStopped()
    {
        return m_bStopDownload;
    }
    
    protected boolean wasStopped()
    {
        return m_bWasStopped;
    }
    
    protected boolean isTerminated()
    {
        return m_bTerminDownload;
    }
    
    protected boolean isPaused()
    {
        return m_bPauseDownload;
    }
    
    protected boolean isConvertingLinks()
    {
        return m_bConvertingLinks;
    }

    protected boolean isPrinting()
    {
        return (m_bPrinting);
    }
    
    protected boolean isLoadingProject()
    {
    	return m_bLoadingProject;
    }
    
    protected void setIsLoadingProject(boolean bLoadingProject)
    {
    	m_bLoadingProject = bLoadingProject;
    }
    
    protected boolean isExportingProject()
    {
    	return m_bExportingProject;
    }
    
    protected void setIsExportingProject(boolean bIsExportingProject)
    {
    	m_bExportingProject = bIsExportingProject;
    }
    
    /**
     * Resets counters for a new run. A continued run starts its stored-file count at the processed
     * count from findNodesInfo, every other type at 0; the filtered, taken, error and
     * download-size counters restart at 0, while m_lTotalSize keeps the value findNodesInfo set.
     */
    protected void initFilesQuant()
    {
        int dwndType = getDownloadType();
        
        if (   dwndType == DOWNLOAD_TYPE_NEW
            || dwndType == DOWNLOAD_TYPE_CONTINUE
            )
        {
            m_nFilesFound = m_wcDocTree.getTreeNodesQuant(); 
        }
        else
        {
            if (dwndType == DOWNLOAD_TYPE_SELFILES)
            {
                m_nFilesFound = m_nSelectedQuant;
            }
            else if (dwndType == DOWNLOAD_TYPE_ERRORFILES)
            {
                m_nFilesFound =  m_nErrorQuant;
            }
            else
            {
                m_nFilesFound = m_wcDocTree.getTreeNodesQuant();
            }
        }

        if (dwndType != DOWNLOAD_TYPE_CONTINUE)
        {
            m_nFilesQuant = 0;
        }
        else
        {
            m_nFilesQuant = m_nProcessedQuant;
        }
        
        m_nFilteredQuant = 0;
        m_nTakenFilesQuant = 0;
        m_nErrorQuant = 0;
        m_lDownloadSize = 0;

    }
    
    protected synchronized void incrementFilesQuant()
    {
        m_nFilesQuant++;
    }
    
    protected int getFilesQuant()
    {
        return m_nFilesQuant;
    }

    /**
     * Found count shown in the statistics: the live tree size, which changes as nodes are added,
     * for new and continue runs, and the fixed count from initFilesQuant for selected- and
     * error-files runs.
     */
    protected int getFoundFilesQuant()
    {
        int nRet  = 0;
        
        switch (getDownloadType())
        {
        case DOWNLOAD_TYPE_NEW:
        case DOWNLOAD_TYPE_CONTINUE:
            nRet = m_wcDocTree.getTreeNodesQuant(); 
            break;
        case DOWNLOAD_TYPE_SELFILES:
        case DOWNLOAD_TYPE_ERRORFILES:
            nRet = m_nFilesFound;
            break;
        default:
            nRet = m_wcDocTree.getTreeNodesQuant();
            break;
        }
        
        return nRet;
    }
    
    protected synchronized void incrementFilteredQuant()
    {
        m_nFilteredQuant++;
    }
    
    protected int getFilteredQuant()
    {
        return m_nFilteredQuant;
    }
    
    /**
     * Marks a node filtered and counts it once; a node already filtered is left alone so repeated
     * calls do not inflate the count.
     */
    public void setFilteredNode(WCDocNode node)
    {
        if (node.getStatus() == WCDocNode.NSTATUS_FILTERED)
        {
            return;
        }
        
        node.setStatus(WCDocNode.NSTATUS_FILTERED);
        updateTreeControl(false, node);
                
        incrementFilteredQuant();
    }
    
    protected synchronized void incrementTakenFilesQuant()
    {
        m_nTakenFilesQuant++;
    }

    protected synchronized void decrementTakenFilesQuant()
    {
        m_nTakenFilesQuant--;
        if (m_nTakenFilesQuant < 0)
            m_nTakenFilesQuant = 0;
    }

    protected int getTakenFilesQuant()
    {
        return m_nTakenFilesQuant;
    }
    
    protected synchronized void incrementTotalSize(long lSize)
    {
        m_lTotalSize += lSize;
    }
    
    protected long getTotalSize()
    {
        return m_lTotalSize;
    }
    
    protected synchronized void incrementErrorQuant()
    {
        m_nErrorQuant++;
    }
    
    protected long getErrorQuant()
    {
        return m_nErrorQuant;
    }

    protected synchronized void incrementDownloadSize(long lSize)
    {
        m_lDownloadSize += lSize;
    }
    
    protected long getDownloadSize()
    {
        return m_lDownloadSize;
    } 
    
    public int getFinishCode()
    {
        return m_nFinishCode;
    }

    public boolean getStopDownload()
    {
        return (m_bStopDownload);
    }

    //////////////////////////////////////////////////
    // Download Dir
    //////////////////////////////////////////////////
    
    protected boolean checkDownloadDir(boolean bUseProjectDir)
    {
        // With bUseProjectDir the project directory becomes the download directory and is
        // remembered as the last one; otherwise the last download directory is reused, as
        // conversion, printing and export do. An empty directory returns false; otherwise WCUrl
        // normalizes it and it is created when missing.
        if (bUseProjectDir)
        {
            m_strDownloadDir = m_wcProjectData.m_strProjectDir;
            m_wcProjectData.m_strLastDownloadDir = m_strDownloadDir;
        }
        else
        {
            m_strDownloadDir = m_wcProjectData.m_strLastDownloadDir;
        }
        
        if (m_strDownloadDir.length() == 0)
        {
        }
            
        if (m_strDownloadDir.length() == 0)
            return false;

        WCUrl wcUrl = new WCUrl();
        m_strDownloadDir = wcUrl.checkDownloadDir(m_strDownloadDir);

        createDir(m_strDownloadDir);

        return true;
    }
    
    //////////////////////////////////////////////////
    // Misc
    //////////////////////////////////////////////////
    
    protected boolean keepDownloadedFile(WCDocNode node, long dwFileSize)
    {
        // Decides after a download whether the file stays: a null node is not kept and every
        // non-HTML file is. An HTML file with a local name is deleted, with its directory if that
        // becomes empty, and the node forgets the name when its type is not among the project's
        // file types, the node is disabled, either extension size check fails, or, while
        // pBoolExtSize stays false after those checks, the general maximum or minimum size rejects
        // it.
        boolean bRet = true;
        
        if (node == null)
        {
            return false;
        }
        
        // Only HTML files are checked against the limits; all other files are kept
        if (node.m_nFileType != WCDocNode.FT_HTML)
        {
            return true;
        }
        
        WCMisc.WCBool pBoolExtSize = new WCMisc().m_pBool;
        pBoolExtSize.m_bData = false;

        WCUrl wcUrl = new WCUrl();
        
        if ((   (node.m_nFileType & m_wcProjectData.getFileTypes()) == 0
             || (node.m_bEnabled == false)
             || m_wcProjectData.checkFileExtSize(dwFileSize, node.m_strURL, true, pBoolExtSize) == false
             || m_wcProjectData.checkFileExtSize(dwFileSize, node.m_strURL, false, pBoolExtSize) == false
             || pBoolExtSize.m_bData == false && (m_wcProjectData.checkMaxFileSize(dwFileSize) == false || m_wcProjectData.checkMinFileSize(dwFileSize) == false)
             )
            && node.m_strFileName.length() != 0
            )
        {
            deleteFile(node.m_strFileName);
            
            // Delete directory as well if it appeared to be empty.
            String strFileDir = wcUrl.getFileDir(node.m_strFileName);
            if (strFileDir.length() != 0)
            {
                deleteDir(strFileDir);
            }
            
            node.m_strFileName = "";

            bRet = false;
        }
        
        return bRet;
    }

    /**
     * Preview counterpart: an HTML file with a local name is deleted, and false returned, unless
     * the project's keep-HTML setting is on; a null node gives false and non-HTML files are kept.
     */
    protected boolean keepPreviewedFile(WCDocNode node)
    {
        boolean bRet = true;
     
        if (node == null)
        {
            return false;
        }
     
        // Only HTML files are checked; all other files are kept
        if (node.m_nFileType != WCDocNode.FT_HTML)
        {
            return bRet;
        }

        WCUrl wcUrl = new WCUrl();

        if (!m_wcProjectData.getKeepHtmlFiles() && node.m_strFileName.length() != 0)
        {
            deleteFile(node.m_strFileName);

            // Delete directory as well if it appeared to be empty.
            String strFileDir = wcUrl.getFileDir(node.m_strFileName);
            if (strFileDir.length() != 0)
            {
                deleteDir(strFileDir);
            }
            
            node.m_strFileName = "";
            
            bRet = false;
        }
        
        return bRet;
    }
    
    //////////////////////////////////////////////////
    // Project Files
    //////////////////////////////////////////////////
    
    public boolean saveProject(String strProjectFileName)
    {
        // Writes the project file in the fixed order loadProject reads back: signature, project
        // data, tree, additional project data. The tree receives the start URL path and the
        // project file's directory. A save during a download leaves the document marked changed;
        // I/O errors give false.
        boolean bRet = true;
        
        try
        {
            File file = new File(strProjectFileName);
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.writeUTF(WCDoc.WCPJ_SIGNATURE_1);

            m_wcProjectData.saveData(raf);

        	WCUrl wcUrl = new WCUrl();
            String strSaveToLocalPath = wcUrl.extractURLpath(m_wcProjectData.getProjectURL(m_nStartURLindex));
            String strOldLocalPath = wcUrl.getFileDir(strProjectFileName);
        	m_wcDocTree.saveData(raf, strSaveToLocalPath, strOldLocalPath);

            m_wcProjectData.saveAddData(raf);
            
        	raf.close();
            
            if (!isDownloading())
            {
                setDocIsChanged(false);
            }
            else
            {
                setDocIsChanged(true);
            }

        }
        catch (FileNotFoundException fnfe)
        {
            bRet = false;
        }
        catch (IOException ioe)
        {
            bRet = false;
        }
        
        return bRet;
    }

    public boolean loadProject(String strProjectFileName)
    {
        // Reads a project file written by saveProject. A wrong signature returns false before any
        // state is touched; past that the settings are reset and the tree cleared before loading,
        // and on success the file name is set, the document marked open and the previous run's log
        // shown again.
        boolean bRet = true;
        
        try
        {
            File file = new File(strProjectFileName);
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            String strSignature = raf.readUTF();
            if (strSignature.compareTo(WCDoc.WCPJ_SIGNATURE_1) != 0)
            {
                raf.close();
                return false;
            }

            m_wcProjectData.initialize();
            
            deleteDocTree();
            
            m_wcProjectData.loadData(raf);
            
        	WCUrl wcUrl = new WCUrl();
            // Runs after loadData, since the start URL comes from the freshly loaded settings.
            String strSetToLocalPath = wcUrl.extractURLpath(m_wcProjectData.getProjectURL(m_nStartURLindex));
        	String strNewLocalPath = wcUrl.getFileDir(strProjectFileName);
            
        	// A fresh root, titled from the loaded project, has to exist before the tree data is
        	// read into it.
        	createDocTree();
        	
        	m_wcDocTree.loadData(raf, strSetToLocalPath, strNewLocalPath);
        	
            m_wcProjectData.loadAddData(raf);

            raf.close();
            
            setProjectFileName(strProjectFileName);
            
            setDocIsOpened(true);
            
            loadLogFile();
        }
        catch (FileNotFoundException fnfe)
        {
            bRet = false;
        }
        catch (IOException ioe)
        {
            bRet = false;
        }
        
        return bRet;
    }
    
    /**
     * Loads the project and hands the result and file name to the frame's callback when a frame is
     * set.
     */
    public void loadProjectInThread(String strProjectFileName)
    {
        boolean bFinishedOK = true;
        
        bFinishedOK = loadProject(strProjectFileName);
        
        if (m_wcFrame != null)
        {
            m_wcFrame.loadLastProjectCallback(bFinishedOK, strProjectFileName);
        }    

        return;
    }
    
    /**
     * Same as loadProjectInThread but reports through the auto-load callback.
     */
    public void autoLoadProjectInThread(String strProjectFileName)
    {
        boolean bFinishedOK = true;
        
        bFinishedOK = loadProject(strProjectFileName);
        
        if (m_wcFrame != null)
        {
            m_wcFrame.autoLoadLastProjectCallback(bFinishedOK, strProjectFileName);
        }    

        return;
    }

    public boolean initProjectData()
    {
        m_wcProjectData.initialize();
        
        return true;
    }

    /**
     * Starts an empty, unnamed project that counts as open and unsaved, keeping the current
     * project settings.
     */
    public boolean createNewProject()
    {
        deleteDocTree();
        createDocTree();
        setProjectFileName("");
        setDocIsOpened(true);
        setDocIsChanged(true);
        
        return true;
    }
    
    /**
     * Unlike createNewProject, also resets the settings and marks the document closed.
     */
    public boolean closeProject()
    {
        deleteDocTree();
        createDocTree();
        initProjectData();
        setProjectFileName("");
        setDocIsOpened(false);
        
        return true;
    }
    
    //////////////////////////////////////////////////
    // Some Tree Pendant Methods
    //////////////////////////////////////////////////
    
    public boolean initTreeControl(WCTree wcTree)
    {
        // The tree control gets this document before the tree fills it.
        wcTree.setDocObject(this);
        
        return m_wcDocTree.initTreeControl(wcTree);
    }
    
    /**
     * Asks the frame, on the Swing thread, to rebuild its tree view; prepareForDownload uses it
     * after replacing the tree.
     */
    private synchronized void initTreeControl()
    {
        class WCRunnable implements Runnable
        {
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.initTreeControl();
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable());
    }

    /**
     * UI updates from worker threads are posted to the Swing event thread with invokeLater and
     * return at once; arguments are copied into the Runnable, and the frame is checked when it
     * runs. The frame also receives the project's tree update setting.
     */
    public synchronized boolean updateTreeControl(boolean f_bCheckChilds, WCDocNode f_cNode)
    {
        class WCRunnable implements Runnable
        {
            private boolean f_bCheckChilds;
            private WCDocNode f_cNode;
            
            public WCRunnable(boolean bCheckChilds, WCDocNode cNode)
            {
                f_bCheckChilds = bCheckChilds;
                f_cNode = cNode;
            }
            
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.updateTreeControl(f_bCheckChilds, f_cNode, m_wcProjectData.getTreeUpdateState());
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable(f_bCheckChilds, f_cNode));
        
        return true;
    }

    /**
     * Posts one row update of the per-thread download table; worker threads pass flag 7 and empty
     * strings to blank their row.
     */
    public synchronized boolean updateDownloadInfoTable(String f_strURL, String f_strFileSize, String f_strFileStatus, int f_nIndex, int f_nFlags)
    {
        class WCRunnable implements Runnable
        {
            private String f_strURL;
            private String f_strFileSize;
            private String f_strFileStatus;
            private int f_nIndex;
            private int f_nUpdateFlags;
            
            public WCRunnable(String strURL, String strFileSize, String strFileStatus, int nIndex, int nUpdateFlags)
            {
                f_strURL = strURL;
                f_strFileSize = strFileSize;
                f_strFileStatus = strFileStatus;
                f_nIndex = nIndex;
                f_nUpdateFlags = nUpdateFlags;
            }
            
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.updateDownloadInfoTable(f_strURL, f_strFileSize, f_strFileStatus, f_nIndex, f_nUpdateFlags);
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable(f_strURL, f_strFileSize, f_strFileStatus, f_nIndex, f_nFlags));

        return true;
    }

    /**
     * Posts a request to empty the download table; cleanAfterDownload uses it at the end of a run.
     */
    public synchronized boolean cleanDownloadInfoTable()
    {
        class WCRunnable implements Runnable
        {
            public WCRunnable()
            {
            }
            
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.cleanDownloadInfoTable();
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable());

        return true;
    }

    
    /**
     * Posts a download info update; the flag selects the field, and 32 carries the status text
     * everywhere in this class.
     */
    public synchronized boolean updateDownloadInfo(String f_strData, int f_nFlags)
    {
        class WCRunnable implements Runnable
        {
            private String m_strData;
            private int f_nUpdateFlags;
            
            public WCRunnable(String strData, int nUpdateFlags)
            {
                m_strData = strData;
                f_nUpdateFlags = nUpdateFlags;
            }
            
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.updateDownloadInfo(m_strData, f_nUpdateFlags);
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable(f_strData, f_nFlags));

        return true;
    }
    
    /**
     * Posts every run statistic with its own flag: stored files (8), total size (16), found files
     * (128), filtered (256), errors (512) and bytes fetched (1024).
     */
    public synchronized void updateDownloadStatistics()
    {
        updateDownloadInfo(Integer.toString(getFilesQuant()), 8);
        updateDownloadInfo(getFileSizeString(getTotalSize(), false), 16);
        updateDownloadInfo(Integer.toString(getFoundFilesQuant()), 128);
        updateDownloadInfo(Integer.toString(getFilteredQuant()), 256);
        updateDownloadInfo(Integer.toString((int)getErrorQuant()), 512);
        updateDownloadInfo(getFileSizeString(getDownloadSize(), false), 1024);
    }
    
    public synchronized boolean updateDownloadSpeed(int f_nData)
    {
        class WCRunnable implements Runnable
        {
            private int m_nData;
            
            public WCRunnable(int nData)
            {
                m_nData = nData;
            }
            
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.updateDownloadSpeed(m_nData);
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable(f_nData));

        return true;
    }
    
    public String getFileSizeString(long dwData, boolean bUseUnknown)
    {
        return getFileSizeString(dwData, bUseUnknown, false);
    }
    
    /**
     * Formats a byte count for display. With bUseUnknown, 0 prints "unknown"; as a percentage the
     * number gets a % sign. Otherwise the value is divided by 1024 while at least 1 remains,
     * counting up to 10 steps; 0 steps prints whole bytes, more steps keep one decimal digit,
     * truncated. Example: 1536 becomes 1.5 after one step, giving "1.5 KB"; 500 takes no step,
     * giving "500 bytes".
     */
    public String getFileSizeString(long dwData, boolean bUseUnknown, boolean bConsiderAsPercentage)
    {
        String strRet = "";
        
        strRet = "";
        if (bUseUnknown && dwData == 0)
        {
            strRet = "unknown";
        }
        else
        {
            if (bConsiderAsPercentage)
                strRet = Long.toString(dwData) + "%";
            else
            {
                String strSpecificSign = "";
                
                double dData = dwData;
                
                int nDegree = 0;
                // The loop divides once more than it counts, so the value is multiplied back by
                // 1024 afterwards: 1536 / 1024 = 1.5 is counted, 1.5 / 1024 is not, and 0.00146...
                // * 1024 restores 1.5.
                while ((dData /= 1024) >= 1 && nDegree < 10)
                {
                    nDegree++;
                }
                dData *= 1024;
                
                if (nDegree == 0)
                {
                    strRet = Integer.toString((int)dData);
                }
                else
                {
                    strRet = Double.toString(dData);
                    
                    // Keeps only the digit after the point, e.g. 1.9990234375 becomes 1.9.
                    int nPos = strRet.indexOf('.');
                    if (nPos != -1 && nPos < strRet.length() - 1)
                    {
                        strRet = strRet.substring(0, nPos + 2);
                    }
                }
                
                strRet += " ";
                
                // Three or more steps all get the GB suffix.
                switch (nDegree)
                {
                case 0:
                    strSpecificSign = "bytes";
                    break;
                case 1:
                    strSpecificSign = "KB";
                    break;
                case 2:
                    strSpecificSign = "MB";
                    break;
                default:
                    strSpecificSign = "GB";
                    break;
                }
                
                strRet += strSpecificSign;
            }
        }
        
        return strRet;
    }
    
    public void setDocIsOpened(boolean bIsOpened)
    {
        m_bIsOpened = bIsOpened;
    }

    public boolean isOpened()
    {
        return m_bIsOpened;
    }

    public boolean isChanged()
    {
        return m_bIsChanged;
    }

    public void setProjectFileName(String strFileName)
    {
        m_strFileName = strFileName;
    }

    public String getProjectFileName()
    {
        return m_strFileName;
    }

    /**
     * A close needs a save exactly when the document has unsaved changes.
     */
    public boolean saveBeforeClosing()
    {
        return isChanged();
    }

    public boolean forceToSave()
    {
        return m_bForceToSave;
    }

    public int getDownloadSpeed()
    {
        return m_nDownloadSpeed;
    }

    public void setDownloadSpeed(int nDownloadSpeed)
    {
        m_nDownloadSpeed = nDownloadSpeed;
    }

    /**
     * Asks WCInet for the type of a URL only during a download; otherwise returns 0 and leaves
     * both out-values untouched. After a query the file size is reported as known.
     */
    public int requestUrlFileType(String strURL, WCMisc.WCBool pBoolOutFileSizeKnown, WCMisc.WCInt pIntOutStatus)
    {
        int nRet = 0;
 
        if (isDownloading() == false)
        {
            return nRet;
        }
        
        WCInet wcInet = new WCInet();
        nRet = wcInet.getFileType(strURL, this, m_wcOptions, pIntOutStatus);

        pBoolOutFileSizeKnown.m_bData = true;
        
        return nRet;
    }

    /**
     * Enforces the project's pause, in seconds, between a thread's successful downloads: with a
     * 2-second setting and 500 ms elapsed since the last success it sleeps 1,500 ms. The first
     * call only clears pBoolSkipPause.
     */
    private void pauseBetweenDownloads(Date dateLastDownload, WCMisc.WCBool pBoolSkipPause)
    {
        if (pBoolSkipPause.m_bData)
        {
            dateLastDownload = new Date();
            pBoolSkipPause.m_bData = false;
            return;
        }
                
        int nTimeBetweenDownloads = m_wcProjectData.getDownldPauseSetting();
        if (nTimeBetweenDownloads > 0)
        {
            Date dateCurrent = new Date();
            long lMSecsOffset = dateCurrent.getTime() - dateLastDownload.getTime();
            if (lMSecsOffset < nTimeBetweenDownloads * 1000)
            {
                WCClass.sleep((int)(nTimeBetweenDownloads * 1000 - lMSecsOffset));
            }
        }
    }

    /**
     * True when any helper slot, or with bCountMainThread slot 0 as well, within the current
     * thread count holds a thread that is not waiting for work.
     */
    private boolean isAnyThreadRunning(boolean bCountMainThread)
    {
        int nFirstIndex = 1;
        if (bCountMainThread)
        {
            nFirstIndex = 0;
        }

        for (int i = nFirstIndex; i < m_wcProjectData.getThreadQuant() && i < WCProject.PROJECT_MAX_THREAD_QUANT; i++)
        {
            if (   m_DownldThreads[i] != null
                && m_bThreadIsWaiting[i] == false
               )
            {
                return true;
            }
         }
            
        return false;
    }
    
    private boolean mainThreadIsRunning()
    {
       return m_bMainThreadRunning;
    }
    
    private void mainThreadIsDone()
    {
       m_bMainThreadRunning = false;
    }
    
    /**
     * Starts a helper in each slot from 1 to the thread count minus one that is empty or whose
     * thread has terminated, so raising the thread count mid-run adds helpers and finished helpers
     * are replaced.
     */
    private void checkThreadsQuant()
    {
        for (int i = 1; i < m_wcProjectData.getThreadQuant() && i < WCProject.PROJECT_MAX_THREAD_QUANT; i++)
        {
            if (   m_DownldThreads[i] == null
                || m_DownldThreads[i].getState() == Thread.State.TERMINATED
               )
            {
                m_DownldThreads[i] = new WCDownloadThread(this, WCDocThread.ACTION_DOWNLOAD, m_nStartURLindex, i);
                m_DownldThreads[i].start();
            }
        }
    }

    /**
     * Chooses the download type. Automatic and scheduled downloads continue a stopped or running
     * project and otherwise start new, without asking. Else the tree is surveyed; if nothing is
     * stopped, selected, failed or in error a new download is chosen, otherwise the available
     * types are ORed into a mask with a default of selected files, then continue, then new.
     * Example: a completed project with 3 selected and 2 error nodes gives mask 4 | 8 = 12 and
     * default 4. Cancelling the dialog returns false with the type unchanged.
     */
    public boolean askForDownloadType()
    {
        int nRetVal = 0;
        
        int nDownloadStatus = m_wcProjectData.getDownloadStatus();
        
        if (   m_wcOptions.isAutoDownloadOption()
            || m_wcOptions.isScheduledDownload()
            )
        {
            setDownloadType(nDownloadStatus == WCDoc.DOWNLOAD_STOPPED || nDownloadStatus == WCDoc.DOWNLOAD_RUNNING ? WCDoc.DOWNLOAD_TYPE_CONTINUE : WCDoc.DOWNLOAD_TYPE_NEW);
            return true;
        }
        
        WCMisc pRetMisc = new WCMisc();
        WCMisc.WCBool pBoolHasFailedNodes = pRetMisc.m_pBool;
        pBoolHasFailedNodes.m_bData = false;
        findNodesInfo(pBoolHasFailedNodes);
        
        if (   nDownloadStatus == WCDoc.DOWNLOAD_STOPPED
            || nDownloadStatus == WCDoc.DOWNLOAD_RUNNING
            || m_nSelectedQuant != 0
            || m_nErrorQuant != 0
            || pBoolHasFailedNodes.m_bData
            )
        {
            int nFlags = 0;
            int nDefaultFlag = 0;
            if (   nDownloadStatus == WCDoc.DOWNLOAD_STOPPED
                || nDownloadStatus == WCDoc.DOWNLOAD_RUNNING
                || pBoolHasFailedNodes.m_bData
                )
            {
                nFlags |= WCDoc.DOWNLOAD_TYPE_CONTINUE;
            }
            if (m_nSelectedQuant != 0)
            {
                nFlags |= WCDoc.DOWNLOAD_TYPE_SELFILES;
            }
            if (m_nErrorQuant != 0)
            {
                nFlags |= WCDoc.DOWNLOAD_TYPE_ERRORFILES;
            }
            
            if ((nFlags & WCDoc.DOWNLOAD_TYPE_SELFILES) != 0)
            {
                nDefaultFlag = WCDoc.DOWNLOAD_TYPE_SELFILES;
            }
            else if ((nFlags & WCDoc.DOWNLOAD_TYPE_CONTINUE) != 0)
            {
                nDefaultFlag = WCDoc.DOWNLOAD_TYPE_CONTINUE;
            }
            else
            {
                // Reached when only error files are offered, so the default is then a new
                // download.
                nDefaultFlag = WCDoc.DOWNLOAD_TYPE_NEW;
            }
            
            if (getDownloadBranch() == false)
            {
				WCDialogs.WCDldTypeDlg dlg = new WCDialogs.WCDldTypeDlg(m_wcFrame, true, nFlags, nDefaultFlag);
				dlg.showDialog();
    
				if (dlg.getFinishedOK() == false)
				{
				    return false;
				}
				nRetVal = dlg.m_nDownloadType;
            }
            else
            {
                // Branch downloads take the default without showing the dialog.
                nRetVal = nDefaultFlag;
            }
        }
        else
        {
            nRetVal = WCDoc.DOWNLOAD_TYPE_NEW;
        }
        
        setDownloadType(nRetVal);

        return true;
    }

    /**
     * Recounts selected, error and processed nodes and the total size from the whole tree, and
     * reports whether any node is still unprocessed. The fields are zeroed first and take the
     * tree's values only when the survey succeeds.
     */
    private boolean findNodesInfo(WCMisc.WCBool pBoolHasUnprocessed)
    {
        boolean bRet = true;
        
        // Reset values saved previously after project load
        m_nProcessedQuant = 0;
        m_nErrorQuant = 0;
        m_nSelectedQuant = 0;
        m_lTotalSize = 0;

        WCMisc.WCInt pIntSelectedQuant = new WCMisc().m_pInt;
        pIntSelectedQuant.m_nData = 0;
        WCMisc.WCInt pIntErrorQuant = new WCMisc().m_pInt;
        pIntErrorQuant.m_nData = 0;
        WCMisc.WCLong pLongTotalSize = new WCMisc().m_pLong;
        pLongTotalSize.m_lData = 0;
        WCMisc.WCInt pIntProcessedQuant = new WCMisc().m_pInt;
        pIntProcessedQuant.m_nData = 0;
        pBoolHasUnprocessed.m_bData = false;
        
        bRet = m_wcDocTree.findNodesInfo(getRootNode(), pIntSelectedQuant, pIntErrorQuant, pBoolHasUnprocessed, pLongTotalSize, pIntProcessedQuant, this);

        if (bRet)
        {
            m_nSelectedQuant = pIntSelectedQuant.m_nData;
            m_nErrorQuant = pIntErrorQuant.m_nData;
            m_lTotalSize = pLongTotalSize.m_lData;
            m_nProcessedQuant = pIntProcessedQuant.m_nData;
        }
            
        return bRet;
    }
    
    /**
     * Status changes apply below the branch node in branch downloads and below the root otherwise.
     */
    private boolean changeNodeStatus(int nNewStatus, int nStatus)
    {
        WCDocNode nodeDownload = null;
        if (getDownloadBranch() == false)
        {
        	nodeDownload = getRootNode();
        }
        else
        {
        	nodeDownload = getBranchNode();
        }
        
        return m_wcDocTree.changeNodeStatus(nodeDownload, nNewStatus, nStatus);
    }
    
    /**
     * Same root-or-branch scope as changeNodeStatus.
     */
    private boolean changeNodeSubStatus(int nStatus, int nNewSubStatus)
    {
        WCDocNode nodeDownload = null;
        if (getDownloadBranch() == false)
        {
        	nodeDownload = getRootNode();
        }
        else
        {
        	nodeDownload = getBranchNode();
        }

        return m_wcDocTree.changeNodeSubStatus(nodeDownload, nStatus, nNewSubStatus);
    }

    /**
     * Toggles selection of the given nodes: selected ones go back to NSUBSTATUS_INIT, others
     * become selected; the root and null entries are skipped, and each changed node is redrawn.
     */
    public void selectForDownload(Vector vNodes)
    {
        if (vNodes.size() == 0)
            return;
        
        WCDocNode nodeItem = null;

        for (int i = 0; i < vNodes.size(); i++)
        {
            nodeItem = (WCDocNode)vNodes.get(i);
            
            if (nodeItem != null && nodeItem.m_nType != WCDocNode.NDT_ROOT)
            {
                if (nodeItem.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
                    nodeItem.setSubStatus(WCDocNode.NSUBSTATUS_INIT);
                else
                    nodeItem.setSubStatus(WCDocNode.NSUBSTATUS_SELECTED);
                
                updateTreeControl(false, nodeItem);
            }
        }
    }

    public void deleteContentsTree()
    {
        deleteDocTree();
        createDocTree();
    }

    public boolean findTreeInfo(WCMisc.WCInt pIntOutLevel, WCMisc.WCInt pIntFilesQuant, WCMisc.WCLong pLongTotalSize, WCMisc.WCInt pIntOutDiskQuant, WCMisc.WCInt pIntFilteredQuant)
    {
        WCDocNode rootNode = getRootNode();
        
        return m_wcDocTree.findTreeInfo(rootNode, pIntOutLevel, pIntFilesQuant, pLongTotalSize, pIntOutDiskQuant, pIntFilteredQuant, this);
    }
    
    public String getDownloadDir()
    {
        return m_strDownloadDir;
    }

    public String getStartURLpath()
    {
        return m_strStartURLpath;
    }
    
    public void setStartURLpath(String strStartURLpath)
    {
        m_strStartURLpath = strStartURLpath;
    }

    /**
     * Log path is the project file name with its last extension replaced by .log, e.g.
     * projects/site.prj gives projects/site.log; an unsaved project uses the download directory
     * plus the project title.
     */
    private String constructLogFileName(String strProjectFileName)
    {
        String logFileName = "";
        
        // Project name + path
        if (strProjectFileName.length() == 0)
        {
        	logFileName = m_strDownloadDir + m_wcProjectData.getProjectTitle();
        }
        else
        {
        	logFileName = strProjectFileName;
        	int nPos = logFileName.lastIndexOf('.');
        	if (nPos != -1)
        	{
        		logFileName = logFileName.substring(0, nPos);
        	}
        }
        
        // Extension
        logFileName += ".log";
        
        return logFileName;
    }

    /**
     * Empties or creates the log file for a new run and clears the log view; an I/O error gives
     * false.
     */
    private boolean createLogFile()
    {
        boolean bRet = true;
        
        try
        {
            RandomAccessFile raf = new RandomAccessFile(m_strLogFileName, "rw");
            raf.setLength(0); // This causes it to fully reinitialize and wipe out old downloading info
            raf.close();
        
            initLogControl();
        }
        catch (IOException ioe)
        {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Shows the log left by the previous run of a loaded project: the file is read whole, each
     * byte becomes one char, and the log view is reset and filled with it. A missing log gives
     * false and leaves the view untouched.
     */
    private boolean loadLogFile()
    {
        boolean bRet = true;
        
        String strData = "";
        m_strLogFileName = constructLogFileName(m_strFileName);
        
        try
        {
            RandomAccessFile raf = new RandomAccessFile(m_strLogFileName, "r");
        
            long nNewPos = raf.length();
            if (nNewPos != 0)
            {
                byte byBuff[] = new byte[(int)nNewPos];
                raf.readFully(byBuff);
                
                char ch;
                for (int i = 0; i < byBuff.length; i++)
                {
                    ch = (char)byBuff[i];
                    strData += String.valueOf(ch);
                }
            }
            
            raf.close();
        
            initLogControl();
            
            updateLogControl(strData);
        }
        catch (IOException ioe)
        {
            bRet = false;
        }
        
        return bRet;
    }

    /**
     * Appends one entry to the log file and shows it in the log view. Start entries are followed
     * by a blank line, end, stop and summary entries are preceded by one, every entry ends with a
     * line break, and writeBytes stores one byte per char. Synchronized so entries from several
     * threads do not interleave.
     */
    public synchronized boolean writeLogFile(int nCat, String f_strData)
    {
        boolean bRet = true;
        String strData = "";
        String strInfoType = "";
        String strInfo = "";
        String strReason = "";
        
        try
        {
            RandomAccessFile raf = new RandomAccessFile(m_strLogFileName, "rw");
         
            long nPos = raf.length();
            raf.seek(nPos);
	            
            String strNewEntrySeparator = WCClass.getNewLineString();
            
            String strInfoEx;
            switch (nCat)
            {
            case WCDoc.LFS_START:
                
                strInfoType = !isPreviewing() ? "Download is Started" : "Preview is Started"; 
                
                strInfo = strInfoType + " (" + DateFormat.getDateTimeInstance().format(new Date()) + ")";
                strInfoEx = strInfo + strNewEntrySeparator;
                break;
                
            case WCDoc.LFS_END:
                
		        strInfoType = !isPreviewing() ? "Download is Completed" : "Preview is Completed";
		        strInfo = strInfoType + " (" + DateFormat.getDateTimeInstance().format(new Date()) + ")";
                strInfoEx = strNewEntrySeparator + strInfo;
                break;
                
            case WCDoc.LFS_STOP:
                
		        strInfoType = !isPreviewing() ? "Download is Stopped" : "Preview is Stopped";
		        strInfo = strInfoType + " (" + DateFormat.getDateTimeInstance().format(new Date()) + ")";
		        
		        strReason = "";
		        // The stop entry names the limit that ended the run, as cleanAfterDownload does.
		        switch (getFinishCode())
		        {
		        case WCDoc.FINISH_OK:
		            break;
		            
		        case WCDoc.FINISH_FILESQUANT:
		            strReason = " - Number of Files exceeded the limit";
		            break;
		            
		        case WCDoc.FINISH_TOTALTIME:
		            strReason = " - Total Time exceeded the limit";
		            break;
		            
		        case WCDoc.FINISH_DISKSPACE:
		            strReason = " - Total Disk Space exceeded the limit";
		            break;
		        }
		        
		        if (strReason.length() > 0)
		            strInfo += strReason;
		        
		        strInfoEx = strNewEntrySeparator + strInfo;
		        
                break;
                
            case WCDoc.LFS_SUMMARY:
            	
		        strInfo = "Summary:" + strNewEntrySeparator;
		        strInfo += " Number of Files: ";
		        strInfo += Integer.toString(getFilesQuant());
		        strInfo += "     ";
		        strInfo += " Total Size: ";
		        strInfo += getFileSizeString(getTotalSize(), false);
		        strInfoEx = strNewEntrySeparator + strInfo;

                break;
                
            case WCDoc.LFS_OTHER:

                strInfo = f_strData;
		        strInfoEx = strInfo;
                
                break;
                
            default:
            	
            	strInfo = f_strData;
		        strInfoEx = strInfo;
            	
            	break;
            }
         
            strData = strInfoEx + strNewEntrySeparator;

            raf.writeBytes(strData);
            
            raf.close();
        
            updateLogControl(strData);
        }
        catch (IOException ioe)
        {
            bRet = false;
        }
        
        return bRet;
    }
    
    private boolean writeErrorCode(int nErrorCode)
    {
        String strData = " Error (Code " + nErrorCode + ")";
        return writeLogFile(WCDoc.LFS_OTHER, strData);
    }

    private boolean writeError(String strMsg)
    {
        return writeLogFile(WCDoc.LFS_OTHER, strMsg);
    }

    /**
     * Posts a menu and toolbar refresh so they reflect the current mode flags.
     */
    public void updateMenuToolbarItems()
    {
        class WCRunnable implements Runnable
        {
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.updateMenuToolbarItems();
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable());
    }
    
    /**
     * Links need converting after a run unless it was a preview, the conversion method is 0, or
     * the convert-when-downloading setting is on and relative links were not requested.
     */
    public boolean needToConvertLinks()
    {
        if (isPreviewing())
        {
            return false;
        }
        
        int nConvLinksMethod = m_wcProjectData.getConvLinksMethod();
        if (nConvLinksMethod == 0 || m_wcProjectData.getConvertWhenDwnld() == true && !m_bRelativeLinks)
        {
            return false;
        }

        return true;
    }
    
    /**
     * Shows a countdown dialog running from 0 to 5 in steps of 1 before conversion; false when the
     * user cancels it.
     */
    public boolean confirmUpdateLinks()
    {
        boolean bRet = true;

        WCDialogs.WCProgressTDlg dlg = new WCDialogs.WCProgressTDlg(m_wcFrame);
        dlg.m_strTextPattern = "Converting Links in " + WCDialogs.WCProgressTDlg.SECONDS_PATTERN + " seconds...";
        dlg.m_nMin = 0;
        dlg.m_nMax = 5;
        dlg.m_nStep = 1;
        dlg.updateData(false);
        dlg.showDialog();

        if (dlg.getFinishedOK() == false)
        {
            return false;
        }
        
        return bRet;
    }

    public int getConvLinksStyle()
    {
        return m_nConvLinksStyle;
    }
    
    public void setConvLinksStyle(int nStyle)
    {
        m_nConvLinksStyle = nStyle;
    }
    
    /**
     * Decides per link whether it is rewritten. The full style converts all. Otherwise a
     * non-negative nIndent follows the method alone (NONE no, DOWNLOAD and ALL yes); a negative
     * one under DOWNLOAD converts when offsite links are allowed, else as the URL filters decide
     * when they give a verdict, else when the node may be downloaded from any location. Unknown
     * methods give false.
     */
    public boolean willConvertLink(String strURL, int nIndent, WCDoc wcDoc, WCDocNode node)
    {
        if (getConvLinksStyle() == WCDoc.CONVERT_STYLE_FULL)
        {
            return true;
        }
        
        if (nIndent >= 0)
        {
            int nConvLinksMethod = m_wcProjectData.getConvLinksMethod();
            switch (nConvLinksMethod)
            {
            case WCProject.CONVERT_LINKS_NONE:
                return false;
            case WCProject.CONVERT_LINKS_DOWNLOAD:
                return true;
            case WCProject.CONVERT_LINKS_ALL:
                return true;
            }
        }
        else
        {
            int nConvLinksMethod = m_wcProjectData.getConvLinksMethod();
            switch (nConvLinksMethod)
            {
            case WCProject.CONVERT_LINKS_NONE:
                return false;
            case WCProject.CONVERT_LINKS_DOWNLOAD:
                if (m_wcProjectData.getOffsiteLinks() == true)
                {
                    return true;
                }
                
                WCMisc.WCBool pOutBool = new WCMisc().m_pBool;
                if (m_wcProjectData.checkUrlFilters(strURL, pOutBool) == true)
                {
                    return pOutBool.m_bData;
                }
                
                if (wcDoc != null && node != null)
                {
                    WCUrl wcUrl = new WCUrl();
                    if (wcUrl.downloadFromAnyLocation(node, wcDoc)  == true)
                    {
                        return true;
                    }
                }
                break;
            case WCProject.CONVERT_LINKS_ALL:
                return true;
            }
        }

        return false;
    }

    /**
     * ASCII only: codes 48-57, 65-90 and 97-122 are digits and letters; accented and other
     * non-ASCII letters return false.
     */
    public boolean isCharAlphaNumeric(char c)
    {
        boolean bRet = false;
        
        if ((c >= 48 && c <= 57) || (c >= 65 && c <= 90) || (c >= 97 && c <= 122) )
        {
            bRet = true;
        }
        
        return bRet;
    }

    /**
     * Adds a child for a URL under nodeParent: HTML types become folder nodes on the HTML queue,
     * everything else link nodes. An empty title falls back to the URL, and the link level is 0
     * under the root and the parent's level plus one elsewhere. Returns null for a null parent, an
     * empty URL or a refused node.
     */
    public WCDocNode addNewNode(String strURL, String strTitle, WCDocNode nodeParent)
    {
		WCDocNode nodeChild = null;

		if (nodeParent == null || strURL.length() == 0)
			return nodeChild;

		WCUrl wcUrl = new WCUrl();

		int fileType = wcUrl.findFileType(strURL, false, this, null);
		
		int nodeType = WCDocNode.findNodeType(fileType, strURL);
		
		if (nodeType == WCDocNode.NDT_HTML)
		{
			nodeChild = addFolder(nodeParent);
		}
		else
		{
			nodeChild = addLink(nodeParent);
		}
		
		if (nodeChild != null)
		{
			nodeChild.setURL(strURL);
			if (strTitle.length() > 0)
				nodeChild.setTitle(strTitle);
			else
				nodeChild.setTitle(strURL);
			nodeChild.m_nType = nodeType;
			nodeChild.m_nFileType = fileType;
			
			// Children of the root start at level 0
			if (nodeParent.m_nType == WCDocNode.NDT_ROOT)
			{
				nodeChild.m_nLinkLevel = 0;
			}
			else
			{
				nodeChild.m_nLinkLevel = nodeParent.m_nLinkLevel + 1;
			}
			
			setDocIsChanged(true);
		}

		return nodeChild;
	}

    public boolean decodeURL(String strURL, Vector<String> vURL)
    {
        WCParser wcParser = new WCParser(this);
        return wcParser.decodeURL(strURL, vURL);
    }

    /**
     * Starts a search at the root or continues one from the last node; a continuation fails at
     * once when the previous hit was the root. Without FIND_MATCH_CASE the search text is
     * upper-cased before it goes to the tree.
     */
    public WCDocNode findNode(String strSearchText, int nFlags, boolean bFindFirst, WCDocNode nodeFound)
    {
        WCDocNode nodeStart = null;
        
        if (bFindFirst)
        {
            nodeStart = getRootNode();
        }
        else
        {
        	if (nodeFound == getRootNode())
        	{
        		return null;
        	}
        	
            nodeStart =  getLastNode();
        }

        boolean bCaseSensitive = (nFlags & WCDoc.FIND_MATCH_CASE) == WCDoc.FIND_MATCH_CASE ? true : false;
        if (bCaseSensitive == false)
        {
        	strSearchText = strSearchText.toUpperCase();
        }
        
        return m_wcDocTree.findNode(nodeStart, strSearchText, nFlags, bFindFirst, nodeFound);
    }

    /**
     * Opens the start node's local file: in the internal browser when external browsing is off and
     * the frame has one, else in the system browser only if bOpenExtBrowser. False when there is
     * no start node or its file is missing; true otherwise even if nothing was opened.
     */
    public boolean showFirstPage(boolean bOpenExtBrowser)
    {
        String strURL = "";

        WCDocNode nodeFirstPage = getStartNode();
        if (nodeFirstPage == null)
            return false;
        
        if (fileExists(nodeFirstPage.getFileName()) == false)
        {
            return false;
        }
        
        strURL = nodeFirstPage.getFileName();
        
        // show page
        if (!m_wcProjectData.getUseExtBrowser() && m_wcFrame.hasInternalBrowser())
        {
            showURL(strURL);
        }
        else if (bOpenExtBrowser)
        {
            WCClass.showUrlInBrowser(strURL);
        }
        
        return true;
    }

    public boolean printWebsite()
    {
        WCDocThread thread = new WCDocThread(this, WCDocThread.ACTION_PRINT_WEBSITE);
        thread.start();
        
        return true;
    }
    
    public boolean printFolder()
    {
        WCDocThread thread = new WCDocThread(this, WCDocThread.ACTION_PRINT_FOLDER);
        thread.start();
        
        return true;
    }
    
    /**
     * Builds a temporary HTML file for the whole site or the node selected in the frame, whose
     * body calls window.print() on load, and opens it in the browser. If a stop cleared
     * m_bPrinting during preparation, the user decides whether the partial file is printed or
     * deleted. The finally block clears the printing flag on every exit, including the early
     * returns after it was set.
     */
    public boolean performPrintFiles(boolean bPrintAllWebsite)
    {
        boolean bRet = true;
        
        try
        {
            WCDocNode nodeToBePrinted = null;
            if (bPrintAllWebsite)
            {
                nodeToBePrinted = getRootNode();
            }
            else
            {
                 // Fetched from the Swing thread with invokeAndWait, so this blocks until the
                 // frame answers.
                 nodeToBePrinted = getSelectedDocNode();
            }
            
            if (nodeToBePrinted == null)
            {
                return false;
            }
         
            m_bPrinting = true;
            updateMenuToolbarItems();

            WCUrl wcUrl = new WCUrl();
            
            if (checkDownloadDir(false) == false)
            {
                return false;
            }
     
            String strURLpath = wcUrl.extractURLpath(m_wcProjectData.getProjectURL(m_nStartURLindex));
            setStartURLpath(strURLpath);
            
            File file = File.createTempFile("wcprint", ".htm");
            RandomAccessFile raf = new RandomAccessFile(file, "rw");

            String strNewLine = WCClass.getOsNewLineString();
            
     	    // Start page
     	    StringBuffer sb = new StringBuffer("");

     	    sb.append("<HTML>");
            sb.append(strNewLine);
     	    sb.append("<BODY onload=\"window.print();\">");
            sb.append(strNewLine);
     	    sb.append("</BODY>");
            sb.append(strNewLine);
     	    sb.append("<TABLE>");
            sb.append(strNewLine);
     	    sb.append(strNewLine);
            raf.writeBytes(sb.toString());
            // The tree writes its part between the opening and closing markup, given the node
            // count.
            int nAllNodesQuant = m_wcDocTree.findAllNodesQuant(nodeToBePrinted);
            m_wcDocTree.prepareFileForPrinting(nodeToBePrinted, this, nAllNodesQuant, raf);
     	    sb = new StringBuffer("");

     	    // End page
     	    sb.append("</TABLE>");
            sb.append(strNewLine);
     	    sb.append("</HTML>");
            sb.append(strNewLine);
            raf.writeBytes(sb.toString());

            raf.close();
            
            // Printing was cut short by a stop: let the user decide
     	    boolean bPrintIt = true;
     	    if (!isPrinting())
     	    {
     	        bPrintIt = askQuestion("Do you want to print what was prepared so far?");
     	    }
     	    
     	    if (bPrintIt)
     	    {
            	// The file URL prefix depends on the OS: three slashes on Linux, two elsewhere.
            	String strOpenInBrowserURL = WCClass.getOsType() == WCClass.OS_LINUX ? "file:///" : "file://";
                strOpenInBrowserURL += file.toString();

                WCClass.showUrlInBrowser(strOpenInBrowserURL);
     	    }
     	    else
     	    {
     	        deleteFile(file.toString());
     	    }
            
            updateDownloadInfo("", 32);
        }
        catch (Exception ioe)
        {
            bRet = false;
        }
        finally
        {
            m_bPrinting = false;
                
            updateMenuToolbarItems();
        }
        
        return bRet;     
        
    }
        
    /**
     * Has the frame save the project and blocks until that has run on the Swing thread; exceptions
     * are ignored, so a failed save does not hold up the download that called it.
     */
    private synchronized void fileSave(boolean bSaveAs)
    {
        try
        {
            class WCRunnable implements Runnable
            {
                private boolean f_bSaveAs;

                public WCRunnable(boolean bSaveAs)
                {
                    f_bSaveAs = bSaveAs;
                }
                
                public void run()
                {
                    if (m_wcFrame == null)
                    {
                        return;
                    }
                    
                    m_wcFrame.fileSave(f_bSaveAs);
                }
            };
            
            SwingUtilities.invokeAndWait(new WCRunnable(bSaveAs));
        }
        catch (Exception e)
        {
        }
    }
    
    private synchronized void initLogControl()
    {
        class WCRunnable implements Runnable
        {
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.initLogControl();
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable());
    }
    
    private synchronized void updateLogControl(String f_strData)
    {
        class WCRunnable implements Runnable
        {
            private String f_strData;
            
            public WCRunnable(String strData)
            {
                f_strData = strData;
            }
            
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.updateLogControl(f_strData);
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable(f_strData));
    }
    
    private synchronized void showURL(String f_strURL)
    {
        class WCRunnable implements Runnable
        {
            private String f_strURL;
            
            public WCRunnable(String strURL)
            {
                f_strURL = strURL;
            }
            
            public void run()
            {
                if (m_wcFrame == null)
                {
                    return;
                }
                
                m_wcFrame.showURL(f_strURL);
            }
        };
        
        SwingUtilities.invokeLater(new WCRunnable(f_strURL));
    }
    
    /**
     * Reads the frame's selected node on the Swing thread and waits for it; null when there is no
     * frame or the call fails.
     */
    private synchronized WCDocNode getSelectedDocNode()
    {
        try
        {
            class WCRunnable implements Runnable
            {
                public WCDocNode m_cOriginNode = null;
                
                public void run()
                {
                    if (m_wcFrame == null)
                    {
                        return;
                    }
                    
                    m_cOriginNode = m_wcFrame.getSelectedDocNode();
                }
            };
            
            WCRunnable runnable = new WCRunnable();

            SwingUtilities.invokeAndWait(runnable);
            
            return runnable.m_cOriginNode;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Asks the user a yes/no question on the Swing thread and waits for the answer; true when
     * there is no frame, false when the call fails.
     */
    private synchronized boolean askQuestion(String f_strQuestion)
    {
        try
        {
            class WCRunnable implements Runnable
            {
                public boolean m_bResult = true;
                
                public void run()
                {
                    if (m_wcFrame == null)
                    {
                        return;
                    }
                    
                    m_bResult = m_wcFrame.askQuestion(f_strQuestion);
                }
            };
            
            WCRunnable runnable = new WCRunnable();

            SwingUtilities.invokeAndWait(runnable);
            
            return runnable.m_bResult;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * Both exports run on a WCDocThread and return immediately.
     */
    public boolean exportProjectToDevice()
    {
        WCDocThread thread = new WCDocThread(this, WCDocThread.ACTION_EXPORT_PROJECT_TO_DEVICE);
        thread.start();

        return true;
    }
    
    public boolean exportProjectToDirectory(String strDir)
    {
        WCDocThread thread = new WCDocThread(this, WCDocThread.ACTION_EXPORT_PROJECT_TO_DIRECTORY, strDir);
        thread.start();

        return true;
    }
    
    /**
     * Copies the project's existing files to a device path, passing the project's sync id, title
     * and directory, with the exporting flag on meanwhile. Returns false without a root or
     * download directory; the finally block clears the flag on every exit.
     */
    boolean copyProjectFilesToDevice(String strDevicePath)
    {
        boolean bRet = true;
        
        try
        {
            WCDocNode nodeToBeSync = getRootNode();
            if (nodeToBeSync == null)
            {
                return false;
            }
         
            setIsExportingProject(true);
            updateMenuToolbarItems();

            WCUrl wcUrl = new WCUrl();
            
            if (checkDownloadDir(false) == false)
            {
                return false;
            }
     
            String strURLpath = wcUrl.extractURLpath(m_wcProjectData.getProjectURL(m_nStartURLindex));
            setStartURLpath(strURLpath);
            
            String strSyncId = m_wcProjectData.getProjectSyncId();
            String strProjectTitle = m_wcProjectData.m_strProjectTitle;
            String strProjectDir = m_wcProjectData.m_strProjectDir;

            int nExistingFilesQuant = m_wcDocTree.findExistingFilesQuant(nodeToBeSync, this);
            m_wcDocTree.copyProjectFilesToDevice(nodeToBeSync, this, nExistingFilesQuant, strDevicePath, strSyncId, strProjectTitle, strProjectDir);

            updateDownloadInfo("", 32);
        }
        catch (Exception ioe)
        {
            bRet = false;
        }
        finally
        {
        	setIsExportingProject(false);
                
            updateMenuToolbarItems();
        }
        
        return bRet;     
    }
    
    /**
     * Image-first ordering applies only to the WC_PRODUCT_PRO product type with the images-first
     * option on; then only NEW nodes whose URL extension the project lists as an image extension
     * qualify, e.g. a NEW node ending in .png passes if png is listed. In every other case the
     * node qualifies.
     */
    boolean nodeMeetsDownloadPriority(WCDocNode node)
    {
    	boolean bRet = true;
    	
    	if (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO)
    	{
        	if (m_wcProjectData.getDownloadImagesFirst() == true)
        	{
        		String strFileExt = getNodeFileExtension(node.getURL());
        		if (m_wcProjectData.isImageExtension(strFileExt) == true && node.getStatus() == WCDocNode.NSTATUS_NEW)
        		{
        			bRet = true;
        		}
        		else
        		{
        			bRet = false;
        		}
        	}
        }
    	
    	return bRet;
    }
    
    String getNodeFileExtension(String strURL)
    {
    	String strFileExt = "";
    	
    	int nPos = strURL.lastIndexOf('.');
    	if (nPos != -1)
    	{
    		strFileExt = strURL.substring(nPos + 1, strURL.length());
    		
    	}
    	
    	return strFileExt;
    }

    /**
     * Directory part of a local path, accepting either separator: C:\site\a.htm gives C:\site and
     * /site/a.htm gives /site; a bare name gives an empty string.
     */
    public static String getNodeFileDirectory(String strLocalName)
    {
    	String strFileDir = "";
    	
    	// Position of the last separator of either kind
    	int nPos = Math.max(strLocalName.lastIndexOf('\\'), strLocalName.lastIndexOf('/'));
    	if (nPos != -1)
    	{
    		strFileDir = strLocalName.substring(0, nPos);
    		
    	}
    	
    	return strFileDir;
    }

    /**
     * A file still being downloaded is mapped to its URL through the per-thread arrays, the last
     * matching thread winning, and the node is then looked up by that string.
     */
    public void showTreeNode(String strLocalName)
    {
    	boolean bForAddLink = true;
    	// a file in flight: its URL
    	for (int i = 0; i < m_strThreadFile.length; i++)
    		if (strLocalName.equals(m_strThreadFile[i]))
    			strLocalName = m_strThreadURL[i];
    	WCDocNode nodeFound = nodeExist(strLocalName, bForAddLink);
    	if (nodeFound != null)
    	{
            m_wcFrame.showTreeNode(nodeFound);
    	}
    }

    /**
     * Records a cancel request for the file a thread is downloading; indexes outside 0 to 99 are
     * rejected.
     */
    public boolean cancelFileDownload(String strLocalName, int nThreadIndex)
    {
    	if (nThreadIndex < 0 || nThreadIndex > 99)
    	{
    		return false;
    	}
    	
    	m_strThreadCanceledFile[nThreadIndex] = strLocalName;
    	m_bThreadIsCanceled[nThreadIndex] = true;
    	
    	return true;
    }
    
    /**
     * Reports a cancel only when it targets the file the thread is downloading now, and clears the
     * request either way, so each request is seen once and one left over for an earlier file is
     * dropped.
     */
    public boolean isThreadCanceled(int nThreadIndex)
    {
    	if (nThreadIndex < 0 || nThreadIndex > 99)
    	{
    		return false;
    	}
    	
    	boolean bRet = m_bThreadIsCanceled[nThreadIndex] && m_strThreadCanceledFile[nThreadIndex].equals(m_strThreadFile[nThreadIndex]);
    	m_bThreadIsCanceled[nThreadIndex] = false;
    	
    	return bRet;
    }
    
    /**
     * Copies the existing project files into strDir; like the device export it needs a root and a
     * download directory and holds the exporting flag meanwhile, clearing it in finally. The
     * progress text is cleared only when the tree's copy succeeds.
     */
    boolean copyProjectFilesToDirectory(String strDir)
    {
        boolean bRet = true;
        
        try
        {
            WCDocNode nodeToBeSync = getRootNode();
            if (nodeToBeSync == null)
            {
                return false;
            }
         
            setIsExportingProject(true);
            updateMenuToolbarItems();

            WCUrl wcUrl = new WCUrl();
            
            if (checkDownloadDir(false) == false)
            {
                return false;
            }
     
            String strURLpath = wcUrl.extractURLpath(m_wcProjectData.getProjectURL(m_nStartURLindex));
            setStartURLpath(strURLpath);
            
            m_wcProjectData.getProjectSyncId();
            String strProjectTitle = m_wcProjectData.m_strProjectTitle;
            String strProjectDir = m_wcProjectData.m_strProjectDir;

            int nExistingFilesQuant = m_wcDocTree.findExistingFilesQuant(nodeToBeSync, this);
            bRet = m_wcDocTree.copyProjectFilesToDirectory(nodeToBeSync, this, nExistingFilesQuant, strProjectTitle, strProjectDir, strDir);
            if (bRet)
            {
                updateDownloadInfo("", 32);
            }
        }
        catch (Exception ioe)
        {
            bRet = false;
        }
        finally
        {
        	setIsExportingProject(false);
                
            updateMenuToolbarItems();
        }
        
        return bRet;     
    }
}
