/*
 * Robolectric tests that launch AppActivity fresh before each test, call its static helpers and
 * then read the results back from Robolectric's shadows: started intents, toasts, notifications,
 * the clipboard, dialogs and log lines. The engine and analytics classes are stubs. The
 * FirebaseAnalytics stub writes each event to the log, so ShadowLog is where tracing is checked.
 * Tests whose effects arrive through the main looper call idle() before asserting. The online link
 * tests assert without idle(), so they expect the start to be recorded by the time the call
 * returns.
 */
package com.ixmeren.onet.pet.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The runner resets shadow state such as the toast count and ShadowLog between tests, so every
 * count here starts from zero.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private Application app;
    private ActivityController<AppActivity> controller;

    /** Starts the game as the launcher does, from the manifest's MAIN/LAUNCHER intent. */
    @Before
    public void startFromLauncher() {
        app = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest, so the next assertion fails if the launcher
        // entry names another activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so AppActivity is fully
        // running before any static helper is called.
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
    }

    /** Runs what the static methods posted with runOnUiThread. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Each call removes and returns the oldest recorded start, or null when none is left, so
        // two calls never see the same intent.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void startSetsUpWindowAndEngineView() {
        Window window = controller.get().getWindow();
        int flags = window.getAttributes().flags;
        assertTrue((flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = window.findViewById(android.R.id.content);
        // The first child is the FrameLayout that the Cocos2dxActivity stub sets as content in its
        // onCreate.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // stop throws unless onStop hands on to the engine's onStop.
        controller.stop();
    }

    private void assertLoadedInWebView(String link) {
        // This consumes the start recorded by the helper just called.
        Intent started = nextStarted();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("link"));
        // Building the page from the very intent that was started means its "link" extra is what
        // reaches loadUrl.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // getLastLoadedUrl records the argument of the last loadUrl call, so this proves the extra
        // was loaded unchanged.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void openHighscoreOnlineLoadsLink() {
        AppActivity.openHighscore("https://example.com/scores");
        assertLoadedInWebView("https://example.com/scores");
    }

    @Test
    public void openStoreOnlineLoadsLink() {
        AppActivity.openStore("https://example.com/store");
        assertLoadedInWebView("https://example.com/store");
    }

    /** With no network at all, then with one that is not connected: a toast and nothing started. */
    @Test
    public void offlineOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the first offline case: no network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppActivity.openHighscore("https://example.com/scores");
        // The second offline case is a Wi-Fi network that is marked available but is in the
        // DISCONNECTED state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AppActivity.openStore("https://example.com/store");
        // One idle runs both posted toasts, so a count of 2 means each offline call toasted once.
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please check your internet connection and try again !",
                ShadowToast.getTextOfLatestToast());
        // Null means neither offline call started any activity, not even the web view.
        assertNull(nextStarted());
    }

    @Test
    public void showToastIsLongOnlyWhenAsked() {
        AppActivity.showToast("long", true);
        idle();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        AppActivity.showToast("short", false);
        idle();
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void showNotificationReplacesThePrevious() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notifications are posted before idling, so the count below checks what is left
        // after both have run.
        AppActivity.showNotification("Version 2", "https://example.com/v2");
        AppActivity.showNotification("Version 3", "https://example.com/v3");
        idle();
        // A size of 1 with the later text under id 1 shows that the second notification replaced
        // the first instead of adding to it.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("New Update Available", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Version 3", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.icon_small, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // getSavedIntent exposes the intent wrapped in the PendingIntent that runs when the
        // notification is tapped.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/v3", open.getDataString());
    }

    @Test
    public void shareCopiesAndOpensChooser() {
        AppActivity.share("Play now", "https://example.com/game");
        idle();
        // The text and link are joined by a blank line, and the same string goes to both the
        // clipboard and the share intent.
        String text = "Play now\n\nhttps://example.com/game";
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = nextStarted();
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void getDeviceIdReadsAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0d");
        assertEquals("5f2b9c0d", AppActivity.getDeviceId_2());
    }

    @Test
    public void tracesLogViewItemWithTheirCategory() {
        AppActivity.traceGameClick("pairs");
        AppActivity.traceButton("play");
        AppActivity.traceScene("level_3");
        // This holds category/name pairs in call order: event i uses entries 2*i and 2*i+1, so i =
        // 1 checks "BUTTONS" and "play".
        String[] expected = {"GAMES", "pairs", "BUTTONS", "play", "LEVEL", "level_3"};
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(3, events.size());
        for (int i = 0; i < 3; i++) {
            String msg = events.get(i).msg;
            // The stub logs the Bundle's toString, which lists entries as key=value, so the checks
            // use contains and do not depend on key order.
            assertTrue(msg, msg.startsWith("view_item ") && msg.contains("item_category=" + expected[2 * i])
                    && msg.contains("item_name=" + expected[2 * i + 1]));
        }
    }

    @Test
    public void showLoadingShowsThenDismisses() {
        // A hide before any show must not throw.
        AppActivity.showLoading(false); // a hide with no dialog shown
        AppActivity.showLoading(true);
        idle();
        android.app.ProgressDialog dialog = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sending request", shadowOf(dialog).getTitle().toString());
        assertEquals("Please wait ...", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        // A second show while the dialog is already visible, followed by a hide, must leave no
        // dialog showing.
        AppActivity.showLoading(true);
        AppActivity.showLoading(false);
        idle();
        assertFalse(dialog.isShowing());
        // Checking both the first dialog and the latest one covers the case where the second show
        // opened a new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logWritesInfoUnderCore() {
        AppActivity.log("level loaded");
        idle();
        // The first log entry under "CORE" must be this message, written at INFO level.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("CORE").get(0);
        assertEquals(Log.INFO, item.type);
        assertEquals("level loaded", item.msg);
    }
}
