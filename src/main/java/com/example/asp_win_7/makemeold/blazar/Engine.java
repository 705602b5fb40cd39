package com.example.asp_win_7.makemeold.blazar;

import android.util.Log;

import com.apptly.glJni.GL2JNILib;
import com.example.asp_win_7.makemeold.ApptlyApplication;
import com.example.asp_win_7.makemeold.datamanager.StorageHelper;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.io.File;
import java.io.IOException;

/**
 * The aging engine: its native library and the data files it reads from the blazar folder.
 */
public class Engine {

    private static final String TAG = "Engine";

    private final GL2JNILib gl2jniLib = new GL2JNILib();
    private final String blazarPath;

    /**
     * blazarPath ends with "/". The video export's sound track ships in res/raw and is copied
     * into the folder when it is missing there.
     */
    public Engine(String blazarPath) {
        this.blazarPath = blazarPath;
        File sound = new File(blazarPath + "videosound/sneeze22050m.mp4");
        if (!sound.exists()) {
            try {
                StorageHelper.copy(ApptlyApplication.context().getResources()
                        .openRawResource(R.raw.sneeze22050m), sound);
            } catch (IOException e) {
                Log.e(TAG, "Engine: failed to copy " + sound, e);
            }
        }
    }

    public GL2JNILib getGl2jniLib() {
        return gl2jniLib;
    }

    public String getFace_meshpath() {
        return blazarPath + "face_mesh";
    }

    public String getFatb_mesh_path() {
        return blazarPath + "fatb_mesh";
    }

    public String getMrph_mesh_path() {
        return blazarPath + "mrph_mesh";
    }

    public String getMrph_point_path() {
        return blazarPath + "mrph_point";
    }

    public String getTeeth_texture_path() {
        return blazarPath + "teeth.png";
    }

    public String getTeeth2_texture_path() {
        return blazarPath + "teeth2.png";
    }

    public String getFaceModifyPath() {
        return blazarPath + "face_modify";
    }
}
