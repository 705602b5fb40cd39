/*
 * Runs the effects screen for one photo. onCreateView wires the buttons and then builds the model
 * in one of two ways: it loads a model from the image path in the activity intent's "load_image"
 * extra, or, when that extra is absent, it creates one from NewPhotoActivity's current bitmap,
 * face vectors and gender with a preselected effect; either way the model goes to the GL view.
 * onActivityCreated fills the effect strips and registers this fragment as their click listener,
 * and each tap hands the chosen effect to the model. Save and share ask the model for a snapshot,
 * then a background thread polls for it and posts the next step to the main thread through the
 * shared handler. An interstitial ad is requested while the view is built, with a five-second
 * cutoff.
 */
package com.example.asp_win_7.makemeold.newphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.asp_win_7.makemeold.GLView;
import com.example.asp_win_7.makemeold.MainActivity2;
import com.example.asp_win_7.makemeold.blazar.AppModelFactory;
import com.example.asp_win_7.makemeold.blazar.Model;
import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.datamanager.StorageHelper;
import com.example.asp_win_7.makemeold.effectpicker.EffectView;
import com.example.asp_win_7.makemeold.effectpicker.EffectsHorizontalScrollView;
import com.example.asp_win_7.makemeold.home.MainActivity;
import com.example.asp_win_7.makemeold.model.AppEffectFactory;
import com.example.asp_win_7.makemeold.model.Constant;
import com.example.asp_win_7.makemeold.model.Effect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity.ShareActivity;

import java.io.File;
import java.util.List;

import ly.appt.oldify.OldifyEffectFactory;
import ly.appt.oldify.OldifyModel;

/**
 * Implements the scroll views' click callback, so all four effect strips report taps to
 * onEffectClick here.
 */
public class EffectsFragment extends LargeViewFragment implements EffectsHorizontalScrollView.OnEffectClickListener {
    /**
     * Set only when the intent carries "load_image". When it is null the photo is new: the model
     * is created rather than loaded, and save uses DataManager's default location instead of this
     * path.
     */
    public String mPathFromIntent;
    EffectView effectViewtemp;
    /**
     * Static, so it keeps the last inflated detail strip; goBack checks its visibility first to
     * decide whether back only closes the detail view.
     */
    public static EffectsHorizontalScrollView mDetailHorizontalScrollView;
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    EffectsHorizontalScrollView mVideoHorizontalScrollView;
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    public Model mModel;
    public Effect mSelectedEffect;
    public View mPlaceHolder;
    /**
     * Set true by purchaseEffect and reset to false about 500 ms later by enableShowingIAP.
     */
    public boolean isShowingIAP = false;
    public boolean mShared = false;
    /**
     * Copied into a loaded model in onCreateView; nothing shown here sets it to true.
     */
    public boolean shouldLaunchShareMenu = false;
    RadioButton crossEffectRadioButton;
    RadioButton effectRadioButton;
    RadioButton videoEffectRadioButton;
    Button editApplyButton;
    TextView effecttext;
    Uri imgUri;
    /**
     * Bound to the looper of the thread that constructs the fragment; the save, share and IAP
     * threads post their UI work through it.
     */
    Handler handler = new Handler();
    private Effect[] mEffects;
    Effect effecttemp;
    /**
     * Class of the effect to preselect, taken from the loaded model or from the default_effect
     * string resource; matched against AppEffectFactory's list by exact class.
     */
    Class effectClass;
    GLView mGlView;
    /**
     * Mode of the most recently tapped effect, read in onEffectClick to choose between the video
     * branches and the general branch.
     */
    int effectMode;
    ImageButton buttonDelete;
    Button buttonSave;
    ImageView shareButton;
    ImageView back;
    private ProgressBar progressBar;

    ImageView infoImageView;
    AlertDialog shareDialog;
    String shareSubject;
    String shareBody;
    Intent shareIntent;
    public static final String TAG = "EffectsFragment";


    public EffectsFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_effects, container, false);
        // The ad request starts before the rest of the view is wired, so its progress dialog
        // covers the screen while setup continues underneath.
        showFbFullAd();
        Log.e(TAG, "onEffectClick70: " + 0);
        back = (ImageView) view.findViewById(R.id.back);
        effecttext = (TextView) view.findViewById(R.id.effect_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                goBack();
            }
        });
        buttonDelete = (ImageButton) view.findViewById(R.id.buttonDelete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonDeleteClick();
            }
        });
        buttonSave = (Button) view.findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSaveClick();
            }
        });

        crossEffectRadioButton = (RadioButton) view.findViewById(R.id.crossEffectRadioButton);

        editApplyButton = (Button) view.findViewById(R.id.edit_apply_button);
        editApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editApplyButtonClick();
            }
        });
        effectRadioButton = (RadioButton) view.findViewById(R.id.effectRadioButton);
        infoImageView = (ImageView) view.findViewById(R.id.infoImageView);

        mDetailHorizontalScrollView = (EffectsHorizontalScrollView) view.findViewById(R.id.detail_scroll_view);
        mEffectsHorizontalScrollView = (EffectsHorizontalScrollView) view.findViewById(R.id.effects_scroll_view);

        // Static field, so it holds the activity of the most recently built view rather than one
        // per GL view.
        GLView.context = getActivity();
        mGlView = (GLView) view.findViewById(R.id.glTestView);

        mMixHorizontalScrollView = (EffectsHorizontalScrollView) view.findViewById(R.id.mix_scroll_view);

        mPlaceHolder = view.findViewById(R.id.preview);

        mVideoHorizontalScrollView = (EffectsHorizontalScrollView) view.findViewById(R.id.video_scroll_view);

        shareButton = (ImageView) view.findViewById((R.id.shareButton));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shareButtonClick();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Please Retake Photo", Toast.LENGTH_SHORT).show();
                }
            }
        });

        videoEffectRadioButton = (RadioButton) view.findViewById(R.id.videoEffectRadioButton);

        // Sizes the GL view with the parent class helper before the model is attached to it.
        scaleBlazarView(mGlView);

        // Makes the info image as wide as the display in pixels; for example, a display 1080 px
        // wide gives params.width = 1080.
        ViewGroup.LayoutParams params = infoImageView.getLayoutParams();

        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);

        int width = p.x;

        params.width = width;

        // A "load_image" extra means an existing photo is reopened; otherwise the screen is for a
        // new photo and starts from the default effect.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey("load_image")) {
            String path = getActivity().getIntent().getExtras().getString("load_image");
            mPathFromIntent = path;
            Log.e(TAG, "onCreateView: " + mPathFromIntent);

            // The working image is loaded first because the model is then read from DataManager's
            // working path, not from the intent path. If loading throws, mModel stays null and
            // onViewCreated returns before wiring the mode buttons.
            DataManager.loadWorkingImage(path);
            try {
                mModel = AppModelFactory.load(getActivity(), DataManager.getWorkingImagePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mModel != null) {
                if (mModel.getEffect() != null) {
                    effectClass = mModel.getEffect().getClass();
                }

                // Only a successfully loaded model receives the flag.
                mModel.shouldLaunchShareMenu = shouldLaunchShareMenu;
            }
        } else {
            // The resource holds a fully qualified class name; an empty string means no default,
            // and an unknown name is logged and leaves effectClass null.
            String effectClassName = getResources().getString(R.string.default_effect);
            if (!effectClassName.equals("")) {
                try {
                    effectClass = Class.forName(effectClassName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // If effectClass is null or no listed effect has exactly that class, mSelectedEffect stays
        // null and the new model is created without an effect.
        mEffects = AppEffectFactory.getEffects();
        mSelectedEffect = null;
        if (effectClass != null) {
            for (Effect e : mEffects) {
                if (e.getClass().equals(effectClass)) {
                    mSelectedEffect = e;
                    break;
                }
            }
        }
        try {
            // Create the model for a new photo (a loaded image already has one)
            if (mPathFromIntent == null) {

                // Builds the model from the static state that NewPhotoActivity holds for the
                // captured photo, so that state must be set before this screen opens.
                try {
                    Log.e(TAG, "onCreateView: " + mModel);
                    mModel = AppModelFactory.create(getActivity(), DataManager.getWorkingImagePath(), NewPhotoActivity.getCurrentBitmap(), NewPhotoActivity.getCurrentFaceVectors(), mSelectedEffect, NewPhotoActivity.isMale());
                } catch (Exception e) {


                    // On failure the share button is bound again, so a tap still ends in the
                    // retake prompt instead of acting on a missing model.
                    shareButton = (ImageView) view.findViewById((R.id.shareButton));
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                shareButtonClick();
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "Please Retake Photo", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    Toast.makeText(getActivity(), "Please Retake Photo", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }


            try {
                // Runs for both loaded and newly created models. If it throws, the user sees the
                // retake prompt and the view is still returned.
                mGlView.initRenderer(mModel);
            } catch (Exception e) {


                shareButton = (ImageView) view.findViewById((R.id.shareButton));
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            shareButtonClick();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Please Retake Photo", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                Toast.makeText(getActivity(), "Please Retake Photo", Toast.LENGTH_SHORT).show();
            }

            Log.e(TAG, "onCreateView: " + mModel);
        } catch (Exception e) {


            // Any other failure in model setup still leaves the share button wired to the guarded
            // click handler.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        shareButtonClick();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Please Retake Photo", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated runs after onCreateView, so mModel already holds the loaded or created
        // model, or is null if both paths failed.
        if (mModel != null) {
            mModel.onViewCreated();
        }
        ((MainActivity2) getActivity()).createProgressBar();
        // Without a model the mode buttons have nothing to switch.
        if (mModel == null) {
            return;
        }
        // Each of the three mode buttons, when checked, clears the other two buttons' backgrounds
        // and tells the model which mode was chosen.
        effectRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    crossEffectRadioButton.setBackgroundResource(0);

                    videoEffectRadioButton.setBackgroundResource(0);

                    mModel.effectRadioButtonTapped();

                }
            }
        });

        crossEffectRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    effectRadioButton.setBackgroundResource(0);

                    videoEffectRadioButton.setBackgroundResource(0);
                    mModel.crossEffectRadioButtonTapped();

                }
            }
        });

        videoEffectRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    effectRadioButton.setBackgroundResource(0);

                    crossEffectRadioButton.setBackgroundResource(0);
                    mModel.videoEffectRadioButtonTapped();

                }
            }
        });

        // Both touch listeners return false for every event, so the default handling still checks
        // the radio button and fires its change listener.
        effectRadioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false; //allows onclick event to occur!
                }
                if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (effectRadioButton.isChecked()) {
                    }
                }
                return false;
            }
        });


        crossEffectRadioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false; //allows onclick event to occur!
                }
                if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (crossEffectRadioButton.isChecked()) {
                    }
                }
                return false;
            }
        });

        // Checking the effect button fires its listener, so the screen opens in plain effect mode
        // through effectRadioButtonTapped. If the button is already checked, no change event
        // fires.
        if (!effectRadioButton.isChecked()) {
            effectRadioButton.setChecked(true);
        }

    }

    /**
     * Back is handled in priority order: it closes the detail strip, else cancels an open edit,
     * else leaves the screen. Every path returns true, so the caller always treats back as
     * consumed.
     */
    public boolean goBack() {
        Activity activity = getActivity();

        if (mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
            // Go back to scroll view
            mModel.closeDetailView();
            return true;
        } else if (activity != null && activity.findViewById(R.id.edit_control_view) != null && activity.findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
            // If editing, exit edit mode
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            mModel.exitEditMode();
            return true;
        } else {
            // The model is told about the effect change and prepared for the scroll view before
            // the activity finishes; with a null model this step is skipped and the activity still
            // finishes.
            if (mModel != null) {
                mModel.didChangeEffect();
                mModel.prepareToGoBackToScrollView();
            }
            if (activity == null) {
                return true;
            }
            // RESULT_OK with an empty intent is the same result that save and delete return to the
            // caller.
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
            activity.overridePendingTransition(R.anim.fadein,
                    R.anim.fadeout);

            return true;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so mEffects and the strip views exist here; mModel may still be
        // null.
        super.onActivityCreated(savedInstanceState);
        scaleBlazarView(mPlaceHolder);
        if (mEffects != null) {
            mEffectsHorizontalScrollView.addEffects(mEffects);
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);
            mDetailHorizontalScrollView.setOnEffectClickListener(this);
            mMixHorizontalScrollView.setOnEffectClickListener(this);
            mVideoHorizontalScrollView.setOnEffectClickListener(this);
            // The main strip only gets a selection when at least one effect exists;
            // mSelectedEffect itself may be null.
            if (mEffects.length > 0) {
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }
            // Both model calls are wrapped because mModel is null whenever loading or creation
            // failed; the screen then shows the strips without a selection.
            try {
                mModel.updateEffectsHorizontalScrollView();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (FreeEffectException e) {
                e.printStackTrace();
            }
            try {
                mModel.setSelectedEffect();
            } catch (NullPointerException ignored) {
            }
        }

    }

    @Override
    public boolean onEffectClick(Effect effect, EffectView effectView) {

        effectViewtemp = effectView;
        effecttemp = effect;

        effectMode = effect.getEffectMode(true);


        Log.e(TAG, "onEffectClick: " + effectMode);
        if (effectMode == OldifyModel.VIDEO_YAWN) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else if (effectMode == OldifyModel.VIDEO_BURP) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else if (effectMode == OldifyModel.VIDEO_COUGH) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else if (effectMode == OldifyModel.VIDEO_FART) {
            Log.e(TAG, "onEffectClick708: " + MainActivity.preferenc.get_INT(Constant.is708, 0));
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else if (effectMode == OldifyModel.VIDEO_SIGH) {
            Log.e(TAG, "onEffectClick706: " + MainActivity.preferenc.get_INT(Constant.is706, 0));
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else if (effectMode == OldifyModel.VIDEO_SNEEZE) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
            EffectView videoEffectView = null;
            // The video strip is found through the activity rather than the
            // mVideoHorizontalScrollView field, and its effects are added again on each tap in
            // this branch.
            EffectsHorizontalScrollView videoScrollView = (EffectsHorizontalScrollView) ((MainActivity2) getActivity()).findViewById(R.id.video_scroll_view);
            videoScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            LinearLayout linearLayout = videoScrollView.getContainer();

            if (linearLayout != null && linearLayout.getChildCount() > 0) {
                videoScrollView.update();
            }


            if (linearLayout != null && linearLayout.getChildCount() > 0) {
                // Resets every child to the unselected look while searching for a child whose mode
                // equals the tapped one. The loop does not break, so the last match wins: for
                // child modes [A, B, B] and a tapped B, selectedIndex becomes 2. If nothing
                // matches, index 0 is highlighted.
                int selectedIndex = 0;
                for (int i = 0; i < linearLayout.getChildCount(); i++) {

                    videoEffectView = (EffectView) linearLayout.getChildAt(i);
                    if (videoEffectView != null) {
                        videoEffectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        videoEffectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        videoEffectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        videoEffectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        videoEffectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        videoEffectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

                        int childMode = videoEffectView.getEffect().getEffectMode(true);
                        if (childMode == effectMode) {
                            selectedIndex = i;
                        }
                    }
                }
                // Applies the selected look to the chosen child, including effect_image, which the
                // reset loop leaves untouched.
                videoEffectView = (EffectView) linearLayout.getChildAt(selectedIndex);
                if (videoEffectView != null) {
                    videoEffectView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    videoEffectView.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    videoEffectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    videoEffectView.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    videoEffectView.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    videoEffectView.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    videoEffectView.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }

            }

        }

        return true;
    }

    /**
     * Shows the effect demo and starts the timer that clears isShowingIAP before asking the model
     * to unlock the effect; a FreeEffectException from the unlock is only logged.
     */
    public void purchaseEffect(Effect effect) {
        isShowingIAP = true;
        mModel.showEffectDemo(effect);
        enableShowingIAP();
        try {
            mModel.unlockEffect(effect);
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleeps 500 ms on a new thread, then posts the reset through the handler, so isShowingIAP is
     * written on the handler's thread. An interrupt skips the reset.
     */
    public void enableShowingIAP() {
        Thread snapshotThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isShowingIAP = false;
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
        snapshotThread.start();
    }

    public void buttonDeleteClick() {
        // Uses the fragment-manager dialog so the confirmation survives configuration changes; the
        // tag identifies it in the manager.
        DialogFragment dialog = new ConfirmDialog();
        dialog.show(getFragmentManager(), "confirm_delete_dialog");
    }

    /**
     * Static nested class, so the framework can recreate it without an enclosing fragment.
     * Confirming deletes the file or folder named by the "load_image" extra recursively and
     * finishes with RESULT_OK; cancelling only closes the dialog.
     */
    public static class ConfirmDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder delete = new AlertDialog.Builder(getActivity());
            delete.setTitle(R.string.delete_title);
            delete.setIcon(android.R.drawable.ic_dialog_alert);
            delete.setMessage(R.string.delete_message);
            delete.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity().getIntent().getExtras() != null) {
                        // Assumes that any extras bundle contains "load_image"; the value is
                        // converted with toString before deletion.
                        StorageHelper.deleteRecursive(new File(getActivity().getIntent().getExtras().get("load_image").toString()));
                    }

                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                        getActivity().finish();
                    }
                }
            });
            delete.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    return;
                }
            });

            return delete.create();
        }
    }

    /**
     * didEditEnough chooses between applying and cancelling. Applying saves the feature points,
     * commits the native edit and, only for a reopened photo, writes the feature points beside its
     * path before asking the model to leave edit mode.
     */
    public void editApplyButtonClick() {
        if (mModel.didEditEnough()) {
            mModel.showProgressBar();
            mModel.saveFeaturePoints();
            mModel.getEngine().getGl2jniLib().applyEditResult();


            String path = mPathFromIntent;
            if (path != null) {
                DataManager.saveWorkingFeaturePoints(new File(path));
                mModel.didEdit = true;
            }
            // The model is flagged to leave edit mode rather than leaving it directly here, unlike
            // the cancel branch.
            mModel.shouldExitEditMode = true;
            mModel.hideProgressBar();
        } else {
            mModel.exitEditMode();
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            // Clears FLAG_NOT_TOUCHABLE so the window takes touches again after the cancelled
            // edit.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Requests a snapshot, then polls on a background thread every 50 ms until the model reports
     * it. After that it saves the working image to the reopened path or the default location,
     * stops the effect in the native library, and posts the finish to the handler. The poll has no
     * time limit.
     */
    public void buttonSaveClick() {
        mModel.takeSnapshot();
        Thread snapshotThread = new Thread() {
            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception ignored) {
                    }
                }
                if (mPathFromIntent != null) {
                    DataManager.saveWorkingImage(new File(mPathFromIntent));
                } else {
                    DataManager.saveWorkingImage();
                }
                mModel.getEngine().getGl2jniLib().stopWolfifyFullMoon();
                handler.post(new Runnable() {
                    public void run() {
                        // The activity may be gone by the time the post runs, so finishing is
                        // skipped then.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, new Intent());
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.fadein,
                                    R.anim.fadeout);
                        }
                    }
                });
            }
        };
        snapshotThread.start();
    }

    /**
     * Requests a share snapshot and polls for it every 50 ms on a background thread, showing a
     * toast on each pass. Once the snapshot is reported, the save dialog opens on the handler's
     * thread.
     */
    public void shareButtonClick() {
        mModel.takeSnapshotForShare();
        Thread snapshotThread = new Thread() {
            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Toast.makeText(getActivity(), "Please Chooes Photo Again", Toast.LENGTH_SHORT).show();

                        Thread.sleep(50);
                    } catch (Exception ignored) {
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Checks the snapshot flag again on the handler thread before opening the
                        // dialog, since onResume can reset it in between.
                        if (mModel.hasTakenSnapshot()) {
                            showsavedialog();
                        }
                    }
                });
            }
        };
        snapshotThread.start();
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so it closes only through its
     * close icon or one of the two save buttons. Each save button sets exactly one of
     * Constant.isfromimage and Constant.isfromvideo.
     */
    public void showsavedialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.savedialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Not cancellable, so back and outside taps leave the dialog open.
        dialog.setCancelable(false);
        Button saveimagebtn = (Button) dialog.findViewById(R.id.saveimage);
        Button savevideobtn = (Button) dialog.findViewById(R.id.savevideo);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveimagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.isfromimage = true;
                Constant.isfromvideo = false;
                saveImage();

                dialog.dismiss();

            }
        });

        savevideobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.isfromvideo = true;
                Constant.isfromimage = false;
                saveVideo();
                // Waits one second before the first check of isSavingVideo, then checks it once a
                // second. After that it posts the opening of ShareActivity with the video's path
                // under the export folder and finishes this activity.
                Thread videoThread = new Thread() {
                    public void run() {

                        try {
                            Thread.sleep(1000);
                            while (mModel.isSavingVideo) {
                                Thread.sleep(1000);
                            }
                        } catch (Exception ignored) {
                        }

                        handler.post(new Runnable() {
                            public void run() {
                                // The wait can outlast the activity; without one, no share screen
                                // is started.
                                if (getActivity() == null) {
                                    return;
                                }

                                // The path is the export path, then the "/Make Me Old_Video/"
                                // folder, then the model's current video name.
                                Uri imagepathuri = Uri.parse(DataManager.getExportPath() + "/Make Me Old_Video/" + mModel.currentVideoName);
                                Intent intent = new Intent(getActivity(), ShareActivity.class);
                                intent.putExtra("shareimagepath", imagepathuri.toString());
                                startActivity(intent);
                                getActivity().finish();

                            }
                        });
                    }
                };
                videoThread.start();
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Opens the share screen only if the model reports that the gallery save succeeded. The shared
     * path is the export path, then "/Make Me Old/", then the model's current JPEG name.
     */
    public void saveImage() {
        mModel.saveImageToGallery();
        if (mModel.mSaveImageToGallery) {
            String folder = DataManager.getExportPath() + "/Make Me Old/";
            Log.e(TAG, "getFromSdcard: " + folder);
            Uri imagepathuri = Uri.parse(folder + mModel.currentJpegName);
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("shareimagepath", imagepathuri.toString());
            startActivity(intent);
            getActivity().finish();
        }
    }

    public void saveVideo()

    {
        // Starts the model's video export; showsavedialog polls isSavingVideo to know when it has
        // finished.
        mModel.saveVideo();

    }


    /**
     * Resets the model's snapshot state whenever the screen returns, so the save and share polls
     * wait for a new snapshot rather than an earlier one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mModel != null) {
            mModel.resetSnapshot();
        }
    }

    /**
     * Returns null when model loading or creation failed.
     */
    public Model getModel() {
        return mModel;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the ad reference so a late ad callback finds nothing to show, and closes the
        // loading dialog with the screen.
        if (fbInterstitialAd != null) {
            fbInterstitialAd = null;
        }
        if (adProgressDialog != null && adProgressDialog.isShowing()) {
            adProgressDialog.dismiss();
        }
    }

    /**
     * Binds CustomData items to image_list_view rows, reusing convertView when one is supplied and
     * inflating a new row only when it is null.
     */
    public class CustomAdapter extends ArrayAdapter<CustomData> {
        private LayoutInflater layoutInflater_;

        public CustomAdapter(Context context, int textViewResourceId,
                             List<CustomData> objects) {
            super(context, textViewResourceId, objects);
            layoutInflater_ = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ビューを受け取る
            CustomData item = this.getItem(position);
            View view = convertView;
            if (view == null) {
                // 受け取ったビューがnullなら新しくビューを生成
                view = layoutInflater_.inflate(R.layout.image_list_view, null);
            }
            // 背景の画像を設定
            ImageView imageView = (ImageView) view
                    .findViewById(com.facebook.R.id.image);


            // Row ids come from the com.facebook R class, so the inflated layout must contain
            // views with those ids.
            imageView.setImageBitmap(item.getImageData());

            // テキストを設定する
            TextView textView = (TextView) view.findViewById(com.facebook.R.id.text);
            textView.setText(item.getTextData());

            return view;
        }
    }

    /**
     * Bitmap and label pair for one CustomAdapter row, exposed through the two getters.
     */
    public class CustomData {
        private Bitmap imageData_;
        private String textData_;

        public Bitmap getImageData() {
            return imageData_;
        }

        public String getTextData() {
            return textData_;
        }
    }

    /**
     * Null whenever no ad should be shown: after an error, after dismissal, after the 5 s timeout,
     * or after onDestroy.
     */
    private InterstitialAd fbInterstitialAd;
    private ProgressDialog adProgressDialog;

    private void showFbFullAd() {
        // The dialog covers the screen while the ad loads.
        adProgressDialog = new ProgressDialog(getActivity(), R.style.FbAdDialogStyle);
        adProgressDialog.setMessage("Loading Ads..");
        adProgressDialog.show();


        // Local handler that shadows the field; it runs the timeout on the thread that calls
        // showFbFullAd.
        Handler handler = new Handler();
        // After 5000 ms, if the loading dialog is still up, it is closed and the ad reference is
        // dropped. A later onAdLoaded then finds null and shows nothing: an ad that loads at 6 s
        // is never displayed.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                    fbInterstitialAd = null;
                }
            }
        }, 5000);

        // Not cancellable, so only load, error, timeout or onDestroy closes the loading dialog.
        adProgressDialog.setCancelable(false);
        fbInterstitialAd = new InterstitialAd(getActivity(), getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                Log.i(TAG, "onError: " + adError.getErrorCode() + " " + adError.getErrorMessage());
                fbInterstitialAd = null;
                adProgressDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Showing requires both a live reference and a loaded ad, so ads whose reference
                // was dropped by the timeout, an error or onDestroy are not shown.
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    adProgressDialog.dismiss();
                    fbInterstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing the reference after dismissal keeps the ad from being shown again.
                fbInterstitialAd = null;

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading starts only after the listener is attached, so every load result reaches these
        // callbacks.
        fbInterstitialAd.loadAd();
    }
}
