/*
 * Shows a single class-work image full screen in a WebView, so the user can pinch to zoom it. The
 * image URL is the school URL from the "schoolLogin" preferences + "uploads/class_work/" + the
 * file name passed in. That URL goes into a small HTML page that scales the image to the screen
 * width on a black page. The WebView is destroyed along with the activity.
 */
package com.tordafen.tordafen.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tordafen.tordafen.R;

/**
 * One class-work image full screen with pinch zoom. ClassWorkRecyclerAdapter passes only the
 * image file name ("media_image", and "media_title" as the title); the URL is rebuilt the same
 * way the adapter builds it: school URL + "uploads/class_work/" + file name.
 */
public class ClassWorkZoomActivity extends AppCompatActivity {

    private static final String KEY_MEDIA_TITLE = "media_title";
    /**
     * Must match the key ClassWorkDetailActivity sends the file name under. When it is absent the
     * URL ends in "null".
     */
    private static final String KEY_MEDIA_IMAGE = "media_image";

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work_zoom);

        String media_title = getIntent().getStringExtra(KEY_MEDIA_TITLE);
        String media_image = getIntent().getStringExtra(KEY_MEDIA_IMAGE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Without a title extra the toolbar falls back to the class_work string.
            getSupportActionBar().setTitle(media_title != null ? media_title : getString(R.string.class_work));
        }

        SharedPreferences schoolSharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        // The stored school URL must end in "/" for the parts to join into a path. For example, a
        // school URL ending in "/" plus "a.jpg" gives <school URL>uploads/class_work/a.jpg. With
        // nothing saved, the literal "Not Available" becomes the start of the URL.
        String schoolUrl = schoolSharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");
        String image_url = schoolUrl + "uploads/class_work/" + media_image;

        webView = (WebView) findViewById(R.id.wv_class_work_zoom);
        // A black WebView background matches the black body, so the area around a short image
        // stays black instead of white.
        webView.setBackgroundColor(Color.BLACK);
        WebSettings webSettings = webView.getSettings();
        // Pinch zoom without the on-screen +/- buttons; the page starts fitted to the screen
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The URL is passed through htmlEncode because it sits inside a double-quoted src
        // attribute. A quote or & in a file name would otherwise end or corrupt the attribute.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=yes\"/></head>"
                + "<body style=\"margin:0;background:#000;\">"
                + "<img src=\"" + TextUtils.htmlEncode(image_url) + "\" style=\"width:100%;height:auto;\"/>"
                + "</body></html>";
        // With a null base URL nothing in the page can be resolved relative to a site, so the img
        // src has to be the absolute URL built above.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // WebView.destroy releases the view's internal resources. The null check covers an
            // onCreate that did not reach the findViewById for the WebView.
            webView.destroy();
        }
        super.onDestroy();
    }
}
