/*
 * Stores an effect choice and a gender as a Java-serialized String, which is the class name or
 * null, followed by a boolean. read reverses this, building the effect again by reflection.
 */
package com.example.asp_win_7.makemeold.blazar;

import android.util.Log;

import com.example.asp_win_7.makemeold.model.Effect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The working image's "effect" file: the effect (stored by class name, null for none) and the
 * gender.
 */
public class EffectFile {

    private static final String TAG = "EffectFile";

    public Effect effect;
    public boolean isMale;

    public EffectFile(Effect effect, boolean isMale) {
        this.effect = effect;
        this.isMale = isMale;
    }

    /** A missing or unreadable file gives no effect and male, the Model's defaults. */
    public static EffectFile read(String path) {
        // The defaults are set before reading, so a failure part-way keeps what was already read.
        // For example, if the class name is read but the boolean fails, the result is that effect
        // with male.
        EffectFile effectFile = new EffectFile(null, true);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            String effectClass = (String) in.readObject();
            if (effectClass != null) {
                // The effect class needs a public no-argument constructor. If that fails, the
                // exception skips the gender read, so the result is no effect and male.
                effectFile.effect = (Effect) Class.forName(effectClass).getConstructor().newInstance();
            }
            effectFile.isMale = in.readBoolean();
        } catch (Exception e) {
            Log.e(TAG, "read: " + path, e);
        }
        return effectFile;
    }

    public void writeFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // This order, object then boolean, must match read.
            out.writeObject(effect == null ? null : effect.getClass().getName());
            out.writeBoolean(isMale);
        } catch (IOException e) {
            Log.e(TAG, "writeFile: " + path, e);
        }
    }
}
