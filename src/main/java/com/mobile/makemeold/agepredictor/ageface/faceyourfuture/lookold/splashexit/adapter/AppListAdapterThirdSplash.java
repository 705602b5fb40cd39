package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
 * Adapter for ad_list_item_third_splash rows. Each row shows a name, an icon, and a background and
 * download icon that cycle every four rows. Tapping the card opens the app URL.
 */
public class AppListAdapterThirdSplash extends RecyclerView.Adapter<AppListAdapterThirdSplash.ViewHolder> {
    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    View view;
    LayoutInflater layoutInflater;

    private float random1;


    /**
     * The list is stored by reference, so resetAppList also rewrites the caller's list.
     */
    public AppListAdapterThirdSplash(Context context, ArrayList<AppList> appLists2) {
        this.context = context;
        this.appLists = appLists2;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = this.layoutInflater.inflate(R.layout.ad_list_item_third_splash, viewGroup, false);
        this.view = v;
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout card_view;
        TextView txtAppName;
        ImageView ivApp;
        ImageView ivToBack;
        ImageView lldownload;

        public ViewHolder(View view) {
            super(view);
            txtAppName = view.findViewById(R.id.txt_explore_app_name);
            txtAppName.setSelected(true);
            ivApp = view.findViewById(R.id.img_explore_app_icon);
            ivToBack = view.findViewById(R.id.ivToBack);
            lldownload = view.findViewById(R.id.download);
            card_view = view.findViewById(R.id.rl_explore_app_single_main);

            // getAdapterPosition is read at click time, so the URL matches the row's current item.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        // Shown when nothing on the device handles the VIEW intent, instead of
                        // crashing.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        viewHolder.txtAppName.setText(appLists.get(i).getAppName());

        Glide.with(context).load(appLists.get(i).getAppImage()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(viewHolder.ivApp);

        // Background and download icon change together as a pair per i % 4. For example, position
        // 6 gives 6 % 4 = 2, so ad_exit_back3 is paired with ad_today_d_3. The text is black in
        // all four cases.
        if (i % 4 == 0) {
            viewHolder.ivToBack.setImageResource(R.drawable.ad_exit_back1);
            viewHolder.lldownload.setImageResource(R.drawable.ad_today_d_4);
            viewHolder.txtAppName.setTextColor(Color.parseColor("#000000"));
        } else if (i % 4 == 1) {
            viewHolder.ivToBack.setImageResource(R.drawable.ad_exit_back2);
            viewHolder.lldownload.setImageResource(R.drawable.ad_today_d_2);
            viewHolder.txtAppName.setTextColor(Color.parseColor("#000000"));
        } else if (i % 4 == 2) {
            viewHolder.ivToBack.setImageResource(R.drawable.ad_exit_back3);
            viewHolder.lldownload.setImageResource(R.drawable.ad_today_d_3);
            viewHolder.txtAppName.setTextColor(Color.parseColor("#000000"));
        } else if (i % 4 == 3) {
            viewHolder.ivToBack.setImageResource(R.drawable.ad_exit_back4);
            viewHolder.lldownload.setImageResource(R.drawable.ad_today_d_6);
            viewHolder.txtAppName.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public int getItemCount() {
        return this.appLists.size();
    }

    /**
     * clear() runs first, so passing the adapter's own list leaves it empty.
     */
    public void resetAppList(ArrayList<AppList> appLists) {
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
        // Each position gets its own view type, so a holder is only reused for the same position.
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
        // The ID is the position, so it changes when earlier items are added or removed.
        return position;
    }
}
