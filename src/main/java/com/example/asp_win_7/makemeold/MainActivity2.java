package com.example.asp_win_7.makemeold;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.example.asp_win_7.makemeold.home.BaseActivity;
import com.example.asp_win_7.makemeold.newphoto.EffectsFragment;
import com.example.asp_win_7.makemeold.newphoto.EyesAndMouthFragment;
import com.example.asp_win_7.makemeold.newphoto.NewPhotoActivity;
import com.example.asp_win_7.makemeold.newphoto.ProductInterstitialFragment;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

/**
 * Hosts the photo screens in R.id.flfl: EyesAndMouthFragment for the photo NewPhotoActivity just
 * took, or EffectsFragment for the saved work named by the "load_image" extra. The models cast
 * their context to this class.
 */
public class MainActivity2 extends BaseActivity implements ProductInterstitialFragment.OnFragmentInteractionListener {
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (getIntent().hasExtra(NewPhotoActivity.EXTRA_KEY_IMAGE)) {
            // NewPhotoActivity made the fragment for the saved work.
            transaction.replace(R.id.flfl, NewPhotoActivity.mEffectsFragment);
        } else {
            // On the back stack, so its pop (no photo to edit) or Back closes this activity.
            transaction.replace(R.id.flfl, new EyesAndMouthFragment()).addToBackStack(null);
            getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (getFragmentManager().getBackStackEntryCount() == 0) {
                        finish();
                    }
                }
            });
        }
        transaction.commit();
    }

    public void prepareWolfifyTransformation() {
        findViewById(R.id.effects_scroll_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
    }

    public void finishWolfifyTransformation() {
        findViewById(R.id.effects_scroll_view).setVisibility(View.VISIBLE);
        findViewById(R.id.effect_tab).setVisibility(View.VISIBLE);
    }

    public void createProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressbarLoadFace);
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void onFragmentInteraction(int tag) {
        NewPhotoActivity.mEffectsFragment.getModel().onFragmentInteraction(tag);
    }

    /**
     * On the effects screen Back first closes the detail strip, then leaves edit mode, then lets
     * the fragment go back (it finishes with RESULT_OK). Elsewhere Back works as usual.
     */
    @Override
    public void onBackPressed() {
        EffectsFragment effectsFragment = NewPhotoActivity.mEffectsFragment;
        if (effectsFragment == null || getFragmentManager().findFragmentById(R.id.flfl) != effectsFragment) {
            super.onBackPressed();
            return;
        }
        if (EffectsFragment.mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
            effectsFragment.getModel().closeDetailView();
        } else if (findViewById(R.id.edit_control_view) != null && findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
            effectsFragment.getModel().getEngine().getGl2jniLib().cancelEditResult();
            effectsFragment.getModel().exitEditMode();
        } else {
            ALAppController.shouldShowInterstitial = true;
            effectsFragment.goBack();
        }
    }
}
