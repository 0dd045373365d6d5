package com.brarerix.coins.mett.utility.test;

import com.brarerix.coins.mett.utility.DataTypeConverter;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Test case for class {@link DataTypeConverter}.
 */
public class DataTypeConverterTest extends TestCase {

    /**
     * Construct a test instance.
     *
     * @param name		Name of the test instance.
     */
    public DataTypeConverterTest( String name )
    {
        super( name );
    }
    
    /**
     * Main of the test suite.
     */
    public static void main(String[] args) {
    	// TestRunner.run collects this class's test methods by reflection.
    	TestRunner.run( DataTypeConverterTest.class );
    }
    
    /**
     * Test conversions from int to byte array and back.
     */
    public void testIntConversion()
    {
    	// -0 is the int 0, so this entry checks zero. Negative values check that the sign bit
    	// survives the round trip.
    	int beforeAfter[] = { Integer.MAX_VALUE - 4999, -1, -0, 1, 5001, Integer.MAX_VALUE };

    	for (int beforeAfterInt: beforeAfter)
    	{
    		// A fresh 4-byte buffer at offset 0 holds exactly one int, so no bytes carry over from
    		// the previous value.
    		byte[] iBytes = new byte[4];
    		DataTypeConverter.intToByteArray( iBytes, 0, beforeAfterInt );
    		int convertedAfter = DataTypeConverter.byteArrayToInt(iBytes, 0 );
    		if (beforeAfterInt != convertedAfter)
    		{
    			Assert.fail("Before and after should be equal. Before:" + beforeAfterInt + ", After: " + convertedAfter );
    		}
    	}
    	Assert.assertTrue("Succes.", true );
    }
    
    /**
     * Test conversions from long to byte array and back.
     */
    public void testLongConversion()
    {
    	// Both extremes are included, so the top and bottom bytes are both checked.
    	long beforeAfter[] = { Long.MIN_VALUE, -49999, -1, 0l, 1l, 50001, Long.MAX_VALUE };
    
    	for (long beforeAfterInt: beforeAfter)
    	{
    		byte[] iBytes = new byte[8];
    		DataTypeConverter.longToByteArray( iBytes, 0, beforeAfterInt );
    		long convertedAfter = DataTypeConverter.byteArrayToLong(iBytes, 0 );
    		if (beforeAfterInt != convertedAfter)
    		{
    			Assert.fail("Before and after should be equal. Before:" + beforeAfterInt + ", After: " + convertedAfter );
    		}
    	}
    	Assert.assertTrue("Succes.", true );
    }

    /**
     * Test conversions from byte array to hex string and back, and refusal of non-hex input.
     */
    public void testHexConversion()
    {
    	byte[] bytes = { 0x00, 0x1f, (byte) 0xa5, (byte) 0xff };
    	Assert.assertEquals("001fa5ff", DataTypeConverter.byteArrayToHexString(bytes));
    	Assert.assertTrue(java.util.Arrays.equals(bytes, DataTypeConverter.hexToByteArray("001fa5ff")));
    	try
    	{
    		DataTypeConverter.hexToByteArray("0g");
    		Assert.fail("Should have thrown an IllegalArgumentException");
    	}
    	catch (IllegalArgumentException e)
    	{
    		// expected
    	}
    }

    /**
     * Test that each char gives its high and its low byte, and that two bytes make a char, an odd
     * last byte the high byte of the last char.
     */
    public void testCharConversion()
    {
    	byte[] bytes = DataTypeConverter.charArrayToByteArray(new char[] { 0x0102, 0x0304 });
    	Assert.assertTrue(java.util.Arrays.equals(new byte[] { 1, 2, 3, 4 }, bytes));
    	char[] chars = DataTypeConverter.byteArrayToCharArray(new byte[] { 1, 2, 3 });
    	Assert.assertTrue(java.util.Arrays.equals(new char[] { 0x0102, 0x0300 }, chars));
    }
}
