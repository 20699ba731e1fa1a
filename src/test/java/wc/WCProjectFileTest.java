/*
 * Downloads a project, saves it with the frame's fileSave on the event thread, and loads the file
 * into a second WCDoc given the first one's options. The loaded project must match in title, start
 * URL, completed status and node count, and must keep the missing.html node with status 3. A file
 * that is not a project must fail to load.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Project files: a downloaded project saved and loaded again, as File > Save and Open do it.
 */
public class WCProjectFileTest
{
	static WCTestApp s_app;

	@BeforeAll
	static void start() throws Exception
	{
		s_app = new WCTestApp().startSite().startProgram();
	}

	@AfterAll
	static void stop()
	{
		s_app.stop();
	}

	static int countNodes(WCDocNode node)
	{
		int nCount = 0;
		// Counts each node, its whole subtree through m_cChildNode, then its siblings, so a call
		// on the root covers the whole tree.
		for (; node != null; node = node.m_cNextNode)
			nCount += 1 + countNodes(node.m_cChildNode);
		return nCount;
	}

	@Test
	public void savesAndLoadsADownloadedProject() throws Exception
	{
		File dir = s_app.newProject("Saved");
		s_app.download();
		WCDoc doc = s_app.doc();
		String strFile = doc.getProjectFileName();
		int nNodes = countNodes(doc.getRootNode());
		// The log is read before saving; it must show that the failed file was reported.
		String strLog = WCTestApp.read(new File(dir, "Saved.log"));
		WCTestApp.onEdt(() ->
		{
			s_app.frame().fileSave(false);
			return null;
		});
		// Saving must clear the changed flag.
		assertFalse(doc.isChanged());

		// a second document reads it back
		WCDoc loaded = new WCDoc();
		// The second document gets the first one's options before it loads.
		loaded.setOptions(doc.getOptions());
		assertTrue(loaded.loadProject(strFile));
		assertEquals("Saved", loaded.m_wcProjectData.getProjectTitle());
		assertEquals(s_app.getStartUrl(), loaded.m_wcProjectData.getProjectURL(0));
		assertEquals(WCDoc.DOWNLOAD_COMPLETED, loaded.m_wcProjectData.getDownloadStatus());
		assertEquals(nNodes, countNodes(loaded.getRootNode()));
		WCDocNode missing = loaded.nodeExist("http://127.0.0.1:" + s_app.getPort() + "/start/missing.html", false);
		assertNotNull(missing);
		assertEquals(3, missing.getStatus());
		assertTrue(strLog.contains("missing.html"));

		// not a project file
		assertFalse(loaded.loadProject(new File(dir, "index.html").getPath()));
	}
}
