package com.example.asp_win_7.makemeold;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App-wide state shared by the screens, and the app's preferences.
 */
public class ALAppController {

    public enum SkinTone { LIGHT, MEDIUM, DARK }

    public static boolean shouldShowInterstitial = false;
    public static boolean shouldLaunchPhotoGallery = false;
    public static boolean isImageCaptured = false;
    public static SkinTone skinTone = SkinTone.LIGHT;

    public static SharedPreferences getSharedPreference() {
        return PreferenceManager.getDefaultSharedPreferences(ApptlyApplication.context());
    }

    /** Setting "launch_device_camera": a new photo starts with the device camera (default). */
    public static boolean shouldLaunchDeviceCamera() {
        return getSharedPreference().getBoolean("launch_device_camera", true);
    }
}
