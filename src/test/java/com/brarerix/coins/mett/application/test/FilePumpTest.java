/*
 * Checks that a FilePump writes each packet it receives as lowercase hex through the log4j logger
 * named by its loggerCategory attribute, and that validate refuses a pump with no loggerCategory.
 * The packet test attaches a capturing appender to that logger before sending, then compares the
 * captured text with the expected hex line.
 */
package com.brarerix.coins.mett.application.test;

import com.brarerix.coins.mett.application.FilePump;
import com.brarerix.coins.mett.application.exceptions.InvalidListenerPumpException;
import com.brarerix.coins.mett.utility.DataTypeConverter;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

public class FilePumpTest extends TestCase {

    public FilePumpTest(final String arg1) {
        super(arg1);
    }

    /**
     * The root of the implementation test.
     */
    static public void main(final String[] arg0) {
        TestRunner.run(FilePumpTest.class);
    }

    /**
     * Test handle packets.
     */
    public void testHandlePackets() {

        final FilePump mp = new FilePump();

        final Map atts = new HashMap();
        atts.put("loggerCategory", "FilePumpTest");
        mp.setAttributes(atts);

        // One packet of 1020 bytes, filled by 255 big-endian ints of 4 bytes each (255 * 4 =
        // 1020), so the value j sits at offset 4 * j; for example, j = 1 gives bytes 00 00 00 01
        // at offset 4.
        final byte xx[][] = new byte[1][1020];
        for (int i = 0; i < xx.length; i++) {
            final byte[] b = xx[i];
            int pos = 0;
            for (int j = 0; j < 255; j++) {
                pos = pos + DataTypeConverter.intToByteArray(b, pos, j);
            }
        }
        final StringWriter written = new StringWriter();
        // The category must match the loggerCategory set above. The "%m%n" layout keeps only the
        // message and a line separator, so the captured text can be compared exactly.
        Logger.getLogger("FilePumpTest").addAppender(
                new WriterAppender(new PatternLayout("%m%n"), written));
        mp.handlePackets(xx);
        // Expects one line per packet: 1020 bytes give 2040 hex digits, then the platform line
        // separator.
        Assert.assertEquals(DataTypeConverter.byteArrayToHexString(xx[0])
                + System.getProperty("line.separator"), written.toString());
    }

    /**
     * Test that a FilePump without loggerCategory is refused.
     */
    public void testValidateWithoutLoggerCategory() {
        try {
            // A fresh FilePump has had no attributes set, so it has no loggerCategory.
            new FilePump().validate();
            Assert.fail("Should have thrown an InvalidListenerPumpException");
        } catch (InvalidListenerPumpException e) {
            // expected
        }
    }
}
