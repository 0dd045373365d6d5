/*
 * Tests MonitorFileReader from building it to parsing its XML configuration into a MettServer with
 * its list of listener pumps. One test reads a config file at a fixed relative path and checks the
 * server settings and each pump's class name, id, enabled flag and attributes. Another test builds
 * bad configurations with ConfigFiles, writes them out, and passes the result to the reader; each
 * must fail with a specific exception. A null path must be refused when the reader is built,
 * before any parsing.
 */
package com.brarerix.coins.mett.application.test;

import com.brarerix.coins.mett.application.ConfigFiles;
import com.brarerix.coins.mett.application.InvalidMonitorFileException;
import com.brarerix.coins.mett.application.ListenerPumpVO;
import com.brarerix.coins.mett.application.MettServer;
import com.brarerix.coins.mett.application.MonitorFileReader;
import com.brarerix.coins.mett.application.exceptions.DuplicateListenerPumpIdException;

import java.io.IOException;
import java.util.List;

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
        TestRunner.run(MonitorFileReaderTest.class);
    }

    /**
     * Test if a MonitorFileReader cannot be constructed when passing a null path.
     */
    public void testMonitorFileReaderEmptyFile() {
        try {
            // The constructor itself must reject the null path with an IllegalArgumentException;
            // no call to parseFile is needed.
            MonitorFileReader mfr = new MonitorFileReader(null);
            Assert.fail("Should have thrown an IllegalArgumentException");
        } catch (IllegalArgumentException e) {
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
            // Any exception fails the test, whatever its type.
            Assert.fail("Should not have thrown an IllegalArgumentException");
        }
    }

    /**
     * Test if the xml file actualy can be parsed.
     */
    public void testParseFileOk() {
        try {
            MonitorFileReader mfr = new MonitorFileReader("monitor_server/mett-server.xml");
            // The assertions below tie this test to the file's contents: start on boot, a sleep
            // time of 50, event logging on, and exactly two pumps in the order file, then socket.
            MettServer server = mfr.parseFile();
            Assert.assertTrue(server.getStartOnBoot());
            Assert.assertEquals(50, server.getSleepTimeThread());
            Assert.assertTrue(server.getLogEvents());
            List pumps = server.get();
            Assert.assertEquals(2, pumps.size());
            ListenerPumpVO file = (ListenerPumpVO) pumps.get(0);
            Assert.assertEquals("com.brarerix.coins.mett.application.FilePump", file.getClassName());
            Assert.assertEquals("file", file.getId());
            Assert.assertTrue(file.isEnabled());
            // Attribute values are compared as strings, so the port below is checked as "7555",
            // not as a number.
            Assert.assertEquals("mett.packets", file.getAttributes().get("loggerCategory"));
            ListenerPumpVO socket = (ListenerPumpVO) pumps.get(1);
            Assert.assertEquals("com.brarerix.coins.mett.application.SocketPump", socket.getClassName());
            Assert.assertEquals("socket", socket.getId());
            Assert.assertTrue(socket.isEnabled());
            Assert.assertEquals("7555", socket.getAttributes().get("port"));
        } catch (InvalidMonitorFileException e) {
            // getOriginal carries the nested cause, logged before failing so the underlying parse
            // error shows in the output.
            logger.error("Nested exception in InvalidMonitorFileException.", e.getOriginal());
            Assert.fail("Should not have thrown an InvalidMonitorFileException");
        } catch (Exception e) {
            logger.error("Unkwown exception in testParseFileOk.", e);
            Assert.fail("Should not have thrown an Exception");
        }
    }

    /**
     * Test the files that parseFile refuses: a duplicate unique-id, another root, a missing file.
     */
    public void testParseFileInvalid() throws Exception {
        // One pump element with the id "same"; concatenating it twice gives a server with two
        // pumps that share an id.
        String pump = ConfigFiles.pump("com.brarerix.coins.mett.application.FilePump", "same");
        try {
            new MonitorFileReader(ConfigFiles.write(ConfigFiles.mettServer(pump + pump))).parseFile();
            Assert.fail("Should have thrown a DuplicateListenerPumpIdException");
        } catch (DuplicateListenerPumpIdException e) {
            // expected
        }
        try {
            // A well-formed document whose root is not the expected server element. A null
            // original shows the reader refused it by its own check rather than by wrapping a
            // caught exception.
            new MonitorFileReader(ConfigFiles.write("<other-server/>")).parseFile();
            Assert.fail("Should have thrown an InvalidMonitorFileException");
        } catch (InvalidMonitorFileException e) {
            Assert.assertNull(e.getOriginal());
        }
        try {
            // A path to a file that does not exist; the reader is expected to wrap the resulting
            // IOException as the original cause.
            new MonitorFileReader("monitor_server/missing-mett-server.xml").parseFile();
            Assert.fail("Should have thrown an InvalidMonitorFileException");
        } catch (InvalidMonitorFileException e) {
            Assert.assertTrue(e.getOriginal() instanceof IOException);
        }
    }

    /**
     * The Logger instance variable.
     */
    private Logger logger = Logger.getLogger(MonitorFileReaderTest.class);
}
