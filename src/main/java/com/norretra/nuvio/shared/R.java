package com.norretra.nuvio.shared;

public final class R {
    private R() {
    }
}
