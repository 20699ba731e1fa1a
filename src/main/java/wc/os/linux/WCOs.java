/*
 * Supplies Linux behaviour by overriding the Windows implementation. Downloads, options and the
 * only storage directory all resolve to the user's home. URLs are opened by starting a firefox
 * process. The help page is located relative to the running jar, or else through the class path.
 */
package wc.os.linux;

import java.io.IOException;
import java.net.URL;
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

public WCOs(WCClass cl)
{
	super(cl);
	m_wcClass = cl;
}

public void initialize()
{
	
}

public String getDownloadsDirName()
{
	return (System.getProperty("user.home"));
}

public String getOptionsDirName()
{
	return (System.getProperty("user.home"));
}

public void showUrlInBrowser(String url)
{
	try
	{
		// firefox opens the URL in its running window, or starts with it (-remote is gone)
		String[] browser = {"firefox", url};
		// exec with an array passes the URL as a single argument with no shell parsing. If the
		// browser cannot be started, the IOException is ignored.
		Runtime.getRuntime().exec(browser);
	}
	catch (IOException e)
	{
	}
}

public Vector getRegDir()
{
	Vector ret = new Vector();
	ret.add(new String (System.getProperty("user.home")));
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

public boolean showHelpIndex()
{
	try
	{
		String returnString = "";
		String jar = "jar:";
		String file = "file:";
		// product type 1 is the pro edition
		URL index_locurl = WCClass.getImageResource(WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ? "main/wc_icon_pro.png" : "main/wc_icon.png");
		int start = 0;
		int startnext1 = 0;
		String locstring = index_locurl.toString();
		if (locstring.startsWith(jar)) 
		{
			locstring = locstring.substring(jar.length());
		}
		if (locstring.startsWith(file)) 
		{
			locstring = locstring.substring(file.length());
		}
		// For /opt/app/lib/wc.jar!/main/wc_icon.png, start finds the slash before wc.jar and
		// startnext1 finds the one before lib. That gives /opt/app/help/index.html, because help
		// sits one level above the jar's folder.
		int dumm = locstring.indexOf(".jar!/");
		if (dumm != -1) 
		{
			start = locstring.lastIndexOf('/', dumm);
			if (start != -1) 
			{
				startnext1 = locstring.lastIndexOf('/', start-1);
				if (startnext1 != -1) 
				{
					String newstr = locstring.substring(0, startnext1+1) + "help/index.html";
					locstring = newstr;
				}
			}

		} 
		else 
		{
			// Outside a jar, the page is looked up as a resource relative to WCClass's package.
			// False is returned only when it is not found, and any exception still yields true.
			index_locurl = WCClass.class.getResource("help/index.html");
			if (index_locurl == null) 
			{
				return false;
			}
			locstring = index_locurl.toString();
		}
		showUrlInBrowser(locstring);
	}
	catch (Exception e) 
	{
	}
	return true;

}

}
