/*
 * Robolectric tests for rules the effects screen depends on: touch normalisation, the round trip
 * of the working-image files, detection of a changed effect, video export arguments, the effect
 * factory's handling of a bad class name and the sound-effects factory. Most tests open the
 * effects screen through TestSupport, then replace the model's private engine by reflection with
 * one whose GL2JNILib records calls, so assertions read what the model sent. setUp and tearDown
 * clear AppEffectFactory's static effect cache so each test builds the effect list from resources
 * again; tearDown also destroys any activity a test opened.
 */
package com.example.asp_win_7.makemeold;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.MotionEvent;

import com.apptly.glJni.GL2JNILib;
import com.example.asp_win_7.makemeold.blazar.AppModelFactory;
import com.example.asp_win_7.makemeold.blazar.EffectFile;
import com.example.asp_win_7.makemeold.blazar.Engine;
import com.example.asp_win_7.makemeold.blazar.FaceVectorsFile;
import com.example.asp_win_7.makemeold.blazar.Model;
import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.model.AppEffectFactory;
import com.example.asp_win_7.makemeold.model.Effect;
import com.example.asp_win_7.makemeold.model.FaceVectors;
import com.example.asp_win_7.makemeold.newphoto.NewPhotoActivity;
import com.example.asp_win_7.makemeold.oldify.effects.Beard;
import com.example.asp_win_7.makemeold.oldify.effects.Year60;
import com.example.asp_win_7.makemeold.oldify.effects.Year80;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.appt.oldify.OldifyEffectFile;
import ly.appt.oldify.OldifyModel;
import ly.appt.oldify.OldifySoundEffects;
import ly.appt.SoundEffects;

/** Rules the effects screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class EffectsRulesTest {

    /**
     * Set only by open; stays null in tests that never open the screen, which tearDown checks for.
     */
    private ActivityController<MainActivity2> controller;

    /** Records what the model hands to the engine. */
    static class RecordingLib extends GL2JNILib {
        /**
         * Each call in order as text, e.g. "down 0.5 0.75"; tests compare the whole list at once.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void handleActionDown(float x, float y) { calls.add("down " + x + " " + y); }
        @Override public void handleActionMove(float x, float y) { calls.add("move " + x + " " + y); }
        @Override public void handleActionUp(float x, float y) { calls.add("up " + x + " " + y); }

        /**
         * Keeps only the third and fourth newline-separated parts of the command, plus action,
         * length and delay, so assertions ignore the rest of the command, the size and the fps.
         */
        @Override public void ffmpegPipe(String cmd, int w, int h, int action, int lengthMs, int delayMs, int fps) {
            String[] args = cmd.split("\n");
            calls.add(args[2] + " " + args[3] + " " + action + " " + lengthMs + " " + delayMs);
        }
    }

    /**
     * Writes a private static field; passing null as the target works only because the field is
     * static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay, so sound
        // playback can proceed under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Clearing the cache makes AppEffectFactory read its effect list again, so a test that
        // alters resources sees its change and later tests do not inherit it.
        setStatic(AppEffectFactory.class, "cachedEffects", null);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        setStatic(AppEffectFactory.class, "cachedEffects", null);
    }

    /** Opens the effects screen, draws a frame, then gives the model's engine lib as its library. */
    private Model open(final GL2JNILib lib) throws Exception {
        controller = TestSupport.openEffectsScreen();
        TestSupport.drawFrames(controller.get(), 1);
        Model model = NewPhotoActivity.mEffectsFragment.getModel();
        // The engine field is private, so it is replaced by reflection with an Engine subclass
        // whose getGl2jniLib returns the given library; the model's later engine calls land in
        // that library.
        Field engine = Model.class.getDeclaredField("engine");
        engine.setAccessible(true);
        engine.set(model, new Engine(DataManager.getBlazarPath()) {
            @Override public GL2JNILib getGl2jniLib() { return lib; }
        });
        return model;
    }

    /** Cross effects with the given ids, the other slots -1. */
    private static Model.CrossEffects cross(int... ids) {
        Model.CrossEffects cross = new Model.CrossEffects();
        Arrays.fill(cross.crossEffects, -1);
        // The ids fill the first slots in order, e.g. cross(6, 0) gives 6, 0 and then -1 in every
        // other slot; cross() gives all -1.
        System.arraycopy(ids, 0, cross.crossEffects, 0, ids.length);
        return cross;
    }

    private void touch(Model model, int action, float x, float y) {
        // The view size is given as 1080 by 1920, so a touch at (540, 480) lies 0.5 across and 480
        // / 1920 = 0.25 down.
        model.handleAction(controller.get(), MotionEvent.obtain(0, 0, action, x, y, 0), 1080, 1920);
    }

    @Test
    public void handleActionNormalisesTouchesWithYUp() throws Exception {
        RecordingLib lib = new RecordingLib();
        Model model = open(lib);
        // Y is flipped: 0.25 down becomes 1 - 0.25 = 0.75; the move at the bottom edge gives 0.0
        // and the up at the top edge gives 1.0.
        touch(model, MotionEvent.ACTION_DOWN, 540, 480);
        touch(model, MotionEvent.ACTION_MOVE, 270, 1920);
        touch(model, MotionEvent.ACTION_UP, 1080, 0);
        // A cancel is never passed to the library, so the list holds only three entries.
        touch(model, MotionEvent.ACTION_CANCEL, 10, 10);
        assertEquals(Arrays.asList("down 0.5 0.75", "move 0.25 0.0", "up 1.0 1.0"), lib.calls);
    }

    @Test
    public void workingImageFilesReadBackWhatWasWritten() throws Exception {
        // Files go into a test subfolder that does not exist yet; writeFile has to create it.
        String dir = DataManager.getWorkingImagePath() + "/test";
        Model.CrossEffects cross = cross(6, 0);
        new OldifyEffectFile(new Year80(), 3, cross).writeFile(dir + "/oldify");
        OldifyEffectFile oldify = OldifyEffectFile.read(dir + "/oldify");
        assertTrue(oldify.effect instanceof Year80);
        assertEquals(3, oldify.oldlevel);
        assertArrayEquals(cross.crossEffects, oldify.crossEffects.crossEffects);
        // A missing file must give the defaults: null effect, level 0 and -1 in every cross slot,
        // matched against cross() with no ids.
        OldifyEffectFile missing = OldifyEffectFile.read(dir + "/missing");
        assertNull(missing.effect);
        assertEquals(0, missing.oldlevel);
        assertArrayEquals(cross().crossEffects, missing.crossEffects.crossEffects);

        new EffectFile(new Beard(), false).writeFile(dir + "/effect");
        EffectFile effect = EffectFile.read(dir + "/effect");
        assertTrue(effect.effect instanceof Beard);
        assertFalse(effect.isMale);
        // For EffectFile a missing file gives a null effect with isMale true.
        EffectFile noFile = EffectFile.read(dir + "/missing");
        assertTrue(noFile.effect == null && noFile.isMale);

        // With 100 as the second argument each y is written as 100 minus y: (10, 20) becomes "10
        // 80" and the mouth (30, 80) becomes "30 20"; the "sub" folder checks that parent folders
        // are created.
        FaceVectors vectors = new FaceVectors(new Point(10, 20), new Point(1, 30), new Point(50, 21),
                new Point(60, 31), new Point(30, 80));
        FaceVectorsFile.CreateFromFaceVectors(vectors, 100).writeFile(dir + "/sub/FaceCoordinates.txt");
        assertEquals(Arrays.asList("10 80", "1 70", "50 79", "60 69", "30 20"),
                Files.readAllLines(new File(dir + "/sub/FaceCoordinates.txt").toPath()));
    }

    @Test
    public void didChangeEffectComparesWithTheReadFile() throws Exception {
        open(new GL2JNILib());
        // Loading this file must give a Year60 effect with bBeardOn set; didChangeEffect compares
        // with the effect read, so it is false at first, true after Year80 is set, and false again
        // for a new Year60 instance, which shows the comparison is by class, not by identity.
        new OldifyEffectFile(new Year60(), 2, cross(6)).writeFile(DataManager.getWorkingImagePath() + "/effect");
        Model loaded = AppModelFactory.load(controller.get(), DataManager.getWorkingImagePath());
        assertTrue(loaded.getEffect() instanceof Year60);
        assertTrue(loaded.bBeardOn);
        assertFalse(loaded.didChangeEffect());
        loaded.setEffect(new Year80());
        assertTrue(loaded.didChangeEffect());
        loaded.setEffect(new Year60());
        assertFalse(loaded.didChangeEffect());
    }

    @Test
    public void sneezeVideoDelaysItsSoundTrack() throws Exception {
        RecordingLib lib = new RecordingLib();
        OldifyModel model = (OldifyModel) open(lib);
        GLView glView = controller.get().findViewById(R.id.glTestView);
        // Frames without idling: the export's gallery step (the save's part, not this rule) stays queued.
        model.saveVideo();
        glView.onDrawFrame(TestSupport.GL);
        // Each save is exported on the next drawn frame: the first uses the default video, the
        // second the sneeze video, so the recorded ffmpeg input offset moves from 2.0 to 3.26
        // seconds while length 6000 ms and delay 2000 ms stay the same.
        model.previewVideo(OldifyModel.VIDEO_SNEEZE);
        model.saveVideo();
        glView.onDrawFrame(TestSupport.GL);
        assertEquals(Arrays.asList("-itsoffset 2.0 10 6000 2000", "-itsoffset 3.26 41 6000 2000"), lib.calls);
    }

    @Test
    public void effectFactorySkipsABadClassName() throws Exception {
        final Context app = ApptlyApplication.context();
        final Resources base = app.getResources();
        // Resources whose getStringArray puts a class name that does not exist in the third slot
        // of every array; it reaches the factory through a swapped ApptlyApplication.appContext.
        final Resources bad = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] names = base.getStringArray(id);
                names[2] = "no.such.Effect";
                return names;
            }
        };
        setStatic(ApptlyApplication.class, "appContext", new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return bad;
            }
        });
        try {
            // The bad entry is skipped and the rest keep their order, but the array keeps the full
            // length with null in the last slot: with 9 names there are 8 effects and then null.
            Effect[] effects = AppEffectFactory.getEffects();
            List<String> expected = new ArrayList<>(Arrays.asList(base.getStringArray(R.array.effects)));
            expected.remove(2);
            assertEquals(expected.size() + 1, effects.length);
            assertNull(effects[expected.size()]);
            for (int i = 0; i < expected.size(); i++) assertEquals(expected.get(i), effects[i].getClass().getName());
        } finally {
            // Restores the real context in finally so later tests get the real resources even when
            // an assertion fails.
            setStatic(ApptlyApplication.class, "appContext", app);
        }
    }

    @Test
    public void soundEffectsCreateBuildsTheConfiguredClass() throws Exception {
        assertTrue(SoundEffects.create(ApptlyApplication.context()) instanceof OldifySoundEffects);
    }
}
