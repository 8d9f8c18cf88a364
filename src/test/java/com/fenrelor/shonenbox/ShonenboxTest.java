package com.fenrelor.shonenbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** App start, LINE, URLs, the back key and the device facts (jobs 1, 5, 6, 8, 9). */
@RunWith(RobolectricTestRunner.class)
public class ShonenboxTest {

    private Shonenbox activity;

    @Before
    public void clearNativeCalls() {
        ShadowShonenbox.clearNativeCalls();
    }

    /** Starts Shonenbox as the launcher starts it: the manifest's MAIN/LAUNCHER activity. */
    static ActivityController<Shonenbox> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Shonenbox.class, launcher).setup();
    }

    private void start() {
        activity = launch().get();
    }

    @Test
    public void appStartsFromTheLauncherAndRunsItsWholeLifecycle() {
        ActivityController<Shonenbox> controller = launch();
        assertSame(controller.get(), Shonenbox.getActivity());
        controller.pause().stop().destroy();
        assertTrue(ShadowShonenbox.nativeCalls().isEmpty());
    }

    @Test
    public void backKeyDownFinishesTheGameAndIsConsumed() {
        start();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("nativeAppFinished"), ShadowShonenbox.nativeCalls());
    }

    @Test
    public void lineOpensTheEncodedTextOnlyWhenLineIsInstalled() {
        start();
        Shonenbox.line("hi*there - 少年");
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.applicationInfo = new ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        shadowOf(activity.getPackageManager()).installPackage(line);
        Shonenbox.line("hi*there - 少年");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("line://msg/text/hi%2athere%20%2d%20%E5%B0%91%E5%B9%B4", intent.getDataString());
    }

    @Test
    public void launchUrlOpensTheUrl() {
        start();
        Shonenbox.launchUrl("https://example.com/news?id=3");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news?id=3", intent.getDataString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void deviceFactsComeFromTheManifestDisplayAndNetwork() {
        start();
        assertSame(activity, Shonenbox.getActivity());
        assertSame(activity, Shonenbox.getContext());
        assertEquals("1.0.0", Shonenbox.getVersionNnmber());
        assertEquals(2.0f, Shonenbox.getDeviceDensity(), 0.0f);
        assertTrue(Shonenbox.isConnected(activity));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Shonenbox.isConnected(activity));
    }
}
