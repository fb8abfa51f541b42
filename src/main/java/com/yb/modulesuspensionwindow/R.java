package com.yb.modulesuspensionwindow;

public final class R {

    public static final class layout {
        public static final int d = 0x7f030008;
    }

    public static final class string {
        public static final int app_name = 0x7f060004;
    }
}
