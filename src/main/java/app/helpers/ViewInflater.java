/*
 * Static helpers with no state: inflate uses the parent's context to inflate a layout into root,
 * attaching it when attach is set, and newBuilder wraps a string in a StringBuilder.
 */
package app.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {
    private ViewInflater() {
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}
