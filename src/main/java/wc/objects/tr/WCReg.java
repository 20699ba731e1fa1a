/*
 * Tracks an evaluation period by keeping a first-use time, a last-seen time and a stage counter in
 * a file in every directory that WCClass.getRegDir returns. Both public checks take the same path.
 * read merges all copies. If nothing can be read, create seeds the copies with the current time
 * and read runs again. write then stores the updated values in every copy. RegLong and RegInt act
 * as mutable out-parameters for read.
 */
package wc.objects.tr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import wc.WCClass;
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
	return true;
}

/**
 * Returns SHOW_FIRST on the first call within EXPIRATION_DAYS and moves the stage from 0 to 1.
 * Later calls in that period get SHOW_MESSAGE, and calls after it get SHOW_LAST. FALSE means
 * nothing could be read or created. wcInt receives the 1-based day number: 36 hours after first
 * use gives 36/24 = 1, plus 1, which is day 2.
 */
public int check(WCMisc.WCInt wcInt)
{
	RegLong first_date = new RegLong();
	RegLong last_date = new RegLong();
	RegInt final_reg = new RegInt();
	
	if (!read(first_date, last_date, final_reg)) 
	{
		if (!create())
		{
			return RETURN_CODE_FALSE;
		}
		if (!read(first_date, last_date, final_reg))
		{
			return RETURN_CODE_FALSE;
		}
	}
	
	long first_date_long = first_date.m_lData;
	long last_date_long = last_date.m_lData;
	
	// 7 days times 86,400,000 ms is 604,800,000 ms.
	long expire_millis = ((long)(WCReg.EXPIRATION_DAYS))*((long)24*60*60*1000);
	
	Date current_date = new Date();
	// If the clock reads earlier than the latest stored time, that stored time is used instead, so
	// the elapsed time does not go down.
	if (current_date.getTime() < last_date_long)						
	{
		current_date = new  Date(last_date_long);
	}
	long diff = current_date.getTime() - first_date_long;
	int ret_code;
	if (diff < expire_millis)
	{
		if (final_reg.m_nData == 0)
		{
			final_reg.m_nData = 1;
			ret_code = RETURN_CODE_SHOW_FIRST;
		}
		else
		{
			ret_code = RETURN_CODE_SHOW_MESSAGE;
		}
	}
	else
	{
		// Stage 1 becomes 2 the first time the period is found expired, and a stage of 0 stays 0.
		if (final_reg.m_nData == 1)
		{
			final_reg.m_nData += 1;
		}
		ret_code = RETURN_CODE_SHOW_LAST;
	}
	
	wcInt.setData((int)(diff/(1000*24*60*60) + 1));
	write(first_date_long, current_date.getTime(), final_reg.m_nData);

	return ret_code;
}

private boolean create()
{
	boolean ret = false;
	
	Date date = new Date();
	
	ret = write(date.getTime(), date.getTime(), 0);
	
	return ret;
}

/**
 * Merges every readable copy by taking the earliest first time, the latest last time and the
 * highest stage. Returns true if at least one copy was read, and leaves zeros in the outputs if
 * none was.
 */
private boolean read(RegLong first, RegLong last, RegInt finale)
{
	boolean ret = false;
	boolean started = true;
	
	Vector reg_dirs = WCClass.getRegDir();
	if (reg_dirs.size() == 0)
	{
		return false;
	}
	
	int	max_last_test = 0;
	long min_first = 0;
	long max_last = 0;
	
	int i;
	for (i = 0; i < reg_dirs.size(); i++)
	{
		try
		{
			String check_dir = (String)reg_dirs.get(i);
			File f = new File(check_dir, WCClass.getRegFileName());
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			// skip the header and the random padding entries
			raf.readUTF();
			// The 1024 here must match the padding count in write, or the fields would be read
			// from the wrong offset.
			for (int j = 0; j < 1024; j++)
			{
				raf.readLong();
			}
			long loc_first = raf.readLong();
			long loc_last = raf.readLong();
			int loc_last_test = raf.readInt();
			if (started)
			{
				min_first = loc_first;
				max_last = loc_last;
				max_last_test = loc_last_test;
				started = false;
			}
			else
			{
				min_first = Math.min(min_first,loc_first);
				max_last = Math.max(max_last, loc_last);
				max_last_test = Math.max(max_last_test, loc_last_test);
			}
			ret = true;
			raf.close();
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
	}
	
	first.m_lData = min_first;
	last.m_lData = max_last;
	finale.m_nData = max_last_test;
	
	return ret;
}

private boolean write(long first, long last, int final_reg)
{
	boolean ret = false;
	
	Vector reg_dirs = WCClass.getRegDir();
	if (reg_dirs.size() == 0)
	{
		return false;
	}
	
	int i;
	for (i = 0; i < reg_dirs.size(); i++)
	{
		String save_dir = (String)reg_dirs.get(i);
		
		try
		{
			File f = new File(save_dir, WCClass.getRegFileName());
			RandomAccessFile raf = new RandomAccessFile(f, "rw");
			// The layout is a UTF header, then 1024 random longs, then first, last and stage. read
			// depends on this exact order.
			raf.writeUTF(new String("directory cache file"));
			Random r = new Random(new Date().getTime());
			for (int j = 0; j < 1024; j++)
			{
				raf.writeLong(r.nextLong());
			}
			raf.writeLong(first);
			raf.writeLong(last);
			raf.writeInt(final_reg);
			raf.close();
			ret = true;
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
	}

	return ret;
}

/**
 * Returns true when WARNING_DAYS (345,600,000 ms) have passed since the stored first time, or when
 * no copy could be read beforehand. In that case the first time is reset to now, so the next
 * warning comes 4 days later. Returns true without writing if storage cannot be created or read.
 */
public boolean needToShowLicenseWarning()
{
	boolean ret = true;
	boolean datas_not_found = false;

	RegLong first_date = new RegLong();
	RegLong last_date = new RegLong();
	RegInt final_reg = new RegInt();
	
	if (!read(first_date, last_date, final_reg)) 
	{
		datas_not_found = true;
		if (!create())
		{
			return ret;
		}
		if (!read(first_date, last_date, final_reg))
		{
			return ret;
		}
	}
	
	long first_date_long = first_date.m_lData;
	long last_date_long = last_date.m_lData;
	
	long expire_millis = ((long)(WCReg.WARNING_DAYS))*((long)24*60*60*1000);
	
	Date current_date = new Date();
	if (current_date.getTime() < last_date_long)						
	{
		current_date = new  Date(last_date_long);
	}
	long diff = current_date.getTime() - first_date_long;
	if ((diff < expire_millis) && (!datas_not_found))
	{
		ret = false;
	}
	else
	{
		ret = true;
		first_date_long = current_date.getTime();
	}
	write(first_date_long, current_date.getTime(), final_reg.m_nData);
	return ret;
}

private final int DUMMY_ENTIES_QUANT = 1024;
public static final int RETURN_CODE_FALSE = -1;
public static final int RETURN_CODE_SHOW_FIRST = 1;
public static final int RETURN_CODE_SHOW_MESSAGE = 2;
public static final int RETURN_CODE_SHOW_LAST = 3;
public static final int RETURN_CODE_CONTINUE = 4;
public static final int EXPIRATION_DAYS = 7;
public static final int WARNING_DAYS = 4;
public static final int STARTYEAR = 1990;

}
