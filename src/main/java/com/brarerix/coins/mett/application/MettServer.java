package com.brarerix.coins.mett.application;

import java.util.ArrayList;
import java.util.List;

/**
 * The reflection of the mett-server.xml file in the <code>MettServer.java</code>.
 * 
 */
public class MettServer {
	private final static String BOOL_FALSE = "false";

	private final static String BOOL_TRUE = "true";

	private String sleepTimeThread = null;

	private String startOnBoot = null;

	private String logEvents = null;

	private List listenerPumps = null;

	/**
	 * Construction of the MettServer.
	 * Create new <code>ArrayList</code> of listenerpumps.
	 */
	public MettServer() {
		listenerPumps = new ArrayList();
	}

	/**
	 * Get the listenerpumps.
	 * @return List listenerPumps
	 */
	public List get() {
		return listenerPumps;
	}

	/**
	 * Returns whether events are logged or not.
	 * @return boolean logEvents
	 */
	public boolean getLogEvents() {
		boolean logE = false;
		// Null or any value other than "true" (ignoring case) means false.
		if (logEvents != null && logEvents.equalsIgnoreCase(BOOL_TRUE)) {
			logE = true;
		}
		return logE;
	}

	/**
	 * Returns the time which the MonitorThread will sleep.
	 * @return long sleepTimeThread
	 */
	public long getSleepTimeThread() {
		long sTT = 0;
		if (sleepTimeThread != null) {
			// Missing means 0. MonitorThread then waits with wait(0), which returns only when
			// notified. Non-numeric text throws NumberFormatException, which is unchecked, so the
			// caller's catch blocks do not handle it.
			sTT = Long.parseLong(sleepTimeThread);
		}
		return sTT;
	}

	/**
	 * Returns whether the MonitorThread will start on loading of the Monitor.
	 * @return boolean startOnBoot
	 */
	public boolean getStartOnBoot() {
		boolean sOB = false;
		if (startOnBoot != null) {
			if (startOnBoot.equalsIgnoreCase(BOOL_TRUE)) {
				sOB = true;
			}
		}
		return sOB;
	}

	/**
	 * <p>
	 * Validate whether the listenerpumps are properly loaded into memory.
	 * This method will compare the id's of the listenerpumps, in order to
	 * detect duplicates.
	 * </p>
	 * <p>
	 * Note: this method compares only the element ID's and fails on duplicates.
	 * It does <em>not</em> parse the file for validity according to the
	 * Document Type Definition (DTD).
	 * </p>
	 * @return boolean whether the MettServer is valid.
	 */
	public boolean isValid() {
		// Ids are compared with equals. Two pumps both without an id also count as duplicates,
		// because ArrayList.contains accepts null.
		boolean valid = true;
		List ids = new ArrayList();
		for (int i = 0; listenerPumps != null && i < listenerPumps.size(); i++) {
			ListenerPumpVO value = (ListenerPumpVO) listenerPumps.get(i);
			if (ids.contains(value.getId())) {
				valid = false;
				break;
			} else {
				ids.add(value.getId());
			}
		}
		return valid;
	}

	/**
	 * Sets the listenerpumps.
	 * @param list
	 */
	public void set(List list) {
		listenerPumps = list;
	}

	/**
	 * Set the logEvents value to a true or false.
	 * @param logE
	 */
	public void setLogEvents(String logE) {
		logEvents = logE;
	}

	/**
	 * Sets the sleepTimeThread field with a value.
	 * @param sTT
	 */
	public void setSleepTimeThread(String sTT) {
		sleepTimeThread = sTT;
	}

	/**
	 * Sets the startOnBoot field.
	 * @param sOB
	 */
	public void setStartOnBoot(String sOB) {
		startOnBoot = sOB;
	}

}//end of class MettServer.java
