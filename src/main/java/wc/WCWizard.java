package wc;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * WCWizard is the base class of the program's assistants (New Project, Export):
 * a side image, a page area that shows one page at a time, and Back / Next / Cancel.
 * Subclasses add their pages in page order and override the page hooks.
 */
public class WCWizard extends WCDialogs.JWCDialog
{
	static final int WIZARD_WIDTH = 560;
	static final int WIZARD_HEIGHT = 440;
	static final int IMAGE_WIDTH = 160;

	protected int m_nCurPageIndex = 0;
	private int m_nPageQuant = 0;
	private Vector<JPanel> m_vPages = new Vector<JPanel>();

	private JLabel m_labelImage = new JLabel();
	private JPanel m_panelPages = new JPanel(new CardLayout());
	protected JButton buttonBack = new JButton("< Back");
	protected JButton buttonNext = new JButton("Next >");
	protected JButton buttonCancel = new JButton("Cancel");

	public WCWizard(Frame parent, boolean modal)
	{
		super(parent, modal);
		setResizable(false);
		setSize(WIZARD_WIDTH, WIZARD_HEIGHT);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		m_labelImage.setVerticalAlignment(JLabel.TOP);
		m_labelImage.setPreferredSize(new Dimension(IMAGE_WIDTH, WIZARD_HEIGHT));
		m_panelPages.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(buttonBack);
		panelButtons.add(buttonNext);
		panelButtons.add(buttonCancel);

		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(m_labelImage, BorderLayout.WEST);
		content.add(m_panelPages, BorderLayout.CENTER);
		content.add(panelButtons, BorderLayout.SOUTH);

		buttonBack.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				switchPages(false);
			}
		});
		buttonNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				buttonNext_actionPerformed();
			}
		});
		buttonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		setLocationRelativeTo(parent);
	}

	public void setImageIcon(ImageIcon icon)
	{
		m_labelImage.setIcon(icon);
	}

	public void setPageQuant(int nPageQuant)
	{
		m_nPageQuant = nPageQuant;
	}

	public int getPagePanelWidth()
	{
		return WIZARD_WIDTH - IMAGE_WIDTH - 20;
	}

	public void addPagePanel(JPanel pagePanel)
	{
		m_panelPages.add(pagePanel, String.valueOf(m_vPages.size()));
		m_vPages.add(pagePanel);
	}

	public JPanel getCurPagePanel()
	{
		return m_vPages.get(m_nCurPageIndex);
	}

	// the index that the next component added to the panel takes
	public int getNextComponentIndex(Container panel)
	{
		return panel.getComponentCount();
	}

	public void updatePageContent()
	{
		((CardLayout)m_panelPages.getLayout()).show(m_panelPages, String.valueOf(m_nCurPageIndex));
		buttonBack.setEnabled(m_nCurPageIndex > 0);
		buttonNext.setText(isLastPage() ? "Finish" : "Next >");
		getRootPane().setDefaultButton(buttonNext);
	}

	public void switchPages(boolean bForward)
	{
		getCurPageData();
		if (changeCurPageIndex(bForward))
		{
			updatePageContent();
			setCurPageData();
		}
	}

	private boolean isLastPage()
	{
		return m_nCurPageIndex == m_nPageQuant - 1;
	}

	private void buttonNext_actionPerformed()
	{
		if (isLastPage())
		{
			getCurPageData();
			finishedOK();
			dispose();
		}
		else
			switchPages(true);
	}

	// moves m_nCurPageIndex to the next or previous page; false when it can't
	protected boolean changeCurPageIndex(boolean bForward)
	{
		if (bForward && m_nCurPageIndex >= m_nPageQuant - 1 || !bForward && m_nCurPageIndex <= 0)
			return false;
		m_nCurPageIndex += bForward ? 1 : -1;
		return true;
	}

	// fills the current page's controls from the data
	protected boolean setCurPageData()
	{
		return true;
	}

	// reads the current page's controls into the data
	protected boolean getCurPageData()
	{
		return true;
	}

	// called when the wizard finishes on its last page
	protected void finishedOK()
	{
	}
}
