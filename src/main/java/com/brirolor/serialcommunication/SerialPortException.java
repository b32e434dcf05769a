/*
 * Unchecked exception carrying a numeric error code besides the usual message and cause. Every
 * constructor sets the code; init uses CODE_INITERROR when the port cannot be set up.
 */
package com.brirolor.serialcommunication;

/**
 * Exception thrown on serial port errors
 */
public class SerialPortException extends RuntimeException {

    /** Error code : initialization failed */
    public static final int CODE_INITERROR = 1001;
    
    /** Error code */
    private int errorCode = 0;
    
    /**
     * Sets only the code; message and cause stay null.
     */
    public SerialPortException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
    
    
    /**
     * Same code with a message, for callers that have no cause to pass on.
     */
    public SerialPortException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    
    public SerialPortException(int errorCode, String detailMessage, Throwable t) {
        super(detailMessage, t);
        this.errorCode = errorCode;
        
    }

    /**
     * Wraps a cause, whose text then serves as the message.
     */
    public SerialPortException(int errorCode, Throwable t) {
        super(t);
        this.errorCode = errorCode;
    }

}
