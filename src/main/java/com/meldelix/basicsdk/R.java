package com.meldelix.basicsdk;

public final class R {
    public static final class drawable {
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

    public static final class id {
        public static final int mProgress = 2131361860;
        public static final int mst_back_linearlayout = 2131361863;
        public static final int mst_game_back = 2131361864;
        public static final int mst_webview = 2131361868;
        public static final int mst_webview_back = 2131361870;
        public static final int mst_webview_forward = 2131361871;
        public static final int mst_webview_linearlayout_00 = 2131361867;
        public static final int mst_webview_linearlayout_01 = 2131361862;
        public static final int mst_webview_linearlayout_02 = 2131361869;
        public static final int mst_webview_refresh = 2131361872;
        public static final int mst_webview_title = 2131361865;
        public static final int mst_webview_title_01 = 2131361866;
        public static final int percentCount = 2131361861;
    }

    public static final class layout {
        public static final int mst_progress_dialog = 2130968593;
        public static final int mst_webview_act_main = 2130968594;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int initPercent = 2131099660;
        public static final int mst_back = 2131099659;
    }
}
