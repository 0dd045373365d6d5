package com.brarerix.coins.mett.application.exceptions;

public class MonitorStartFailedException
    extends Exception {

    /**
     * Holds the original exception.
     */
    private Exception rootCause = null;

    /**
     * Returns a MonitorStartFailedException based on an Exception.
     * @param pRootCause the root-cause exception
     */
    public MonitorStartFailedException(Exception pRootCause) {
        // The message stays null here, so toString describes the root cause instead.
        super();
        rootCause = pRootCause;
    }

    /**
     * Returns a MonitorStartFailedException based on a message.
     * @param pMessge the message
     */
    public MonitorStartFailedException(String pMessge) {
        super(pMessge);
    }

    /**
     * Simple String representation.
     * @see java.lang.Object#toString()
     */
    public String toString() {

        String localString = null;

        // When no root cause is held, the plain message is returned as is, and it may be null.
        if (rootCause == null) {
            localString = super.getMessage();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("Starting the Monitor failed due to an: ");
            sb.append(rootCause.toString());
            sb.append("Check the logs for more details.");
            localString = sb.toString();
        }

        return localString;
    }
}
