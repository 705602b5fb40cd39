package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;

import java.util.ArrayList;

/**
 * Adapter over a list of AppList entries that inflates ad_list_item_exit rows. Tapping a row opens
 * that entry's app URL.
 */
public class AppListAdapterExit extends RecyclerView.Adapter<AppListAdapterExit.ViewHolder> {
    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    View view;
    LayoutInflater layoutInflater;


    /**
     * The list is stored by reference, so later calls to resetAppList also rewrite the list the
     * caller passed in.
     */
    public AppListAdapterExit(Context context, ArrayList<AppList> appLists2) {
        this.context = context;
        this.appLists = appLists2;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = this.layoutInflater.inflate(R.layout.ad_list_item_exit, viewGroup, false);
        this.view = inflate;
        return new ViewHolder(inflate);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout card_view;
        ImageView ivApp;
        TextView txtAppName;
        TextView textrate;
        public ViewHolder(View view) {
            super(view);
            txtAppName = view.findViewById(R.id.txt_explore_app_name);
            textrate = view.findViewById(R.id.textrate);
            txtAppName.setSelected(true);
            ivApp = view.findViewById(R.id.img_explore_app_icon);
            card_view = view.findViewById(R.id.rl_explore_app_single_main);

            // getAdapterPosition is read when the click happens, so the URL matches whatever item
            // the row shows at that moment.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        // Shown when no app on the device handles the VIEW intent for this URL,
                        // instead of letting the exception escape.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        viewHolder.txtAppName.setText(appLists.get(i).getAppName());
        // Random display rating between 4.3 and 5.0
        String abc = String.valueOf(4.3f + Math.random() * 0.79f);
        // This takes the first three characters without rounding. For example, a raw 4.9871
        // becomes "4.9", and anything from 5.0 up to 5.09 becomes "5.0". The value is redrawn on
        // each bind.
        String finalRate = abc.substring(0, 3);
        viewHolder.textrate.setText(finalRate);
        Glide.with(context).load(appLists.get(i).getAppImage()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(viewHolder.ivApp);

    }

    @Override
    public int getItemCount() {
        return this.appLists.size();
    }

    public void resetAppList(ArrayList<AppList> appLists) {
        // clear() runs before addAll(), so passing the adapter's own list as the argument ends
        // with an empty list.
        this.appLists.clear();
        this.appLists.addAll(appLists);
        notifyDataSetChanged();
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     * <p>
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so holders are never
        // shared between positions.
        return position;
    }


    /**
     * Return the stable ID for the item at <code>position</code>. If {@link #hasStableIds()}
     * would return false this method should return {@link #NO_ID}. The default implementation
     * of this method returns {@link #NO_ID}.
     *
     * @param position Adapter position to query
     * @return the stable ID of the item at position
     */
    @Override
    public long getItemId(int position) {
        // The ID is just the position, so an item's ID changes when items before it are added or
        // removed.
        return position;
    }
}
