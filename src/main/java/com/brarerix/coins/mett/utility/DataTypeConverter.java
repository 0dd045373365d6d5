package com.brarerix.coins.mett.utility;

/**
 * This class only has static methods,
 * that convert numbers and strings to other forms.
 */
public class DataTypeConverter {
	/**
	 * Static char array that holds all hex-chars to be used in conversions
	 */
	private static final char hexChar[] =
		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Static string with hex-chars
	 */     
	private static final String hexByteString = new String(hexChar) ;

    /**
     * Converts a byte array to char array
     * @param pToConvert      The byte array to convert
     * @return                resulting char array
     */
    public static char[] byteArrayToCharArray ( byte[] pToConvert ) {
        // Two bytes per char, rounding up, so 5 bytes give 3 chars.
        char[] chars = new char[pToConvert.length/2 + (pToConvert.length%2!=0 ? 1 : 0) ];
        for ( int i = 0, j = 0 ; i < pToConvert.length ; i++ ) {
            // The & 0x00ff mask stops a negative byte from sign-extending before it is moved into
            // the high 8 bits.
            char c = ( char ) ((pToConvert[i] & 0x00ff) << 8 );
            // An odd last byte stays in the high 8 bits; the low 8 bits stay zero.
            if ( i+1 < pToConvert.length) {
                i++; c += (pToConvert[i] & 0x00ff );
            }
            chars[j] = c;
            j++;
        }
        return chars;
    }

    /**
     * Converts a byte array to hex string
     * @param value     The byte array to convert
     * @return          The converted byte array in string format
     */
	public static String byteArrayToHexString(byte[] value) 
	{
		if(value == null)
			throw new IllegalArgumentException("bytes may not be null");
		
		// Capacity is set to two hex digits per byte, so the buffer never has to grow.
		StringBuffer sb = new StringBuffer(value.length*2);
		for (int i = 0; i < value.length; i++) 
		{    
			sb.append(byteToHexString(value[i]));
		}
		return sb.toString();                  
	}
	
	/**
	 * Converts an integer to an array of bytes
	 * @param pBuffer         the buffer to write to
	 * @param pPosition       the start position in the buffer
	 * @param pNumber         the number to convert
	 * @return                number of bytes written
	 */
	public static int intToByteArray ( byte[] pBuffer, int pPosition, int pNumber ) {
		int size = 4;

		for ( int i = 0 ; i < size ; i++ ) {
			// Big-endian: i = 0 takes bits 24–31, so 258 is written as 00 00 01 02.
			int bitShift = (size-1-i)*8;
			pBuffer[pPosition++] = ( byte ) (((pNumber & (0xFF << bitShift))>>>bitShift) & 0xFF);
		}

		// Always 4, and callers advance their position by it. The buffer needs 4 free bytes from
		// pPosition, or an ArrayIndexOutOfBoundsException is thrown.
		return size;
	}

	/**
	 * Converts an array of bytes to an integer
	 * @param pBuffer         the buffer to read from
	 * @param pPosition       the start position in the buffer
	 * @return                the integer value
	 */
	public static int byteArrayToInt ( byte[] pBuffer, int pPosition ) {
		int returnValue = 0;
		int size = 4;
		for ( int i = 0 ; i < size ; i++ ) {
			// Masking each byte with 0xff keeps a negative byte from adding sign bits; 00 00 01 02
			// reads back as 258.
			returnValue += (pBuffer[pPosition+i] & 0x000000ff) << ((size -1 -i)*8);
		}
		return returnValue;
	}

	/**
	 * Converts an long to an array of bytes
	 * @param pBuffer         the buffer to write to
	 * @param pPosition       the start position in the buffer
	 * @param pNumber         the number to convert
	 * @return                number of bytes written
	 */
	public static int longToByteArray ( byte[] pBuffer, int pPosition, long pNumber ) {
		int size = 8;

		for ( int i = 0 ; i < size ; i++ ) {
			int bitShift = (size-1-i)*8;
			// The same big-endian layout over 8 bytes; the shift is done on a long so bits above
			// 31 are kept.
			pBuffer[pPosition++] = (byte) (((pNumber & ((long)0xFF << bitShift))>>>bitShift) & 0xFF);
		}

		return size;
	}

	/**
	 * Converts an array of bytes to an long
	 * @param pBuffer         the buffer to read from
	 * @param pPosition       the start position in the buffer
	 * @return                the long value
	 */
	public static long byteArrayToLong ( byte[] pBuffer, int pPosition ) {
		long returnValue = 0;
		int size = 8;
		for ( int i = 0 ; i < size ; i++ ) {
			// The byte is cast to long and masked before shifting, so shifts of up to 56 bits stay
			// in range and negative bytes do not sign-extend.
			returnValue += ((long)pBuffer[pPosition+i] & 0xff) << ((size -1 -i)*8);
		}
		return returnValue;
	}
	
	/**
	 * Converts a byte to hex string 
	 * @param b    The byte to be converted
	 * @return     The string result
	 */
	public static String byteToHexString(byte b) 
	{ 
		StringBuffer sb = new StringBuffer();
		// Masking before the shift keeps both indexes in 0–15 for negative bytes; (byte) 0xA5
		// gives "a5" in lowercase.
		sb.append(hexChar [(b & 0xf0) >> 4]);
		sb.append(hexChar [b & 0x0f]);
		return sb.toString();
	}
	/**
	 * Converts a char array to byte array
	 * @param pToConvert - the char array to convert
	 * @return byte array, that has 2 times the length of pToConvert
	 */
	public static byte[] charArrayToByteArray ( char[] pToConvert ) {
		byte[] returnValue = new byte[pToConvert.length*2];
		int newArrayIndex = 0;
		for ( int i = 0 ; i < pToConvert.length ; i++ ) {
			char c = pToConvert[i];
			returnValue[newArrayIndex] = (byte) ((c & 0xFF00)>>8);
			newArrayIndex ++;
			returnValue[newArrayIndex] = (byte)(c & 0x00FF);
			newArrayIndex ++;
		}
		return returnValue;
	}

	    /**
		* converts a string with hex characters to a byte array   
		* @param value <code>String</code> of hex characters
		* @return resulting binary data as <code>byte[]</code>
		* @throws IllegalArgumentException if an error occored converting
		*/    
		public static byte[] hexToByteArray(String value) 
		{
			if ( value  == null)
				throw new IllegalArgumentException("hexString may not be null");

			// use int division to get array length
			byte[] bytes = new byte[value.length()/2] ;

			for ( int i = 0 ; i < value.length() ; i++ ) 
			{
				// each byte is made of a high and a low hex digit (0-15)
				byte high = (byte) hexByteString.indexOf(value.charAt(i));
				// i is advanced here as well, so each pass consumes two chars. An odd-length
				// string makes charAt throw StringIndexOutOfBoundsException.
				byte low = (byte) hexByteString.indexOf(value.charAt(++i));
				// Only 0-9 and lowercase a-f are found; any other char, uppercase hex included,
				// gives -1.
				if (high == -1 || low == -1)
					throw new IllegalArgumentException("hexString doesn't contain hex-data");
				// i now points at the low digit, so i/2 is the pair index; "1f" gives 16 + 15 = 31
				// at index 0.
				bytes[i/2] = (byte) ((high << 4) + low);
			}

			return bytes ;
		}


} //ends DataTypeConverter
