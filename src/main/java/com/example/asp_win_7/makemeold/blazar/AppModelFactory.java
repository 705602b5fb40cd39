package com.example.asp_win_7.makemeold.blazar;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.asp_win_7.makemeold.model.Effect;
import com.example.asp_win_7.makemeold.model.FaceVectors;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

/**
 * Builds the Model subclass named by R.string.model_implementation. Reflection failures (and
 * exceptions of the constructor, wrapped) reach the caller.
 */
public class AppModelFactory {

    private static Class<?> getModelImplementation(Context context) throws Exception {
        return Class.forName(context.getResources().getString(R.string.model_implementation));
    }

    /** A model for a new photo. */
    public static Model create(Context context, String path, Bitmap bitmap, FaceVectors face,
                               Effect effect, boolean male) throws Exception {
        return (Model) getModelImplementation(context)
                .getConstructor(Context.class, String.class, Bitmap.class, FaceVectors.class, Effect.class, boolean.class)
                .newInstance(context, path, bitmap, face, effect, male);
    }

    /** A model restored from the working image's files in path. */
    public static Model load(Context context, String path) throws Exception {
        return (Model) getModelImplementation(context)
                .getConstructor(Context.class, String.class)
                .newInstance(context, path);
    }
}
