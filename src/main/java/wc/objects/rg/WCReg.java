/*
 * Implements the same calls as the time-limited variant with fixed answers: isTrv and
 * needToShowLicenseWarning return false, and check returns the continue code without reading
 * storage or touching its argument.
 */
package wc.objects.rg;

import wc.WCMisc;

public class WCReg
{

private class RegLong
{

long m_lData;

public RegLong()
{
	m_lData = 0;
}

}

private class RegInt
{

int m_nData;

public RegInt()
{
	m_nData = 0;
}

}

public WCReg()
{
}

public boolean isTrv()
{
	return false;
}

public int check(WCMisc.WCInt wcInt)
{
	// 4 is the value of RETURN_CODE_CONTINUE.
	return 4;
}

public boolean needToShowLicenseWarning()
{
	return false;
}

public static final int RETURN_CODE_FALSE = -1;
public static final int RETURN_CODE_SHOW_FIRST = 1;
public static final int RETURN_CODE_SHOW_MESSAGE = 2;
public static final int RETURN_CODE_SHOW_LAST = 3;
public static final int RETURN_CODE_CONTINUE = 4;

public static final int EXPIRATION_DAYS = 30;
public static final int STARTYEAR = 1990;

}
