/*
 * Shows an album's photos in a swipeable ViewPager, opening at the photo that was tapped and
 * showing "n / total" in the toolbar. onCreate rebuilds the list of full-size URLs from the album
 * passed in the intent, skipping videos and turning the tapped album index into a page index.
 * PhotoPagerAdapter and showPageTitle both read that list, so it must be filled before the adapter
 * is set.
 */
package com.tordafen.tordafen.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.MediaList;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of an album full screen, one page each, starting at the tapped photo. Extras from
 * MediaRecyclerAdapter: "data" (the album's MediaList items), "position" (index of the tapped
 * item in that list) and "image_url" (its full-size URL). Video items of the list are skipped.
 */
public class PhotoActivity extends AppCompatActivity {

    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";

    /**
     * Full-size URLs of the photos shown, in album order.
     */
    private List<String> photoUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences sharedPreferences = getSharedPreferences(SCHOOL_SHARED_PREF_NAME, MODE_PRIVATE);
        // If the school URL is missing, the literal "Not Available" becomes the prefix of every
        // photo URL.
        String schoolUrl = sharedPreferences.getString(SCHOOL_URL_SHARED_PREF, "Not Available");

        String image_url = getIntent().getStringExtra("image_url");
        // This is an index into the full album list, videos included, not a page number.
        int position = getIntent().getIntExtra("position", 0);
        ArrayList<MediaList> mediaLists = getIntent().getParcelableArrayListExtra("data");

        // Same full-size URL as the adapter builds: school URL + dir path + image name
        photoUrls = new ArrayList<>();
        int startPage = 0;
        if (mediaLists != null) {
            for (int i = 0; i < mediaLists.size(); i++) {
                MediaList mediaList = mediaLists.get(i);
                if ("video".equalsIgnoreCase(mediaList.getFile_type())) {
                    continue;
                }
                // Turns the album index into a page index. Example: for [photo, video, photo,
                // photo] and position 2, one photo is already in the list, so startPage is 1. If
                // position points at a video, startPage stays 0.
                if (i == position) {
                    startPage = photoUrls.size();
                }
                photoUrls.add(schoolUrl + mediaList.getDir_path() + mediaList.getImg_name());
            }
        }
        // This also covers an album that holds only videos.
        if (photoUrls.isEmpty() && image_url != null) {
            // No list: show the tapped photo alone
            photoUrls.add(image_url);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_photo);
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showPageTitle(page);
            }
        });
        // Jumps without a scroll animation. With an empty list the pager has no pages and this
        // stays at 0.
        viewPager.setCurrentItem(startPage, false);
        // Sets the title for the first page shown without relying on the page-change listener.
        showPageTitle(startPage);
    }

    /**
     * Shows "n / total" in the toolbar.
     */
    private void showPageTitle(int page) {
        // With no photos the toolbar title is left as it was.
        if (getSupportActionBar() != null && !photoUrls.isEmpty()) {
            // Pages are zero-based, so page 0 of 3 shows "1 / 3".
            getSupportActionBar().setTitle((page + 1) + " / " + photoUrls.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One ImageView page per photo URL, loaded with Glide.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages are built in code, one full-size ImageView per URL, with no layout file.
            ImageView imageView = new ImageView(PhotoActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setContentDescription(getString(R.string.photo_viewer_image));

            Glide.with(PhotoActivity.this)
                    .load(photoUrls.get(position))
                    .placeholder(R.drawable.place_holder)
                    .into(imageView);

            container.addView(imageView);
            // The returned view is the page's key object; isViewFromObject matches it by identity.
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Called when the pager drops a page outside its off-screen limit; the view is rebuilt
            // by instantiateItem if the page is shown again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
