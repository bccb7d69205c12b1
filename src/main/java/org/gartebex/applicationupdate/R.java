package org.gartebex.applicationupdate;

public final class R {
    public static final class color {
        public static final int dialog_bg = 0x7f02000a;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f030000;
        public static final int activity_vertical_margin = 0x7f030001;
    }

    public static final class drawable {
        public static final int bg_corners_shadow = 0x7f040003;
        public static final int ic_info = 0x7f04001d;
        public static final int update_button_bg = 0x7f040056;
    }

    public static final class id {
        public static final int app_appname = 0x7f050002;
        public static final int app_cancel_btn = 0x7f050003;
        public static final int app_confirm_btn = 0x7f050004;
        public static final int app_releasenote = 0x7f050006;
        public static final int custom_toast_layout_id = 0x7f050034;
        public static final int launcher_appname = 0x7f05005e;
        public static final int launcher_confirm_btn = 0x7f05005f;
        public static final int launcher_releasenote = 0x7f050060;
        public static final int toastpic = 0x7f0500a2;
        public static final int toasttext = 0x7f0500a3;
    }

    public static final class layout {
        public static final int application_customdialog = 0x7f060008;
        public static final int launcher_customdialog = 0x7f060012;
        public static final int layout_toast = 0x7f060016;
    }

    public static final class mipmap {
        public static final int application_cancel_bg = 0x7f080000;
        public static final int application_ok_bg = 0x7f080001;
        public static final int application_upgrade_bg = 0x7f080002;
        public static final int blank = 0x7f080003;
        public static final int launcher_upgrade_bg = 0x7f080004;
        public static final int ok_bg = 0x7f080006;
    }

    public static final class raw {
        public static final int launcherupdate = 0x7f090000;
        public static final int youku = 0x7f090001;
    }

    public static final class string {
        public static final int Ignore = 0x7f0a0000;
        public static final int cancel = 0x7f0a0008;
        public static final int download_ing_notify = 0x7f0a0011;
        public static final int download_over_notify = 0x7f0a0012;
        public static final int download_over_notify1 = 0x7f0a0013;
        public static final int fail_update = 0x7f0a001d;
        public static final int force_update = 0x7f0a0020;
        public static final int install_failed_insufficient_storage = 0x7f0a0025;
        public static final int insufficient_storage = 0x7f0a0028;
        public static final int ok = 0x7f0a0036;
        public static final int update = 0x7f0a0048;
        public static final int update_auto = 0x7f0a0049;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0000;
        public static final int AppTheme = 0x7f0b0001;
        public static final int dialog_style = 0x7f0b0004;
    }
}
