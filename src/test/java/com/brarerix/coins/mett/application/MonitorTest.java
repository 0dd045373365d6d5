/*
 * Drives the Monitor singleton directly with hand-registered RecordingPumps. Each test registers
 * its pumps and deregisters them in a finally block, so the pumps of one test do not affect the
 * next.
 */
package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.utility.DataTypeConverter;

import junit.framework.TestCase;

/**
 * The Monitor's packet rules, and its thread's hand-over.
 */
public class MonitorTest extends TestCase {

	public void testPacketRules() {
		Monitor monitor = Monitor.getInstance();
		monitor.eventOccurred(1);
		// With no pump registered, the event is not kept, so there is no packet to return.
		assertNull("nothing is recorded without a pump", monitor.getCompletedPackets());

		RecordingPump pump = new RecordingPump();
		pump.setId("rules");
		pump.register();
		try {
			// A packet holds 65 records, so the 66th event must start a new one.
			for (int i = 1; i <= 66; i++) {
				monitor.eventOccurred(i);
			}
			// The 66th event moved the full array to the buffer: only that one comes first.
			byte[][] packets = monitor.getCompletedPackets();
			assertEquals(1, packets.length);
			assertEquals(65, DataTypeConverter.byteArrayToInt(packets[0], 0));
			// Then the partly filled one, once.
			packets = monitor.getCompletedPackets();
			assertEquals(1, packets.length);
			// 1304 bytes is a 4-byte record count followed by 65 records of 20 bytes each.
			assertEquals(1304, packets[0].length);
			assertEquals(1, DataTypeConverter.byteArrayToInt(packets[0], 0));
			// Each record holds an 8-byte thread id first, so the event id of the first record
			// sits at offset 4 + 8.
			assertEquals(66, DataTypeConverter.byteArrayToInt(packets[0], 4 + 8));
			assertNull(monitor.getCompletedPackets());
		} finally {
			pump.deregister();
		}
	}

	public void testInitialStateHoldsLastRecordOfEachThread() throws Exception {
		final Monitor monitor = Monitor.getInstance();
		RecordingPump pump = new RecordingPump();
		pump.setId("state");
		pump.register();
		try {
			monitor.eventOccurred(1);
			monitor.eventOccurred(2);
			Thread other = new Thread() {
				public void run() {
					monitor.eventOccurred(3);
				}
			};
			other.start();
			other.join();

			byte[] state = monitor.getInitialState();
			// 44 bytes is the 4-byte count plus one 20-byte record for each of the two threads.
			assertEquals(44, state.length);
			assertEquals(2, DataTypeConverter.byteArrayToInt(state, 0));
			// The two records may come in either order, so their event ids are summed and compared
			// with 2 + 3.
			int ids = DataTypeConverter.byteArrayToInt(state, 4 + 8)
					+ DataTypeConverter.byteArrayToInt(state, 24 + 8);
			assertEquals("the last event of each thread", 2 + 3, ids);
		} finally {
			// Drains the packets these events made, so that the next test starts empty.
			monitor.getCompletedPackets();
			pump.deregister();
		}
	}

	public void testPumpDeregisteringInItsHandler() throws Exception {
		Monitor monitor = Monitor.getInstance();
		// This pump removes itself while the Monitor thread is handing it packets.
		RecordingPump leaving = new RecordingPump() {
			public void handlePackets(byte[][] packetArray) {
				deregister();
			}
		};
		leaving.setId("leaving");
		leaving.setEnabled(true);
		leaving.register();
		RecordingPump staying = new RecordingPump();
		staying.setId("staying");
		staying.setEnabled(true);
		staying.register();
		monitor.eventOccurred(1);
		// Starting the Monitor thread makes it hand the recorded packet to the registered pumps.
		monitor.start();
		try {
			assertEquals("the pump after the leaving one still gets the packet", 1,
				staying.waitForPackets(1).size());
		} finally {
			monitor.stopMonitorThread();
			// The Monitor is shared, so the test waits until its thread has really stopped.
			while (monitor.isStarted()) {
				Thread.sleep(10);
			}
		}
	}
}
