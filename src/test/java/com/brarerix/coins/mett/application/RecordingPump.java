package com.brarerix.coins.mett.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A listener pump for the tests: keeps every packet handed to it, and whether deregister() ran.
 * Every instance is kept in <code>created</code>, so a test can find the pumps that a
 * mett-server.xml made.
 */
public class RecordingPump extends AbstractListenerPump {

	static final List created = new ArrayList();

	private final List packets = new ArrayList();

	boolean deregistered = false;

	public RecordingPump() {
		created.add(this);
	}

	public void deregister() {
		deregistered = true;
		Monitor.getInstance().deregisterListenerPump(this);
	}

	public synchronized void handlePackets(byte[][] packetArray) {
		for (int i = 0; packetArray != null && i < packetArray.length; i++) {
			packets.add(packetArray[i]);
		}
		notifyAll();
	}

	/**
	 * Waits up to ten seconds until at least the given number of packets has come.
	 */
	synchronized List waitForPackets(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (packets.size() < count && System.currentTimeMillis() < end) {
			wait(100);
		}
		return new ArrayList(packets);
	}

	public void setAttributes(Map attributes) {
	}

	public void validate() {
	}
}
