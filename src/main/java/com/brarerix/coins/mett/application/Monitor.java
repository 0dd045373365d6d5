package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.utility.DataTypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * Although a Monitor will normally be initialized with an mett-server.xml file, you can create a Monitor within the bootstrap of your application and register your listenerpumps to your self. The Monitor collects the incoming data, and passes it to the AbstractListenerPump. You can create as many listeners as you want. Every listener will receive the same information.
 * </p>
 * <p>
 * Furthermore, the Monitor caches the last incoming event record of every thread. See also the <code>getInitialState()</code> method.
 * </p>
 * 
 */
final class Monitor {

	private Logger logger = Logger.getLogger(Monitor.class);

	private long numberOfEvents = 0L;

	private static volatile Monitor instance = null;

	private List listenerPumps = null;

	/**
	 * Size of one event record: threadId, eventId and timestamp.
	 **/
	public static final int PACKET_SIZE = 8 + 4 + 8;

	/**
	 * The incoming packet preamble: "packetArrayCount" ( max 4 bytes int ).
	 **/
	public static final int PREAMBLE_SIZE = 4;

	/** 
	 * The number of packets that fits into a packetArray.
	 **/
	public static final int MAX_NUMBER_OF_PACKETS_IN_ARRAY = 65;

	/** MAX_LENGHT_OF_PACKET_ARRAY: Max number of packets of PACKET_SIZE, preceeded by the packageCount **/
	public static final int MAX_LENGTH_PACKET_ARRAY = MAX_NUMBER_OF_PACKETS_IN_ARRAY * PACKET_SIZE + PREAMBLE_SIZE;

	/** 
	 * The <code>MAX_NUMBER_OF_BUFFERED_PACKET_ARRAYS</code> defines how many <code>PacketArrays</code> can be buffered max for the listener pumps. <code>MAX_NUMBER_OF_BUFFERED_PACKET_ARRAYS</code> * the average processing time of the collected <code>PacketArrays</code> and multiplied with the number of events should not exceed this number.
	 * The <code>PacketArrays</code> are buffered in the bufferedPacketArrays ArrayList 
	 **/
	public static final int MAX_NUMBER_OF_BUFFERED_PACKET_ARRAYS = 10000;

	/**
	 * Next write offset in packetArray. It runs from PREAMBLE_SIZE (4) to MAX_LENGTH_PACKET_ARRAY
	 * (65 * 20 + 4 = 1304) in steps of 20, reaching exactly 1304 after 65 records.
	 */
	private int packetArrayPointer = 0;

	/**
	 * Bytes 0 to 3 hold the record count. The unused tail stays zero.
	 */
	private byte[] packetArray = null;

	/**
	 * Full packet arrays waiting for getCompletedPackets(), at most
	 * MAX_NUMBER_OF_BUFFERED_PACKET_ARRAYS of them.
	 */
	private List bufferedPacketArrays = null;

	/** the initial state contains the last event record of every thread **/
	private Map initialState = null;

	private MonitorThread monitorThread = null;

	private Thread thread = null;

	/**
	 * Monitor constructor. Create new ArrayLists and HashMaps.
	 */
	private Monitor() {
		listenerPumps = new ArrayList();
		bufferedPacketArrays = new ArrayList();
		initialState = new HashMap();
		monitorThread = new MonitorThread();
		// Must run in the constructor so the first event is written after the 4-byte count.
		resetPacketArray();
	}

	/**
	 * Deregister the incoming listenerpump from the current Monitor.
	 * 
	 * @param pump
	 *      The <code>IListenerPump</code> to deregister.
	 */
	public boolean deregisterListenerPump(IListenerPump pump) {
		// Removal uses equals. For an AbstractListenerPump this means matching by id. The list lock
		// keeps the removal out of a hand-over in run().
		synchronized (listenerPumps) {
			return listenerPumps.remove(pump);
		}
	}

	/**
	 * This method should be called by classes that wish to ping the Monitor that
	 * an event has occurred
	 * 
	 * @param eventId
	 *      The <code>eventId</code> that caused the event.
	 */
	public synchronized void eventOccurred(int eventId) {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer("Incoming event: ").append(eventId).toString());
		}
		numberOfEvents++;
		if ((numberOfEvents % 10000) == 0) {
			if (logger.isInfoEnabled()) {
				logger.info("Number of Events: " + numberOfEvents);
			}
		}

		// With no pumps registered, events are only counted and no record is kept.
		if (numberOfListenerPumps() > 0) {
			// The thread's identity hash, an int, fills the 8-byte threadId field and also keys
			// initialState.
			long threadId = System.identityHashCode(Thread.currentThread());
			long timeStamp = System.currentTimeMillis();

			// A full array is flushed only when the next event arrives, not when its 65th record
			// is written.
			if (packetArrayPointer >= MAX_LENGTH_PACKET_ARRAY) {
				if (bufferedPacketArrays.size() < MAX_NUMBER_OF_BUFFERED_PACKET_ARRAYS) {
					// When the buffer is full, this array is discarded by the reset below, and its
					// 65 records are lost.
					bufferedPacketArrays.add(packetArray);
				} else {
					StringBuffer sb = new StringBuffer();
					sb.append("Packet loss! There are to many packets in the bufferedPacketArrays: ");
					sb.append(bufferedPacketArrays.size());
					sb.append(". Possible solution is to increase the ");
					sb.append("MAX_NUMBER_OF_BUFFERED_PACKET_ARRAYS");
					logger.error(sb.toString());
				}
				// Awake the MonitorThread to purge the packets on it's own speed.
				try{
					// notify() needs the lock of monitorThread. It ends the thread's
					// wait(sleepTime) early.
					synchronized (monitorThread) {
						monitorThread.notify();
					}
				}catch (IllegalMonitorStateException imse){
				      //do nothing
				}

				// The old array now belongs to bufferedPacketArrays, so a fresh one is allocated
				// instead of being cleared.
				resetPacketArray();
			}
			if (logger.isDebugEnabled()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Converting threadId: ");
				sb.append(threadId);
				sb.append(", eventId: ");
				sb.append(eventId);
				sb.append(", timestamp: ");
				sb.append(timeStamp);
				logger.debug(sb.toString());
			}
			// This order must match the packet layout: threadId (8 bytes), eventId (4), timestamp
			// (8), totalling PACKET_SIZE.
			packetArrayPointer += DataTypeConverter.longToByteArray(packetArray, packetArrayPointer, threadId);
			packetArrayPointer += DataTypeConverter.intToByteArray(packetArray, packetArrayPointer, eventId);
			packetArrayPointer += DataTypeConverter.longToByteArray(packetArray, packetArrayPointer, timeStamp);

			// The count in the preamble is read, incremented and written back in place, under this
			// method's lock.
			int packetArrayCount = DataTypeConverter.byteArrayToInt(packetArray, 0);
			packetArrayCount++;
			DataTypeConverter.intToByteArray(packetArray, 0, packetArrayCount);
			// Keeps its own 20-byte copy of the record just written. A later event of the same
			// thread replaces the entry.
			byte[] array = new byte[PACKET_SIZE];
			System.arraycopy(packetArray, packetArrayPointer - PACKET_SIZE, array, 0, PACKET_SIZE);
			initialState.put(new Long(threadId), array);
		}

	}

	/**
	 * This method returns all packetArrays (byte[][]) that are collected since the last execution.
	 * Null is returned when there are no completed packets available
	 */
	public synchronized byte[][] getCompletedPackets() {
		// Returns either all buffered full arrays or, when there are none, the partly filled
		// current one, never both. Returns null when nothing was recorded. Every returned array is
		// 1304 bytes long.
		byte[][] packets = null;
		int bufferedSize = bufferedPacketArrays.size();

		// this means there are > 0 packets collected within this run.
		if (bufferedSize > 0) {
			packets = new byte[bufferedSize][];
			for (int i = 0; i < bufferedSize; i++) {
				packets[i] = new byte[MAX_LENGTH_PACKET_ARRAY];
				System.arraycopy(((byte[]) bufferedPacketArrays.get(i)), 0, packets[i], 0,
					MAX_LENGTH_PACKET_ARRAY);
			}
			bufferedPacketArrays = null;
			bufferedPacketArrays = new ArrayList();

			//check if there are leftovers in the current packetarray
		} else if (DataTypeConverter.byteArrayToInt(packetArray, 0) > 0) {
			packets = new byte[1][];
			packets[0] = new byte[MAX_LENGTH_PACKET_ARRAY];
			System.arraycopy(packetArray, 0, packets[0], 0, MAX_LENGTH_PACKET_ARRAY);
			// Reset after copying, so the same records are not delivered again.
			resetPacketArray();
		}
		return packets;
	}

	/**
	 * Returns the initial state: the last event record of every thread.
	 */
	public synchronized byte[] getInitialState() {
		byte[] states = null;
		int numberOfInitialStates = initialState.size();
		// Example: 3 threads give 3 * 20 + 4 = 64 bytes.
		int stateLength = numberOfInitialStates * PACKET_SIZE + PREAMBLE_SIZE;
		if (logger.isInfoEnabled()) {
			logger.info(
				new StringBuffer(
					"InitialState request made. Number of bytes in the InitialState: ").append(stateLength).toString());
		}
		if (stateLength > 0) {
			states = new byte[stateLength];
			int counter = 0;
			// The preamble holds the number of threads. Records follow HashMap iteration order,
			// not event order.
			counter += DataTypeConverter.intToByteArray(states, 0, numberOfInitialStates);
			Iterator iterator = initialState.values().iterator();
			while (iterator.hasNext()) {
				byte[] threadState = (byte[]) iterator.next();
				System.arraycopy(threadState, 0, states, counter, PACKET_SIZE);
				counter += PACKET_SIZE;
			}
		} else {
			states = new byte[PREAMBLE_SIZE];
		}
		return states;
	}

	/**
	 * This method returns the current instance of Monitor
	 * 
	 * @return the current instance of Monitor
	 */
	public static Monitor getInstance() {
		// The null check is unlocked. init() checks again under the class lock, so concurrent
		// first calls build one Monitor.
		if (instance == null) {
			init();
		}
		return instance;
	}

	private static synchronized void init() {
		if (instance == null) {
			//lock creation of Monitor
			instance = new Monitor();
		}
	}

	public boolean isStarted() {
		boolean state = false;
		if (thread != null && thread.isAlive()) {
			state = true;
		}
		return state;
	}

	/**
	 * Get the number of listenerPumps from this <code>Monitor</code>.
	 * 
	 * @return listenerPumps.size()
	 */
	public int numberOfListenerPumps() {
		if (listenerPumps == null) {
			return 0;
		}
		return listenerPumps.size();
	}

	/**
	 * Register the incoming listenerpump to the current Monitor.
	 * 
	 * @param pump
	 *      The <code>IListenerPump</code> to register.
	 */
	public synchronized void registerListenerPump(IListenerPump pump) {
		listenerPumps.add(pump);
	}

	/**
	 * Reset the datapackage to create a new array.
	 */
	private void resetPacketArray() {
		packetArray = new byte[MAX_LENGTH_PACKET_ARRAY];
		for (int i = 0; i < PREAMBLE_SIZE; i++) {
			packetArray[i] = (byte) 0x00;
		}
		// Writing starts right after the 4-byte count.
		packetArrayPointer = PREAMBLE_SIZE;
	}

	/**
	 * Set the sleeptime of the <code>MonitorThread</code>.
	 */
	public void setSleepTime(long millis) {
		monitorThread.setSleepTime(millis);
	}

	/**
	 * Starts the Monitor Thread in which the <code>getCompletedPacket</code>
	 * will be invoked and handed over to the listener pumps.
	 */
	public void start() {
		if (thread != null && thread.isAlive()) {
			logger.warn("Trying to start MonitorThread while MonitorThread is already started!");
		} else {
			thread = new Thread(monitorThread);
			thread.start();
		}
	}

	/**
	 * Stops the MonitorThread from looping further.
	 * 
	 * @see IListenerPump#deregister()
	 */
	public void stopMonitorThread() {
		// Clears the running flag and wakes the thread, which ends after its current round.
		if (thread != null && thread.isAlive()) {
			monitorThread.stopMonitorThread();
		} else {
			logger.warn("Trying to stop MonitorThread while no MonitorThread has been started!");
		}
		if (listenerPumps != null) {
			// Takes the list lock, which deregisterListenerPump() takes again.
			synchronized (listenerPumps) {
				// Iterate over a copy, as deregister() may remove the pump from listenerPumps.
				List pumps = new ArrayList(listenerPumps);
				for (int i = 0; i < pumps.size(); i++) {
					IListenerPump monitorListener = (IListenerPump) pumps.get(i);
					monitorListener.deregister();
				}
			}
		}
	}//end of stopMonitorThread.

	/**
	 * <p>
	 * The <code>MonitorThread</code> is running during the entire lifetime of the Monitor process. In each iteration every <code>listenerPump</code> is given a chance to handle the <code>byte[][]</code> array with completed packets, created by the Monitor.
	 * </p>
	 * <p>
	 * The sleepTime as a default is set to 50 milliseconds and can be set via the parameter <code>sleep-time-thread</code> in the <code>mett-server.xml</code> file.
	 * </p>
	 */
	private class MonitorThread implements Runnable {

		private Logger logger = Logger.getLogger(MonitorThread.class);

		/**
		 * The default sleepTime is set to 50ms.
		 */
		private static final long DEFAULT_SLEEP_TIME = 50;

		private long sleepTime = DEFAULT_SLEEP_TIME;

		private volatile boolean running = true;

		MonitorThread() {
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			if (logger.isInfoEnabled()) {
				logger.info("MonitorThread started.");
			}
			while (running) {
				int listenerSize = numberOfListenerPumps();
				if (listenerSize > 0) {
					synchronized (listenerPumps) {
						// Fetched once per round, even if no pump is enabled, so the packets are
						// consumed either way. The result may be null.
						byte[][] currentState = getCompletedPackets();
						// Iterate over a copy, as a handler may deregister its own pump.
						List pumps = new ArrayList(listenerPumps);
						for (int i = 0; i < pumps.size(); i++) {
							IListenerPump monitorListener = (IListenerPump) pumps.get(i);
							if (monitorListener.isEnabled()) {
								// Every enabled pump gets the same byte arrays. A pump that alters
								// them affects the pumps after it.
								monitorListener.handlePackets(currentState);
							}
						}
					}
				}
				try {
					//At the end, call wait and let the MonitorThread sleep.
					synchronized (this) {
						// Returns after sleepTime or on notify() from eventOccurred() or
						// stopMonitorThread(). With 0 it waits for notify() only.
						if (running) {
							this.wait(sleepTime);
						}
					}
				} catch (InterruptedException ie) {
				}
			}
		}

		/**
		 * Set the sleepTime of this <code>MonitorThread</code>.
		 * 
		 * @param s
		 *      The sleepTime as a <code>long</code> to be set.
		 */
		public void setSleepTime(long s) {
			this.sleepTime = s;
		}

		/**
		 * Stops this <code>MonitorThread</code> from running.
		 * 
		 * @see IListenerPump#deregister()
		 */
		public void stopMonitorThread() {
			synchronized (this) {
				this.running = false;
				this.notify();
			}
		}
	}

}//end of class Monitor.
