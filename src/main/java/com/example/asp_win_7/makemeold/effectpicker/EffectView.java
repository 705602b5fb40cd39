package com.example.asp_win_7.makemeold.effectpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.asp_win_7.makemeold.model.Effect;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

/**
 * One button of an effects strip: the effect's image, title and year text, each with a selected
 * variant that the strip and the model show or hide.
 */
public class EffectView extends FrameLayout {
    private final Effect mEffect;

    public EffectView(Context context, Effect effect) {
        super(context);
        mEffect = effect;
        LayoutInflater.from(context).inflate(R.layout.effect_view, this, true);
        update();
    }

    public Effect getEffect() {
        return mEffect;
    }

    public void setEffectButtonImage(int resId) {
        ((ImageView) findViewById(R.id.effect_image)).setImageResource(resId);
    }

    /**
     * Shows the effect's current image, title and year text (empty when it has none).
     */
    void update() {
        setEffectButtonImage(mEffect.getImageResource());
        ((ImageView) findViewById(R.id.effect_imageselected)).setImageResource(mEffect.getImageResource());
        String title = mEffect.getTitle();
        ((TextView) findViewById(R.id.effect_text)).setText(title);
        ((TextView) findViewById(R.id.effect_textselected)).setText(title);
        String year = mEffect.getyeartext() == null ? "" : mEffect.getyeartext();
        ((TextView) findViewById(R.id.effectyeartext)).setText(year);
        ((TextView) findViewById(R.id.effectyeartextselectd)).setText(year);
    }

    /**
     * Switches between the selected and the plain views, as the model does for its strips.
     */
    void setEffectSelected(boolean selected) {
        int on = selected ? View.VISIBLE : View.GONE;
        int off = selected ? View.GONE : View.VISIBLE;
        findViewById(R.id.selectionView).setVisibility(on);
        findViewById(R.id.effect_textselected).setVisibility(on);
        findViewById(R.id.effectyeartextselectd).setVisibility(on);
        findViewById(R.id.effect_text).setVisibility(off);
        findViewById(R.id.effectyeartext).setVisibility(off);
    }
}
