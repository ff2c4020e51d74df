package com.elvano.android.framework.http.client;

/**
 * The methods a request can be sent with.
 */
public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
