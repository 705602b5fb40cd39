/*
 * Inflates a creation_photo_item for each path in the list and has Glide load that file into the
 * item's image. Item taps go to an optional SingleCallback. The adapter keeps the caller's list
 * itself rather than a copy, so the caller must notify the adapter after changing that list.
 */
package com.example.asp_win_7.makemeold.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.asp_win_7.makemeold.Listner.SingleCallback;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved creations: one image per file path. A tap reports the item view and its position.
 */
public class CreationPhotoAdapter extends RecyclerView.Adapter<CreationPhotoAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> photos;
    /**
     * Stays null until setItemClickCallback is called. Taps are ignored while it is null, and
     * setting it later also covers rows that are already bound.
     */
    private SingleCallback<View, Integer> callback;

    public CreationPhotoAdapter(Context context, ArrayList<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setItemClickCallback(SingleCallback<View, Integer> callback) {
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.creation_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Glide loads the file off the main thread and writes it into the view once it is ready,
        // so binding stays quick.
        Glide.with(context).load(new File(photos.get(position))).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The position is read at tap time instead of using the bound position, so it
                    // is still right after items move. It is -1 (NO_POSITION) while the holder is
                    // being removed.
                    callback.onSingleCallback(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast needs iv_creation in the layout to be an ImageView.
            image = (ImageView) itemView.findViewById(R.id.iv_creation);
        }
    }
}
