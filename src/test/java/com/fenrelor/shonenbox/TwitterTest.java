package com.fenrelor.shonenbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import twitter.server.TwitterServer;

/** Tweets with an image, first through OAuth, then with the saved token (jobs 3, 4). */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    private final List<TwitterServer.Post> posts = TwitterServer.posts();
    private ActivityController<Shonenbox> controller;
    private Shonenbox activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TwitterServer.start();
        posts.clear();
        ShadowShonenbox.clearNativeCalls();
        controller = ShonenboxTest.launch();
        activity = controller.get();
        prefs = activity.getSharedPreferences("schopfactory", Context.MODE_PRIVATE);
    }

    /** Plays the user who approves in the browser, which returns to the app's callback. */
    private void approveInBrowser() throws Exception {
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String callback = page.getHeaderField("Location");
        assertTrue(callback, callback.startsWith("shonenbox://twitterCallBack?"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
    }

    /** Plays the user: edits the dialog's text and presses 投稿. */
    private void postFromDialog(String text) throws Exception {
        Settle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(11921192)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    private byte[] asset(String path) throws Exception {
        try (InputStream in = activity.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void firstTweetAuthorizesThenTheSavedTokenPostsAgain() throws Exception {
        Shonenbox.twitter("Level up!", true, 2);
        approveInBrowser();

        Settle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        EditText text = ShadowAlertDialog.getLatestAlertDialog().findViewById(11921192);
        assertEquals("Level up!", text.getText().toString());
        assertNotEquals("no", prefs.getString("access_token", "no"));
        assertNotEquals("no", prefs.getString("access_secret", "no"));
        postFromDialog("Level up! #shonenbox");
        Settle.until(() -> !ShadowShonenbox.nativeCalls().isEmpty());
        assertEquals("Level up! #shonenbox", posts.get(0).status);
        assertArrayEquals(asset("Images/sns/sns_2.png"), posts.get(0).media);

        // again, with the saved token checked first; no bonus this time
        Shonenbox.twitter("Again", false, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        postFromDialog("Again!");
        Settle.until(() -> posts.size() == 2);
        Settle.all(activity);
        assertEquals("Again!", posts.get(1).status);
        assertArrayEquals(asset("Images/sns/sns_3.png"), posts.get(1).media);
        assertEquals(Arrays.asList("nativeSocialFinished"), ShadowShonenbox.nativeCalls());
    }

    @Test
    public void unknownSavedTokenIsResetAndShowsNoDialog() throws Exception {
        prefs.edit().putString("access_token", "revoked").putString("access_secret", "revoked").commit();
        Shonenbox.twitter("Hi", true, 1);
        Settle.until(() -> prefs.getString("access_token", "").equals("no"));
        Settle.all(activity);
        assertEquals("no", prefs.getString("access_secret", ""));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineWithSavedTokenDoesNothing() throws Exception {
        prefs.edit().putString("access_token", "saved").putString("access_secret", "saved").commit();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Shonenbox.twitter("Hi", true, 1);
        Settle.all(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("saved", prefs.getString("access_token", ""));
    }

    @Test
    public void typeWithNoImageSendsNothingAndGivesNoBonus() throws Exception {
        Shonenbox.twitter("Hi", true, 99);
        approveInBrowser();
        postFromDialog("Hi");
        Settle.all(activity);
        assertTrue(posts.isEmpty());
        assertTrue(ShadowShonenbox.nativeCalls().isEmpty());
    }
}
