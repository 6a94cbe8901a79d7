package com.mibeno.advertise;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int supportlib_advertise_sdk = 2130903042;

        private array() {
        }
    }

    public static final class color {
        public static final int color_blue_0083ff = 2131099731;

        private color() {
        }
    }

    public static final class drawable {
        public static final int layer_progress = 2131231032;

        private drawable() {
        }
    }

    public static final class id {
        public static final int iv_back = 2131362148;
        public static final int layout_banner_container = 2131362163;
        public static final int pb_web_load_progress = 2131362275;
        public static final int web_view = 2131362475;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_web_view_activity = 2131558498;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int icon_back = 2131689497;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int supportlib_advertise_sdk = 2131886362;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132082690;

        private xml() {
        }
    }
}
