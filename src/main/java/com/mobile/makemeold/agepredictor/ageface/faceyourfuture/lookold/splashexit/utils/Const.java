/*
 * Builds the app's folder paths under external storage once, when the class loads, and creates the
 * folders on demand. initFiles makes the top folder and then its temp child only when storage is
 * mounted; otherwise it shows a toast.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Const {
    public static final String APP_NAME = "Update Software";

    public static final String AppPATH = android.os.Environment
            .getExternalStorageDirectory() + File.separator+ APP_NAME + File.separator;


    public static final String TEMPPath  = AppPATH+"temp"+File.separator;



    public static void initFiles(Context context){

        boolean sdcardState=new Const().isExitsSdcard();
        if(sdcardState){

            File file0 = new File(AppPATH);
            if(!file0.exists()){
                file0.mkdir();
            }

            // This is created after AppPATH because mkdir makes only the last path segment, so
            // temp would not be created while its parent is missing.
            File file1 = new File(TEMPPath);
            if(!file1.exists()){
                file1.mkdir();
            }

        }else{
            Toast.makeText(context,"ad_no SD Card",Toast.LENGTH_LONG).show();
        }
    }


    public boolean isExitsSdcard() {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;

    }

}
