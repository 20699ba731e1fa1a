/*
 * Maps integer theme ids to FlatLaf look-and-feel instances and installs them through Swing's
 * UIManager. It also keeps a list of name, id and light-or-dark entries that callers can show and
 * select by name. init builds that list and applies the starting theme, so it must run before
 * switchToTheme, getThemes or isCurrentThemeLight, which read the list. The color getters read the
 * installed look-and-feel's defaults and fall back to fixed colors when a key is missing.
 */
package wc;

import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatIntelliJLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.intellijthemes.FlatCarbonIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatCobalt2IJTheme;
import com.formdev.flatlaf.intellijthemes.FlatDarkPurpleIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGradiantoNatureGreenIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatMonokaiProIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatNordIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatMaterialOceanicIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatMoonlightIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatNightOwlIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatSolarizedLightIJTheme;
import com.formdev.flatlaf.themes.FlatMacDarkLaf;
import com.formdev.flatlaf.themes.FlatMacLightLaf;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class WCThemeManager {
	/**
	 * Ids must stay distinct, because createLookAndFeel switches on them and findThemeById matches
	 * on them.
	 */
	public static final int THEME_ID_CLASSIC=1;
	public static final int THEME_ID_LIGHT=2;
	public static final int THEME_ID_DARK=3;
	public static final int THEME_ID_MAC_LIGHT=4;
	public static final int THEME_ID_MAC_DARK=5;

	public static final int THEME_ID_LIGHT_IJ=6;
	public static final int THEME_ID_DARK_IJ=7;
	public static final int THEME_ID_CARBON=8;
	public static final int THEME_ID_COBALT=9;
	public static final int THEME_ID_PURPLE=10;	
	public static final int THEME_ID_GREEN=11;	
	public static final int THEME_ID_MONOKAI=12;	
	public static final int THEME_ID_NORD=13;	
	public static final int THEME_ID_SOLARIZED=14;	
	
	public static final int THEME_ID_OCEAN=15;	
	public static final int THEME_ID_MOONLIGHT=16;	
	public static final int THEME_ID_OWL=17;	
	
	
	/**
	 * isLight is what isCurrentThemeLight reports for the selected theme. Because the class is not
	 * static, each entry is tied to an enclosing manager instance.
	 */
	class ThemeInfo
	{
		public String themeName;
		public int themeId;
		public boolean isLight;	// if false, it is dark
		
		public ThemeInfo(int id,String name,boolean light) {  themeId=id; themeName=name; isLight=light; }
	}

	/**
	 * Null until init runs, so any name or id lookup made before then fails.
	 */
	private List<ThemeInfo> m_themes;
	/**
	 * Holds 0 before init, or after a failed first setTheme. No theme has id 0, so
	 * isCurrentThemeLight then falls back to light.
	 */
	private int m_selectedThemeId;	// the selected theme 

	public void init(int selectedTheme) 
	{
		try 
		{
			// The list is built before the theme is applied, so the lookups work as soon as init
			// returns. Any exception is swallowed, leaving whatever state was reached.
			m_themes=createThemesList();
			setTheme(selectedTheme);
			if ( WCClass.getOsType()==WCClass.OS_MAC ) configureMacOSLookAndFeel();	// 1 = macOS
						
		} catch ( Exception e) {}
	}
	
	public int getSelectedThemeId() { return m_selectedThemeId; }

	public boolean isClassicTheme() { return (m_selectedThemeId==THEME_ID_CLASSIC); }
	
		
	
	// color for the tool bar icons
	public Color getToolbarIconsColor()
	{
		// Returns null when no look-and-feel is installed, so callers must allow for null.
		LookAndFeel lnf=UIManager.getLookAndFeel(); if ( lnf==null ) return null;
		Color c=lnf.getDefaults().getColor("Component.accentColor");
		// UIDefaults.getColor gives null when the key is absent, as with the system look-and-feel
		// the classic theme installs.
		if ( c==null ) c=new Color(65, 105, 225); // for classic theme - motif blue
		return c;
	}
	
	// color for any icons in the tree
	public Color getTreeIconsColor()
	{
		// Tree icons do not read a theme key. They simply contrast with the background implied by
		// isLight.
		return isCurrentThemeLight() ? Color.BLACK : Color.WHITE;   // switched color in light/dark themes
	}
	
	// color for icons inside dialogs 
	public Color getDialogIconsColor()
	{
		LookAndFeel lnf=UIManager.getLookAndFeel(); if ( lnf==null ) return null;
		Color c=lnf.getDefaults().getColor("TextField.placeholderForeground");
		if ( c==null ) c=Color.BLACK; // for classic theme - but it will make dark on dark 
		
		return c;
	}

	// color for disabled menu items (icon and text)
	public Color getDisabledColor()
	{
		LookAndFeel lnf=UIManager.getLookAndFeel(); if ( lnf==null ) return null;
		Color c=lnf.getDefaults().getColor("Menu.icon.disabledArrowColor");
		if ( c==null ) c=Color.GRAY; // for classic theme
		return c;
	}
	
	public Color getPlotColor()
	{
		LookAndFeel lnf=UIManager.getLookAndFeel(); if ( lnf==null ) return null;
		// Uses the same key and fallback as getToolbarIconsColor, so plots and toolbar icons share
		// one accent.
		Color c=lnf.getDefaults().getColor("Component.accentColor");
		if ( c==null ) c=new Color(65, 105, 225); // for classic theme - motif blue
		return c;
	}
	
	public List<ThemeInfo> getThemes() { return m_themes; }
	
	public boolean switchToTheme(String themeName)
	{
		// An unknown name yields the current id, so the method returns false and changes nothing.
		// For example, with Nord (13) selected, "Solar theme" gives 14, which is applied and
		// returns true.
		int themeId=findThemeIdByName(themeName); // current id if not exist
		if ( themeId!=m_selectedThemeId ) 
		{
			setTheme(themeId);
			// Installing a look-and-feel does not repaint existing components. This call
			// re-applies the UI to all open windows.
			FlatLaf.updateUI();
						
			return true;
		} else return false;
	}
	
	// returns true if the theme is light else dark
	public boolean isCurrentThemeLight()
	{
		// Stays true when the selected id is not in the list. On macOS, for example,
		// init(THEME_ID_DARK) installs FlatDarkLaf, but the list holds only the Mac ids 4 and 5,
		// so the theme reports light.
		boolean isLight=true;
		ThemeInfo ti=findThemeById(m_selectedThemeId);
		if ( ti!=null) isLight=ti.isLight;
		return isLight;
	}
	
	// return the hint color
	public Color getHintBackgroundColor() { return new Color(51, 170, 238); }
	public Color getHintTextColor() { return Color.white; }
	
	// return the default theme for our program
	public static int getDefaultTheme() 
	{
		int defTheme=THEME_ID_DARK;
		
		// The product check comes first, so the Pro product gets Nord on every OS. Otherwise macOS
		// gets Mac dark and every other OS gets dark.
		if ( WCClass.getProductType()==WCClass.WC_PRODUCT_PRO) defTheme=THEME_ID_NORD;
		else if (  	WCClass.getOsType()==WCClass.OS_MAC) defTheme=THEME_ID_MAC_DARK;	// 1 = macOS
	
		return defTheme;
	}

	
	
	
	
	
	
	
	
	
	
	// create the list of the themes
	private List<ThemeInfo> createThemesList()
	{
		// Entries are added in display order. Both branches use the names "Light theme" and "Dark
		// theme", so a name lookup resolves to the platform's own ids.
		List<ThemeInfo> themes=new ArrayList<ThemeInfo>();

		themes.add(new ThemeInfo(THEME_ID_CLASSIC,"Classic theme",true));
		if ( WCClass.getOsType()==WCClass.OS_MAC )	// 1 = macOS
		{
			themes.add(new ThemeInfo(THEME_ID_MAC_LIGHT,"Light theme",true));
			themes.add(new ThemeInfo(THEME_ID_MAC_DARK,"Dark theme",false));
		} else 
		{
			themes.add(new ThemeInfo(THEME_ID_LIGHT,"Light theme",true));
			themes.add(new ThemeInfo(THEME_ID_DARK,"Dark theme",false));
		}
	
		// rest of the themes
		themes.add(new ThemeInfo(THEME_ID_LIGHT_IJ,"Inteli Light theme",true));
		themes.add(new ThemeInfo(THEME_ID_DARK_IJ,"Inteli Dark theme",false));
		themes.add(new ThemeInfo(THEME_ID_CARBON,"Carbon theme",false));
		themes.add(new ThemeInfo(THEME_ID_COBALT,"Cobalt theme",false));
		themes.add(new ThemeInfo(THEME_ID_PURPLE,"Purple theme",false));
		themes.add(new ThemeInfo(THEME_ID_GREEN,"Green theme",false));
		themes.add(new ThemeInfo(THEME_ID_MONOKAI,"Monokai theme",false));
		themes.add(new ThemeInfo(THEME_ID_NORD,"Polar theme",false));
		themes.add(new ThemeInfo(THEME_ID_SOLARIZED,"Solar theme",true));
		
		themes.add(new ThemeInfo(THEME_ID_OCEAN,"Ocean theme",false));
		themes.add(new ThemeInfo(THEME_ID_MOONLIGHT,"Moonnight theme",false));
		themes.add(new ThemeInfo(THEME_ID_OWL,"Owl theme",false));
		
		// return the list
		return themes;
	}

	
	
	// set the theme - it is called on init and when switching themes 	
	private void setTheme(int themeId)	
	{
		try
		 {
			 LookAndFeel lnf=createLookAndFeel(themeId);
			 
			 // A null look-and-feel comes from the classic theme or from an id the switch does not
			 // know. Either way, the platform's native look-and-feel is installed.
			 if ( lnf!=null) UIManager.setLookAndFeel(lnf);
			 else UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			 // Reached only if installing the look-and-feel did not throw, so a failure keeps the
			 // previous id.
			 m_selectedThemeId=themeId;
			 
		} catch (Exception e) {}	 
	}
	
	// create a new look and feel and return ( null for classic theme)
	private LookAndFeel createLookAndFeel(int themeId) 
	{
		LookAndFeel lnf=null;
		
		switch( themeId)
		{
			// Ids with no case also leave lnf null, so they fall back to the system look-and-feel.
			case THEME_ID_CLASSIC 	: lnf=null; break;
			case THEME_ID_LIGHT 	: lnf=new FlatLightLaf(); break;
			case THEME_ID_DARK 		: lnf=new FlatDarkLaf(); break;
			case THEME_ID_MAC_LIGHT : lnf=new FlatMacLightLaf(); break;
			case THEME_ID_MAC_DARK 	: lnf=new FlatMacDarkLaf(); break;
			
			case THEME_ID_LIGHT_IJ : lnf=new FlatIntelliJLaf(); break;
			case THEME_ID_DARK_IJ 	: lnf=new FlatDarculaLaf(); break;
			case THEME_ID_CARBON 	: lnf=new FlatCarbonIJTheme() ; break;
			case THEME_ID_COBALT 	: lnf=new FlatCobalt2IJTheme(); break;
			case THEME_ID_PURPLE 	: lnf=new FlatDarkPurpleIJTheme() ; break;
			case THEME_ID_GREEN 	: lnf=new FlatGradiantoNatureGreenIJTheme(); break;
			case THEME_ID_MONOKAI 	: lnf=new FlatMonokaiProIJTheme(); break;
			case THEME_ID_NORD 		: lnf=new FlatNordIJTheme(); break;
			case THEME_ID_SOLARIZED : lnf=new FlatSolarizedLightIJTheme(); break;
		
			case THEME_ID_OCEAN 	: lnf=new FlatMaterialOceanicIJTheme(); break;
			case THEME_ID_MOONLIGHT : lnf=new FlatMoonlightIJTheme(); break;
			case THEME_ID_OWL 		: lnf=new FlatNightOwlIJTheme() ; break;
		}
		
		return lnf;
	}
	
	// find the theme id by the given theme name - return current id if themeId cannot be found
	private int findThemeIdByName(String themeName)
	{
		// The first entry whose name matches exactly wins. The comparison is case-sensitive, and a
		// null name never matches.
		int themeId=m_selectedThemeId;
		for ( int i=0;i<m_themes.size();i++)
		{
			ThemeInfo ti=m_themes.get(i);
			if  (ti.themeName.equals(themeName) ) { themeId=ti.themeId; break; }
		}
		return themeId;
	}

	// find the theme by given theme id
	private ThemeInfo findThemeById(int themeId)
	{
		for ( int i=0;i<m_themes.size();i++)
		{
			ThemeInfo ti=m_themes.get(i);
			// A linear scan that returns null when no entry has the id.
			if ( ti.themeId==themeId ) return ti;
		}
		return null;
	}
	
	// macos custom things
	private void configureMacOSLookAndFeel() 
	{
		// Moves Swing menu bars into the macOS screen menu bar, sets the application name from the
		// program title and makes the window appearance follow the system setting.
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("apple.awt.application.name", WCClass.getProgramTitle());
		System.setProperty("apple.awt.application.appearance", "system");
	}
	
			
	
}
