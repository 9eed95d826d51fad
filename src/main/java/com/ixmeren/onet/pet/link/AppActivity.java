/*
 * Bridges the Cocos2d-x activity to Android services through static helpers: opening links in
 * WebViewActivity, showing toasts, notifications and a progress dialog, sharing text, reading the
 * device id and logging Firebase Analytics events. onCreate stores the activity and the Firebase
 * and clipboard handles in static fields, and every helper reads them, so each helper may be
 * called only after onCreate has run. Helpers that touch the UI post their work with
 * runOnUiThread, so they can be called from any thread and return before that work happens.
 */
package com.ixmeren.onet.pet.link;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String AD_UNIT_INTER = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    /**
     * Holds the live activity; every static helper dereferences it.
     */
    private static Activity app;

    private static FirebaseAnalytics firebaseAnalytics;
    private static ClipboardManager clipboardManager;
    private static ProgressDialog dgProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags and requestFeature must all come before super.onCreate, because
        // requestFeature fails once a content view has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Publishes this instance and the services below, which the static helpers need.
        app = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Opens the link inside WebViewActivity when a network is up; otherwise only a short toast is
     * shown.
     */
    public static void openHighscore(final String linkOpen) {
        if (AppActivity.isConnected(app)) {
            Intent intent = new Intent(app, WebViewActivity.class);
            intent.putExtra("link", linkOpen);
            app.startActivity(intent);
        } else {
            // Only the toast is posted to the UI thread; startActivity above runs on the caller's
            // thread.
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, "Please check your internet connection and try again !",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Behaves the same as openHighscore: the link goes to WebViewActivity under the extra key
     * "link".
     */
    public static void openStore(final String linkOpen) {
        if (AppActivity.isConnected(app)) {
            Intent intent = new Intent(app, WebViewActivity.class);
            intent.putExtra("link", linkOpen);
            app.startActivity(intent);
        } else {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, "Please check your internet connection and try again !",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * isLength picks between LENGTH_LONG (true) and LENGTH_SHORT (false).
     */
    public static void showToast(final String toast, final boolean isLength) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLength) {
                    Toast.makeText(app, toast, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(app, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds an auto-cancelling notification whose tap opens linkOpen with ACTION_VIEW, in
     * whichever app handles that URI.
     */
    public static void showNotification(final String body, final String linkOpen) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(app)
                        .setSmallIcon(R.mipmap.icon_small)
                        .setContentTitle("New Update Available")
                        .setContentText(body).setDefaults(Notification.DEFAULT_SOUND)
                        .setOnlyAlertOnce(true)
                        .setShowWhen(true)
                        .setAutoCancel(true);
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkOpen));
                // Request code 0 and flags 0 mean later calls match the same PendingIntent slot.
                PendingIntent pendingIntent = PendingIntent.getActivity(app.getApplicationContext(), 0,
                        notificationIntent, 0);
                builder.setContentIntent(pendingIntent);
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1 makes each new call replace the previous notification rather than
                // stack a second one.
                manager.notify(1, builder.build());
            }
        });

    }

    /**
     * Copies the text and link to the clipboard, then offers the same string to a share chooser.
     */
    public static void share(final String text, final String linkOpen) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The two parts are joined by a blank line, so text "Hi" and link "x" give
                // "Hi\n\nx".
                ClipData clip = ClipData.newPlainText("TXT_COPY", text + "\n\n" + linkOpen);
                clipboardManager.setPrimaryClip(clip);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is read back from the clip just set, so it equals the string
                // built above.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        clipboardManager.getPrimaryClip().getItemAt(0).getText());
                app.startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });
    }

    /**
     * Returns the ANDROID_ID value from secure settings.
     */
    public static String getDeviceId_2() {
        return Settings.Secure.getString(
                app.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    public static void showAdmob(boolean show) {

    }

    public static void showIntertitial() {

    }

    /**
     * Logs a VIEW_ITEM event with category "GAMES"; the two trace methods below differ only in
     * their category string.
     */
    public static void traceGameClick(final String item_name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "GAMES");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    public static void traceButton(final String item_name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "BUTTONS");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    public static void traceScene(final String item_name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "LEVEL");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * true replaces any open dialog with a new one, and false dismisses it and clears the field.
     * false with no dialog open does nothing.
     */
    public static void showLoading(final boolean show) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // Dismissing first keeps a second show from leaving an earlier dialog on
                    // screen with no reference to close it.
                    if (dgProgress != null) dgProgress.dismiss();
                    dgProgress = ProgressDialog.show(app, "Sending request", "Please wait ...");
                } else if (dgProgress != null) {
                    dgProgress.dismiss();
                    dgProgress = null;
                }
            }
        });
    }

    /**
     * Writes at info level under the tag "CORE" once the UI thread runs it, so the log line can
     * appear after the caller has moved on.
     */
    public static void log(final String text) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("CORE", text);
            }
        });
    }

    /**
     * Reports whether an active network exists and is connected; no active network gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
