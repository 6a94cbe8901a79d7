package com.mibeno.crash;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int supportlib_crash_sdk = 2130903043;

        private array() {
        }
    }

    public static final class string {
        public static final int supportlib_crash_sdk = 2131886363;

        private string() {
        }
    }
}
