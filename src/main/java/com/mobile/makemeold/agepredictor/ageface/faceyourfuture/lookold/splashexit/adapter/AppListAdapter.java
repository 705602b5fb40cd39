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
 * Adapter over a list of AppList entries that inflates ad_list_item_splash rows. Tapping a row
 * opens that entry's app URL.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    View view;
    LayoutInflater layoutInflater;


    /**
     * The list is kept by reference, not copied, so resetAppList also changes the caller's list.
     */
    public AppListAdapter(Context context, ArrayList<AppList> appLists2) {
        this.context = context;
        this.appLists = appLists2;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = this.layoutInflater.inflate(R.layout.ad_list_item_splash, viewGroup, false);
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
            textrate = view.findViewById(R.id.textrate);
            txtAppName = view.findViewById(R.id.txt_explore_app_name);
            txtAppName.setSelected(true);
            ivApp = view.findViewById(R.id.img_explore_app_icon);
            card_view = view.findViewById(R.id.rl_explore_app_single_main);

            // The position is read at click time, so the URL follows the row's current position,
            // not the one it was bound at.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        // Reached when no installed app can handle the VIEW intent for the URL.
                        // The toast replaces a crash.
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
        // This keeps the first three characters, which truncates rather than rounds. For example,
        // 4.3 + 0.5 * 0.79 = 4.695 shows as "4.6". A new value is drawn on every bind, so a row's
        // rating changes when it is rebound.
        String finalRate = abc.substring(0, 3);
        viewHolder.textrate.setText(finalRate);
        Glide.with(context).load(appLists.get(i).getAppImage()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(viewHolder.ivApp);

    }

    @Override
    public int getItemCount() {
        return this.appLists.size();
    }

    public void resetAppList(ArrayList<AppList> appLists) {
        // Clearing before adding means that passing in the list the adapter already holds leaves
        // it empty.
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
        // Every position is its own view type, so a holder is only reused for the same position.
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
        // IDs equal positions, so they shift when items are inserted or removed.
        return position;
    }
}
