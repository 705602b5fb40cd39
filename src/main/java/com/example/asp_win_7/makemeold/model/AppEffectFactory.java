/*
 * Builds the effect objects by reading fully qualified class names from a string-array resource
 * and creating each one through its public no-argument constructor by reflection. The result is
 * kept in a static cache, so every later call returns the same array without touching resources
 * again.
 */
package com.example.asp_win_7.makemeold.model;

import android.util.Log;

import com.example.asp_win_7.makemeold.ApptlyApplication;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates effect objects
 */
public class AppEffectFactory {

    private static final String TAG = "AppEffectFactory";

    private static Effect[] cachedEffects = null;

    /**
     * Retrieve the list of effects string classes definition
     * and create effect objects.
     */
    public static Effect[] getEffects() {
        if (cachedEffects != null) {
            return cachedEffects;
        }

        String[] effectsClass = ApptlyApplication.context().getResources().getStringArray(R.array.effects);
        List<Effect> effects = new ArrayList<Effect>(10);
        Effect effect = null;

        for (String effectClass : effectsClass) {
            try {
                effect = (Effect) Class.forName(effectClass).getConstructor().newInstance();
                effects.add(effect);
            } catch (Exception e) {
                Log.w(TAG, "Implementation for Effect " + effectClass + " not found or is not correct", e);
            }
        }
        // The array is sized by the number of names rather than the number that loaded, so toArray
        // fills the front and any slots for classes that failed stay null.
        cachedEffects = new Effect[effectsClass.length];
        // Convert to array
        effects.toArray(cachedEffects);

        return cachedEffects;
    }
}
