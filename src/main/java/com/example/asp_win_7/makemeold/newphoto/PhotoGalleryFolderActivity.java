/*
 * Builds the list once in onCreate by walking external storage depth first, then hands the same
 * mPhotos list to an ArrayAdapter. The tapped row's position indexes back into mPhotos for the
 * returned path. No result is set unless a row is tapped.
 */
package com.example.asp_win_7.makemeold.newphoto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the image files (jpg, jpeg, png) under external storage. A tap returns RESULT_OK with the
 * file's absolute path in the extra "result"; Back returns RESULT_CANCELED.
 */
public class PhotoGalleryFolderActivity extends AppCompatActivity {
    private final ArrayList<String> mPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_folder);
        // The walk runs to the end on the calling thread before the adapter is made, so the list
        // is complete when first shown.
        findPhotos(Environment.getExternalStorageDirectory());
        ListView listView = (ListView) findViewById(R.id.photo_list);
        listView.setEmptyView(findViewById(R.id.photo_list_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mPhotos));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position equals the index in mPhotos because the adapter shows that
                // list unchanged.
                setResult(RESULT_OK, new Intent().putExtra("result", mPhotos.get(position)));
                finish();
            }
        });
    }

    private void findPhotos(File dir) {
        // listFiles returns null for an unreadable folder.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing with Locale.US makes "IMG.JPG" match ".jpg" whatever the device locale;
            // directories are recursed whatever their name.
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                findPhotos(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                mPhotos.add(file.getAbsolutePath());
            }
        }
    }
}
