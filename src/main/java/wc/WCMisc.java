package wc;

/**
 * Out-parameter holders: a method fills the holder it is handed
 * and the caller reads the value back.
 */
public class WCMisc
{
	public WCString m_pString = new WCString();
	public WCBool m_pBool = new WCBool();
	public WCInt m_pInt = new WCInt();
	public WCLong m_pLong = new WCLong();

	public WCMisc()
	{
	}

	public WCMisc(String strData)
	{
		m_pString.m_strData = strData;
	}

	static public int max(int n1, int n2)
	{
		return n1 > n2 ? n1 : n2;
	}

	static public int min(int n1, int n2)
	{
		return n1 < n2 ? n1 : n2;
	}

	public class WCString
	{
		public String m_strData = "";
	}

	public class WCBool
	{
		public boolean m_bData = false;
	}

	public class WCInt
	{
		public int m_nData = 0;

		public void setData(int nData)
		{
			m_nData = nData;
		}
	}

	public class WCLong
	{
		public long m_lData = 0;
	}
}
