/*
 * Stand-in for the game's C++ side, which is not here: a Robolectric shadow of Shonenbox that takes
 * the three native calls in place of JNI and records them in order.
 */
package com.fenrelor.shonenbox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(Shonenbox.class)
public class ShadowShonenbox extends ShadowActivity {

    private static final List<String> calls = new CopyOnWriteArrayList<>();

    /** The native calls so far, as "name" or "name(count)". */
    public static List<String> nativeCalls() {
        return Collections.unmodifiableList(calls);
    }

    public static void clearNativeCalls() {
        calls.clear();
    }

    @Implementation
    protected static void nativeSocialFinished() {
        calls.add("nativeSocialFinished");
    }

    @Implementation
    protected static void nativeProductFinished(int count) {
        calls.add("nativeProductFinished(" + count + ")");
    }

    @Implementation
    protected static void nativeAppFinished() {
        calls.add("nativeAppFinished");
    }
}
