package com.elvano.android.framework.exception;

/**
 * A request that got no answer: the connection or the transfer failed. The message is the cause's.
 */
public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
