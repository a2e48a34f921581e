/*
 * Admin media menu screen: after setting up the toolbar with an up arrow, it wires two cards so
 * that one opens the album manager and the other opens the photo upload screen. No extras are
 * passed to either target, and the screen keeps no state beyond its two card references.
 */
package com.tordafen.tordafen.admin_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tordafen.tordafen.R;

public class AdminMediaCenterActivity extends AppCompatActivity {

    CardView manage_album,upload_photos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_media_center);

        Toolbar toolbar =  findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns null when no action bar is attached, so the title and up
        // arrow are set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Media Center");
        }

        manage_album = findViewById(R.id.admin_manage_album);
        upload_photos = findViewById(R.id.admin_upload_photo);

        // Each card starts its target with FLAG_ACTIVITY_NEW_TASK, and finish is not called here,
        // so this menu stays behind the opened screen.
        manage_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminMediaCenterActivity.this,AdminManageAlbumActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        upload_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminMediaCenterActivity.this,AdminUploadPhotosActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
