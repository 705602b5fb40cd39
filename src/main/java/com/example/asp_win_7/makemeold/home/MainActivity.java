/*
 * Entry screen with three buttons. Camera and gallery both start NewPhotoActivity and differ only
 * in a static flag set just before the start. Creations swaps AlbumFragment into home_container
 * and adds it to the back stack. A static Preferenc instance gives other code integer lookups in
 * the app's shared preferences.
 */
package com.example.asp_win_7.makemeold.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.asp_win_7.makemeold.ALAppController;
import com.example.asp_win_7.makemeold.newphoto.AlbumFragment;
import com.example.asp_win_7.makemeold.newphoto.NewPhotoActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

/**
 * Home screen: a new photo from the camera or the gallery, or the saved creations.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * One shared instance, created when MainActivity is initialised, so callers need no activity
     * reference to read preferences.
     */
    public static final Preferenc preferenc = new Preferenc();

    /**
     * Reads the app's preferences.
     */
    public static class Preferenc {
        /**
         * Returns defValue when the key has no stored value.
         */
        public int get_INT(String key, int defValue) {
            return ALAppController.getSharedPreference().getInt(key, defValue);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPhoto(false);
            }
        });
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPhoto(true);
            }
        });
        findViewById(R.id.btn_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the creations and returns to the buttons.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.home_container, new AlbumFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * The flag is static and stays set until the next tap, so it must be written before
     * startActivity for the new screen to see the right source.
     */
    private void newPhoto(boolean fromGallery) {
        // NewPhotoActivity reads this flag to choose between the gallery and the camera.
        ALAppController.shouldLaunchPhotoGallery = fromGallery;
        startActivity(new Intent(this, NewPhotoActivity.class));
    }
}
