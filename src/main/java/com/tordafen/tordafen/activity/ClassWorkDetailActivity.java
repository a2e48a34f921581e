/*
 * Shows one class-work post from the extras it was started with. The date is shown as given, the
 * topic and message fall back to placeholder text when missing, and Glide loads the image from its
 * full URL. Tapping the image sends only the file name on to the zoom screen, which rebuilds the
 * URL from the saved school URL itself. The image_url extra is not passed on.
 */
package com.tordafen.tordafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordafen.tordafen.R;

/**
 * One class-work post: date, topic, message and its image. The extras come from
 * ClassWorkRecyclerAdapter ("image_name", "image_url", "topic", "message", "date"). Tapping the
 * image opens ClassWorkZoomActivity.
 */
public class ClassWorkDetailActivity extends AppCompatActivity {

    /**
     * Extra keys of ClassWorkZoomActivity, the same strings ClassWorkRecyclerAdapter sends.
     */
    private static final String KEY_MEDIA_TITLE = "media_title";
    /**
     * Must match the key ClassWorkZoomActivity reads for the file name. A mismatch makes it read
     * null, and string concatenation then turns the URL into school URL +
     * "uploads/class_work/null".
     */
    private static final String KEY_MEDIA_IMAGE = "media_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_work_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.class_work);
        }

        Intent intent = getIntent();
        // Final because the click listener below reads it. It is sent as both the zoom screen's
        // title and the file name it loads, so the zoom toolbar shows the file name.
        final String image_name = intent.getStringExtra("image_name");
        String image_url = intent.getStringExtra("image_url");
        String topic = intent.getStringExtra("topic");
        String message = intent.getStringExtra("message");
        String date = intent.getStringExtra("date");

        TextView tv_date = (TextView) findViewById(R.id.tv_class_work_detail_date);
        TextView tv_topic = (TextView) findViewById(R.id.tv_class_work_detail_topic);
        TextView tv_message = (TextView) findViewById(R.id.tv_class_work_detail_message);
        ImageView iv_image = (ImageView) findViewById(R.id.iv_class_work_detail_image);

        tv_date.setText(date);
        // Same placeholders as the list rows
        tv_topic.setText(topic == null || topic.equals("") ? "No Topic" : topic);
        // A null or "" message shows "No Subject". Any other text, even only spaces, is shown as
        // it is; a topic of "" likewise becomes "No Topic".
        tv_message.setText(message == null || message.equals("") ? "No Subject" : message);

        // The no_image drawable stays in view while Glide's request for image_url runs.
        Glide.with(ClassWorkDetailActivity.this)
                .load(image_url)
                .placeholder(R.drawable.no_image)
                .into(iv_image);

        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent zoomIntent = new Intent(ClassWorkDetailActivity.this, ClassWorkZoomActivity.class);
                // Both extras carry the same file name. No title of its own is sent, and the zoom
                // screen builds its URL from the second value.
                zoomIntent.putExtra(KEY_MEDIA_TITLE, image_name);
                zoomIntent.putExtra(KEY_MEDIA_IMAGE, image_name);
                startActivity(zoomIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow only finishes this screen, which returns to whatever screen started
        // it rather than to a fixed parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
