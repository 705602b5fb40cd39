package com.example.asp_win_7.makemeold;

import android.graphics.Bitmap;

/**
 * The photo handed between the new-photo, eyes-and-mouth and effects screens.
 */
public class Utilities {
    public static Bitmap mBitmap;
    public static Bitmap mBitmap_tmp;
}
