package com.calterex.gaia.library;

/**
 * An error of the link, sent to the receive handler as an ERROR message.
 */
public class GaiaError {
    public enum TypeException {
        ILLEGAL_ARGUMENT, BLUETOOTH_NOT_SUPPORTED, DEVICE_UNKNOWN_ADDRESS, CONNECTION_FAILED, RECEIVING_FAILED
    }

    private final TypeException type;
    private final Exception exception;

    public GaiaError(TypeException type) {
        this(type, null);
    }

    public GaiaError(TypeException type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return exception == null ? type.name() : type + ": " + exception;
    }
}
