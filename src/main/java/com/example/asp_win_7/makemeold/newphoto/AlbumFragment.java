/*
 * Shows the images found in the export folder in a two-column grid, with an empty-state panel and
 * a button that opens MainActivity, and opens a tapped image full-screen in a dialog. onCreateView
 * fills the photo list from disk through getFromSdcard before it creates the adapter. The adapter
 * and the tap callback therefore both work from that same list, and the callback's index points
 * into it. The static noimage panel is reassigned each time a view is created.
 */
package com.example.asp_win_7.makemeold.newphoto;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.asp_win_7.makemeold.Adapter.CreationPhotoAdapter;
import com.example.asp_win_7.makemeold.Listner.SingleCallback;
import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.home.MainActivity;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AlbumFragment extends Fragment {
    /**
     * Static, so it refers to the empty-state layout of whichever AlbumFragment view was created
     * most recently.
     */
    public static LinearLayout noimage;
    private static final String TAG = "AlbumFragment";
    RecyclerView imagesrecyclerview;
    public ArrayList<String> photo = new ArrayList<>();
    CreationPhotoAdapter adapter;
    private TextView txtcreatenew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.albumfragmnet_layout, container, false);

        imagesrecyclerview = (RecyclerView) view.findViewById(R.id.imagesrecyclerview);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        imagesrecyclerview.setLayoutManager(mLayoutManager);

        // Must run before the empty check and the adapter creation below, because both read photo.
        getFromSdcard();

        noimage = (LinearLayout) view.findViewById(R.id.noimage);
        txtcreatenew = view.findViewById(R.id.txtcreatenew);
        txtcreatenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);

            }
        });
        if (photo.size() == 0) {
            noimage.setVisibility(View.VISIBLE);
        } else {
            noimage.setVisibility(View.GONE);
        }

        adapter = new CreationPhotoAdapter(getActivity(), photo);
        imagesrecyclerview.setAdapter(adapter);
        // The Integer passed back is used directly as an index into photo, so it has to be the
        // item's position in this list.
        adapter.setItemClickCallback(new SingleCallback<View, Integer>() {
            @Override
            public void onSingleCallback(View param, Integer results) {
                final Dialog mDialog = new Dialog(getActivity());
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
                wmlp.windowAnimations = R.style.DialogAnimation;
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.cancel();
                mDialog.getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                mDialog.setContentView(R.layout.s_creation_image);

                ImageView zoomImage = (ImageView) mDialog.findViewById(R.id.iv_creationzoom);
                // square image as wide as the screen
                zoomImage.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources().getDisplayMetrics().widthPixels, getActivity().getResources().getDisplayMetrics().widthPixels,
                        17.0F));
                zoomImage.setImageURI(Uri.parse(photo.get(results)));
                mDialog.show();
            }
        });

        return view;
    }


    /**
     * Adds every entry of the "Make Me Old" folder under the export path as an absolute path,
     * subdirectories included. The list is cleared first, so calling this again replaces the
     * entries instead of duplicating them.
     */
    public void getFromSdcard() {
        photo.clear();
        String folder = DataManager.getExportPath() + "/Make Me Old";
        Log.e(TAG, "getFromSdcard: " + folder);
        File file = new File(folder);
        File[] files = file.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read. The list then
        // stays empty, which makes onCreateView show the empty-state panel.
        if (files != null) {
            for (File inFile : files) {
                photo.add(inFile.getAbsolutePath());
            }
            // listFiles promises no ordering, so this only inverts whatever order the file system
            // returned.
            Collections.reverse(photo);
        }
        Log.e(TAG, "getFromSdcard: " + photo.size());
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
