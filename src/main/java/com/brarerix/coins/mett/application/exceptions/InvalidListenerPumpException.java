package com.brarerix.coins.mett.application.exceptions;

/**
 * A checked exception, so any caller that can raise it must catch it or declare it.
 */
public class InvalidListenerPumpException extends Exception {

    /**
     * Constructor without arguments.
     */
    public InvalidListenerPumpException() {
        super();
    }
    
    /**
     * Constructor with argument.
     *
     * @param pMessage the exception message.
     */    
    public InvalidListenerPumpException( String pMessage ) {
        super( pMessage );
    }    
}
