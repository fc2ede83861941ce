package com.branovo.mybsnl.modules;

import b2.j_2;

/**
 * Receives the banner load failure and discards it, so nothing is shown.
 */
public final class ErrorListener implements j_2 {
    @Override
    public final void a(Object object) {
        Throwable throwable = (Throwable) object;
    }
}
