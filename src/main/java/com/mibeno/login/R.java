package com.mibeno.login;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int supportlib_login_sdk = 2130903044;

        private array() {
        }
    }

    public static final class string {
        public static final int supportlib_login_sdk = 2131886364;

        private string() {
        }
    }
}
