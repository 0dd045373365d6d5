/*
 * Static entry point that gates events into the Monitor singleton and boots that monitor from a
 * mett-server.xml file. eventOccurred forwards only while monitorMe is set, which enable and
 * disable toggle and start overwrites from the log-events setting. start parses the file, applies
 * the sleep time, then instantiates each configured pump by class name, configures, validates and
 * registers it, and starts the monitor thread only when start-on-boot is true. A failure while
 * loading the file or a pump is rethrown as MonitorStartFailedException.
 */
package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.application.exceptions.DuplicateListenerPumpIdException;
import com.brarerix.coins.mett.application.exceptions.InvalidListenerPumpException;
import com.brarerix.coins.mett.application.exceptions.MonitorStartFailedException;
import com.brarerix.coins.mett.application.version.Version;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This is the actual class which you can embed into your application. Just one
 * initial line, about five just around all relevant methods of your
 * application, and off you go!
 * 
 */
public class MonitorAccessor {

	private static Logger logger = Logger.getLogger(MonitorAccessor.class);

	private static boolean monitorMe = false;

	/**
	 * Set only once the monitor thread is started, so with start-on-boot false a later start call
	 * parses the file and registers its pumps again.
	 */
	private static boolean started = false;

	public static final String METT_SERVER_FILE_LOCATION_PROPERTY = "com.brarerix.coins.mett.filelocation";

	private MonitorAccessor() {
	}

	public static void disable() {
		monitorMe = false;
	}

	public static void enable() {
		monitorMe = true;
	}

	public static void eventOccurred(int eventId) {
		if (monitorMe) {
			Monitor.getInstance().eventOccurred(eventId);
		}
	}

	public static boolean isEnabled() {
		return monitorMe;
	}

	/**
	 * Reads the given mett-server.xml file, registers the configured listener
	 * pumps and starts the Monitor when start-on-boot is set.
	 * 
	 * @param fileLocation
	 * @throws MonitorStartFailedException
	 */
	public static synchronized void start(String fileLocation) throws MonitorStartFailedException {
		if (!started) {
			try {
				if (logger.isInfoEnabled()) {
					logger.info("Starting the Monitor with mett-server.xml file: " + fileLocation);
					logger.info("Version Monitor: " + Version.getFullVersion());
				}

				// The reader is the only source here of InvalidMonitorFileException and
				// DuplicateListenerPumpIdException.
				MonitorFileReader reader = new MonitorFileReader(fileLocation);
				MettServer config = reader.parseFile();
				Monitor monitor = Monitor.getInstance();
				// With no sleep-time-thread value this is 0, and the monitor thread then waits for
				// a notify only.
				monitor.setSleepTime(config.getSleepTimeThread());
				// Overwrites any earlier enable or disable call.
				if (config.getLogEvents()) {
					monitorMe = true;
				} else {
					monitorMe = false;
				}
				List listenerPumps = config.get();
				for (int i = 0; (listenerPumps != null) && (i < listenerPumps.size()); i++) {
					ListenerPumpVO value = (ListenerPumpVO) listenerPumps.get(i);
					if (logger.isInfoEnabled()) {
						logger.info("Listener read from mett-server.xml file: " + value.getId());
					}
					// this statement actually instantiates the user-provided class..
					Object listenerInstance = Class.forName(value.getClassName()).newInstance();
					if (listenerInstance instanceof AbstractListenerPump) {
						AbstractListenerPump pump = (AbstractListenerPump) listenerInstance;
						// Attributes come first because validate checks them, and register comes
						// last so a pump that fails validation never reaches the Monitor; pumps
						// registered earlier in the loop stay registered.
						pump.setAttributes(value.getAttributes());
						pump.setEnabled(value.isEnabled());
						pump.setId(value.getId());
						pump.validate();
						pump.register();
						if (logger.isInfoEnabled()) {
							logger.info("Listener: " + value.getId() + " registered to Monitor.");
						}
					} else {
						// A class that is not an AbstractListenerPump is only logged and skipped;
						// the remaining pumps are still loaded.
						logger.error("Cannot cast Object retrieved from the ListenerPumpVO to an IListerPump type is "
								+ listenerInstance.getClass().getName());
					}
				}
				if (config.getStartOnBoot()) {
					monitor.start();
					started = true;
					if (logger.isInfoEnabled()) {
						logger.info("Monitor started.");
					}
				} else {
					if (logger.isInfoEnabled()) {
						logger.info("Monitor initialized but NOT started because of start-on-boot is set to false.");
					}
				}
			} catch (InvalidMonitorFileException e) {
				logger.error(
					"Could not start Monitor due to an invalid mett-server.xml file.", e);
				if (e.getOriginal() != null) {
					logger.error("Original exception within the InvalidMonitorFileException.",
						(e.getOriginal()));
				}
				// The cause stays reachable inside the new exception.
				throw new MonitorStartFailedException(e);
			} catch (DuplicateListenerPumpIdException e) {
				throw new MonitorStartFailedException(e);
			} catch (ClassNotFoundException e) {
				throw new MonitorStartFailedException(e);
			} catch (InstantiationException e) {
				throw new MonitorStartFailedException(e);
			} catch (IllegalAccessException e) {
				throw new MonitorStartFailedException(e);
			} catch (InvalidListenerPumpException e) {
				throw new MonitorStartFailedException(e);
			}
		} else {
			logger.warn("Trying to start Monitor while Monitor is already started!");
		}
	}

	/**
	 * Stops the thread and deregisters all pumps, but leaves started and monitorMe as they are, so
	 * a later start only logs a warning.
	 */
	public static void stop() {
		Monitor.getInstance().stopMonitorThread();
	}

}//end of MonitorAccessor
