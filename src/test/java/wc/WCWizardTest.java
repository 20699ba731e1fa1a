/*
 * Drives the New Project and Export wizards on the event thread. Each test clicks the real buttons
 * and sets components found by position on the current page panel, then checks the page index, the
 * Next button state and the values handed back. One program is started for the whole class, so
 * every test shares its frame, options and document.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * WCWizard: the New Project and Export wizards driven through their real pages.
 */
public class WCWizardTest
{
	static WCTestApp s_app;

	@BeforeAll
	static void start() throws Exception
	{
		s_app = new WCTestApp().startProgram();
	}

	/**
	 * The m_nPRJWIZ and m_nEXPORTWIZ index fields give the position of a component within the
	 * current page panel. If a page is laid out differently, the cast throws ClassCastException.
	 */
	static JTextField field(WCWizard wizard, int nIndex)
	{
		return (JTextField)wizard.getCurPagePanel().getComponent(nIndex);
	}

	static void select(WCWizard wizard, int nIndex)
	{
		((JRadioButton)wizard.getCurPagePanel().getComponent(nIndex)).setSelected(true);
	}

	static void type(WCWizard wizard, int nIndex, String strText)
	{
		// setText raises no key events, so after it each registered key listener is called
		// directly with a made-up release of 'a'.
		JTextField field = field(wizard, nIndex);
		field.setText(strText);
		// the pages enable Next as keys are released
		KeyEvent key = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
		for (KeyListener listener : field.getKeyListeners())
			listener.keyReleased(key);
	}

	@Test
	public void newProjectWizardGoesThroughItsPages() throws Exception
	{
		WCTestApp.onEdt(() ->
		{
			WCDoc doc = s_app.doc();
			// Gives the document new project data for this wizard to fill. The assertions after
			// Finish read the values back from it.
			doc.initProjectData();
			WCProjectWizard w = new WCProjectWizard(s_app.frame(), true, doc.m_wcProjectData, s_app.frame().m_wcOptions, s_app.frame(), s_app.frame().m_themeManager);
			assertEquals(WCProjectWizard.PRJWIZ_START, w.m_nCurPageIndex);
			assertFalse(w.buttonBack.isEnabled());
			// The first Next leaves the start page for the page that picks what to download.
			w.buttonNext.doClick();
			select(w, w.m_nPRJWIZ_Download_Website);
			w.buttonNext.doClick();
			assertEquals(WCProjectWizard.PRJWIZ_TITLE, w.m_nCurPageIndex);
			type(w, w.m_nPRJWIZ_TITLE_Edit, "My Site");
			w.buttonNext.doClick();
			select(w, w.m_nPRJWIZ_URL_Enter_URL);
			w.buttonNext.doClick();

			// an empty start URL is not taken
			assertEquals(WCProjectWizard.PRJWIZ_TYPEURL, w.m_nCurPageIndex);
			// Typing an empty URL still notifies the listeners, so Next is checked against an
			// empty field.
			type(w, w.m_nPRJWIZ_TYPEURL_Url, "");
			assertFalse(w.buttonNext.isEnabled());
			type(w, w.m_nPRJWIZ_TYPEURL_Url, "http://127.0.0.1:9/start/index.html");
			assertTrue(w.buttonNext.isEnabled());
			w.buttonNext.doClick();
			assertEquals(WCProjectWizard.PRJWIZ_SECURITY, w.m_nCurPageIndex);

			// Back keeps what was typed
			w.buttonBack.doClick();
			assertEquals("http://127.0.0.1:9/start/index.html", field(w, w.m_nPRJWIZ_TYPEURL_Url).getText());
			w.buttonNext.doClick();
			type(w, w.m_nPRJWIZ_SECURITY_UserID, "user");
			w.buttonNext.doClick();
			assertEquals(WCProjectWizard.PRJWIZ_DIRECTORY, w.m_nCurPageIndex);
			// The project folder goes under the test program's m_home, so the run stays inside it.
			type(w, w.m_nPRJWIZ_DIRECTORY_DirName, new File(s_app.m_home, "mysite").getPath());
			w.buttonNext.doClick();
			select(w, w.m_nPRJWIZ_OPTIONS_Default);
			w.buttonNext.doClick();
			assertEquals(WCProjectWizard.PRJWIZ_FINISH, w.m_nCurPageIndex);
			assertEquals("Finish", w.buttonNext.getText());
			assertFalse(w.getFinishedOK());
			// On Finish the wizard disposes itself and writes into the project it was given, so
			// the later assertions can read doc.m_wcProjectData.
			w.buttonNext.doClick();

			assertTrue(w.getFinishedOK());
			assertFalse(w.isDisplayable());
			// 0 is the value reported after the Download Website choice.
			assertEquals(0, w.getDownloadWhat());
			assertEquals("My Site", doc.m_wcProjectData.m_strProjectTitle);
			assertEquals("http://127.0.0.1:9/start/index.html", doc.m_wcProjectData.getProjectURL(0));
			assertEquals("user", doc.m_wcProjectData.m_strUserID);
			assertEquals(new File(s_app.m_home, "mysite").getPath(), doc.m_wcProjectData.m_strProjectDir);
			return null;
		});
	}

	@Test
	public void newProjectWizardImportsFromAFileAndCancelLeavesNoProject() throws Exception
	{
		WCTestApp.onEdt(() ->
		{
			WCProject project = new WCProject();
			WCProjectWizard w = new WCProjectWizard(s_app.frame(), true, project, s_app.frame().m_wcOptions, s_app.frame(), s_app.frame().m_themeManager);
			// Nothing is selected on the second page, and the next page is still the title page.
			w.buttonNext.doClick();
			w.buttonNext.doClick();
			type(w, w.m_nPRJWIZ_TITLE_Edit, "Imported");
			w.buttonNext.doClick();
			select(w, w.m_nPRJWIZ_URL_Select_File);
			w.buttonNext.doClick();
			assertEquals(WCProjectWizard.PRJWIZ_IMPORTURL, w.m_nCurPageIndex);
			// Plain setText is enough for Next to move on from this page.
			field(w, w.m_nPRJWIZ_IMPORTURL_FileName).setText("/sites/links.htm");
			w.buttonNext.doClick();
			assertEquals(WCProjectWizard.PRJWIZ_SECURITY, w.m_nCurPageIndex);
			w.buttonBack.doClick();
			assertEquals(WCProjectWizard.PRJWIZ_IMPORTURL, w.m_nCurPageIndex);
			w.buttonCancel.doClick();
			assertFalse(w.getFinishedOK());
			// The file name is already in the project after Cancel. Leaving a page stores its
			// value, and Cancel does not take it back.
			assertEquals("/sites/links.htm", project.getProjectURL(0));
			return null;
		});
	}

	@Test
	public void exportWizardGoesToAFolder() throws Exception
	{
		WCTestApp.onEdt(() ->
		{
			WCDoc doc = s_app.doc();
			// The document is the one shared by the class, and JUnit does not fix the order of
			// tests. This test therefore uses only values it types itself.
			WCExportWizard w = new WCExportWizard(s_app.frame(), true, doc, doc.m_wcProjectData, s_app.frame().m_wcOptions, s_app.frame());
			w.buttonNext.doClick();
			assertEquals(WCExportWizard.PRJWIZ_EXPORT_OPTIONS, w.m_nCurPageIndex);
			select(w, w.m_nEXPORTWIZ_To_Directory);
			w.buttonNext.doClick();
			assertEquals(WCExportWizard.PRJWIZ_CHOOSE_DIR, w.m_nCurPageIndex);
			// Next stays disabled until a folder name has been typed.
			assertFalse(w.buttonNext.isEnabled());
			type(w, w.m_nEXPORTWIZ_DirName, "/sites/exported");
			assertTrue(w.buttonNext.isEnabled());
			w.buttonNext.doClick();
			assertEquals(WCExportWizard.PRJWIZ_FINISH, w.m_nCurPageIndex);
			w.buttonBack.doClick();
			assertEquals("/sites/exported", field(w, w.m_nEXPORTWIZ_DirName).getText());
			w.buttonBack.doClick();
			// Choosing the iPhone export instead of a folder leads to the PRJWIZ_IPHONE page.
			// After Back, choosing the folder again brings the normal path back.
			select(w, w.m_nEXPORTWIZ_To_iPhone);
			w.buttonNext.doClick();
			assertEquals(WCExportWizard.PRJWIZ_IPHONE, w.m_nCurPageIndex);
			w.buttonBack.doClick();
			select(w, w.m_nEXPORTWIZ_To_Directory);
			// The three clicks go options, folder (the kept text leaves Next enabled), Finish
			// page, then Finish.
			w.buttonNext.doClick();
			w.buttonNext.doClick();
			w.buttonNext.doClick();
			assertTrue(w.getFinishedOK());
			assertEquals(WCExportWizard.EXPORT_TO_DIRECTORY, w.getExportTo());
			assertEquals("/sites/exported", w.getExportToDirectory());
			return null;
		});
	}
}
