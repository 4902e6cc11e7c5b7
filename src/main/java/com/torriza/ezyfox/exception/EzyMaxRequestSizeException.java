/*
 * Unchecked error naming a size over its limit, e.g. "size 10 exceeds max size 5".
 */
package com.torriza.ezyfox.exception;

public class EzyMaxRequestSizeException extends RuntimeException {

    public EzyMaxRequestSizeException(int size, int maxSize) {
        super("size " + size + " exceeds max size " + maxSize);
    }
}
