/*
 * Touch listener that always returns false, so every touch reaches the view's own handling.
 */
package com.sydavik.sdk;

import android.view.MotionEvent;
import android.view.View;

public final class CardTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
