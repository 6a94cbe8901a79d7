package com.mibeno.bugly;

public final class R {
    private R() {
    }
}
