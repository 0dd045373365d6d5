package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.application.exceptions.InvalidListenerPumpException;

import java.util.Map;

/**
 * The ListenerPump plays an essential role in the Open Mett concept. A
 * ListenerPump receives measurement results from the singleton monitor.
 * 
 */
public interface IListenerPump {

	/**
	 * Deregisters a ListenerPump from the singleton Monitor, so that the
	 * <code>handlePackets(byte[][] packets)</code> method will not be called
	 * anymore. Some listenerpumps depend on this method to finalize file writing etc.
	 * 
	 */
	public abstract void deregister();

	/**
	 * <p>
	 * The method <code>handlePackets(byte[][] packets)</code> is called by the singleton Monitor,
	 * which is collecting the measurement results. The Monitor passes the measurement
	 * results in an array of packets.
	 * </p>
	 * <p>
	 * A measurement result is represented in 160 bits format (20 bytes): a threadId,
	 * an eventId and a timestamp. Up to 65 measurement results are put into one
	 * packet, preceded by the number of measurement results in that packet. The
	 * unused remainder of a packet is filled with 00 octets, namely:
	 * 
	 * <pre>
	 *      -----------------------------------------------------------
	 *     | packetCount                                               |
	 *     | (bytes 01 to 04 inclusive)                                |
	 *      ===========================================================     
	 *  |  | threadId                                                  | |
	 *  |  | (8 bytes)                                                 | |
	 *  |   -----------------------------------------------------------  |
	 *  |  | eventId                                                   | |
	 *  |  | (4 bytes)                                                 | |
	 *  |   -----------------------------------------------------------  |
	 * 65x |  | timestamp                                                 | |
	 *  |  | (8 bytes)                                                 | |
	 *  |   -----------------------------------------------------------  |
	 *  | .                                                             . |
	 *  | .                                                             . |
	 *  | .                                                             . |
	 *   =============================================================== 	
	 * </pre> 
	 *  
	 * 
	 * @param packets The array of packets, or <code>null</code> when no packets are
	 *      available. Each packet is 1304 bytes long.
	 */
	public abstract void handlePackets(byte[][] packets);

	/**
	 *Returns <code>true</code> if the current AbstractListenerPump is active.
	 *
	 *@return boolean active.
	 */
	public abstract boolean isEnabled();

	/**
	 * Registers a listener to the singleton <code>Monitor</code>, so 
	 * the <code>handlePackets(byte[][] packets)</code> method will be called at times.
	 *
	 */
	public abstract void register();

	/**
	 * Sets the given Map of attributes for the current ListenerPump.
	 * Both keys and values of this Map are Strings.
	 *
	 */
	public abstract void setAttributes(Map attributes);

	/**
	 * Set the active indication of the current ListenerPump.
	 * @param enabled
	 */
	public abstract void setEnabled(boolean enabled);

	/**
	 * This method is called after the attributes have been set for valadation purposes.
	 * If a listener has mandatory values, this method may be used to check the validity.
	 *
	 * @throws InvalidListenerPumpException
	 */
	public abstract void validate() throws InvalidListenerPumpException;

}
