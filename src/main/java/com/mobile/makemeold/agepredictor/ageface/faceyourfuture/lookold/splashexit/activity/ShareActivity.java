/*
 * Reads the path once in onCreate and decides image or video by the .mp4 ending. It keeps both in
 * fields for the click handlers. Images get a decoded preview; videos show only their name.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.asp_win_7.makemeold.home.MainActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.io.File;

/**
 * Shows a saved work (extra "shareimagepath": a .jpg image or an .mp4 video) and shares it
 * through the FileProvider; Home goes back to the home screen.
 */
public class ShareActivity extends AppCompatActivity {

    private File file;
    private boolean isVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The extra is required, because a missing path makes the File constructor throw
        // NullPointerException.
        file = new File(getIntent().getStringExtra("shareimagepath"));
        isVideo = file.getName().toLowerCase().endsWith(".mp4");

        ((TextView) findViewById(R.id.txtShareName)).setText(file.getName());
        if (!isVideo) {
            ((ImageView) findViewById(R.id.ivShare)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority must match the FileProvider declared for this package, and the
                // file must lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(isVideo ? "video/mp4" : "image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the chosen app read the content URI without a storage permission of its
                // own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share using"));
            }
        });

        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP drops the screens above it
                // instead of stacking another home screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
