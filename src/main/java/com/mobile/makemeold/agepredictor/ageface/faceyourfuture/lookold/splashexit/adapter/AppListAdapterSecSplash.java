/*
 * Shows apps as cards, each with a name, an icon loaded by Glide and a random text rating; tapping
 * a card opens that app's URL. Rows are created from ad_list_item_sec_splash and filled by
 * position from the shared appLists, which resetAppList replaces before redrawing.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;

import java.util.ArrayList;

public class AppListAdapterSecSplash extends RecyclerView.Adapter<AppListAdapterSecSplash.ViewHolder> {
    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    View view;
    LayoutInflater layoutInflater;


    /**
     * The list is held by reference, so resetAppList's clear and addAll also change the caller's
     * list.
     */
    public AppListAdapterSecSplash(Context context, ArrayList<AppList> appLists2) {
        this.context = context;
        this.appLists = appLists2;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated unattached, because RecyclerView adds the row to its parent itself.
        View inflate = this.layoutInflater.inflate(R.layout.ad_list_item_sec_splash, viewGroup, false);
        this.view = inflate;
        return new ViewHolder(inflate);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textrate;
        CardView card_view;
        ImageView ivApp;
        TextView txtAppName;
        public ViewHolder(View view) {
            super(view);
            textrate = view.findViewById(R.id.textrate);
            txtAppName = view.findViewById(R.id.txt_explore_app_name);
            txtAppName.setSelected(true);
            ivApp = view.findViewById(R.id.img_explore_app_icon);
            // The row root is a CardView here, and it alone carries the click handler.
            card_view = view.findViewById(R.id.rl_explore_app_single_main);

            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The position is taken at tap time, so the URL matches the row's current
                        // item; if no app handles the URL, a toast is shown.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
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
        // The first three characters are kept, which truncates rather than rounds; for example,
        // 4.3 + 0.5 × 0.79 ≈ 4.695 becomes "4.6".
        String finalRate = abc.substring(0, 3);
        viewHolder.textrate.setText(finalRate);
        // The launcher icon shows until the image loads.
        Glide.with(context).load(appLists.get(i).getAppImage()).placeholder(R.mipmap.ic_launcher).into(viewHolder.ivApp);
    }

    @Override
    public int getItemCount() {
        return this.appLists.size();
    }

    /**
     * Replaces the list contents in place, then redraws every row.
     */
    public void resetAppList(ArrayList<AppList> appLists) {
        this.appLists.clear();
        this.appLists.addAll(appLists);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means holders are never shared between positions.
        return position;
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow positions rather than items.
        return position;
    }
}
