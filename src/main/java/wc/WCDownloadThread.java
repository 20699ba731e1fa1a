/*
 * Runs one document operation on its own thread, chosen by an action code from WCDocThread. run
 * dispatches to a method that delegates to WCDoc, and unknown codes do nothing. Only the download
 * action uses the URL and thread indexes, and only export-to-directory uses the parameter string.
 */
package wc;

public class WCDownloadThread extends Thread
{
	WCDoc 	m_wcDoc;

	int   	m_nAction;
	int		m_nThreadIndex;
	int		m_nUrlIndex;
	
	/**
	 * Read only by the export-to-directory action, as its target path.
	 */
	String  m_strParams; // parameters can be passed here
	
	/**
	 * Leaves m_strParams null, so an export-to-directory action built this way passes null.
	 */
	public WCDownloadThread(WCDoc wcDoc, int nAction, int nUrlIndex, int nThreadIndex)
	{
		m_wcDoc = wcDoc;
		m_nAction = nAction;
		m_nThreadIndex = nThreadIndex;
	
		m_nUrlIndex = nUrlIndex;
	}

	public WCDownloadThread(WCDoc wcDoc, int nAction, int nUrlIndex, int nThreadIndex, String params)
	{
		m_wcDoc = wcDoc;
		m_nAction = nAction;
		m_nThreadIndex = nThreadIndex;
	
		m_nUrlIndex = nUrlIndex;
		
		m_strParams = params; 
	}
	
	public void run()
	{
		switch(m_nAction)
		{
			case WCDocThread.ACTION_DOWNLOAD:
				download();
			break;
				
			case WCDocThread.ACTION_CONVERT_LINKS:
				convertLinks();
			break;
			
			case WCDocThread.ACTION_PRINT_WEBSITE:
				printWebsite();
			break;

			case WCDocThread.ACTION_PRINT_FOLDER:
				printFolder();
			break;	
			
			case WCDocThread.ACTION_EXPORT_PROJECT_TO_DEVICE:
				exportProjectToDevice();
			break;
			
			case WCDocThread.ACTION_EXPORT_PROJECT_TO_DIRECTORY:
				exportProjectToDirectory(m_strParams);
			break;
			
			default:
			break;
		
		}

	}
	
	public void download()
	{
		// The URL is taken from the project list at m_nUrlIndex, and the last argument is true
		// only for thread index 0.
		m_wcDoc.performDownload(m_wcDoc.m_wcProjectData.getProjectURL(m_nUrlIndex), m_nThreadIndex, m_nThreadIndex == 0);
	}
	
	public void convertLinks()
	{
			m_wcDoc.performConvertLinks();
	}

	public void printWebsite()
	{
			m_wcDoc.performPrintFiles(true);
	}
	
	public void printFolder()
	{
			m_wcDoc.performPrintFiles(false);
	}
	
	public void exportProjectToDevice()
	{
			m_wcDoc.copyProjectFilesToDevice(m_wcDoc.m_wcProjectData.m_strISW_ServerUrl);
	}
	
	public void exportProjectToDirectory(String strTargetPath)
	{
			m_wcDoc.copyProjectFilesToDirectory(strTargetPath);
	}
}
