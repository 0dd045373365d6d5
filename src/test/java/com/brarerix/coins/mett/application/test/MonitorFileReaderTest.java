package com.brarerix.coins.mett.application.test;

import com.brarerix.coins.mett.application.InvalidMonitorFileException;
import com.brarerix.coins.mett.application.MonitorFileReader;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;

public class MonitorFileReaderTest extends TestCase {

    public MonitorFileReaderTest(final String arg1) {
        super(arg1);
    }

    /**
     * The root of the implementation test.
     */
    static public void main(final String[] arg0) {
        TestRunner.run(monitorFileReaderTestClass == null
                ? (monitorFileReaderTestClass = classForName("com.brarerix.coins.mett.application.test.MonitorFileReaderTest"))
                : monitorFileReaderTestClass);
    }

    /**
     * Test if a MonitorFileReader cannot be constructed when passing a null path.
     */
    public void testMonitorFileReaderEmptyFile() {
        try {
            // A null path must be rejected by the constructor itself, before any parsing is
            // attempted.
            MonitorFileReader mfr = new MonitorFileReader(null);
            Assert.fail("Should have thrown an IllegalArgumentException");
        } catch (IllegalArgumentException e) {
            // Reaching this catch is the pass condition; the assertion only records it.
            Assert.assertTrue("Succes", true);
        }
    }

    /**
     * Test if a MonitorFileReader can be constructed when passing a valid resource.
     */
    public void testMonitorFileReaderOk() {
        try {
            // Needs the file at this path, relative to the project root, or the parse test
            // cannot pass.
            MonitorFileReader mfr = new MonitorFileReader("monitor_server/mett-server.xml");
            Assert.assertTrue("Succes", true);
        } catch (Exception e) {
            Assert.fail("Should not have thrown an IllegalArgumentException");
        }
    }

    /**
     * Test if the xml file actualy can be parsed.
     */
    public void testParseFileOk() {
        try {
            MonitorFileReader mfr = new MonitorFileReader("monitor_server/mett-server.xml");
            mfr.parseFile();
            Assert.assertTrue("Succes", true);
        } catch (InvalidMonitorFileException e) {
            // Logs the wrapped cause from getOriginal, which carries the parser's own error,
            // rather than the wrapper.
            logger.error("Nested exception in InvalidMonitorFileException.", e.getOriginal());
            Assert.fail("Should not have thrown an InvalidMonitorFileException");
        } catch (Exception e) {
            logger.error("Unkwown exception in testParseFileOk.", e);
            Assert.fail("Should not have thrown an Exception");
        }
    }

    /**
     * Loads a class by name.
     */
    static Class classForName(final String pClassName) {
        // Turns the checked ClassNotFoundException into an Error, so the logger field initializer
        // can call it.
        try {
            return Class.forName(pClassName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Field monitorFileReaderTestClass
     */
    static Class monitorFileReaderTestClass;

    /**
     * The Logger instance variable.
     */
    private Logger logger = Logger.getLogger(
            (monitorFileReaderTestClass == null
                    ? (monitorFileReaderTestClass =
                    classForName("com.brarerix.coins.mett.application.test.MonitorFileReaderTest"))
                    : monitorFileReaderTestClass));
}
