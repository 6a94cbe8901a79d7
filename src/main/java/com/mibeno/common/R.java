package com.mibeno.common;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int dialog_background = 2131231016;
        public static final int dialog_loading = 2131231017;
        public static final int dialog_loading_img = 2131231018;

        private drawable() {
        }
    }

    public static final class id {
        public static final int pb_loading = 2131362274;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_loading_dialog = 2131558495;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886174;
        public static final int label_unit_hours = 2131886259;
        public static final int label_unit_minutes = 2131886260;
        public static final int label_unit_seconds = 2131886261;

        private string() {
        }
    }

    public static final class style {
        public static final int LoadingDialog = 2131951927;
        public static final int launcher = 2131952750;

        private style() {
        }
    }

    public static final class xml {
        public static final int common_file_path = 2132082688;

        private xml() {
        }
    }
}
