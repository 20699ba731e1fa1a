package wc;

/**
 * Runs one document action on its own thread. run() dispatches on m_nAction, and an unknown action
 * code does nothing.
 */
public class WCDocThread extends Thread
{
	WCDoc			m_wcDoc;						// Project document
	int				m_nAction;						// Action to realize
	String			m_strParams;					// Activity parameters

	
	// Document threads actions
	
	static final int	ACTION_DOWNLOAD							= 0;
	static final int	ACTION_CONVERT_LINKS					= 1;
	static final int	ACTION_PRINT_WEBSITE					= 2;
	static final int	ACTION_PRINT_FOLDER						= 3;
	static final int 	ACTION_LOAD_PROJECT						= 4;
	static final int 	ACTION_AUTOLOAD_PROJECT					= 5;
	static final int 	ACTION_EXPORT_PROJECT_TO_DEVICE			= 6;
	static final int 	ACTION_EXPORT_PROJECT_TO_DIRECTORY		= 7;

	
	// Constructor
	
	public WCDocThread(WCDoc wcDoc, int nAction)
	{
		m_wcDoc = wcDoc;
		m_nAction = nAction ;
		m_strParams = "";
	}
	
	public WCDocThread(WCDoc wcDoc, int nAction, String strParams)
	{
		m_wcDoc = wcDoc;
		m_nAction = nAction ;
		m_strParams = strParams;
	}


	// "run" method override
	
	public void run() {
		
		switch(m_nAction) {

			case ACTION_DOWNLOAD:
				download();
				break;
			case ACTION_CONVERT_LINKS:
				convertLinks();
				break;
			case ACTION_PRINT_WEBSITE:
				printWebsite();
				break;
			case ACTION_PRINT_FOLDER:
				printFolder();
				break;
			case ACTION_LOAD_PROJECT:
				loadProject();
				break;
			case ACTION_AUTOLOAD_PROJECT:
				autoLoadProject();
				break;
			case ACTION_EXPORT_PROJECT_TO_DEVICE:
				exportProjectToDevice();
				break;
			case ACTION_EXPORT_PROJECT_TO_DIRECTORY:
				exportProjectToDirectory(m_strParams);
				break;
		}
	}
	
	
	// Perform a download session
	
	public void download()
	{		
		// Download website
		
		int nPassageCounter;
		int nMaxPassages = m_wcDoc.m_wcProjectData.getUrlQuant();
		// The number of threads started per passage is capped at PROJECT_MAX_THREAD_QUANT, even if
		// the project asks for more.
		int nBlockSize = Math.min(m_wcDoc.m_wcProjectData.getThreadQuant(), WCProject.PROJECT_MAX_THREAD_QUANT);

		// If preparation fails, this returns before any start log, speed timer or
		// cleanAfterDownload.
		if(!m_wcDoc.prepareForDownload()) { return; }
		m_wcDoc.writeLogFile(WCDoc.LFS_START, "");
		m_wcDoc.updateDownloadSpeed(WCDownloadPanel.DOWNLOAD_SPEED_INIT);
		m_wcDoc.updateDownloadStatistics();
		
		for(nPassageCounter=0; nPassageCounter<nMaxPassages; nPassageCounter++) {

			try {
				
				// This is set before the passage's threads are created, so they see the current
				// URL index.
				m_wcDoc.m_nStartURLindex = nPassageCounter;
				
				// Create and execute first block of threads

				for (int i=0; i<nBlockSize ; i++) {
					// All threads are created first, then all are started, then all are joined.
					// The next start URL begins only after every thread of this passage has
					// finished.
					m_wcDoc.m_DownldThreads[i] = new
							WCDownloadThread(m_wcDoc, ACTION_DOWNLOAD, nPassageCounter, i);
				}
				for (int i=0; i<nBlockSize ; i++) {
					m_wcDoc.m_DownldThreads[i].start();
				}
				for (int i=0; i<nBlockSize ; i++) {
					m_wcDoc.m_DownldThreads[i].join();
				}
			
				// Wait for remaining threads beyond the block size
			
				for (int i=nBlockSize; i<m_wcDoc.m_wcProjectData.getThreadQuant(); i++) {
					if(m_wcDoc.m_DownldThreads[i]!=null) {
						m_wcDoc.m_DownldThreads[i].join();
					}
				}
			} catch(InterruptedException ie) {}
		}

		m_wcDoc.updateDownloadSpeed(WCDownloadPanel.DOWNLOAD_SPEED_CLEAN);			
		// The log gets STOP if the user stopped the download or the finish code is not FINISH_OK,
		// and END otherwise.
		m_wcDoc.writeLogFile(m_wcDoc.getStopDownload() || m_wcDoc.getFinishCode()!=WCDoc.FINISH_OK? WCDoc.LFS_STOP: WCDoc.LFS_END, "");
		m_wcDoc.writeLogFile(WCDoc.LFS_SUMMARY, "");
			
		// Convert links?
	
		if(m_wcDoc.needToConvertLinks()) {
			
			if(m_wcDoc.confirmUpdateLinks()) {
				// Link conversion runs synchronously here, so it completes before
				// cleanAfterDownload.
				convertLinks();
			}
		}
		
		m_wcDoc.cleanAfterDownload();
	}
	
	
	// Convert links hrefs from retrieved files
	
	public void convertLinks()
	{
		try {

			// The worker is joined, so this thread blocks until it finishes.
			Thread ct = new WCDownloadThread(m_wcDoc, ACTION_CONVERT_LINKS, 0, 0);				
			ct.start();
			ct.join();			
		} catch(InterruptedException ie) {}
	}

	
	// Print the website
	
	public void printWebsite()
	{
		try {
			
			Thread pt = new WCDownloadThread(m_wcDoc, ACTION_PRINT_WEBSITE, 0, 0);				
			pt.start();
			pt.join();
		} catch(InterruptedException ie) {}
	}

	
	// Print pages in local folder

	public void printFolder()
	{
		try {
			
			Thread pt = new WCDownloadThread(m_wcDoc, ACTION_PRINT_FOLDER, 0, 0);				
			pt.start();
			pt.join();
		} catch(InterruptedException ie) {}
	}

	
	// Load a project in a separate thread (avoid locking) 

	public void loadProject()
	{
		m_wcDoc.loadProjectInThread(m_strParams);
	}	

	
	// Try to load a project in a separate thread (avoid locking) 

	public void autoLoadProject()
	{
		m_wcDoc.autoLoadProjectInThread(m_strParams);
	}	

	
	// Export a project to devices in a separate thread (avoid locking) 

	public void exportProjectToDevice() {
		
		try { Thread pt = new WCDownloadThread(m_wcDoc,
				ACTION_EXPORT_PROJECT_TO_DEVICE, 0, 0);				
			  pt.start(); pt.join();
		} catch(InterruptedException ie) {}
	}	

	
	// Export a project to a directory in a separate thread (avoid locking) 

	public void exportProjectToDirectory(String strDirectory) {
		
		try { Thread pt = new WCDownloadThread(m_wcDoc,
				ACTION_EXPORT_PROJECT_TO_DIRECTORY, 0, 0, strDirectory);
			  pt.start(); pt.join();
		} catch(InterruptedException ie) {}
	}	
}
