package com.mibeno.pay;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int supportlib_pay_sdk = 2130903047;

        private array() {
        }
    }

    public static final class color {
        public static final int color_blue_0083ff = 2131099731;

        private color() {
        }
    }

    public static final class drawable {
        public static final int layer_pay_progress = 2131231031;

        private drawable() {
        }
    }

    public static final class id {
        public static final int iv_back = 2131362148;
        public static final int pb_web_load_progress = 2131362275;
        public static final int web_view = 2131362475;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_pay_web_activity = 2131558497;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int icon_back = 2131689497;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int supportlib_pay_sdk = 2131886367;

        private string() {
        }
    }
}
