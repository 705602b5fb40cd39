/*
 * Saves and restores three pieces of editing state, an effect, an age level and a CrossEffects
 * object, with Java object serialization. writeFile stores the effect as its class name or null,
 * then the level as an int, then the CrossEffects object, and read takes them back in that same
 * order. read rebuilds the effect through the named class's public no-argument constructor, so
 * only effect classes with such a constructor come back. When reading fails, every value not yet
 * read keeps its default.
 */
package ly.appt.oldify;

import android.util.Log;

import com.example.asp_win_7.makemeold.blazar.Model;
import com.example.asp_win_7.makemeold.model.Effect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * The working image's "effect" file for OldifyModel: the effect (stored by class name, null for
 * none), the age level and the cross effects.
 */
public class OldifyEffectFile {

    private static final String TAG = "OldifyEffectFile";

    /**
     * Public and mutable; callers read and change these directly after read or before writeFile.
     */
    public Effect effect;
    public int oldlevel;
    public Model.CrossEffects crossEffects;

    public OldifyEffectFile(Effect effect, int oldlevel, Model.CrossEffects crossEffects) {
        this.effect = effect;
        this.oldlevel = oldlevel;
        this.crossEffects = crossEffects;
    }

    /** A missing or unreadable file gives no effect, level 0 and no cross effect (all -1). */
    public static OldifyEffectFile read(String path) {
        // Defaults are built before the file is opened, so any failure still returns a usable
        // object; every cross slot holds -1, meaning no cross effect.
        Model.CrossEffects none = new Model.CrossEffects();
        Arrays.fill(none.crossEffects, -1);
        OldifyEffectFile effectFile = new OldifyEffectFile(null, 0, none);
        // Fields are assigned as they are read, so a failure partway keeps what came before it: if
        // the stored class name no longer resolves, the level and cross effects from the file are
        // returned with a null effect.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            String effectClass = (String) in.readObject();
            effectFile.oldlevel = in.readInt();
            effectFile.crossEffects = (Model.CrossEffects) in.readObject();
            if (effectClass != null) {
                // Builds a fresh instance of the stored class, so only the effect's type survives
                // the round trip, not any state of the saved instance.
                effectFile.effect = (Effect) Class.forName(effectClass).getConstructor().newInstance();
            }
        } catch (Exception e) {
            Log.e(TAG, "read: " + path, e);
        }
        return effectFile;
    }

    public void writeFile(String path) {
        File file = new File(path);
        // Creates any missing parent directories so the output stream can open in a new folder.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // Stores only the class name, never the effect object, which is why read needs the
            // no-argument constructor.
            out.writeObject(effect == null ? null : effect.getClass().getName());
            out.writeInt(oldlevel);
            out.writeObject(crossEffects);
        } catch (IOException e) {
            Log.e(TAG, "writeFile: " + path, e);
        }
    }
}
