/*
 * Builds the offer from a Bundle filled by newInstance: optional title and message texts, a row of
 * ImageViews for the given drawable ids, and yes/no buttons. Both buttons share one listener that
 * forwards the clicked view's id to the host activity, so the host tells the buttons apart by id.
 */
package com.example.asp_win_7.makemeold.newphoto;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

/**
 * Offer shown over the effects screen for a locked effect. Every button reports its id to the
 * activity, which removes the fragment and, for the yes button, unlocks the effect.
 */
public class ProductInterstitialFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_IMAGES = "images";
    private static final String ARG_SKU = "sku";

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int id);
    }

    /**
     * Use this instead of the bare constructor, since onCreateView reads every value from these
     * arguments and getArguments gives null when none were set.
     */
    public static ProductInterstitialFragment newInstance(String title, String message, int[] images, String sku) {
        ProductInterstitialFragment fragment = new ProductInterstitialFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putIntArray(ARG_IMAGES, images);
        args.putString(ARG_SKU, sku);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_interstitial, container, false);
        Bundle args = getArguments();
        // Empty texts keep the layout's own wording.
        if (!TextUtils.isEmpty(args.getString(ARG_TITLE))) {
            ((TextView) view.findViewById(R.id.product_title)).setText(args.getString(ARG_TITLE));
        }
        if (!TextUtils.isEmpty(args.getString(ARG_MESSAGE))) {
            ((TextView) view.findViewById(R.id.product_message)).setText(args.getString(ARG_MESSAGE));
        }
        LinearLayout images = (LinearLayout) view.findViewById(R.id.product_images);
        // The images array must be present; each id becomes one ImageView, added in array order.
        for (int resId : args.getIntArray(ARG_IMAGES)) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(resId);
            images.addView(imageView);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction(v.getId());
            }
        };
        // Only these two buttons report, so the activity receives either R.id.yesbutton or
        // R.id.nobutton.
        view.findViewById(R.id.yesbutton).setOnClickListener(listener);
        view.findViewById(R.id.nobutton).setOnClickListener(listener);
        return view;
    }
}
