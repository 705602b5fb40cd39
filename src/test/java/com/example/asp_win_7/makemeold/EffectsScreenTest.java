/*
 * Robolectric tests that drive the effects screen of MainActivity2 through its views, one test for
 * each feature: the initial model and files, age-level selection, the link tile, the beard and
 * sweat toggles, tabs, video sounds, edit mode, back handling and the product interstitial. Before
 * each test setUp opens the screen through TestSupport and draws two frames, and tearDown destroys
 * it afterwards. Tiles are found by strip id and child index, and tap clicks and then idles the
 * main looper so posted work finishes before assertions. State is checked through the static
 * NewPhotoActivity.mEffectsFragment model, the files under the working image path and, by
 * reflection, SoundEffects' player array.
 */
package com.example.asp_win_7.makemeold;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apptly.glJni.GL2JNILib;
import com.example.asp_win_7.makemeold.blazar.Model;
import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.effectpicker.EffectView;
import com.example.asp_win_7.makemeold.effectpicker.EffectsHorizontalScrollView;
import com.example.asp_win_7.makemeold.newphoto.NewPhotoActivity;
import com.example.asp_win_7.makemeold.newphoto.ProductInterstitialFragment;
import com.example.asp_win_7.makemeold.oldify.effects.Beard;
import com.example.asp_win_7.makemeold.oldify.effects.Sweat;
import com.example.asp_win_7.makemeold.oldify.effects.Year20;
import com.example.asp_win_7.makemeold.oldify.effects.Year60;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.appt.SoundEffects;
import ly.appt.oldify.OldifyEffectFile;
import ly.appt.oldify.OldifyModel;

/** The effects screen: one test per task it offers. */
@RunWith(RobolectricTestRunner.class)
public class EffectsScreenTest {
    /**
     * Ids of the three tile strips: effects, mix (cross effects) and video.
     */
    static final int EFFECTS = R.id.effects_scroll_view, MIX = R.id.mix_scroll_view, VIDEO = R.id.video_scroll_view;

    private ActivityController<MainActivity2> controller;
    private MainActivity2 act;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = TestSupport.openEffectsScreen();
        act = controller.get();
        TestSupport.drawFrames(act, 2);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * The strip's container holds EffectViews in display order, so index i is the i-th tile.
     */
    private EffectView child(int strip, int i) {
        return (EffectView) ((EffectsHorizontalScrollView) act.findViewById(strip)).getContainer().getChildAt(i);
    }

    private void tap(View v) {
        v.performClick();
        // Idling runs whatever the click posted to the main looper before the test checks the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    private int count(int strip) {
        return ((EffectsHorizontalScrollView) act.findViewById(strip)).getContainer().getChildCount();
    }

    private List<String> classes(int strip) {
        List<String> names = new ArrayList<>();
        // Each tile's effect class name in strip order, for comparison with the resource arrays.
        for (int i = 0; i < count(strip); i++) names.add(child(strip, i).getEffect().getClass().getName());
        return names;
    }

    private static boolean on(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The highlight: selection frame and selected title shown, plain title hidden. */
    private void assertOnlySelected(int strip, int index) {
        for (int i = 0; i < count(strip); i++) {
            View v = child(strip, i);
            // A tile counts as highlighted only when its frame and selected title are visible and
            // its plain title is not; every tile must match that state exactly when it is at
            // index, so a second highlighted tile fails too.
            assertEquals("child " + i, i == index, on(v, R.id.selectionView) && on(v, R.id.effect_textselected) && !on(v, R.id.effect_text));
        }
    }

    private int visible(int id) {
        return act.findViewById(id).getVisibility();
    }

    private static Model model() {
        return NewPhotoActivity.mEffectsFragment.getModel();
    }

    private static File working(String name) {
        return new File(DataManager.getWorkingImagePath(), name);
    }

    @Test
    public void newPhotoOpensWithModelFilesAndStrips() throws Exception {
        // The model is an instance of the class named by the model_implementation string resource.
        assertEquals(act.getString(R.string.model_implementation), model().getClass().getName());
        assertTrue(model().getEffect() instanceof Year20);
        // Opening the screen writes five lines of face coordinates, a face.png that decodes and an
        // effect file holding Year20 at level 0.
        assertEquals(5, Files.readAllLines(working("FaceCoordinates.txt").toPath()).size());
        assertNotNull(BitmapFactory.decodeFile(working("face.png").getPath()));
        OldifyEffectFile effectFile = OldifyEffectFile.read(working("effect").getPath());
        assertTrue(effectFile.effect instanceof Year20);
        assertEquals(0, effectFile.oldlevel);

        // The effects strip shows every configured effect except the one whose class name ends in
        // ".Year80_99", in resource order.
        List<String> effects = new ArrayList<>();
        for (String name : act.getResources().getStringArray(R.array.effects)) {
            if (!name.endsWith(".Year80_99")) effects.add(name);
        }
        assertEquals(effects, classes(EFFECTS));
        assertEquals(Arrays.asList(act.getResources().getStringArray(R.array.cross_effects)), classes(MIX));
        assertEquals(Arrays.asList(act.getResources().getStringArray(R.array.video_effects)), classes(VIDEO));
        // The tile at index 1 starts highlighted.
        assertOnlySelected(EFFECTS, 1);

        // The ads progress dialog exists but is no longer showing by the time the test runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Loading Ads..", ((ShadowProgressDialog) shadowOf(dialog)).getMessage().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ageLevelHighlightsAndSavesLevel() {
        assertTrue(child(EFFECTS, 3).getEffect() instanceof Year60);
        // Tapping the Year60 tile both moves the highlight and rewrites the effect file with
        // Year60 at level 2.
        tap(child(EFFECTS, 3));
        assertOnlySelected(EFFECTS, 3);
        OldifyEffectFile effectFile = OldifyEffectFile.read(working("effect").getPath());
        assertTrue(effectFile.effect instanceof Year60);
        assertEquals(2, effectFile.oldlevel);
    }

    @Test
    public void plus200OpensMonsterAppInMarketOnlyWithHandler() {
        Uri market = Uri.parse("market://details?id=com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.monsterfy");
        // With activity checks on, starting an intent that nothing resolves does not open
        // anything, so the first tap on tile 6 starts nothing and the screen stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(child(EFFECTS, 6));
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());

        // A resolver registered for exactly this VIEW intent, so the second tap can start it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "market.app";
        info.activityInfo.name = "market.app.Details";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), info);
        tap(child(EFFECTS, 6));
        Intent started = shadowOf(act).getNextStartedActivity();
        assertTrue(Intent.ACTION_VIEW.equals(started.getAction()) && market.equals(started.getData()));
    }

    @Test
    public void beardAndSweatToggleAndStopOnLeaving() {
        EffectView beard = child(EFFECTS, 7), sweat = child(EFFECTS, 8);
        assertTrue(beard.getEffect() instanceof Beard && sweat.getEffect() instanceof Sweat);
        // The library comes from the model's engine; the beard state is read from this instance
        // while sweating is read statically from GL2JNILib.
        GL2JNILib lib = model().getEngine().getGl2jniLib();
        ImageView image = beard.findViewById(R.id.effect_image);
        // Each tap flips the beard: on with the select icon, off with the unselect icon, checked
        // through the drawable's resource id.
        tap(beard);
        assertTrue(lib.isGrowingBeard());
        assertEquals(R.drawable.ic_aging_beard_select, shadowOf(image.getDrawable()).getCreatedFromResId());
        tap(beard);
        assertFalse(lib.isGrowingBeard());
        assertEquals(R.drawable.ic_aging_beard_unselect, shadowOf(image.getDrawable()).getCreatedFromResId());
        tap(beard);
        tap(sweat);
        assertTrue(lib.isGrowingBeard() && GL2JNILib.isSweating());
        tap(sweat);
        assertFalse(GL2JNILib.isSweating());
        // Sweat is switched back on so both effects are running when back is tapped.
        tap(sweat);

        // Leaving through the back button must stop both effects and finish the activity.
        tap(act.findViewById(R.id.back));
        assertFalse(lib.isGrowingBeard());
        assertFalse(GL2JNILib.isSweating());
        assertTrue(act.isFinishing());
    }

    @Test
    public void tabsShowExactlyOneGroup() {
        // Tabs and groups are paired by index: tab t shows group t and hides the other two with
        // GONE, not INVISIBLE.
        int[] tabs = {R.id.crossEffectRadioButton, R.id.videoEffectRadioButton, R.id.effectRadioButton};
        int[] shown = {R.id.mix_scrolls, R.id.video_scrolls, R.id.effect_scrolls};
        for (int t = 0; t < tabs.length; t++) {
            tap(act.findViewById(tabs[t]));
            for (int group : shown) assertEquals(group == shown[t] ? View.VISIBLE : View.GONE, visible(group));
        }
        // The first four mix tiles must show these titles, and each tile's image must come from
        // its effect's getImageResource.
        String[] titles = {"Fatify", "Baldify", "Stacheify", "Beardify"};
        for (int i = 0; i < titles.length; i++) {
            EffectView mix = child(MIX, i);
            assertEquals(titles[i], ((TextView) mix.findViewById(R.id.effect_text)).getText().toString());
            assertEquals(mix.getEffect().getImageResource(),
                    shadowOf(((ImageView) mix.findViewById(R.id.effect_image)).getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Reads SoundEffects' private static mediaPlayer array and returns the player at the given
     * index, as the sound effects code assigns them.
     */
    private static MediaPlayer player(int slot) throws Exception {
        Field field = SoundEffects.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return ((MediaPlayer[]) field.get(null))[slot];
    }

    /**
     * The android.resource URI a raw resource id is loaded from, to compare with a player's
     * source.
     */
    private Uri raw(int id) {
        return Uri.parse("android.resource://" + act.getPackageName() + "/" + id);
    }

    @Test
    public void videoActionsPlayTheirSoundsAndHighlight() throws Exception {
        // Opening the video tab starts the clear-throat sound and highlights tile 1.
        tap(act.findViewById(R.id.videoEffectRadioButton));
        MediaPlayer clearThroat = player(7);
        assertTrue(clearThroat.isPlaying());
        assertEquals(raw(R.raw.o2clear_throat22050m), shadowOf(clearThroat).getSourceUri());
        assertOnlySelected(VIDEO, 1);

        // Tapping tile 0 stops the clear-throat sound, starts the sneeze sound and moves the
        // highlight to tile 0.
        tap(child(VIDEO, 0));
        assertFalse(clearThroat.isPlaying());
        MediaPlayer sneeze = player(46);
        assertTrue(sneeze.isPlaying());
        assertEquals(raw(R.raw.sneeze22050m), shadowOf(sneeze).getSourceUri());
        assertOnlySelected(VIDEO, 0);
    }

    private static void touch(View view, int action, float x, float y) {
        // Sends the event through the view's own touch handling, so the model sees it the way the
        // screen delivers it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void editModeSavesDraggedPointsOrCancels() throws Exception {
        File coordinates = working("FaceCoordinates.txt");
        List<String> before = Files.readAllLines(coordinates.toPath());
        // Tile 0 opens edit mode, which shows the edit controls and makes the share button and
        // effect tabs invisible.
        tap(child(EFFECTS, 0));
        assertEquals(View.VISIBLE, visible(R.id.edit_control_view));
        assertEquals(View.INVISIBLE, visible(R.id.shareButton));
        assertEquals(View.INVISIBLE, visible(R.id.effect_tab));

        GLView glView = act.findViewById(R.id.glTestView);
        float x = glView.getWidth() / 2f, y = glView.getHeight() / 2f;
        // A drag from the view's centre by (20, 30) followed by apply must rewrite the face
        // coordinates file.
        touch(glView, MotionEvent.ACTION_DOWN, x, y);
        touch(glView, MotionEvent.ACTION_MOVE, x + 20, y + 30);
        touch(glView, MotionEvent.ACTION_UP, x + 20, y + 30);
        tap(act.findViewById(R.id.edit_apply_button));
        List<String> after = Files.readAllLines(coordinates.toPath());
        assertNotEquals(before, after);
        // Edit mode closes asynchronously after this apply; the loop draws a frame every 50 ms for
        // up to 30 tries, about 1.5 s, until the edit controls are hidden.
        for (int i = 0; i < 30 && visible(R.id.edit_control_view) == View.VISIBLE; i++) {
            Thread.sleep(50);
            TestSupport.drawFrames(act, 1);
        }
        assertEquals(View.INVISIBLE, visible(R.id.edit_control_view));
        assertEquals(View.VISIBLE, visible(R.id.shareButton));
        assertEquals(View.VISIBLE, visible(R.id.effect_tab));

        // Second round: apply without a drag closes edit mode at once and leaves the file as it
        // was.
        tap(child(EFFECTS, 0));
        assertEquals(View.VISIBLE, visible(R.id.edit_control_view));
        tap(act.findViewById(R.id.edit_apply_button));
        assertEquals(View.INVISIBLE, visible(R.id.edit_control_view));
        assertEquals(after, Files.readAllLines(coordinates.toPath()));
    }

    @Test
    public void backClosesEditModeFirstThenLeavesWithResultOk() {
        // Both the back button and onBackPressed close edit mode first without leaving the screen.
        tap(child(EFFECTS, 0));
        tap(act.findViewById(R.id.back));
        assertEquals(View.INVISIBLE, visible(R.id.edit_control_view));
        tap(child(EFFECTS, 0));
        act.onBackPressed();
        assertEquals(View.INVISIBLE, visible(R.id.edit_control_view));
        assertFalse(act.isFinishing());

        // With edit mode closed a back press finishes with RESULT_OK, and the effects fragment is
        // still the one in the flfl container.
        act.onBackPressed();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertSame(NewPhotoActivity.mEffectsFragment, act.getFragmentManager().findFragmentById(R.id.flfl));
    }

    @Test
    public void productInterstitialYesUnlocksOtherButtonOnlyCloses() {
        // The sweat interstitial is closed with the no button: the fragment goes away, nothing is
        // stored under "oldsweat" and the strip keeps its tile views.
        OldifyModel model = (OldifyModel) model();
        View oldChild = child(EFFECTS, 0);
        model.showProductInterstitial(new Sweat());
        shadowOf(getMainLooper()).idle();
        android.app.Fragment shown = act.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof ProductInterstitialFragment && shown.isAdded());
        tap(act.findViewById(R.id.nobutton));
        assertFalse(shown.isAdded());
        assertNull(act.findViewById(R.id.nobutton));
        assertFalse(ALAppController.getSharedPreference().contains("oldsweat"));
        assertSame(oldChild, child(EFFECTS, 0));

        // The beard interstitial's yes button stores "ripvanwinkle" as true and rebuilds the
        // effects strip with new views, nine tiles in all.
        model.showProductInterstitial(new Beard());
        shadowOf(getMainLooper()).idle();
        tap(act.findViewById(R.id.yesbutton));
        assertNull(act.findViewById(R.id.yesbutton));
        assertTrue(ALAppController.getSharedPreference().getBoolean("ripvanwinkle", false));
        assertNotSame(oldChild, child(EFFECTS, 0));
        assertEquals(9, count(EFFECTS));
    }
}
