package com.game.framework;

public final class R {
    public static final class style {
        public final static int AppBaseTheme = 0x7f07009d;
        public final static int AppTheme = 0x7f07009e;
    }
    public static final class string {
        public final static int app_name = 0x7f05004e;
    }
}
