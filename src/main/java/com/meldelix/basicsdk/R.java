package com.meldelix.basicsdk;

public final class R$drawable {
    public static final int icon = 2130837584;
    public static final int mst_exit = 2130837585;
    public static final int mst_webview_back = 2130837586;
    public static final int mst_webview_back_press = 2130837587;
    public static final int mst_webview_back_selector = 2130837588;
    public static final int mst_webview_boder = 2130837589;
    public static final int mst_webview_forwart = 2130837590;
    public static final int mst_webview_forwart_press = 2130837591;
    public static final int mst_webview_forwart_selector = 2130837592;
    public static final int mst_webview_night_back_bar_selector = 2130837593;
    public static final int mst_webview_refresh = 2130837594;
    public static final int mst_webview_refresh_press = 2130837595;
    public static final int mst_webview_refresh_selector = 2130837596;
    public static final int pushicon = 2130837598;
}
