// Stand-in for a YouTube watch page and its video server, for the New Project wizard's
// "YouTube video" path (WCVideoFinder). It is given a folder of video files: NAME.mp4 and
// NAME.webm there are the formats of the video NAME. On 127.0.0.1 it serves:
//
//   /watch?v=NAME    a watch page for NAME: its title, one entry in the player data for each
//                    of its files ("itag" 18 for mp4 and 43 for webm, "url" with
//                    googlevideo.com/videoplayback in it, "mimeType" from the extension, "width",
//                    "height", "quality"), and a <video src> for direct play; a page without
//                    a video when NAME has no files
//   /googlevideo.com/videoplayback?id=NAME&itag=N   the file of that video in that format
//   /direct?v=NAME   one file of that video, for direct play
//   /plain.html      an ordinary page with no video
//
//   java stubs/WatchPageServer.java PORT FOLDER
//
// In the wizard type http://127.0.0.1:PORT/watch?v=NAME

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WatchPageServer
{
	// the formats: extension, itag, MIME type and codec, width, height, quality
	static final String FORMATS[][] = { { "mp4", "18", "video/mp4; codecs=\\\"avc1.42001E\\\"", "640", "360", "medium" },
		{ "webm", "43", "video/webm; codecs=\\\"vp8\\\"", "1280", "720", "hd720" } };

	static File s_folder;

	public static void main(String[] args) throws Exception
	{
		int nPort = Integer.parseInt(args[0]);
		s_folder = new File(args[1]);
		String strBase = "http://127.0.0.1:" + nPort;

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		server.createContext("/watch", exchange ->
		{
			String strName = param(exchange, "v");
			StringBuilder formats = new StringBuilder();
			String strDirect = null;
			for (String format[] : FORMATS)
				if (file(strName, format[1]) != null)
				{
					formats.append("{\"itag\":" + format[1] + ",\"url\":\"" + strBase + "/googlevideo.com/videoplayback?id=" + strName
						+ "\\u0026itag=" + format[1] + "\",\"mimeType\":\"" + format[2] + "\",\"width\":" + format[3]
						+ ",\"height\":" + format[4] + ",\"quality\":\"" + format[5] + "\"},");
					if (strDirect == null)
						strDirect = strBase + "/direct?v=" + strName;
				}
			String strPage = strDirect == null
				? "<html><head><title>Video unavailable - YouTube</title></head><body>This video isn't available.</body></html>"
				: "<html><head><title>" + strName + " - YouTube</title><link rel=\"canonical\" href=\"https://www.youtube.com/watch?v=" + strName
					+ "\"></head><body>\n<video src=\"" + strDirect + "\"></video>\n"
					+ "<script>var ytInitialPlayerResponse = {\"streamingData\":{\"formats\":[" + formats
					+ "]},\"videoDetails\":{\"videoId\":\"" + strName + "\",\"title\":\"" + strName + "\"}};</script>\n</body></html>\n";
			answer(exchange, "text/html", strPage.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/googlevideo.com/videoplayback", exchange ->
			answerFile(exchange, file(param(exchange, "id"), param(exchange, "itag"))));
		server.createContext("/direct", exchange ->
		{
			File video = file(param(exchange, "v"), FORMATS[0][1]);
			answerFile(exchange, video != null ? video : file(param(exchange, "v"), FORMATS[1][1]));
		});
		server.createContext("/plain.html", exchange -> answer(exchange, "text/html",
			"<html><head><title>Plain</title></head><body>No video here.</body></html>".getBytes(StandardCharsets.UTF_8)));
		server.start();
		System.out.println("Watch page stand-in: " + strBase + "/watch?v=NAME for NAME.mp4 and NAME.webm in " + s_folder);
	}

	// the file of a video in the format of that itag, or null
	static File file(String strName, String strItag)
	{
		for (String format[] : FORMATS)
			if (format[1].equals(strItag) && strName != null)
			{
				File video = new File(s_folder, strName + "." + format[0]);
				return video.isFile() ? video : null;
			}
		return null;
	}

	static String param(HttpExchange exchange, String strName)
	{
		String strQuery = exchange.getRequestURI().getRawQuery();
		if (strQuery != null)
			for (String strPair : strQuery.split("&"))
				if (strPair.startsWith(strName + "="))
					return URLDecoder.decode(strPair.substring(strName.length() + 1), StandardCharsets.UTF_8);
		return null;
	}

	static void answerFile(HttpExchange exchange, File video) throws IOException
	{
		if (video == null)
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
		else
			answer(exchange, video.getName().endsWith(".webm") ? "video/webm" : "video/mp4", Files.readAllBytes(video.toPath()));
	}

	static void answer(HttpExchange exchange, String strType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", strType);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
