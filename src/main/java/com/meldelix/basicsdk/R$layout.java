package com.meldelix.basicsdk;

public final class R$layout {
    public static final int mst_progress_dialog = 2130968593;
    public static final int mst_webview_act_main = 2130968594;
}
