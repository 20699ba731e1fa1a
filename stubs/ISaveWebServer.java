// Stand-in for the sharing server of the iSaveWeb app on an iPhone or iPad, which the
// Export wizard copies a downloaded project to. It speaks the protocol written at the top
// of src/main/java/wc/WCiSaveWeb.java, on 127.0.0.1:
//
//   GET  /wcinfo   -> text/plain "projects=yes|no zip=yes|no"
//   POST /wcupload?sync=SYNCID&title=TITLE&path=RELATIVE&first=1|0&zip=1|0
//        (multipart/form-data, one part named "file") -> 200 when stored
//
// Each project goes to FOLDER/SYNCID_TITLE/, each file at its relative path;
// a ZIP batch (zip=1) is unpacked there.
//
//   java stubs/ISaveWebServer.java PORT FOLDER [--no-projects] [--no-zip]
//
// In the Export wizard type the URL it prints (http://127.0.0.1:PORT).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ISaveWebServer
{
	static File s_folder;

	public static void main(String[] args) throws Exception
	{
		int nPort = Integer.parseInt(args[0]);
		s_folder = new File(args[1]);
		List<String> options = Arrays.asList(args);
		String strInfo = "projects=" + (options.contains("--no-projects") ? "no" : "yes")
			+ " zip=" + (options.contains("--no-zip") ? "no" : "yes");

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		server.createContext("/wcinfo", exchange -> answer(exchange, 200, strInfo));
		server.createContext("/wcupload", exchange ->
		{
			try
			{
				store(exchange);
				answer(exchange, 200, "OK");
			}
			catch (Exception e)
			{
				answer(exchange, 400, e.toString());
			}
		});
		server.start();
		System.out.println("iSaveWeb stand-in on http://127.0.0.1:" + nPort + " (" + strInfo + "), storing in " + s_folder);
	}

	static void store(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<>();
		for (String strParam : exchange.getRequestURI().getRawQuery().split("&"))
		{
			int nEq = strParam.indexOf('=');
			params.put(strParam.substring(0, nEq), URLDecoder.decode(strParam.substring(nEq + 1), StandardCharsets.UTF_8));
		}
		File project = new File(s_folder, safe(params.get("sync")) + "_" + safe(params.get("title")));
		byte[] data = filePart(exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders().getFirst("Content-Type"));
		if ("1".equals(params.get("zip")))
		{
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data)))
			{
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
					write(project, entry.getName(), zip.readAllBytes());
			}
		}
		else
			write(project, params.get("path"), data);
		System.out.println("stored " + params.get("path") + " (" + data.length + " bytes" + ("1".equals(params.get("zip")) ? ", unpacked" : "") + ")");
	}

	// the body of the multipart's only part
	static byte[] filePart(byte[] body, String strContentType)
	{
		byte[] boundary = ("\r\n--" + strContentType.substring(strContentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int nStart = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
		int nEnd = indexOf(body, boundary, nStart);
		return Arrays.copyOfRange(body, nStart, nEnd);
	}

	static int indexOf(byte[] data, byte[] pattern, int nFrom)
	{
		for (int i = nFrom; i <= data.length - pattern.length; i++)
			if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length))
				return i;
		throw new IllegalArgumentException("bad multipart body");
	}

	static void write(File project, String strRelative, byte[] data) throws IOException
	{
		File file = new File(project, strRelative);
		if (!file.getCanonicalPath().startsWith(project.getCanonicalPath()))
			throw new IOException("path outside the project: " + strRelative);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	static String safe(String str)
	{
		return str.replaceAll("[^A-Za-z0-9._ -]", "_");
	}

	static void answer(HttpExchange exchange, int nCode, String strText) throws IOException
	{
		byte[] body = strText.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(nCode, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
