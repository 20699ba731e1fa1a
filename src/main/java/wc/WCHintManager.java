package wc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * WCHintManager shows hints: small popups beside their target components,
 * one after another along the chain that setNextHint builds.
 */
public class WCHintManager
{
	/** Open hint windows. */
	private static Vector<JWindow> s_vHintWindows = new Vector<JWindow>();

	/**
	   One hint.
	*/
	public static class WCHint
	{
		/**
		 * The hint text is shown inside an HTML label, so markup in it takes effect.
		 */
		String m_strText;
		Component m_target;
		int m_nSide;			// SwingConstants side of the target: TOP, LEFT, BOTTOM, RIGHT
		String m_strKey;
		Icon m_icon;
		/**
		 * Link to the hint shown after this one; null ends the chain.
		 */
		WCHint m_nextHint = null;

		public WCHint(String strText, Component target, int nSide, String strKey, Icon icon)
		{
			m_strText = strText;
			m_target = target;
			m_nSide = nSide;
			m_strKey = strKey;
			m_icon = icon;
		}

		public void setNextHint(WCHint nextHint)
		{
			m_nextHint = nextHint;
		}
	}

	/**
	   Shows the hint; its Next button goes on to the next one.
	   @param hint -- the hint to show first
	   @param themeManager -- theme manager (hint colours)
	*/
	public static void showHint(WCHint hint, final WCThemeManager themeManager)
	{
		// skip the hints whose target is not on the screen
		while (hint != null && (hint.m_target == null || !hint.m_target.isShowing()))
			hint = hint.m_nextHint;
		// Every hint in the chain had a hidden or null target, so nothing is shown.
		if (hint == null)
			return;

		// Taken before the window is built, because the Next listener needs a final reference.
		final WCHint nextHint = hint.m_nextHint;
		// The popup is owned by the target's window, so it goes with that window.
		final JWindow window = new JWindow(SwingUtilities.getWindowAncestor(hint.m_target));
		window.setName(hint.m_strKey);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBackground(themeManager.getHintBackgroundColor());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(themeManager.getHintTextColor()),
			BorderFactory.createEmptyBorder(8, 10, 5, 10)));
		JLabel label = new JLabel("<html>" + hint.m_strText + "</html>", hint.m_icon, SwingConstants.LEFT);
		label.setForeground(themeManager.getHintTextColor());
		panel.add(label, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttons.setOpaque(false);
		// The last shown hint of the chain gets only Close.
		if (nextHint != null)
		{
			JButton buttonNext = new JButton("Next");
			buttonNext.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The current popup is closed first, so only one hint of the chain is open at
					// a time.
					hideHint(window);
					showHint(nextHint, themeManager);
				}
			});
			buttons.add(buttonNext);
		}
		JButton buttonClose = new JButton("Close");
		buttonClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				hideHint(window);
			}
		});
		buttons.add(buttonClose);
		panel.add(buttons, BorderLayout.SOUTH);

		window.getContentPane().add(panel);
		// Pack before placing, because findLocation needs the final size for TOP and LEFT.
		window.pack();
		window.setLocation(findLocation(hint, window.getSize()));
		// Registered so that hideAllHints can close it.
		s_vHintWindows.add(window);
		window.setVisible(true);
	}

	/**
	   Closes all open hints.
	*/
	public static void hideAllHints()
	{
		// hideHint removes the window from the vector, so the loop ends. A for-each over the
		// vector would fail as it shrinks.
		while (!s_vHintWindows.isEmpty())
			hideHint(s_vHintWindows.get(0));
	}

	private static void hideHint(JWindow window)
	{
		s_vHintWindows.remove(window);
		window.dispose();
	}

	// the place of the hint beside its target
	private static Point findLocation(WCHint hint, Dimension size)
	{
		// This needs the target on screen; showHint checks isShowing before calling here.
		Point pt = hint.m_target.getLocationOnScreen();
		int nWidth = hint.m_target.getWidth();
		int nHeight = hint.m_target.getHeight();
		// Example: target at (100, 200), size 80x20, hint 150x60. TOP gives (100, 140), LEFT (-50,
		// 200), RIGHT (180, 200), BOTTOM (100, 220).
		switch (hint.m_nSide)
		{
			case SwingConstants.TOP:
				return new Point(pt.x, pt.y - size.height);
			case SwingConstants.LEFT:
				return new Point(pt.x - size.width, pt.y);
			case SwingConstants.RIGHT:
				return new Point(pt.x + nWidth, pt.y);
			// BOTTOM and any other side value put the hint below the target.
			default:
				return new Point(pt.x, pt.y + nHeight);
		}
	}
}
