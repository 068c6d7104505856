package com.lorvirio.smartclock.view.wheel;

/**
 * Unchecked, so callers are not forced to catch or declare it.
 */
public class WheelViewException extends RuntimeException {
    //Empty constructor
    public WheelViewException() {
    }

    //Constructor with string error message
    public WheelViewException(String detailMessage) {
        super(detailMessage);
    }

    //Constructor with string error message and throwable
    public WheelViewException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    //Constructor with throwable
    public WheelViewException(Throwable throwable) {
        super(throwable);
    }
}
