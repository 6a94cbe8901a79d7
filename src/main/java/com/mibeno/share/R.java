package com.mibeno.share;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int supportlib_share_sdk = 2131886369;

        private string() {
        }
    }

    public static final class array {

        public static final int supportlib_share_sdk = 2130903049;

        private array() {
        }
    }
}
