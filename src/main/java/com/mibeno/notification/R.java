package com.mibeno.notification;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int supportlib_notification_sdk = 2130903046;

        private array() {
        }
    }

    public static final class string {
        public static final int supportlib_notification_sdk = 2131886366;

        private string() {
        }
    }
}
