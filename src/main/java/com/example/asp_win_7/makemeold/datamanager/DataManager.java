package com.example.asp_win_7.makemeold.datamanager;

import android.os.Environment;
import android.util.Log;

import com.example.asp_win_7.makemeold.ApptlyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's folders: the engine data, the exported pictures, the working image (the files of the
 * photo being edited: effect, FaceCoordinates.txt, face texture) and the saved works, one folder
 * each under userData.
 */
public class DataManager {

    private static final String TAG = "DataManager";
    private static final String APP_DATA = "/Android/data/com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold";

    public static String getBlazarPath() {
        return ApptlyApplication.context().getFilesDir() + "/blazar/";
    }

    public static String getExportPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    public static String getWorkingImagePath() {
        return Environment.getExternalStorageDirectory() + APP_DATA + "/workingImage";
    }

    private static File getUserDataDir() {
        return new File(Environment.getExternalStorageDirectory() + APP_DATA + "/userData");
    }

    public static void mkdirsForUserData() {
        new File(getWorkingImagePath()).mkdirs();
        getUserDataDir().mkdirs();
    }

    /** Replaces the working image with the files of the saved work in path. */
    public static void loadWorkingImage(String path) {
        File workingImage = new File(getWorkingImagePath());
        StorageHelper.deleteRecursive(workingImage);
        copyFiles(new File(path), workingImage);
    }

    /** Saves the working image as a new work. */
    public static void saveWorkingImage() {
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        copyFiles(new File(getWorkingImagePath()), new File(getUserDataDir(), name));
    }

    /** Saves the working image back into the folder of the work it was loaded from. */
    public static void saveWorkingImage(File dir) {
        copyFiles(new File(getWorkingImagePath()), dir);
    }

    public static void saveWorkingFeaturePoints(File dir) {
        copyFile(new File(getWorkingImagePath(), "FaceCoordinates.txt"), new File(dir, "FaceCoordinates.txt"));
    }

    private static void copyFiles(File from, File to) {
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) {
            Log.e(TAG, "copyFiles: no folder " + from);
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                copyFile(file, new File(to, file.getName()));
            }
        }
    }

    private static void copyFile(File from, File to) {
        try {
            StorageHelper.copy(new FileInputStream(from), to);
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + from + " -> " + to, e);
        }
    }
}
