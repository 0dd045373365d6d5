package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.application.exceptions.InvalidListenerPumpException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * {@link SocketPump} writes (over a {@link Socket}) InitialState. After that it
 * will write the Packet objects to the {@link Socket}. When the portnumber is
 * not set (or set on 0), a free portnumber will be selected.
 */
public class SocketPump extends AbstractListenerPump
{
	private Logger logger = Logger
			.getLogger(SocketPump.class);

	public static final String PORT = "port";

	private int portNumber;

	private volatile boolean isClientConnected = false;

	private ConnectionListener connListener = null;

	private ServerSocket serverSocket = null;

	private Socket socket = null;

	private OutputStream out = null;

	public SocketPump()
	{
		// 0 makes the ServerSocket bind any free port unless setAttributes supplies one.
		this.portNumber = 0;
	}

	/**
	 * Stops the ConnectionListener and closes the {@link OutputStream},
	 * {@link Socket} and {@link ServerSocket}.
	 * 
	 *  {@inheritDoc}
	 */
	@Override
	public void deregister()
	{
		try
		{
			if (this.connListener != null)
			{
				// Clearing running before notify lets the woken thread leave its loop instead of
				// accepting again.
				this.connListener.stopListeningForConnections();

				// The accept of serversocket is stopped when soTimeout has been
				// exceeded. Because we have told serverSocket to do this
				// permit the thread of connListener to wake up by execute
				// method notify()
				synchronized (this.connListener)
				{
					connListener.notify();
				}

				if (logger.isInfoEnabled())
				{
					logger.info("ConnectionListener stopped.");
				}
			}
			else
			{
				if (logger.isInfoEnabled())
				{
					logger.info("No ConnectionListener to stop.");
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to stop the connection listener.", e);
		}

		try
		{
			// Each resource is closed in its own try so one failure does not keep the others open;
			// the pump is deregistered from the Monitor in every case.
			if (this.out != null)
			{
				this.out.close();

				if (logger.isInfoEnabled())
				{
					logger.info("OutputStream closed.");
				}
			}
			else
			{
				if (logger.isInfoEnabled())
				{
					logger.info("No OutputStream to close.");
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to close OutputStream.", e);
		}

		try
		{
			if (this.socket != null)
			{
				this.socket.close();

				if (logger.isInfoEnabled())
				{
					logger.info("Socket closed.");
				}
			}
			else
			{
				if (logger.isInfoEnabled())
				{
					logger.info("No Socket to close.");
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to close Socket.", e);
		}

		try
		{
			if (this.serverSocket != null)
			{
				this.serverSocket.close();

				if (logger.isInfoEnabled())
				{
					logger.info("ServerSocket closed.");
				}
			}
			else
			{
				if (logger.isInfoEnabled())
				{
					logger.info("No ServerSocket to close.");
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to close ServerSocket.", e);
		}

		// remove this pump from the Monitor
		Monitor.getInstance().deregisterListenerPump(this);
	}

	/**
	 * The portnumber to which the ServerSocket will listen.
	 * 
	 * @return The portnumber for this Socket
	 */
	public int getPortNumber()
	{
		return this.portNumber;
	}

	/**
	 * Writes the given packets to the {@link Socket}
	 * 
	 * @param packetArray
	 *                the packets to handle
	 */
	public void handlePackets(byte[][] packetArray)
	{
		// With no client, a null array or no stream, packets are dropped, not queued.
		if (this.isClientConnected && packetArray != null && this.out != null)
		{
			long startTime = System.currentTimeMillis();

			for (int i = 0; i < packetArray.length; i++)
			{
				byte[] packet = packetArray[i];

				if (packet != null)
				{
					try
					{
						this.out.write(packet);
						// Flushed per packet so each one reaches the client without waiting for
						// buffering.
						this.out.flush();
					}
					catch (IOException ioe)
					{
						logger.warn("Unable to write to Socket due to an IOException: " + toString(), ioe);

						// Marking disconnected stops later calls from writing and lets the
						// notified listener accept a replacement client.
						this.isClientConnected = false;

						if (this.connListener != null)
						{
							try
							{
								// Wake up the ConnectionListener so it accepts
								// a new client connection.
								synchronized (this.connListener)
								{
									connListener.notify();
								}
							}
							catch (IllegalMonitorStateException ims)
							{
								// ignored
							}
						}
						else
						{
							if (logger.isInfoEnabled())
							{
								logger.info("No connectionListeners associated, this should not be possible.");
							}
						}

					}
				}
			}

			long endTime = System.currentTimeMillis();
			long timeNeeded = endTime - startTime;

			if (logger.isDebugEnabled())
			{
				logger.debug("Duration of handlePackets: " + timeNeeded);
			}
		}
		else
		{
			if (logger.isDebugEnabled() && !this.isClientConnected)
			{
				logger.debug("Packets not send because there is no client connected.");
			}
			else if (logger.isDebugEnabled() && (packetArray == null))
			{
				logger.debug("Packets not send because the given packetArray is null.");
			}
			else if (logger.isDebugEnabled() && this.out == null)
			{
				logger.debug("Packets not send because the OutputStream is null.");
			}
		}
	}

	private boolean openSocket()
	{
		boolean socketOpened = false;

		try
		{
			// Creating the listener binds the ServerSocket; if that throws, connListener stays
			// unset and no thread is started.
			this.connListener = new ConnectionListener();
			socketOpened = true;

			if (logger.isInfoEnabled())
			{
				logger.info("socket open for connections.");
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to open a Socket for this pump: " + this.toString(), e);
		}

		return socketOpened;
	}

	/**
	 * @see com.brarerix.coins.mett.application.AbstractListenerPump#register()
	 */
	public void register()
	{
		// open the server socket for this pump
		if (openSocket())
		{
			// accept connections on a separate thread
			Thread thread = new Thread(this.connListener);
			thread.start();
		}

		// The pump is registered with the Monitor even when the socket could not be opened.
		super.register();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAttributes(Map attributes)
	{
		if (attributes != null)
		{
			if (attributes.containsKey(PORT))
			{
				// A non-numeric port throws NumberFormatException here. The value takes effect
				// only if set before register(), which binds the socket.
				this.portNumber = Integer.parseInt((String) attributes.get(PORT));
			}
			else
			{
				if (logger.isInfoEnabled())
				{
					logger.info("Attribute: " + PORT + " not defined in mett-server.xml, will use random available free port.");
				}
			}
		}
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append("ID: ");
		buffer.append(getId());

		buffer.append(", PORTNUMBER: ");
		buffer.append(getPortNumber());

		return buffer.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate() throws InvalidListenerPumpException
	{
		// Only the id is required; the port is optional.
		if (getId() == null)
		{
			throw new InvalidListenerPumpException("Attribute id is not set for this SocketPump: " + toString());
		}
	}

	private class ConnectionListener implements Runnable
	{
		private Logger logger = Logger.getLogger(ConnectionListener.class);

		private volatile boolean running = true;

		public ConnectionListener() throws IOException, SocketException
		{
			// Binds immediately; an exception here (for example port in use) reaches openSocket,
			// which returns false.
			serverSocket = new ServerSocket(getPortNumber());
			
			// When portnumber is 0 the serverSocket receives a free portnumber.
			// which can be retrieved by:
			if (getPortNumber() == 0)
			{
				// Replaces 0 with the bound port so getPortNumber and toString report the real
				// port.
				portNumber = serverSocket.getLocalPort();

				if (logger.isInfoEnabled())
				{
					logger.info("Created ServerSocket with free PortNumber: " + portNumber);
				}
			}

			// accept() times out every 10 seconds so the running flag is checked again
			serverSocket.setSoTimeout(10000);
		}

		public void run()
		{
			while (this.running)
			{
				try
				{

					// Accepts only while no client is connected, so at most one client is served;
					// while one is, the loop goes straight to wait().
					if (serverSocket != null && !isClientConnected)
					{
						if (logger.isDebugEnabled())
						{
							logger.debug("Waiting for client to connect....");
						}

						// The socket of a client that is gone is closed before the next accept.
						if (socket != null)
						{
							socket.close();
						}

						socket = serverSocket.accept();

						if (logger.isInfoEnabled())
						{
							logger.info("Client connected.");
						}

						// Take the outputstream and write the initial state to that stream
						out = socket.getOutputStream();

						byte[] initialState = Monitor
								.getInstance().getInitialState();

						out.write(initialState);
						out.flush();

						if (logger.isInfoEnabled())
						{
							logger.info("InitialState send to the client.");
						}

						// so only one client at the time
						isClientConnected = true;
					}

					// Woken by deregister() or a failed write in handlePackets, then the loop
					// re-checks running. An accept timeout skips this wait and also returns to the
					// check, so a stopped listener blocked in accept exits within 10 seconds.
					synchronized (this)
					{
						// wait until notified by deregister() or by a failed write, unless
						// deregister() has already run
						if (this.running)
						{
							this.wait();
						}
					}
				}
				// catching java.net.SocketTimeoutException
				catch (InterruptedIOException iioe)
				{
					// accept() timed out
				}
				catch (IOException ioe)
				{
					logger.warn("IOException communicating to client: " + SocketPump.this.toString(), ioe);
				}
				catch (InterruptedException ie)
				{
					logger.warn("ConnectionListener Interrupted.", ie);
				}
			}
		}

		public void stopListeningForConnections()
		{
			this.running = false;
		}
	}
}
