package com.mibeno.mall;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int supportlib_mall_sdk = 2130903045;

        private array() {
        }
    }

    public static final class string {
        public static final int supportlib_mall_sdk = 2131886365;

        private string() {
        }
    }
}
