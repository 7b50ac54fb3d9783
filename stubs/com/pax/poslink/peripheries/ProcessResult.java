package com.pax.poslink.peripheries;

/**
 * Stand-in for the card-terminal SDK's (PosLink) result of a printer call.
 */
public class ProcessResult {
    private final String message;

    public ProcessResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
