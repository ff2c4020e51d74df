package com.elvano.gserver.utils;

import com.elvano.android.framework.HttpUtils;

/**
 * The client of the server-list queries, which ask for gzip answers.
 */
public class ServerHttpUtils extends HttpUtils {
}
