package com.meldelix.basicsdk;

public final class R$string {
    public static final int app_name = 2131099648;
    public static final int initPercent = 2131099660;
    public static final int mst_back = 2131099659;
}
