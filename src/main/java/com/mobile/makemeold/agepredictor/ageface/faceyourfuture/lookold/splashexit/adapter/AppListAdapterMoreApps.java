/*
 * Shows a "more apps" list: each row has an app name, an icon loaded by Glide, a random star
 * rating and one of four background images. Tapping the icon or the row opens that app's URL. The
 * row's option menu shares a banner image along with the app URL. AppList items are read by
 * adapter position, both when rows are bound and when they are clicked, and resetAppList swaps the
 * list and redraws every row.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.modal.AppList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Each row's click handlers read appLists at click time, so they follow whatever resetAppList last
 * put in the list.
 */
public class AppListAdapterMoreApps extends RecyclerView.Adapter<AppListAdapterMoreApps.ViewHolder> {
    Context context;
    View view;
    LayoutInflater layoutInflater;
    /**
     * Static, so it holds the Uri from the most recent share across all instances until the next
     * share replaces it.
     */
    public static Uri urishare;

    ArrayList<AppList> appLists = new ArrayList<>();
    /**
     * Shared by every bind, so it only holds the rating of the row bound last; each row gets its
     * value when it is bound.
     */
    private float random1;


    /**
     * The list is kept by reference, not copied, so later changes through resetAppList also change
     * the caller's list.
     */
    public AppListAdapterMoreApps(Context context, ArrayList<AppList> appLists2) {
        this.context = context;
        this.appLists = appLists2;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated without attaching, because RecyclerView attaches the row itself.
        View v = this.layoutInflater.inflate(R.layout.ad_list_item_more_apps, viewGroup, false);
        this.view = v;
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView lldownload;
        TextView txtAppName;
        RelativeLayout card_view;
        ImageView ivApp;
        ImageView ivToBack;
        ImageView iv_option;
        SimpleRatingBar textrate;

        public ViewHolder(View view) {
            super(view);
            txtAppName = view.findViewById(R.id.txt_explore_app_name);
            textrate = view.findViewById(R.id.textrate);
            txtAppName.setSelected(true);
            ivApp = view.findViewById(R.id.img_explore_app_icon);
            iv_option = view.findViewById(R.id.iv_option);
            ivToBack = view.findViewById(R.id.ivToBack);
            lldownload = view.findViewById(R.id.download);
            card_view = view.findViewById(R.id.rl_explore_app_single_main);



            // The icon and the whole row run the same handler, so a tap on either opens the app
            // URL.
            ivApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // getAdapterPosition is read when the tap happens rather than captured at
                        // bind time, so the URL matches the row's current position.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        // This is reached when no app on the device can handle an ACTION_VIEW of
                        // that URL.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }


                }
            });



            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }

                }
            });


            iv_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is anchored to the tapped option icon and rebuilt on every tap.
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.getMenu();
                    popupMenu.getMenuInflater().inflate(R.menu.menu, popupMenu.getMenu());
                    // The listener does not check which item was chosen, so any item in
                    // R.menu.menu starts the share.
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Write the banner to the cache dir so it can be shared along with the app link
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.banner);
                            // The same file name is used each time, so every share overwrites the
                            // previous image in the external cache directory.
                            File file = new File(context.getExternalCacheDir() + "/" + "image.png");
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (Exception e) {
                                // A write failure is rethrown unchecked, so the chooser is never
                                // shown in that case.
                                throw new RuntimeException(e);
                            }

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            // The URL of the row whose menu was opened goes out as text next to
                            // the image.
                            intent.putExtra(Intent.EXTRA_TEXT, appLists.get(getAdapterPosition()).getAppUrl());
                            // From API 23 (M) on, the file is exposed through a FileProvider whose
                            // authority is the package name plus ".provider"; older versions pass
                            // a plain file Uri.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                urishare = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                            } else {
                                urishare = Uri.fromFile(file);
                            }
                            intent.putExtra(Intent.EXTRA_STREAM, urishare);


                            // The chooser lets the user pick the target app on every share.
                            context.startActivity(Intent.createChooser(intent, "Share Image using"));

                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        viewHolder.txtAppName.setText(appLists.get(i).getAppName());

        Random random = new Random();
        // nextInt(3) gives 0 to 2, so random2 is 1, 2 or 3, and these map to 4.0, 4.5 and 5.0
        // stars.
        int random2 = random.nextInt(3) + 1;
        if (random2 == 1) {
            random1 = 4.0f;
        } else if (random2 == 2) {
            random1 = 4.5f;
        } else {
            random1 = 5.0f;
        }

        // The rating is drawn again each time a row is rebound, so the same app can show a
        // different rating after a rebind.
        viewHolder.textrate.setRating(random1);

        Glide.with(context).load(appLists.get(i).getAppImage()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(viewHolder.ivApp);

        // Backgrounds cycle every four positions; for example, position 5 gives 5 % 4 = 1 and uses
        // ad_exit_back2.
        if (i % 4 == 0) {
            viewHolder.ivToBack.setImageResource(R.drawable.ad_exit_back1);
            viewHolder.txtAppName.setTextColor(Color.parseColor("#000000"));
        } else if (i % 4 == 1) {
            viewHolder.ivToBack.setImageResource(R.drawable.ad_exit_back2);
            viewHolder.txtAppName.setTextColor(Color.parseColor("#000000"));
        } else if (i % 4 == 2) {
            viewHolder.ivToBack.setImageResource(R.drawable.ad_exit_back3);
            viewHolder.txtAppName.setTextColor(Color.parseColor("#000000"));
        } else if (i % 4 == 3) {
            viewHolder.ivToBack.setImageResource(R.drawable.ad_exit_back4);
            viewHolder.txtAppName.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public int getItemCount() {
        return this.appLists.size();
    }

    /**
     * Clears the held list and fills it from the given one, then redraws all rows.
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
        // Each position gets its own view type, so a recycled holder is only reused for the same
        // position.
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
        // The id is the position itself, so it changes when items move.
        return position;
    }
}
