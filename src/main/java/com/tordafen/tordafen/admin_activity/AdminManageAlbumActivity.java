package com.tordafen.tordafen.admin_activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.Utils;
import com.tordafen.tordafen.admin_fragment.AdminAlbumFragment;
import com.tordafen.tordafen.admin_fragment.AdminMediaFragment;

/**
 * Album manager of the admin media center. It hosts AdminAlbumFragment (the album list) and, in
 * the same admin_manage_album_container, AdminMediaFragment (one album's media). It reads no
 * extras. Back on the media screen returns to the list; Back on the list closes the activity.
 */
public class AdminManageAlbumActivity extends AppCompatActivity {
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_manage_album);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Albums");
        }

        // On re-creation the fragment manager restores the shown fragment itself. The tag lets
        // Utils.switchContent find this instance again when coming back from an album.
        if (savedInstanceState == null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.admin_manage_album_container, new AdminAlbumFragment(), Utils.ADMIN_ALBUM_FRAGMENT_TAG);
            ft.commit();
        }
    }

    /**
     * Reached when the fragment's own key listener did not take Back (its view lost focus), and
     * from the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {

        Fragment current = getSupportFragmentManager().findFragmentById(R.id.admin_manage_album_container);
        if (current instanceof AdminMediaFragment) {
            Utils.switchContent(R.id.admin_manage_album_container, Utils.ADMIN_ALBUM_FRAGMENT_TAG, this, Utils.AnimationType.SLIDE_RIGHT);
        } else {
            // The transition override must follow finish() to replace the default closing
            // animation. super.onBackPressed is not called.
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
