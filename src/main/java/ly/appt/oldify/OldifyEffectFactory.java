/*
 * Builds effect lists from class names held in string-array resources. Each getter reads its array
 * through the application context, loads every named class by reflection, calls its public
 * no-argument constructor, and returns the instances that succeeded. Each call repeats this work,
 * making new instances and replacing the matching static array.
 */
package ly.appt.oldify;

import android.util.Log;

import com.example.asp_win_7.makemeold.ApptlyApplication;
import com.example.asp_win_7.makemeold.model.Effect;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.util.ArrayList;

public class OldifyEffectFactory {

    private static Effect[] cross_effects;
    private static Effect[] video_effects;


    /**
     * Return the current CrossEffects
     * @return a list of cross effects, expressed as an array of Effect
     */
    public static Effect[] getCrossEffects(){

        String[] crossEffectsName = ApptlyApplication.context().getResources().getStringArray(R.array.cross_effects);

            // A name whose class is missing, lacks a public no-arg constructor, fails to construct
            // or is not an Effect is logged and skipped, so with three names and one missing the
            // result has length 2; 10 is only an initial capacity.
            ArrayList<Effect> list = new ArrayList<Effect>(10);
            for (String effectName: crossEffectsName) {
                try {
                    list.add((Effect) Class.forName(effectName).getConstructor().newInstance());
                } catch (Exception ex) {
                    Log.w("OldifyEffectFactory", "Implementation for CrossEffect " + effectName + " not found or is not correct", ex);
                }
            }
            cross_effects = new Effect[list.size()];
            list.toArray(cross_effects);
        return cross_effects;
    }

    /**
     * Return the current video effects
     * @return a list of video effects, expressed as an array of Effect
     */
    public static Effect[] getVideoEffects(){

        String[] videoEffectsName = ApptlyApplication.context().getResources().getStringArray(R.array.video_effects);

            ArrayList<Effect> list = new ArrayList<Effect>(10);
            for (String effectName: videoEffectsName) {
                try {
                    list.add((Effect) Class.forName(effectName).getConstructor().newInstance());
                } catch (Exception ex) {
                    Log.w("OldifyEffectFactory", "Implementation for VideoEffect " + effectName + " not found or is not correct", ex);
                }

            }
            video_effects = new Effect[list.size()];
            list.toArray(video_effects);
        return video_effects;
    }

}
