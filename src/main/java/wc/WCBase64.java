package wc;

// 'Base64" encoding class
public class WCBase64
{
	// instance variables

	private String m_strBase64Digits;     // list of valid Base64 digits
	/**
	 * Indexed directly by char code, so decode accepts only chars below 256. Entries hold 0..63
	 * for a digit, 0xFFFE for any other char and 0xFFFF for '='.
	 */
	private char[] m_chDecodeTable;       // table for Base64 decoding
	private int m_nTableSize;             // size of decode table (in WORDS)

	// methods

	// constructor
	public WCBase64 ()
	{
		// set the list of valid base64 encoding digits
		m_strBase64Digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

		// set the size of the table needed for decoding
		m_nTableSize = 256;

		// allocate memory for the decode table
		m_chDecodeTable = new char[m_nTableSize];

	} // WCBase64()

	// build a decode table for the encoded string
	private void createDecodeTable ()
	{
		// use the ASCII codes of the encode string to build look up table
		// ASCII values of digits and two special chars:
		// A : 65, a : 97, 0 : 48, + : 43, / : 47, (= : 61, (spaces) : 32
		int i = 0;

		// set everything to 'invalid char' (UCS-2 0xFFFE)
		for (i = 0; i < m_nTableSize; i++)
			m_chDecodeTable[i] = (char)0xFFFE ;

		// fill in decode table values for the 64 digits
		for (i = 0; i < 64; i++)
		{
		// Every digit is below 0x80, so the byte cast keeps the index positive. The same value is
		// also stored at the index with the high bit set.
		m_chDecodeTable[(byte)m_strBase64Digits.charAt(i)] = (char)i;

		// add this for compatibility with pc-based base64 encoding
		// which sets high bit for those bytes (even though specs say no)
		m_chDecodeTable[(byte)m_strBase64Digits.charAt(i) | 0x80] = (char)i;
		}

		// this is the pad byte.  When we get to him we end decoding.
		m_chDecodeTable[0x3D & 0xff] = (char)0xFFFF ;

		// the pad byte with the high bit set
		m_chDecodeTable[0xBD & 0xff] = (char)0xFFFF ;

	} // createDecodeTable()


	// encode a 3 or fewer byte bucket to ascii encoding
	private void encodeToBuffer (base64Bucket oCurrentBucket, StringBuffer strOut, int i)
	{
		// For example, "Man" (0x4D 0x61 0x6E) gives the values 19, 22, 5, 46, which are read from
		// the digit string as "TWFu".
		base64Bucket oEncodedBucket = new base64Bucket ();
		oEncodedBucket.encode(oCurrentBucket);

		// now fill the four bytes of the destination bucket
		for (int j = 0; j < 4; j++)
			strOut.setCharAt(i+j, m_strBase64Digits.charAt(oEncodedBucket.m_byData[j]));

		// if only one byte was processed, add trailing 2 equal signs
		switch (oCurrentBucket.m_nSize)
		{
			// The case falls through, so one input byte leaves two '=' and two bytes leave one:
			// "M" encodes as "TQ==". Missing input bytes were cleared to zero, so they add only
			// zero bits.
			case 1:
				strOut.setCharAt(i+2, '=');
				// fall through

			case 2:
				strOut.setCharAt(i+3, '=');
				break;
		}
	} // encodeToBuffer()


	// decode a four byte (4) bucket to ascii encoding
	private int decodeToBuffer (base64Bucket oCurrentBucket, StringBuffer strOut, int i)
	{
		int iSize = 0;
		base64Bucket oDecodedBucket = new base64Bucket ();
		oDecodedBucket.decode(oCurrentBucket);

		// now fill the three bytes of the destination
		for (int j = 0; j < 3; j++)
		{
			// Masking with 0xFF keeps each decoded byte in 0..255 instead of sign-extending it
			// into a high char.
			strOut.setCharAt((i+j), (char)(oDecodedBucket.m_byData[j] & 0xFF));

			if (strOut.charAt((i+j)) != 0xFF)
				iSize++;
		} // for j<3

		return iSize;
	} // decodeToBuffer()


	// Return a new string buffer that only copies valid base64 codes
	private StringBuffer setEncodeBuffer (String strBase64)
	{
		int n = 0;
		int j = 0;
		StringBuffer strBase64Encode = new StringBuffer ();
		n = strBase64.length();
		// The length is preset so setCharAt can write, then cut back to the count kept. An
		// all-whitespace input gives an empty buffer.
		strBase64Encode.setLength(n);
		for (int i = 0; i < n; i++)
		{
		if (ValidMimeChar(strBase64.charAt(i)))
		{
			// fill in the right chars until the end
			strBase64Encode.setCharAt(j++, strBase64.charAt(i));
		}
		}
		strBase64Encode.setLength(j);

		return strBase64Encode;
	} // setEncodeBuffer()


	// Return a new string buffer filled with zeros
	private StringBuffer setDecodeBuffer (int n)
	{
		// Zero chars mark unused output, and truncateBuffer cuts at the first one.
		StringBuffer strObscureChars = new StringBuffer();
		strObscureChars.setLength(n);
		for(int i = 0; i < n; i++)
			strObscureChars.setCharAt(i, (char)0);

		return strObscureChars;
	} // setDecodeBuffer()


	// check for valid mime characters
	private boolean ValidMimeChar (char ch)
	{
		// Only these seven control and space chars are dropped. '=' and every other char are kept
		// and looked up in the decode table.
		switch (ch)
		{
			case  7:  // 0x07- bell
			case  8:  // 0x08- backspace
			case  9:  // 0x09- tab
			case 10:  // 0x0A- newline
			case 11:  // 0x0B- vertical tab
			case 13:  // 0x0D- carriage return
			case 32:  // space
				return false;
		}

		// else
		return true;

	} // ValidMimeChar()


	// search where buffer contains 0x00 and truncate:
	protected void truncateBuffer (StringBuffer strBuffer)
	{
		// e.g., if the pad char is hit within a decoding session
		for (int i = 0; i < strBuffer.length(); i++)
		{
		// Encoded output never holds NUL, so here this only removes slack. Decoded data is also
		// cut at its first 0x00 byte.
		if (strBuffer.charAt(i) == (char)0)
			{
				strBuffer.setLength(i);
				break;
			}
		}
	} // truncateBuffer()


	// Transformations:
	public String encode (String strPlain)
	{
		int nIn = 0;
		int nOut = 0;

		// holders of incoming and outgoing data
		int nSize = strPlain.length();
		StringBuffer strSrc = new StringBuffer(strPlain);
		// 2n+2 chars is at least four per started group of three: n=4 needs 8 and gets 10.
		// setLength pads with NULs, which truncateBuffer later removes, and an empty input gives
		// "".
		StringBuffer strRet = new StringBuffer(nSize*2+2);

		// set destination with 2 times as many zeros, and room for one group of four
		strRet.setLength((nSize*2+2));

		// create a temporary bucket to work with
		base64Bucket oBucket = new base64Bucket ();

		// the following is a special procedure for encoding 3 byte chunks:
		// (1) read three bytes from data buffer -> bucket
		// (2) encode three bytes to 4 base64 digits in bucket
		// (3) transfer these four bytes from bucket -> return string
		while (nIn + 3 <= nSize)
		{
			oBucket.clearData();
			// The char-to-byte cast keeps only the low 8 bits of each char, so the input is
			// treated as one byte per char.
			oBucket.copyFrom(strSrc, nIn, 3);
			encodeToBuffer(oBucket, strRet, nOut);
			nIn+=3;
			nOut+=4;
		}

		// process remaining bytes (less than 3):
		if (nSize > nIn)
		{
			oBucket.clearData();
			oBucket.m_nSize = (nSize-nIn);
			oBucket.copyFrom(strSrc, nIn, nSize-nIn);
			encodeToBuffer(oBucket, strRet, nOut);
			nOut+=4;
		}

		// make sure to truncate encoded string
		truncateBuffer(strRet);

		return strRet.toString();
	} // encode()

	public String decode (String strB64)
	{
		int nIn = 0;
		int nOut = 0;
		// holders of incoming and outgoing data

		int nSize = strB64.length();

		// copy the source without whitespace and control characters
		StringBuffer strSrc = setEncodeBuffer(strB64);

		// create destination bucket with as many zeros as the source.
		StringBuffer strRet = setDecodeBuffer(nSize);

		// only the filtered characters are decoded
		nSize = strSrc.length();

		// create a temporary bucket to work with
		base64Bucket oBucket = new base64Bucket ();

		// build a decode table first
		createDecodeTable();

		// the following is a special procedure for decoding 4 byte chunks:
		// (1) read the four bytes from data buffer -> bucket
		// (2) decode four bytes to 3 byte (8 bit) bytes within bucket
		// (3) transfer these three bytes from bucket -> return string
		while (nIn + 4 <= nSize)
		{
			// put the four base64 encoded bytes into the bucket
			oBucket.clearData();
			// The lookup turns each digit into its 6-bit value. After the byte cast, '=' becomes
			// -1 and any other char becomes -2.
			oBucket.m_byData[0] = (byte)m_chDecodeTable[strSrc.charAt(nIn)];
			oBucket.m_byData[1] = (byte)m_chDecodeTable[strSrc.charAt(nIn+1)];
			oBucket.m_byData[2] = (byte)m_chDecodeTable[strSrc.charAt(nIn+2)];
			oBucket.m_byData[3] = (byte)m_chDecodeTable[strSrc.charAt(nIn+3)];
			oBucket.m_nSize = 4;

			// if pad byten is in end position 2 or 3 just set pad to 0
			if (oBucket.m_byData[2] == 0xFF || oBucket.m_byData[2] == -1)
				oBucket.m_byData[2] = 0;

			// The pad becomes zero bits: "TQ==" gives 'M', 0, 0, and truncateBuffer removes the
			// trailing zeros.
			if (oBucket.m_byData[3] == 0xFF || oBucket.m_byData[3] == -1)
				oBucket.m_byData[3] = 0;

			// decode as described in 3 byte routine
			decodeToBuffer(oBucket, strRet, nOut);

			nIn+=4;
			nOut+=3;
		}

		// process remaining bytes (less than 4):
		if (nIn < nSize)
		{
			oBucket.clearData();
			// decode the remaining digits into the bucket
			for (int i = nIn; i < nSize; i++)
			{
				// A short group of two or three digits fills the first slots, and the rest stay
				// zero from clearData.
				oBucket.m_byData[i-nIn] = (byte)m_chDecodeTable[strSrc.charAt(i)];
				oBucket.m_nSize++;
				if (oBucket.m_byData[i-nIn] == 0xFF || oBucket.m_byData[i-nIn] == -1)
					oBucket.m_byData[i-nIn] = 0;
			} // for i<nSize

			decodeToBuffer(oBucket, strRet, nOut);
			nOut=nOut + (nSize-nIn);
		} // if (nIn<nSize)

		// make sure to truncate base64 decoded string
		// here too since it might go the entire string-
		// e.g., some weird binary files in email headers
		truncateBuffer(strRet);

		return strRet.toString();
	} // decode()


	// encoding/decoding bucket class:
	private class base64Bucket
	{
		/**
		 * Holds either up to three raw bytes or four 6-bit digit values. m_nSize counts the valid
		 * input bytes and drives the padding in encodeToBuffer.
		 */
		byte[] m_byData;
		int m_nSize;

		public  base64Bucket ()
		{
			m_byData = new byte[4];
		}

		public void clearData ()
		{
			for (int i = 0; i < 4; i++)
				m_byData[i] = (byte)0;
			m_nSize=0;
		}

		public void copyFrom (StringBuffer iSrc, int nFrom, int nCount)
		{
			for (int i = 0; i < nCount; i++)
				m_byData[i] = (byte)iSrc.charAt(nFrom+i);
			m_nSize = nCount;
		}

		public void encode (base64Bucket oSrcBucket)
		{
			// first digit: upper six bits of the first byte
			m_byData[0] = oSrcBucket.m_byData[0];
			m_byData[0] >>= 2;
			// A negative byte sign-extends on the shift, and masking to six bits drops those bits,
			// so 0x80 gives 32.
			m_byData[0] &= 0x3F;

			// second digit: lower two bits of the first byte
			// and upper four bits of the second byte
			m_byData[1] = oSrcBucket.m_byData[0];
			m_byData[1] <<= 4;
			// The & 0xFF stops a negative second byte from sign-extending into the result.
			m_byData[1] |= (byte)((oSrcBucket.m_byData[1] & 0xFF) >> 4);
			m_byData[1] &= 0x3F;

			// third digit: lower four bits of the second byte
			// and upper two bits of the third byte
			m_byData[2] = oSrcBucket.m_byData[1];
			m_byData[2] <<= 2;
			m_byData[2] |= (byte)((oSrcBucket.m_byData[2] & 0xFF) >> 6);
			m_byData[2] &= 0x3F;

			// finally the third character
			m_byData[3] = oSrcBucket.m_byData[2];
			m_byData[3]  &= 0x3F;
		} // encode()

		public void decode (base64Bucket oSrcBucket)
		{
			// first translation step takes byte 1 and pushes the lower
			// two digits of byte into high byte of destination
			m_byData[0] = (byte)(oSrcBucket.m_byData[0] << 2);
			// Digits are 0..63, so shifting by 4 leaves the top two bits of the second digit. For
			// "TWFu", 19<<2 | 22>>4 = 77, which is 'M'.
			m_byData[0] |= (byte)((oSrcBucket.m_byData[1] >> 4) &  0x3);

			// now process second byte of source
			m_byData[1] = oSrcBucket.m_byData[1];
			m_byData[1] = (byte)(m_byData[1] << 4);
			m_byData[1] |= (byte)((oSrcBucket.m_byData[2] >> 2) &  0xF);

			// finally the third character
			m_byData[2] = oSrcBucket.m_byData[2];
			m_byData[2] = (byte)(m_byData[2] << 6);
			m_byData[2] |= (byte)(oSrcBucket.m_byData[3] &  0x3F);
		} //decode

	} // class base64Bucket
} // class WCBase64
