package com.brarerix.coins.mett.application.exceptions;

/**
 * A checked exception, so any caller that can raise it must catch it or declare it.
 */
public class DuplicateListenerPumpIdException extends Exception {

    /**
     * Constructor without arguments.
     */
    public DuplicateListenerPumpIdException() {
        super();
    }
    
    /**
     * Constructor with argument.
     *
     * @param pMessage the exception message.
     */    
    public DuplicateListenerPumpIdException( String pMessage ) {
        super( pMessage );
    }    
}
