/*
 * Adapts a list of ImageModel entries for a ViewPager. Each page shows an app's image, name and a
 * rating, and tapping the image opens that app's link. The constructor stores the list, the
 * context and a LayoutInflater. instantiateItem builds each page and adds it to the container, and
 * destroyItem removes it again. The page view itself is the key object, which is what
 * isViewFromObject compares against. Nothing is saved or restored across state changes.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.ImageModel;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


    /**
     * Backing list read on every call. getCount and instantiateItem both index into it, so its
     * size fixes the page positions.
     */
    private ArrayList<ImageModel> imageModelArrayList;


    private LayoutInflater inflater;
    private Context context;


    /**
     * The inflater comes from the same context that later starts activities and loads images with
     * Glide.
     */
    public SlidingImage_Adapter(Context context, ArrayList<ImageModel> imageModelArrayList) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object passed here is the page view that instantiateItem returned, so the cast to
        // View always matches.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageModelArrayList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        // Passing the container as parent with attachToRoot false applies its layout params, while
        // the view is added to the container by hand further down.
        View imageLayout = inflater.inflate(R.layout.ad_slidingimages_layout, view, false);

        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        TextView txtAppname = (TextView) imageLayout
                .findViewById(R.id.appName);

        TextView txtRating = (TextView) imageLayout
                .findViewById(R.id.ratenumber);

        // Random rating shown with one decimal place
        double min = 4.30f;
        // The values are float literals widened to double, so the rating is drawn uniformly
        // between about 4.3 and 5.09.
        double max = 5.09f;
        double rating = Math.random() * (max - min) + min;

        // Keeps the first three characters of the number's text. For example 4.7362 becomes "4.7",
        // and anything from 5.0 up to max becomes "5.0".
        txtRating.setText(("" + rating).substring(0, 3));
        txtAppname.setText(imageModelArrayList.get(position).getAppName());
        Glide.with(context).load(imageModelArrayList.get(position).getAppImage()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(imageView);
        // Inserted at index 0 of the container; the ViewPager positions pages itself, so child
        // order does not fix the visual order.
        view.addView(imageLayout, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is captured in the listener, so each page opens the link of its
                    // own list entry. The link goes through String.valueOf before parsing into a
                    // Uri.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(imageModelArrayList.get(position).getAppUrl()))));

                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity-style check: instantiateItem returns the inflated view itself as the key.
        return view.equals(object);
    }

    /**
     * Left empty together with saveState returning null, so the pager keeps no adapter state
     * between instances.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
