/*
 * Writes every packet the Monitor hands over as one hex-string line to a log4j logger whose
 * category comes from the "loggerCategory" attribute. setAttributes must run before validate,
 * which rejects a pump with no category, and handlePackets then writes through that logger. On
 * deregister it can first shut down log4j as a whole, when the "closeLogManagerOnDeregister"
 * attribute is "true", and then removes itself from the Monitor.
 */
package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.application.exceptions.InvalidListenerPumpException;
import com.brarerix.coins.mett.utility.DataTypeConverter;

import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The <code>FilePump</code> outputs measurement results to a file.
 * 
 */
public class FilePump extends AbstractListenerPump {

	private Logger logger = Logger.getLogger(FilePump.class);

	private static final String TRUE_STRING = "true";

	private static final String ATTRIBUTE_LOGGER_CATEGORY = "loggerCategory";

	private static final String ATTRIBUTE_CLOSE_LOGMANAGER_ON_DEREGISTER = "closeLogManagerOnDeregister";

	private Logger dataArrayLogger = null;

	/**
	 * Only setAttributes sets this, and only to true, so a later call without the attribute leaves
	 * an earlier true in place.
	 */
	private boolean closeLogManagerOnDeregister = false;

	public void deregister() {
		if (closeLogManagerOnDeregister) {
			try {
				// LogManager.shutdown closes the appenders of every log4j logger in the process,
				// not only the one this pump writes to.
				LogManager.shutdown();
				if (logger.isInfoEnabled()) {
					logger.info("LogManager closed.");
				}
			} catch (Exception e) {
				logger.error("Unable to close the LogManager.", e);
			}
		}
		// Monitor removes by equals, so this matches the registered pump with the same id.
		Monitor.getInstance().deregisterListenerPump(this);
	}

	public void handlePackets(byte[][] packets) {
		long start = System.currentTimeMillis();
		if (packets != null) {

			// One log line per packet, in array order: an array of three packets gives three
			// lines, and a null entry is skipped with only a debug note.
			for (int p = 0; p < packets.length; p++) {
				byte[] packet = packets[p];
				if (packet != null) {
					String s = DataTypeConverter.byteArrayToHexString(packet);
					dataArrayLogger.info(s);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("PacketArray with value null in the packetArray.");
					}
				}

			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("No packets to send to file.");
			}
		}
		long end = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer("Duration of handlePackets: ").append(end - start).append(
				" ms.").toString());
		}
	}

	public void setAttributes(Map attributes) {
		if (attributes != null) {
			String loggerCategory = (String) attributes.get(ATTRIBUTE_LOGGER_CATEGORY);
			if (loggerCategory != null) {
				// Each call that carries a category replaces the logger; a call without one keeps
				// the previous logger.
				dataArrayLogger = Logger.getLogger(loggerCategory);
				if (logger.isInfoEnabled()) {
					logger.info(new StringBuffer("FilePump initialized with log Category: ").append(
						loggerCategory).toString());
				}
			}
			String closeLogManager = (String) attributes
					.get(ATTRIBUTE_CLOSE_LOGMANAGER_ON_DEREGISTER);
			// Matches ignoring case, so "TRUE" or "True" also enable the shutdown; any other value
			// changes nothing.
			if (closeLogManager != null && closeLogManager.equalsIgnoreCase(TRUE_STRING)) {
				closeLogManagerOnDeregister = true;
			}
			if (logger.isInfoEnabled()) {
				logger.info(new StringBuffer(
						"FilePump initialized with value for [closeLogManagerOnDeregister]: ").append(closeLogManagerOnDeregister).toString());
			}
		}
	}

	public void validate() throws InvalidListenerPumpException {
		// A missing category means setAttributes never set a logger, and handlePackets needs one.
		if (dataArrayLogger == null) {
			throw new InvalidListenerPumpException("Attribute [" + ATTRIBUTE_LOGGER_CATEGORY
					+ "] in mett-server.xml is mandotory for a FilePump.");
		}
	}

}
