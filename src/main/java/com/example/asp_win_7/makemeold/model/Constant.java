package com.example.asp_win_7.makemeold.model;

import android.net.Uri;

/**
 * State shared between screens, and preference keys.
 */
public class Constant {

    /** The picked gallery image that goes to the crop step. */
    public static Uri cropuri;
    /** What the share dialog saves: the image or the video. */
    public static boolean isfromimage;
    public static boolean isfromvideo;

    /** Preference keys for the sigh (706) and fart (708) video actions. */
    public static final String is706 = "is706";
    public static final String is708 = "is708";
}
