package com.mibeno.basesdk;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int supportlib_publication_sdk = 2130903048;

        private array() {
        }
    }

    public static final class layout {
        public static final int layout_net_connect_dialog = 2131558496;

        private layout() {
        }
    }

    public static final class string {
        public static final int build_type_debug = 2131886189;
        public static final int check_network = 2131886193;
        public static final int current_publication = 2131886239;
        public static final int supportlib_publication_sdk = 2131886368;

        private string() {
        }
    }

    public static final class style {
        public static final int AppcompatDialogStyle = 2131951658;

        private style() {
        }
    }
}
