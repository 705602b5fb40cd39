package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.pubAd;

import java.util.ArrayList;

/**
 * Holds the last pub-native list that SecondSplashActivity received.
 */
public class PubNative {
    public static ArrayList<PubAdsList> pubNativeAdsList = new ArrayList<>();
}
