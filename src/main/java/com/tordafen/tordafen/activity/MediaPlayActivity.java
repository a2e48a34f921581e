/*
 * Loads the YouTube embed player for one video id taken from the launching intent into a WebView
 * and starts it playing. onCreate builds the embed URL and sets up the WebView. The lifecycle
 * overrides pass pause, resume and destroy on to that same WebView, so it must be assigned in
 * onCreate before any of them runs.
 */
package com.tordafen.tordafen.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordafen.tordafen.R;

/**
 * Plays one album video. MediaRecyclerAdapter passes the YouTube video id as "media_url"; the
 * YouTube embed page of that id is loaded in a WebView.
 */
public class MediaPlayActivity extends AppCompatActivity {

    /**
     * Key of the intent extra; despite the name, the value is a bare video id that is appended to
     * the embed URL, not a full URL.
     */
    private static final String KEY_MEDIA_URL = "media_url";
    private static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";

    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Video");
        }

        // Null when the extra is missing; in that case nothing is loaded and only the black
        // WebView is shown.
        String video_id = getIntent().getStringExtra(KEY_MEDIA_URL);

        webView = (WebView) findViewById(R.id.wv_media_play);
        // Black so the area around and before the player is not the WebView's default white.
        webView.setBackgroundColor(Color.BLACK);
        WebSettings webSettings = webView.getSettings();
        // The embedded player needs JavaScript
        webSettings.setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip this
        // call and keep their default gesture rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Links inside the player stay in this WebView instead of opening a browser
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        if (video_id != null) {
            webView.loadUrl(YOUTUBE_EMBED_URL + Uri.encode(video_id.trim()) + "?autoplay=1");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow just closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sound when the screen is left
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView processing that was paused in onPause.
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity finishes tearing down; nothing may touch
        // webView after this call.
        webView.destroy();
        super.onDestroy();
    }
}
