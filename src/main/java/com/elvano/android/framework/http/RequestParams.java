package com.elvano.android.framework.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Body parameters and headers of one request. Text parameters are sent form-urlencoded; once a
 * file is added the body is sent as multipart/form-data.
 */
public class RequestParams {
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    private final Map<String, String> fileTypes = new LinkedHashMap<String, String>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fileParams.put(name, file);
        fileTypes.put(name, mimeType);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The text body parameters, in the order they were added. */
    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }

    public String getFileType(String name) {
        return fileTypes.get(name);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "?" + bodyParams + (fileParams.isEmpty() ? "" : " files " + fileParams.keySet());
    }
}
