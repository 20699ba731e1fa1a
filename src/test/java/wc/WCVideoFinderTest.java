/*
 * Serves a made-up watch page and a plain page from a JDK HttpServer on loopback. It checks the
 * formats WCVideoFinder reads from the player data, and which format the project wizard hands
 * back. A fresh server is started before each test and stopped after it, so m_strBase holds a
 * different port each time.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * WCVideoFinder: the formats in a watch page's player data, and its direct-play address.
 */
public class WCVideoFinderTest
{
	HttpServer m_server;
	String m_strBase;

	@BeforeEach
	void start() throws Exception
	{
		// Port 0 lets the system pick a free port, and m_strBase is built from the port actually
		// bound.
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_strBase = "http://127.0.0.1:" + m_server.getAddress().getPort();
		// In the served page the backslash-u0026 stays a JSON escape for '&'. The finder must turn
		// it back into '&', as the URL checks show.
		String strPlayback = m_strBase + "/sh/googlevideo.com/videoplayback?id=c\\u0026itag=";
		// There are four entries, one of them audio only, and the array ends with a trailing
		// comma. The 'ß' takes two bytes in UTF-8 but is one char.
		String strWatch = "<html><head><title>Große clip - YouTube</title><link rel=\"canonical\" href=\"https://www.youtube.com/watch?v=c\"></head><body><video src=\"" + m_strBase + "/direct.mp4\"></video>"
			+ "<script>var p = {\"streamingData\":{\"formats\":["
			+ "{\"url\":\"" + strPlayback + "43\",\"mimeType\":\"video/webm; codecs=\\\"vp8\\\"\",\"width\":1280,\"height\":720,\"quality\":\"hd720\"},"
			+ "{\"url\":\"" + strPlayback + "18\",\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"width\":640,\"height\":360,\"quality\":\"medium\"},"
			+ "{\"url\":\"" + strPlayback + "22\",\"mimeType\":\"video/mp4; codecs=\\\"avc1\\\"\",\"width\":1280,\"height\":720,\"quality\":\"hd720\"},"
			+ "{\"url\":\"" + strPlayback + "140\",\"mimeType\":\"audio/mp4; codecs=\\\"mp4a\\\"\"},"
			+ "]},\"videoDetails\":{\"videoId\":\"c\",\"title\":\"Große: clip!\"}};</script></body></html>";
		// Contexts are registered before start so that no request can arrive unhandled.
		page("/watch", strWatch);
		page("/plain.html", "<html><head><title>Plain</title></head><body>text</body></html>");
		m_server.start();
	}

	/**
	 * Content-Length is the UTF-8 byte count rather than the char count, because of the two-byte
	 * 'ß'.
	 */
	void page(String strPath, String strText)
	{
		m_server.createContext(strPath, exchange ->
		{
			byte[] body = strText.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
	}

	@AfterEach
	void stop()
	{
		// A delay of 0 closes the server without waiting for exchanges still open.
		m_server.stop(0);
	}

	@Test
	public void listsTheFormatsOfAWatchPage()
	{
		WCVideoFinder finder = new WCVideoFinder();
		ArrayList<WCVideoFinder.WCVideoInfo> videos = new ArrayList<WCVideoFinder.WCVideoInfo>();
		// Expected order: itag 22 (mp4, 1280x720), then 18 (mp4, 640x360), then 43 (webm,
		// 1280x720). The audio entry is dropped, so three remain.
		assertTrue(finder.findYouTubeVideoURLs(m_strBase + "/watch?v=c", videos));

		// the video formats (not the sound-only one), mp4 first and the largest first;
		// an 'h' in the address and an 'ß' in the title don't shift what is read
		assertEquals(3, videos.size());
		assertEquals(1280, videos.get(0).nWidth);
		assertEquals(720, videos.get(0).nHeight);
		assertEquals("video/mp4", videos.get(0).csMimeType);
		assertEquals(m_strBase + "/sh/googlevideo.com/videoplayback?id=c&itag=22", videos.get(0).csURL);
		assertEquals(640, videos.get(1).nWidth);
		assertEquals("video/webm", videos.get(2).csMimeType);
		assertEquals("Große clip.mp4", videos.get(0).csSuggestedFileName);
		assertEquals("Große clip.webm", videos.get(2).csSuggestedFileName);
		// The direct-play address is the page's video src, not one of the player-data URLs.
		assertEquals(m_strBase + "/direct.mp4", finder.getYouTubeDirectPlayUrl());
	}

	@Test
	public void newProjectWizardHandsBackTheChosenFormat() throws Exception
	{
		WCTestApp app = new WCTestApp().startProgram();
		WCProjectWizard w = WCTestApp.onEdt(() ->
		{
			WCProjectWizard wizard = new WCProjectWizard(app.frame(), true, new WCProject(), app.frame().m_wcOptions, app.frame(), app.frame().m_themeManager);
			wizard.buttonNext.doClick();
			WCWizardTest.select(wizard, wizard.m_nPRJWIZ_Download_YouTube);
			wizard.buttonNext.doClick();
			WCWizardTest.type(wizard, wizard.m_nPRJWIZ_YouTube_Video_Url, m_strBase + "/watch?v=c");
			wizard.buttonNext.doClick();
			return wizard;
		});
		// the search runs off the event thread, then moves on to the format page
		WCTestApp.waitFor(() -> WCTestApp.onEdt(() -> w.m_nCurPageIndex == WCProjectWizard.PRJWIZ_YOUTUBE_VIDEO_3));
		WCTestApp.onEdt(() ->
		{
			JComboBox<?> formats = (JComboBox<?>)w.getCurPagePanel().getComponent(w.m_nPRJWIZ_YouTube_Select_Format);
			// Index 0 is the placeholder, and 1 to 3 follow the order checked above, so 3 is the
			// webm format with itag 43.
			formats.setSelectedIndex(3);
			assertTrue(w.buttonNext.isEnabled());
			// the placeholder again takes the choice back
			formats.setSelectedIndex(0);
			assertFalse(w.buttonNext.isEnabled());
			formats.setSelectedIndex(3);
			w.buttonNext.doClick();
			assertTrue(w.getFinishedOK());
			assertEquals(m_strBase + "/sh/googlevideo.com/videoplayback?id=c&itag=43", w.getYouTubeDownloadUrl());
			assertEquals("Große clip.webm", w.getYouTubeSuggestedFileName());
			return null;
		});
	}

	@Test
	public void findsNothingInAnOrdinaryPage()
	{
		ArrayList<WCVideoFinder.WCVideoInfo> videos = new ArrayList<WCVideoFinder.WCVideoInfo>();
		assertFalse(new WCVideoFinder().findYouTubeVideoURLs(m_strBase + "/plain.html", videos));
		assertTrue(videos.isEmpty());
		// Nothing listens on port 1, so a failed connection must give false rather than throw.
		assertFalse(new WCVideoFinder().findYouTubeVideoURLs("http://127.0.0.1:1/watch", videos));
	}
}
