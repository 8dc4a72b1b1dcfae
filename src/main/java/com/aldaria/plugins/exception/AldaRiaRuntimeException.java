/*
 * Unchecked exception carrying a message together with the cause it wraps.
 */
package com.aldaria.plugins.exception;

public class AldaRiaRuntimeException extends RuntimeException {
    public AldaRiaRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
