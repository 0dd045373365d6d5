/*
 * Signals a mett-server.xml that cannot be read or is invalid, either wrapping the exception that
 * caused it or carrying a message.
 */
package com.brarerix.coins.mett.application;

/**
 * This <code>InvalidMonitorFileException</code> is thrown when a mett-server.xml
 * file cannot be read or is invalid.
 * 
 */
public class InvalidMonitorFileException extends Exception {

	private Exception original = null;

	public InvalidMonitorFileException(Exception original) {
		super();
		this.original = original;
	}

	public InvalidMonitorFileException(String message) {
		super(message);
	}

	public Exception getOriginal() {
		return original;
	}

	/**
	 * A wrapped cause takes priority: its text is appended after a fixed prefix; otherwise the
	 * plain message is returned.
	 */
	public String toString() {
		String message = null;
		if (original != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("Unable to read mett-server.xml due to: ");
			sb.append(original);
			message = sb.toString();
		} else {
			message = this.getMessage();
		}
		return message;
	}
}
