/*
 * Tests SocketPump end to end over a real local socket. A client connects and reads the initial
 * state, which is a 4-byte count followed by 20 bytes per record. It then receives a packet that
 * is handed to the pump, byte for byte. Validating a pump without an id is expected to fail.
 */
package com.brarerix.coins.mett.application.test;

import com.brarerix.coins.mett.application.SocketPump;
import com.brarerix.coins.mett.application.exceptions.InvalidListenerPumpException;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class SocketPumpTest extends TestCase {

	public void testServesInitialStateThenPackets() throws Exception {
		SocketPump pump = new SocketPump();
		Map atts = new HashMap();
		// Port "0" makes the pump bind a free port, which getPortNumber then reports.
		atts.put(SocketPump.PORT, "0");
		pump.setAttributes(atts);
		pump.setId("socket");
		pump.register();
		DataInputStream in = null;
		try {
			assertTrue("a free port is bound", pump.getPortNumber() > 0);
			Socket client = new Socket("localhost", pump.getPortNumber());
			client.setSoTimeout(10000);
			in = new DataInputStream(client.getInputStream());
			// Reads and discards the initial state, whose size follows from the count read first.
			in.readFully(new byte[in.readInt() * 20]);
			// The pump counts the client as connected right after sending the initial state.
			Thread.sleep(200);

			// Each byte gets its index, wrapping past 255, so any change in order or content
			// breaks the comparison.
			byte[] packet = new byte[1304];
			for (int i = 0; i < packet.length; i++) {
				packet[i] = (byte) i;
			}
			pump.handlePackets(new byte[][] { packet });
			byte[] received = new byte[1304];
			in.readFully(received);
			assertTrue(Arrays.equals(packet, received));
		} finally {
			pump.deregister();
		}
		// After deregistering, the pump has ended the connection, so the client's next read
		// returns -1.
		assertEquals(-1, in.read());
	}

	public void testValidateWithoutId() {
		try {
			new SocketPump().validate();
			fail("a SocketPump needs an id");
		} catch (InvalidListenerPumpException e) {
			// expected
		}
	}
}
