/*
 * Drives the aging editor by turning an effect's mode number into native GL calls: it sets an age
 * level, toggles beard or sweat overlays, opens a store page or plays a video action. The age
 * level and cross effects are saved to an effect file in the working-image folder. readEffectFile
 * reloads that file and replays it into the native library, keeping the loaded values as originals
 * so didChangeEffect can compare against them. The first constructor starts a session from a
 * bitmap and face; the second resumes from the saved file. The select methods restyle the buttons
 * in the effect and video scroll views.
 */
package ly.appt.oldify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.apptly.glJni.GL2JNILib;
import com.example.asp_win_7.makemeold.ALAppController;
import com.example.asp_win_7.makemeold.MainActivity2;
import com.example.asp_win_7.makemeold.blazar.Model;
import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.effectpicker.EffectView;
import com.example.asp_win_7.makemeold.effectpicker.EffectsHorizontalScrollView;
import com.example.asp_win_7.makemeold.model.AppEffectFactory;
import com.example.asp_win_7.makemeold.model.Effect;
import com.example.asp_win_7.makemeold.model.FaceVectors;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.example.asp_win_7.makemeold.newphoto.ProductInterstitialFragment;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.io.File;

import ly.appt.SoundEffects;

public class OldifyModel extends Model {

  /**
   * 700 - 799 : video
   * low 2 digits are action of GL2JNILib
   */
  public static final int EDIT = 200;

  public static final int YEAR_200 = 103;

  /**
   * Age-level modes: subtracting OFFSET gives the level passed to setOldMode, so YEAR_60 (302)
   * gives level 2.
   */
  public static final int OFFSET = 300;
  public static final int YEAR_99 = 304;
  public static final int YEAR_80 = 303;
  public static final int YEAR_60 = 302;
  public static final int YEAR_40 = 301;
  public static final int YEAR_20 = 300;

  public static final int SWEAT = 102;
  public static final int BEARD = 101;
  public static final int VIDEO_BASE = 700;
  /**
   * VIDEO_SNEEZE is 741, action 41, and is the only action that setCurrentVideoParameters gives an
   * audio delay.
   */
  public static final int VIDEO_SNEEZE = VIDEO_BASE + 41;
  public static final int VIDEO_CLEARTHROAT = VIDEO_BASE + 10;
  public static final int VIDEO_COUGH = VIDEO_BASE + 9;
  public static final int VIDEO_FART = VIDEO_BASE + 8;
  public static final int VIDEO_YAWN = VIDEO_BASE + 7;
  public static final int VIDEO_SIGH = VIDEO_BASE + 6;
  public static final int VIDEO_BURP = VIDEO_BASE + 5;
  /**
   * A very-old effect: its button is removed when found at position 4, and unlocking it writes
   * IAP_key as true.
   */
  public static final int YEAR_80_99 = 100;

  /**
   * Preference key read with default true while filling the effects view and set to true when the
   * YEAR_80_99 effect is unlocked.
   */
  String IAP_key;
  /**
   * Static, so it binds to the looper of the thread that first loads this class;
   * selectButtonAtIndex posts its view changes here.
   */
  private static final Handler handler = new Handler();
  Effect veryoldEffect;

  public Bitmap bitmap;
  public FaceVectors face;

  /**
   * Current age level, always stored as mode minus OFFSET; oldlevel_org is set only in
   * readEffectFile and is the baseline for didChangeEffect.
   */
  protected int oldlevel;
  protected int oldlevel_org;

  /**
   * Starts a new session: saveEffect writes the effect file at once with the current oldlevel and
   * cross effects, and the bitmap and face are kept for writeFiles.
   */
  public OldifyModel(Context context, String path, Bitmap _bitmap, FaceVectors _face, Effect _effect, boolean bMale) {
    super(context, path);
    isMale = bMale;
    initializeCreate(_bitmap);
    saveEffect(_effect);
    shouldResetEvent = true;
    isSetUp = true;
    //start modifying the model from here
    face = _face;
    bitmap = _bitmap;
    // Default video action is clear-throat: 710 - 700 = 10.
    currentVideoAction = VIDEO_CLEARTHROAT - VIDEO_BASE;
    engine.getGl2jniLib().initEffects();
  }

  /**
   * Resumes from the saved effect file, which restores the level and cross effects on the native
   * side before makeFatReq is issued.
   */
  public OldifyModel(Context context, String path) {
    super(context, path);
    shouldResetEvent = false;
    isSetUp = false;
    readEffectFile();
    setLoaded();
    currentVideoAction = VIDEO_CLEARTHROAT - VIDEO_BASE;
    GL2JNILib glJni = engine.getGl2jniLib();
    glJni.initEffects();
    glJni.makeFatReq();
  }

  /**
   * Modes 6, 0, 1, 3 and 10000 do nothing here, and modes 700 to 799 are passed whole to
   * previewVideo. Any mode not matched by an earlier branch is taken as an age mode whose level is
   * mode minus OFFSET, e.g. 303 gives 3. Only that last branch calls super.setEffect.
   */
  @Override
  public void setEffect(final Effect effect) {
    GL2JNILib glLibJni = engine.getGl2jniLib();
    int mode = effect.getEffectMode(true);
    if (mode == 6 ||
            mode == 0 ||
            mode == 1 ||
            mode == 3 ||
            mode == 10000) {

    } else if (mode == EDIT) {
      prepareEditMode();
    } else if (VIDEO_BASE <= mode && mode <= VIDEO_BASE + 99) {

      previewVideo(mode);
    } else if (mode == BEARD) {
      // The beard image is chosen from isGrowingBeard before applyRipVanWinkle runs: unselected
      // while growing, selected otherwise. The native call is made only when the container has
      // children.
      LinearLayout layout =
              ((EffectsHorizontalScrollView) ((MainActivity2) mContext).findViewById(R.id.effects_scroll_view)).getContainer();
      if (layout != null && layout.getChildCount() > 0)  {
        for(int i = 0; i < layout.getChildCount(); i++) {
          EffectView effectView = (EffectView) layout.getChildAt(i);
          if (effectView != null) {
            int emode = effectView.getEffect().getEffectMode(true);
            if (emode == BEARD) {
              if (glLibJni.isGrowingBeard()) {
                effectView.setEffectButtonImage(R.drawable.ic_aging_beard_unselect);
              } else {
                effectView.setEffectButtonImage(R.drawable.ic_aging_beard_select);
              }
            }
          }
        }
        glLibJni.applyRipVanWinkle();
      }
    } else if (mode == SWEAT) {
      // toggleSweat is reached only when the effects container holds at least one child.
      LinearLayout layout =
              ((EffectsHorizontalScrollView) ((MainActivity2) mContext).findViewById(R.id.effects_scroll_view)).getContainer();
      if (layout != null && layout.getChildCount() > 0)  {
        for(int i = 0; i < layout.getChildCount(); i++) {
          EffectView effectView = (EffectView) layout.getChildAt(i);
          if (effectView != null) {
            int emode = effectView.getEffect().getEffectMode(true);
            if (emode == SWEAT) {
              GL2JNILib.isSweating();
            }
          }
        }
        glLibJni.toggleSweat();
      }
    } else if (mode == YEAR_200) {
      // When no activity can open the store link, the exception is swallowed and the tap does
      // nothing.
      try {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.monsterfy")));
      } catch (ActivityNotFoundException anfe) {
      }
    } else {
      oldlevel = mode - OFFSET;
      // The native level and makeFatReq are set before the highlight, which selectButtonAtIndex
      // posts to the handler, so it runs after this method returns.
      showProgressBar();
      glLibJni.setOldMode(oldlevel);
      glLibJni.makeFatReq();
      selectButtonAtIndex(oldlevel);
      hideProgressBar();
      super.setEffect(effect);
    }
  }

  /**
   * Resets every child of the effects container to its unselected look, then gives the child at
   * index + 1 the selected look. The work is posted to the handler, so it runs later on that
   * handler's thread. Nothing is posted when the container is null or empty, and an index past the
   * last child highlights nothing.
   */
  public void selectButtonAtIndex(int index) {
    LinearLayout layout =
            ((EffectsHorizontalScrollView) ((MainActivity2) mContext).findViewById(R.id.effects_scroll_view)).getContainer();
    if (layout != null && layout.getChildCount() > 0)  {
      final LinearLayout container = layout;
      final int thisIndex = index;
      handler.post(new Runnable() {
        @Override
        public void run() {
          int selectedIndex = 0;
          for(int i = 0; i < container.getChildCount(); i++) {
            EffectView effectView = (EffectView) container.getChildAt(i);
            if (effectView != null) {
              effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
              effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
              effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
              effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
              effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

              int emode = effectView.getEffect().getEffectMode(true);
              if (emode - OFFSET == thisIndex) {
                selectedIndex = i;
              }
            }
          }
          // The highlighted child is one past the level, e.g. level 2 highlights child 3.
          int realIndex = thisIndex + 1;
          EffectView effectView = (EffectView) container.getChildAt(realIndex);
          if (effectView != null) {
            effectView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
            effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
            effectView.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
            effectView.findViewById(R.id.effect_text).setVisibility(View.GONE);
            effectView.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
          }
        }
      });

    }
  }

  /**
   * Runs at once, unlike selectButtonAtIndex. It clears every video button, then highlights the
   * last child whose mode equals the full mode given (e.g. 709), or child 0 when none matches.
   */
  public void selectVideoButtonAtIndex(int index) {
    Log.e(TAG, "selectVideoButtonAtIndex: " + index);
    LinearLayout layout =
            ((EffectsHorizontalScrollView) ((MainActivity2) mContext).findViewById(R.id.video_scroll_view)).getContainer();
    if (layout != null && layout.getChildCount() > 0)  {
      int selectedIndex = 0;
      for(int i = 0; i < layout.getChildCount(); i++) {
        EffectView effectView = (EffectView) layout.getChildAt(i);
        if (effectView != null) {
          effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
          effectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
          effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
          effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
          effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
          effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

          int emode = effectView.getEffect().getEffectMode(true);
          if (emode  == index) {
            selectedIndex = i;
          }
        }
      }
      Log.e(TAG, "selectVideoButtonAtIndex: " + selectedIndex);
      EffectView effectView = (EffectView) layout.getChildAt(selectedIndex);
      if (effectView != null) {
        effectView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
        effectView.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
        effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
        effectView.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
        effectView.findViewById(R.id.effect_text).setVisibility(View.GONE);
        effectView.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
        effectView.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Adds the factory effects, keeps the YEAR_80_99 effect in veryoldEffect, reapplies the level
   * highlight, then fills the mix and video tabs. Everything after addEffects is skipped when the
   * container is null or empty.
   */
  @Override
  public void updateEffectsHorizontalScrollView () throws FreeEffectException {
    EffectsHorizontalScrollView oldFilterHSV = ((EffectsHorizontalScrollView) ((MainActivity2) mContext).findViewById(R.id.effects_scroll_view));
    oldFilterHSV.addEffects(AppEffectFactory.getEffects());
    LinearLayout container = oldFilterHSV.getContainer();
    if (container != null && container.getChildCount() > 0)  {
      boolean bLockOn = ALAppController.getSharedPreference().getBoolean(IAP_key, true);
      for(int i = 0; i < container.getChildCount(); i++) {
        EffectView effectView = (EffectView) container.getChildAt(i);
        if (effectView != null) {
          Effect effect = effectView.getEffect();
          int mode = effect.getEffectMode(true);
          if (mode == YEAR_80_99) {
            veryoldEffect = effect;
          } else {
            effect.getEffectMode(true);
          }
        }
      }
      {
        // Only position 4 is checked, so a YEAR_80_99 button at any other position stays in the
        // list.
        EffectView effectView = (EffectView) container.getChildAt(4);
        int mode99 = effectView.getEffect().getEffectMode(true);
        if (mode99 == YEAR_80_99) {
          container.removeView(effectView);
        }
      }
      selectButtonAtIndex(oldlevel);
      oldFilterHSV.update();
      updateMixTab();
      updateVideoTab();
    }
  }

  /**
   * The view is updated before the loop, and only buttons whose mode is 10000 get their badge
   * shown.
   */
  public void updateMixTab () {
    EffectsHorizontalScrollView mixHSV = ((EffectsHorizontalScrollView) ((MainActivity2) mContext).findViewById(R.id.mix_scroll_view));
    mixHSV.addEffects(OldifyEffectFactory.getCrossEffects());
    LinearLayout container = mixHSV.getContainer();
    if (container != null && container.getChildCount() > 0)  {
      mixHSV.update();
      for(int i = 0; i < container.getChildCount(); i++) {
        EffectView effectView = (EffectView) container.getChildAt(i);
        if (effectView != null) {
          Effect effect = effectView.getEffect();
          int mode = effect.getEffectMode(true);
          if (mode == 10000) {
            View badge = effectView.findViewById(R.id.effect_image_badge);
            badge.setVisibility(View.VISIBLE);
          }
        }
      }
    }
  }

  /**
   * Static, so it reaches the view through the static mContext and needs that context to be a
   * MainActivity2.
   */
  public static void updateVideoTab () {
    EffectsHorizontalScrollView videoHSV = ((EffectsHorizontalScrollView) ((MainActivity2) mContext).findViewById(R.id.video_scroll_view));
    videoHSV.addEffects(OldifyEffectFactory.getVideoEffects());
    LinearLayout container = videoHSV.getContainer();
    if (container != null && container.getChildCount() > 0)  {
      videoHSV.update();
    }
  }

  /**
   * Each value is stored both as current and original, so didChangeEffect is false right after
   * loading. Negative cross-effect entries are skipped, and only 0, 1, 3 and 6 are applied, each
   * passed to setCrossEffect under the same number.
   */
  @Override
  public void readEffectFile() {
    File path = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold/workingImage");
    OldifyEffectFile effectFile = OldifyEffectFile.read(path.getAbsolutePath() + "/effect");
    effect = effectFile.effect;
    oldlevel = effectFile.oldlevel;
    oldlevel_org = oldlevel;
    mCrossEffects = effectFile.crossEffects;

    GL2JNILib glLibJni = engine.getGl2jniLib();
    glLibJni.setOldMode(oldlevel);
    for (int crossEffect : mCrossEffects.crossEffects) {
      if (crossEffect < 0) {
        continue;
      }
      switch (crossEffect) {
        case 0:
          bFatOn = bFatOnOrg = true;
          glLibJni.setCrossEffect(0, true);
          break;
        case 1:
          bBaldOn = bBaldOnOrg = true;
          glLibJni.setCrossEffect(1, true);
          break;
        case 3:
          bStacheOn = bStacheOnOrg =  true;
          glLibJni.setCrossEffect(3, true);
          break;
        case 6:
          bBeardOn = bBeardOnOrg = true;
          glLibJni.setCrossEffect(6, true);
          break;
      }
    }
  }

  /**
   * Replaces the current effect, then writes it with oldlevel and mCrossEffects to the same file
   * readEffectFile reads.
   */
  @Override
  public void saveEffect(Effect _effect) {
    effect = _effect;
    File path = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold/workingImage");
    OldifyEffectFile effectFile = new OldifyEffectFile(effect, oldlevel, mCrossEffects);
    effectFile.writeFile(path.toString() + "/effect");
  }

  /**
   * Same write as saveEffect, but the current effect is kept.
   */
  public void saveCurrentEffect() {
    File path = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold/workingImage");
    OldifyEffectFile effectFile = new OldifyEffectFile(effect, oldlevel, mCrossEffects);
    effectFile.writeFile(path.toString() + "/effect");
  }

  @Override
  public void writeFiles() {
    writeFiles(bitmap, face);
  }

  /**
   * True when the level or any of the four cross flags differs from the value readEffectFile
   * loaded.
   */
  @Override
  public boolean didChangeEffect() {
    return oldlevel != oldlevel_org ||
            bFatOn != bFatOnOrg ||
            bBaldOn != bBaldOnOrg ||
            bBeardOn != bBeardOnOrg ||
            bStacheOn != bStacheOnOrg;
  }

  @Override
  public void handleActionUp() {
    GL2JNILib glLibJni = engine.getGl2jniLib();
    glLibJni.didEditEnough();
  }

  @Override
  public void unlockEffect(Effect effect) {
    try {
      super.unlockEffect(effect);
    } catch (FreeEffectException fee) {
      fee.printStackTrace();
    }
    if (effect.getEffectMode(true) == YEAR_80_99) {
      SharedPreferences.Editor edit = ALAppController.getSharedPreference().edit();
      edit.putBoolean(IAP_key, true);
      edit.commit();
    }
    try {
      updateEffectsHorizontalScrollView ();
    } catch (FreeEffectException fee) {
      fee.printStackTrace();
    }
  }

  /** Call this before going to scrollview. */
  @Override
  public void prepareToGoBackToScrollView() {
    super.prepareToGoBackToScrollView();
    GL2JNILib glLibJni = engine.getGl2jniLib();
    // Each overlay call is made only while that overlay is active, so the scroll view is reached
    // with beard and sweat off.
    if (glLibJni.isGrowingBeard()) {
      glLibJni.applyRipVanWinkle();
    }
    if (GL2JNILib.isSweating()) {
      glLibJni.toggleSweat();
    }
  }

  // ----------------------------------------
  // product interstitial

  public boolean showProductInterstitial(Effect iEffect)
  {
    // Marks the interstitial as showing and remembers the effect being bought before the fragment
    // is added over the content view with a back-stack entry. A FreeEffectException leaves sku
    // null, and the method returns true in every case.
    isShowingProductInterstitial = true;
    purchasingEffect = iEffect;
    String sku = null;
    try {
      sku = iEffect.getSKU();
    } catch (FreeEffectException fee) {
      fee.printStackTrace();
    }
    productInterstitialFragment = ProductInterstitialFragment.newInstance("", "", new int[]{}, sku);
    ((MainActivity2) mContext)
            .getFragmentManager()
            .beginTransaction()
            .add(android.R.id.content, productInterstitialFragment)
            .addToBackStack(ProductInterstitialFragment.class.getName())
            .commit();
    return true;
  }

  //--------------------------------
  // Video

  @Override
  public void setCurrentVideoParameters(int actionNumber) {
    // Every action gets a length of 6000 and a delay of 2000; other actions leave
    // currentAudioDelay at its earlier value.
    currentVideoLength = 6000;
    currentVideoDelay = 2000;
    switch (actionNumber) {

      case VIDEO_SNEEZE - VIDEO_BASE:
        // Only the sneeze action sets an audio delay here: 2000 + 1260 = 3260.
        currentAudioDelay = currentVideoDelay + 1260;
        break;

      default:
        break;

    }
  }
  @Override
  public String getVideoSoundPath(int actionNumber) {
    // Returns the sneeze sound path whatever actionNumber is.
    return DataManager.getBlazarPath() + "videosound/sneeze22050m.mp4";
  }
  @Override
  public void effectRadioButtonTapped () {
    // Sound and native events are stopped before super handles the tap.
    SoundEffects.stopSound();
    engine.getGl2jniLib().stopAllEvents();
    super.effectRadioButtonTapped();
  }
  @Override
  public void crossEffectRadioButtonTapped () {
    SoundEffects.stopSound();
    engine.getGl2jniLib().stopAllEvents();
    super.crossEffectRadioButtonTapped();
  }
  @Override
  public void videoEffectRadioButtonTapped () {
    super.videoEffectRadioButtonTapped();
    // Passes the full mode 710, so previewVideo runs action 10 and highlights the button whose
    // mode is 710.
    previewVideo(VIDEO_CLEARTHROAT);
  }
  /**
   * Expects a full video mode: it stops sound and native events, stores mode minus VIDEO_BASE as
   * currentVideoAction, starts that action in the native library, then highlights the matching
   * button, e.g. 741 runs action 41.
   */
  public void previewVideo(int mode) {
    GL2JNILib glLibJni = engine.getGl2jniLib();
    SoundEffects.stopSound();
    glLibJni.stopAllEvents();
    currentVideoAction = mode - VIDEO_BASE;
    glLibJni.makeAction(currentVideoAction);
    selectVideoButtonAtIndex(mode);
  }
}
