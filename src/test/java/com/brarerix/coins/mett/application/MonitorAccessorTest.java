package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.utility.DataTypeConverter;

import java.util.List;

import junit.framework.TestCase;

/**
 * Start, record, deliver and stop through MonitorAccessor. Runs in a JVM of its own, as the
 * Monitor and MonitorAccessor are singletons.
 */
public class MonitorAccessorTest extends TestCase {

	public void testStartRecordDeliverStop() throws Exception {
		String file = ConfigFiles.write(ConfigFiles.mettServer(ConfigFiles.pump(
			RecordingPump.class.getName(), "recorder")));
		MonitorAccessor.start(file);
		assertEquals(1, RecordingPump.created.size());
		RecordingPump pump = (RecordingPump) RecordingPump.created.get(0);

		// Holding the Monitor's lock keeps its thread from taking a partly filled packet meanwhile.
		synchronized (Monitor.getInstance()) {
			for (int i = 1; i <= 70; i++) {
				MonitorAccessor.eventOccurred(i);
			}
		}
		List packets = pump.waitForPackets(2);
		assertEquals(2, packets.size());
		byte[] first = (byte[]) packets.get(0);
		byte[] second = (byte[]) packets.get(1);
		assertEquals(1304, first.length);
		assertEquals(65, DataTypeConverter.byteArrayToInt(first, 0));
		assertEquals(5, DataTypeConverter.byteArrayToInt(second, 0));
		long threadId = DataTypeConverter.byteArrayToLong(first, 4);
		long lastTime = 0;
		for (int i = 0; i < 70; i++) {
			byte[] packet = i < 65 ? first : second;
			int offset = 4 + (i % 65) * 20;
			assertEquals(threadId, DataTypeConverter.byteArrayToLong(packet, offset));
			assertEquals(i + 1, DataTypeConverter.byteArrayToInt(packet, offset + 8));
			long time = DataTypeConverter.byteArrayToLong(packet, offset + 12);
			assertTrue(time >= lastTime);
			lastTime = time;
		}

		MonitorAccessor.stop();
		assertTrue(pump.deregistered);

		// Already started: the file is not read again, so no second pump is made.
		MonitorAccessor.start(file);
		assertEquals(1, RecordingPump.created.size());
	}
}
