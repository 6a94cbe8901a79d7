package com.mibeno.max;

public final class R {
    private R() {
    }
}
