// Stand-in for the vendor's download server, which answers WebCopier's check for a new version.
// It serves, on 127.0.0.1, the version info file that WCCheckVersion downloads from
// URL_WEBSITE + "/downloads/" + the OS's version file name (on Linux the name is empty,
// so the request is the downloads folder itself); any name under /downloads/ gets the same file.
//
//   java stubs/VersionServer.java PORT VERSION [DOWNLOAD_URL [INFO_URL]]
//
// A field given as "-" is left out of the file (to try an incomplete answer).
// Point the program at it with: java -Dwc.website=http://127.0.0.1:PORT -jar target/webcopier-pro-25.1.jar

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer
{
	public static void main(String[] args) throws Exception
	{
		int nPort = Integer.parseInt(args[0]);
		String strVersion = args[1];
		String strDownloadUrl = args.length > 2 ? args[2] : "http://127.0.0.1:" + nPort + "/download.htm";
		String strInfoUrl = args.length > 3 ? args[3] : "http://127.0.0.1:" + nPort + "/whatsnew.htm";
		String strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wcversion>\n"
			+ field("version", strVersion) + field("downloadUrl", strDownloadUrl) + field("infoUrl", strInfoUrl)
			+ "</wcversion>\n";

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		server.createContext("/downloads/", exchange ->
		{
			byte[] body = strXml.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		// the pages the new-version dialog opens
		server.createContext("/", exchange ->
		{
			byte[] body = ("<html><body>WebCopier " + strVersion + ": " + exchange.getRequestURI() + "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		System.out.println("Version server on http://127.0.0.1:" + nPort + "/downloads/ (version " + strVersion + ")");
	}

	private static String field(String strName, String strValue)
	{
		return strValue.equals("-") ? "" : "  <" + strName + ">" + strValue + "</" + strName + ">\n";
	}
}
