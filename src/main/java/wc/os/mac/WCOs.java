/*
 * Supplies macOS behaviour on top of the Windows implementation through java.awt.Desktop:
 * browsing, the help viewer, and the About, Quit and Preferences menu events, which are forwarded
 * to WCClass. The first constructor call fetches the Desktop once where it is supported.
 * initialize must run after construction to install the handlers.
 */
package wc.os.mac;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.io.File;
import java.net.URI;
import java.util.Vector;

import wc.WCClass;

public class WCOs extends wc.os.win.WCOs
{

WCClass m_wcClass;

final static char STR_PUBLIC_CHARS[] = {'P', 'u', 'b', 'l', 'i', 'c'};
final static char STR_USERS_SHARED_CHARS[] = {'/', 'U', 's', 'e', 'r', 's', '/', 'S', 'h', 'a', 'r', 'e', 'd'}; 
final static char STR_CACHE_CHARS[] = {'.', 'c', 'a', 'c', 'h', 'e'};
final static char STR_CACHE_CHARS_PRO[] = {'.', 'c', 'a', 'c', 'h', 'e', '2'};
final static char STR_CACHE_CHARS_MOBILE[] = {'.', 'c', 'a', 'c', 'h', 'e', '3'};
boolean m_bRegisteredHelp;
/**
 * This field is static, so all instances share one Desktop. It stays null where the desktop API is
 * unsupported, and every method that uses it checks for null first.
 */
private static Desktop m_desktop;

public WCOs(WCClass cl)
{	
	super(cl);
	m_wcClass = cl;	
	m_bRegisteredHelp = false;	
	if ((m_desktop == null) && Desktop.isDesktopSupported())
	{
		m_desktop = Desktop.getDesktop();
	}
}

public void initialize()
{
	if (m_desktop != null)
	{
		m_desktop.setAboutHandler(
			new AboutHandler() 
			{
				public void handleAbout(AboutEvent aboutEvent) 
				{
					m_wcClass.handleAbout();
				}
			});

		m_desktop.setQuitHandler(
			new QuitHandler() 
			{

				public void handleQuitRequestWith(QuitEvent event, QuitResponse resp) 
				{
					m_wcClass.handleQuit();
				}
			});
		
		m_desktop.setPreferencesHandler(
			new PreferencesHandler() 
			{

				public void handlePreferences(PreferencesEvent event) 
				{
					m_wcClass.handlePrefs();
				}
			});
	}
}

public String getDownloadsDirName()
{
	return (System.getProperty("user.home"));
}

public String getOptionsDirName()
{
	String ret = "";
	Object obj = null;
	
	ret = System.getProperty("user.home");
	if (!ret.endsWith(File.separator))
	{
		ret += File.separator;
	}
	// A home of /Users/name gives /Users/name/Library/Preferences.
	ret += "Library" + File.separator + "Preferences";
	
	return ret;
}

public void showUrlInBrowser(String url)
{
	try
	{
		if (m_desktop != null)
		{
			m_desktop.browse(new URI(url));
		}
	}
	catch (Exception e)
	{
	}
}

public Vector getRegDir()
{
	Vector ret = new Vector();
	String path_without_appname = "";
	String user_home = System.getProperty("user.home");
	if (!user_home.endsWith(File.separator))
	{
		user_home += File.separator;
	}
	// Returns two storage locations: the STR_PUBLIC_CHARS folder under the home directory and the
	// absolute path in STR_USERS_SHARED_CHARS. The registration file is written to both.
	path_without_appname = user_home + new String(STR_PUBLIC_CHARS);
	ret.add(path_without_appname);
	ret.add(new String(STR_USERS_SHARED_CHARS));
	return ret;
}

public String getRegFileName()
{
	return (new String(STR_CACHE_CHARS));
}

public String getRegFileNamePro()
{
	return (new String(STR_CACHE_CHARS_PRO));
}

public String getRegFileNameMobile()
{
	return (new String(STR_CACHE_CHARS_MOBILE));
}

/**
 * Collects the absolute paths of directories beside the user's home, that is, the subdirectories
 * of its parent. Returns an empty list if the listing is null or access is denied.
 */
private Vector getUserDirs()
{
	Vector ret = new Vector();
	try
	{
		String user_home = System.getProperty("user.home");		
		File f = new File(user_home);
		f = new File(f.getParent());
		File [] flist = f.listFiles();
		if (flist == null)
		{
			return ret;
		}
		int i;
		for (i = 0; i < flist.length; i++)
		{
			if (flist[i].isDirectory())
			{
				ret.add(flist[i].getAbsolutePath());
			}
		}
	}
	catch (SecurityException e)
	{
	}
	return ret;
}

public boolean showHelpIndex()
{
	boolean status = true;
	if (m_desktop != null)
	{
		try
		{
			m_desktop.openHelpViewer();
		}
		catch (Exception e)
		{
		}
	}
	// Returns true whether or not the help viewer opened.
	return status;	
}

}
