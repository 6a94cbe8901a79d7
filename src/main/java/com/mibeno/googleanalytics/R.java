package com.mibeno.googleanalytics;

public final class R {
    private R() {
    }
}
