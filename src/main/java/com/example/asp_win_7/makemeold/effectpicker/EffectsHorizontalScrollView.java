/*
 * Fills one horizontal row with EffectView buttons built from an effect array, refreshes them,
 * marks one of them as selected and reports taps to a listener. Every method works on the same
 * LinearLayout container.
 */
package com.example.asp_win_7.makemeold.effectpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.asp_win_7.makemeold.model.Effect;

/**
 * Horizontal strip of EffectViews kept in one LinearLayout container. A tap on an entry goes to
 * the OnEffectClickListener.
 */
public class EffectsHorizontalScrollView extends HorizontalScrollView {

    public interface OnEffectClickListener {
        boolean onEffectClick(Effect effect, EffectView effectView);
    }

    /**
     * This is the scroll view's only child. update and setSelectedEffect cast every child to
     * EffectView, so anything added through getContainer must be an EffectView.
     */
    private final LinearLayout mContainer;
    /**
     * The click handlers read this field at tap time, so the listener can be set before or after
     * addEffects. While it is null, taps do nothing.
     */
    private OnEffectClickListener mListener;

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the screen, which is what makes it
        // scroll.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    /**
     * Replaces the entries with one EffectView per effect; null slots are skipped.
     */
    public void addEffects(Effect[] effects) {
        // Clearing first makes repeated calls replace the entries rather than append to them.
        mContainer.removeAllViews();
        for (Effect effect : effects) {
            if (effect == null) {
                continue;
            }
            final EffectView effectView = new EffectView(getContext(), effect);
            effectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The boolean that onEffectClick returns is ignored here.
                        mListener.onEffectClick(effectView.getEffect(), effectView);
                    }
                }
            });
            mContainer.addView(effectView);
        }
    }

    public void update() {
        // Redraws each entry's image, title and year from its effect, for use after that effect's
        // data has changed.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((EffectView) mContainer.getChildAt(i)).update();
        }
    }

    /**
     * Marks the entry of this effect as selected and every other entry as not selected.
     */
    public void setSelectedEffect(Effect effect) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            EffectView effectView = (EffectView) mContainer.getChildAt(i);
            // The match is by reference, so only that exact Effect instance is selected. An equal
            // but distinct instance, or null, leaves every entry unselected, because entries exist
            // only for non-null effects.
            effectView.setEffectSelected(effectView.getEffect() == effect);
        }
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        mListener = listener;
    }
}
