/*
 * Screen where the user positions eye, ear and mouth points on the current photo, then picks a
 * gender, a skin tone or Next to continue. onViewCreated takes the shared bitmap from
 * NewPhotoActivity, records its height and sizes the touch view and the preview to the same
 * square. Every choice ends in nextStep, which makes the window untouchable, stores the gender and
 * the face points rescaled to the bitmap, and optionally swaps in Utilities.mBitmap_tmp. It then
 * replaces the container with a new EffectsFragment. This fragment's own onViewCreated is what
 * clears the untouchable flag again.
 */
package com.example.asp_win_7.makemeold.newphoto;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.asp_win_7.makemeold.ALAppController;
import com.example.asp_win_7.makemeold.EyesAndMouthView;
import com.example.asp_win_7.makemeold.Utilities;
import com.example.asp_win_7.makemeold.model.FaceVectors;
import com.google.android.gms.ads.InterstitialAd;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

/**
 * Adjustment of the eyes and mouth of the image by moving points
 */
public class EyesAndMouthFragment extends LargeViewFragment {


    ImageView back;
    /**
     * Pixel height of the source bitmap, set in onViewCreated. It stays 0 when no usable bitmap
     * was found.
     */
    private int bitmapHeight;
    ImageView btn_next;
    EyesAndMouthView mEyesAndMouthTouchView;
    private InterstitialAd mInterstitialAd;
    ImageView previewImageView;
    TextView selectionBottomTextView;
    ImageButton selectionImageButton0;
    ImageButton selectionImageButton1;
    ImageButton selectionImageButton2;
    ImageButton selectionImageButton3;
    ImageButton selectionImageButton4;
    ImageButton selectionImageButton5;
    TextView selectionTitleTextView;
    FrameLayout selectionView;

    public EyesAndMouthFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_eyes_and_mouth, container, false);
        back = (ImageView) rootView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        this.mEyesAndMouthTouchView = (EyesAndMouthView) rootView.findViewById(R.id.eyes_and_mouth_touch_view);
        this.previewImageView = (ImageView) rootView.findViewById(R.id.preview_image);
        this.selectionBottomTextView = (TextView) rootView.findViewById(R.id.selectionBottomTextView);
        // The six tone buttons pair up: 0 and 1 set LIGHT, 2 and 3 set MEDIUM, 4 and 5 set DARK,
        // and all of them continue as not male.
        this.selectionImageButton0 = (ImageButton) rootView.findViewById(R.id.selectionImageButton0);
        this.selectionImageButton0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSkinTone0Click();
            }
        });
        this.selectionImageButton1 = (ImageButton) rootView.findViewById(R.id.selectionImageButton1);
        this.selectionImageButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSkinTone1Click();
            }
        });
        this.selectionImageButton2 = (ImageButton) rootView.findViewById(R.id.selectionImageButton2);
        this.selectionImageButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSkinTone2Click();
            }
        });
        this.selectionImageButton3 = (ImageButton) rootView.findViewById(R.id.selectionImageButton3);
        this.selectionImageButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSkinTone3Click();
            }
        });
        this.selectionImageButton4 = (ImageButton) rootView.findViewById(R.id.selectionImageButton4);
        this.selectionImageButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSkinTone4Click();
            }
        });
        this.selectionImageButton5 = (ImageButton) rootView.findViewById(R.id.selectionImageButton5);
        this.selectionImageButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSkinTone5Click();
            }
        });
        this.selectionTitleTextView = (TextView) rootView.findViewById(R.id.selectionTitleTextView);
        this.selectionView = (FrameLayout) rootView.findViewById(R.id.selectionView);
        // The he-wolf button is the only path that passes true to nextStep. The she-wolf, Next and
        // skin-tone handlers all pass false.
        rootView.findViewById(R.id.btn_he_wolf).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onHeWolfClick();
            }
        });
        rootView.findViewById(R.id.btn_she_wolf).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSheWolfClick();
            }
        });
        this.btn_next = (ImageView) rootView.findViewById(R.id.btn_next_plx);
        this.btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onNextClick();
            }
        });
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {


        // The bitmap is shared statically through NewPhotoActivity. A recycled bitmap cannot be
        // drawn, so it is treated the same as a missing one.
        Bitmap bm = NewPhotoActivity.getCurrentBitmap();
        if (bm != null && !bm.isRecycled()) {
            bitmapHeight = bm.getHeight();
            mEyesAndMouthTouchView.setPreviewImageBitmap(bm);
            // Both views get the same square size, so the points placed on the touch view cover
            // the same area the preview shows.
            scaleBlazarVieweyesmouth(mEyesAndMouthTouchView);
            scaleBlazarVieweyesmouth(previewImageView);
        } else {
            Toast.makeText(getActivity(), "Please retake photo", Toast.LENGTH_LONG).show();
            // popBackStack does not stop this method, so the touch-restoring task below is still
            // posted.
            getActivity().getFragmentManager().popBackStack();
        }

        // make the window touchable again once the view is shown
        new Handler().post(new Runnable() {
            @Override public void run() {
                // The posted task can run after the fragment has detached, for example after the
                // pop above, and then there is no activity whose window it could update.
                if (getActivity()!=null){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }
            }
        });
    }
    public void onHeWolfClick() {
        nextStep(true);
    }

    public void onSheWolfClick() {
        nextStep(false);
    }

    public void onNextClick() {
        nextStep(false);
    }

    /**
     * Reached from every button. The touch block also stops a second tap from running this again
     * and stacking another EffectsFragment before the transaction completes.
     */
    private void nextStep(boolean isMale) {
        // block touches until the next screen is ready
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        NewPhotoActivity.setIsMale(isMale);
        FaceVectors vectors = new FaceVectors(mEyesAndMouthTouchView.getLeftEyePoint(),
                mEyesAndMouthTouchView.getLeftEarPoint(),
                mEyesAndMouthTouchView.getRightEyePoint(),
                mEyesAndMouthTouchView.getRightEarPoint(),
                mEyesAndMouthTouchView.getMouthPoint());
        // The points are read in the touch view's own pixel space, so they are rescaled against
        // the recorded bitmap height before being stored. If no bitmap was loaded, that height is
        // 0.
        vectors.scale(mEyesAndMouthTouchView.getHeight(), bitmapHeight);
        NewPhotoActivity.setCurrentFaceVectors(vectors);

        // When a temporary bitmap exists, it becomes the shared current bitmap before the effects
        // screen reads it. System.gc is only a hint to the VM.
        if (Utilities.mBitmap_tmp != null) {
            NewPhotoActivity.setCurrentBitmap(Utilities.mBitmap_tmp);
            System.gc();
        }

        // Registered with NewPhotoActivity as well as shown, so the activity holds a reference to
        // the same instance that goes on screen.
        EffectsFragment effectsFragment = new EffectsFragment();
        NewPhotoActivity.setEffectsFragment(effectsFragment);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Added to the back stack, so Back returns to this screen and onViewCreated runs again.
        ft.replace(R.id.flfl, effectsFragment).addToBackStack(null).commit();

    }



    /**
     * Sets the global skin tone before nextStep, so code that runs after the transition sees the
     * chosen value.
     */
    public void onSkinTone0Click() {
        ALAppController.skinTone = ALAppController.SkinTone.LIGHT;
        nextStep(false);
    }
    public void onSkinTone1Click() {
        ALAppController.skinTone = ALAppController.SkinTone.LIGHT;
        nextStep(false);
    }

    public void onSkinTone2Click() {
        ALAppController.skinTone = ALAppController.SkinTone.MEDIUM;
        nextStep(false);
    }
    public void onSkinTone3Click() {
        ALAppController.skinTone = ALAppController.SkinTone.MEDIUM;
        nextStep(false);
    }

    public void onSkinTone4Click() {
        ALAppController.skinTone = ALAppController.SkinTone.DARK;
        nextStep(false);
    }
    public void onSkinTone5Click() {
        ALAppController.skinTone = ALAppController.SkinTone.DARK;
        nextStep(false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
