/*
 * Starts the program once through WCTestApp and drives its dialogs and the Projects tree on the
 * event dispatch thread. The tests check that edits reach the data only through finishedOK, and
 * that saved options and trees read back the same. Dialogs are built without being shown, their
 * controls are set directly, and they are then either disposed (Cancel) or finished (OK). The
 * hints test waits for the start-up hint, then steps through the whole chain by clicking each
 * hint's buttons. The options and tree tests write the same files the program uses.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JWindow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Project Settings and Options: OK writes, Cancel changes nothing; the Projects tree
 * kept in its file; the hints shown at start and from Help.
 */
public class WCDialogsTest
{
	/**
	 * Shared by all tests and started once before any of them.
	 */
	static WCTestApp s_app;

	@BeforeAll
	static void start() throws Exception
	{
		s_app = new WCTestApp().startProgram();
	}

	@Test
	public void projectSettingsWriteOnlyOnOk() throws Exception
	{
		// Components are created and changed only on the event dispatch thread; the lambda's
		// return value is handed back, here null.
		WCTestApp.onEdt(() ->
		{
			WCProject project = new WCProject();
			project.m_strProjectTitle = "Old";
			WCProjectSettings dlg = new WCProjectSettings(s_app.frame(), false, project, false, s_app.frame().m_themeManager);
			dlg.m_tfTitle.setText("New title");
			dlg.m_tfUrl.setText("http://127.0.0.1:9/new/");
			dlg.m_cbLimitLevels.setSelected(true);
			dlg.m_spLevels.setValue(2);
			dlg.m_cbFileTypes[1].setSelected(false);
			// Disposing without finishedOK stands for Cancel.
			dlg.dispose();
			assertFalse(dlg.getFinishedOK());
			assertEquals("Old", project.m_strProjectTitle);
			// Comparing with a fresh copy through identicalProjectData checks that every field,
			// not only the title, stayed the same.
			assertTrue(project.identicalProjectData(copy(project)));

			dlg = new WCProjectSettings(s_app.frame(), false, project, false, s_app.frame().m_themeManager);
			// Opening on PAGE_DOWNLOAD is expected to select the second tab, index 1.
			dlg.setShownPage(WCProjectSettings.PAGE_DOWNLOAD);
			assertEquals(1, dlg.m_tabbedPane.getSelectedIndex());
			dlg.m_tfTitle.setText("New title");
			dlg.m_tfUrl.setText("http://127.0.0.1:9/new/");
			dlg.m_cbLimitLevels.setSelected(true);
			dlg.m_spLevels.setValue(2);
			dlg.m_cbFileTypes[1].setSelected(false);
			WCProject.WCUrlFilter filter = new WCProject.WCUrlFilter();
			filter.m_bInclude = false;
			filter.m_strDir = "new/private";
			dlg.m_wcEdit.m_vUrlFilters.add(filter);
			dlg.finishedOK();
			assertTrue(dlg.getFinishedOK());
			assertEquals("New title", project.m_strProjectTitle);
			assertEquals("http://127.0.0.1:9/new/", project.getProjectURL(0));
			assertTrue(project.limitLevels());
			assertEquals(2, project.getMaxLevels());
			// Unchecking file type box 1 must clear bit value 2 of the file types mask.
			assertEquals(0, project.getFileTypes() & 2);
			assertEquals(1, project.m_vUrlFilters.size());
			// The WCMisc holder supplies the boolean out-parameter that checkUrlFilters fills.
			WCMisc.WCBool bInclude = new WCMisc().m_pBool;
			// The URL lies under the added "new/private" exclude filter, so a match is reported
			// and the include flag comes back false.
			assertTrue(project.checkUrlFilters("http://127.0.0.1:9/new/private/a.html", bInclude));
			assertFalse(bInclude.m_bData);

			// during a download what can't change is locked
			dlg = new WCProjectSettings(s_app.frame(), false, project, true, s_app.frame().m_themeManager);
			// With the download flag set, the URL and project directory are locked while the title
			// stays editable.
			assertFalse(dlg.m_tfUrl.isEnabled());
			assertFalse(dlg.m_tfProjectDir.isEnabled());
			assertTrue(dlg.m_tfTitle.isEnabled());
			dlg.dispose();
			return null;
		});
	}

	static WCProject copy(WCProject project)
	{
		WCProject copy = new WCProject();
		copy.copyProjectData(project);
		return copy;
	}

	@Test
	public void optionsWriteOnlyOnOk() throws Exception
	{
		WCTestApp.onEdt(() ->
		{
			WCOptions options = new WCOptions();
			// Works on a copy so the frame's own options are not changed by the test.
			options.copyOptions(s_app.frame().m_wcOptions);
			WCOptionsDlg dlg = new WCOptionsDlg(s_app.frame(), false, options, false, s_app.frame().m_themeManager);
			dlg.m_cbNewProjectWizard.setSelected(false);
			dlg.m_cbUseProxy.setSelected(true);
			dlg.dispose();
			assertTrue(options.getNewProjectWizard());
			assertFalse(options.useProxy());

			dlg = new WCOptionsDlg(s_app.frame(), false, options, false, s_app.frame().m_themeManager);
			dlg.m_cbNewProjectWizard.setSelected(false);
			dlg.m_cbUseProxy.setSelected(true);
			dlg.m_tfProxyAddress.setText("127.0.0.1");
			dlg.m_spProxyPort.setValue(3128);
			dlg.m_cbAutoLoad.setSelected(false);
			dlg.m_cbShowHints.setSelected(false);
			dlg.finishedOK();
			assertFalse(options.getNewProjectWizard());
			assertTrue(options.useProxy());
			assertEquals("127.0.0.1", options.getProxyAddress());
			// The port reads back as the string "3128" here and as the int 3128 in m_nProxyPort
			// after loading.
			assertEquals("3128", options.getProxyPort());
			assertFalse(options.getAutoLoad());
			assertFalse(options.m_bShowHints);

			// the values survive a restart
			assertTrue(options.saveData());
			// A fresh WCOptions reads the file that saveData just wrote, standing in for a
			// restart.
			WCOptions loaded = new WCOptions();
			assertTrue(loaded.loadData());
			assertFalse(loaded.getNewProjectWizard());
			assertEquals(3128, loaded.m_nProxyPort);
			assertFalse(loaded.m_bShowHints);

			// With the download flag set, the proxy checkbox is disabled.
			dlg = new WCOptionsDlg(s_app.frame(), false, options, true, s_app.frame().m_themeManager);
			assertFalse(dlg.m_cbUseProxy.isEnabled());
			dlg.dispose();
			return null;
		});
	}

	@Test
	public void projectsTreeKeepsFoldersAndProjects() throws Exception
	{
		WCTestApp.onEdt(() ->
		{
			WCProjectTree tree = new WCProjectTree(s_app.frame(), s_app.frame().m_themeManager);
			tree.setDocObject(s_app.doc());
			// With nothing selected, the first reference goes to the root.
			tree.addProject("First", "/p/first.wcj");
			// Row 0 is the visible root, so the new folder is created under the root and then
			// selected.
			tree.setSelectionRow(0);
			tree.newFolder_actionPerformed(null);
			assertTrue(tree.isFolderSelected());
			tree.addProject("Second", "/p/second.wcj");
			// The same file name again retitles the existing node instead of adding a second one.
			tree.addProject("Second again", "/p/second.wcj");
			assertTrue(tree.saveData());

			WCProjectTree loaded = new WCProjectTree(s_app.frame(), s_app.frame().m_themeManager);
			// A second tree reads the file the first one saved. The checks below expect the root
			// to hold "First" and the folder, and the folder to hold only "Second again".
			assertTrue(loaded.loadData());
			assertTrue(loaded.findProjectByFileName("/p/first.wcj"));
			assertTrue(loaded.findProjectByFileName("/p/second.wcj"));
			assertFalse(loaded.findProjectByFileName("/p/third.wcj"));
			javax.swing.tree.DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode)loaded.getModel().getRoot();
			assertEquals(2, root.getChildCount());
			javax.swing.tree.DefaultMutableTreeNode folder = (javax.swing.tree.DefaultMutableTreeNode)root.getChildAt(1);
			assertEquals("New Folder", folder.toString());
			assertEquals(1, folder.getChildCount());
			assertEquals("Second again", folder.getChildAt(0).toString());
			return null;
		});
	}

	/**
	 * Hints are JWindows named by their key, and only a showing one counts.
	 */
	static boolean hintShown(String strKey)
	{
		for (Window window : Window.getWindows())
			if (window instanceof JWindow && window.isShowing() && strKey.equals(window.getName()))
				return true;
		return false;
	}

	@Test
	public void hintsShowBesideTheirButtons() throws Exception
	{
		// the start shows group 0 and counts it
		WCTestApp.waitFor(() -> WCTestApp.onEdt(() -> hintShown("hint.buttonNew")));
		// The anonymous subclass loads the saved options in its initializer, so the stored group
		// counter is read from disk.
		assertEquals(1, new WCOptions() {{ loadData(); }}.m_nShownHintsGroup);

		// Help > Show hints runs all of them in a row
		WCTestApp.onEdt(() ->
		{
			s_app.frame().jMenuHelpHints_actionPerformed(null);
			assertTrue(hintShown("hint.buttonNew"));
			return null;
		});
		// The keys are listed in the order the chain shows them; each pass expects its hint to be
		// showing already, opened by the previous pass's Next.
		String strKeys[] = { "hint.buttonNew", "hint.buttonStart", "hint.buttonBrowse", "hint.buttonStop", "hint.buttonSettings",
			"hint.buttonOptions", "hint.buttonOpen", "hint.comboBoxThemes", "hint.buttonContents" };
		for (int i = 0; i < strKeys.length; i++)
		{
			final String strKey = strKeys[i];
			WCTestApp.onEdt(() ->
			{
				assertTrue(hintShown(strKey), strKey);
				for (Window window : Window.getWindows())
					if (window.isShowing() && strKey.equals(window.getName()))
						clickButton(((JWindow)window).getContentPane(), strKey.equals("hint.buttonContents") ? "Close" : "Next");
				assertFalse(hintShown(strKey), strKey);
				return null;
			});
		}
		// Closes any hint still open so later tests see none.
		WCHintManager.hideAllHints();
	}

	static void clickButton(java.awt.Container container, String strText)
	{
		// Searches nested containers depth-first and clicks every button with this text, not only
		// the first.
		for (java.awt.Component comp : container.getComponents())
			if (comp instanceof javax.swing.JButton && strText.equals(((javax.swing.JButton)comp).getText()))
				((javax.swing.JButton)comp).doClick();
			else if (comp instanceof java.awt.Container)
				clickButton((java.awt.Container)comp, strText);
	}
}
