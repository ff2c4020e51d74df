package com.meldelix.basicsdk;

public final class R$id {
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
