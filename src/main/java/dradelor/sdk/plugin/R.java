package dradelor.sdk.plugin;

public final class R {
    private R() {}

    public static final class color {
        public static final int xy_bind_button_text = 0x43010000;
        public static final int xy_dialog_button_text = 0x43010001;

        private color() {}
    }

    public static final class drawable {
        public static final int bg_xy_bind_button_dark = 0x43020000;
        public static final int bg_xy_bind_button_light = 0x43020001;
        public static final int bg_xy_dialog_avatar = 0x43020002;
        public static final int bg_xy_dialog_bottom = 0x43020003;
        public static final int bg_xy_dialog_button_dark = 0x43020004;
        public static final int bg_xy_dialog_button_light = 0x43020005;
        public static final int ic_bell = 0x43020006;
        public static final int ic_dialog_bg = 0x43020007;

        private drawable() {}
    }

    public static final class id {
        public static final int bottom_dialog_container = 0x43030000;
        public static final int btn_allow_always = 0x43030001;
        public static final int btn_allow_once = 0x43030002;
        public static final int btn_bind_dialog_allow = 0x43030003;
        public static final int btn_bind_dialog_deny = 0x43030004;
        public static final int btn_deny = 0x43030005;
        public static final int iv_bind_dialog_bg = 0x43030006;
        public static final int iv_dialog_avatar = 0x43030007;
        public static final int iv_dialog_bell = 0x43030008;
        public static final int layout_bind_dialog_message = 0x43030009;
        public static final int layout_dialog_actions = 0x4303000A;
        public static final int layout_dialog_message = 0x4303000B;
        public static final int tv_bind_dialog_prefix = 0x4303000C;
        public static final int tv_bind_dialog_suffix = 0x4303000D;
        public static final int tv_bind_dialog_title = 0x4303000E;
        public static final int tv_dialog_message = 0x4303000F;
        public static final int tv_dialog_prefix = 0x43030010;
        public static final int tv_dialog_user_name = 0x43030011;

        private id() {}
    }

    public static final class layout {
        public static final int view_request_bind = 0x43040000;
        public static final int view_request_play_dialog = 0x43040001;

        private layout() {}
    }

}
