package com.ixmeren.onet.pet.link;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "link" extra, as AppActivity.openHighscore and openStore start it.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Keeps links and redirects inside this web view instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The web view is the whole content view; the test reads it back as the first child of
        // android.R.id.content.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
