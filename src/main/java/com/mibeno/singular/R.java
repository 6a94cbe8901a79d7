package com.mibeno.singular;

public final class R {
    private R() {
    }
}
