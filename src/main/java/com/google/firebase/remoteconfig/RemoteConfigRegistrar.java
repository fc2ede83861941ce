/*
 * Builds a fixed two-entry list in getComponents: one entry is assembled by chained calls starting
 * from n.a(o.class), and the other is made from the "fire-rc" label and a version string.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;

import androidx.annotation.Keep;

import d.f.d.g0.g_2;
import d.f.d.g0.o;
import d.f.d.h_2;
import d.f.d.n.d.b_2;
import d.f.d.o.a.a;
import d.f.d.q.n;
import d.f.d.q.q;
import d.f.d.q.v;

import java.util.Arrays;
import java.util.List;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
public class RemoteConfigRegistrar implements q {
  @Override
  public List<n<?>> getComponents() {
    // Each call returns a new fixed-size list. Of the five v entries, a.class alone gets 0, 1,
    // while the other four get 1, 0.
    return Arrays.asList(
        n.a(o.class)
            .a(new v(Context.class, 1, 0))
            .a(new v(h_2.class, 1, 0))
            .a(new v(d.f.d.b0.h_2.class, 1, 0))
            .a(new v(b_2.class, 1, 0))
            .a(new v(a.class, 0, 1))
            .c(g_2.a)
            .d(2)
            .b(),
        d.f.a.e.a.g.b_2.C("fire-rc", "21.0.1"));
  }
}
