/*
 * Unchecked codec error; the tests expect it for garbage or truncated compressed input.
 */
package com.torriza.ezyfox.exception;

public class EzyCodecException extends RuntimeException {

    public EzyCodecException(String message) {
        super(message);
    }

    public EzyCodecException(String message, Throwable cause) {
        super(message, cause);
    }
}
