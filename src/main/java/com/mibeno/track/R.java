package com.mibeno.track;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int supportlib_track_sdk = 2131886370;

        private string() {
        }
    }

    public static final class array {
        public static final int supportlib_track_sdk = 2130903050;

        private array() {
        }
    }
}
