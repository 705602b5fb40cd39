/*
 * Base fragment with three methods that size a view as a square, based on the display size minus a
 * fixed dp allowance. Each method subtracts the allowance from the display height, takes the
 * larger of that remainder and the display width as the side, and writes it to the view's layout
 * params. Each also stores the result in the static blazarViewHeight, which holds the size from
 * the most recent call. scaleLargeView additionally caps the height so that at least 100dp of the
 * longest display dimension stays free.
 */
package com.example.asp_win_7.makemeold.newphoto;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragments that use a preview image view at the top of the screen, subclass this fragment
 */
public class LargeViewFragment extends Fragment {
    private static final String TAG = "large";
    /**
     * Static and shared by every instance; it holds 450 until one of the scale methods runs.
     */
    public static int blazarViewHeight = 450;
    double UIHeight;

    public void scaleLargeView(View blazarView) {
        ViewGroup.LayoutParams params = blazarView.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        double scale = getResources().getDisplayMetrics().density;
        // 102dp converted to pixels; at density 3 this is 306 px.
        double reservedHeight = scale * 102.0;
        int blazarMax;
        int rectDim;
        // Display.getSize exists from API 13; older devices use the deprecated getHeight and
        // getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            blazarMax = size.y - (int) reservedHeight;
            rectDim = size.x;
        } else {
            blazarMax = display.getHeight() - (int) reservedHeight;
            rectDim = display.getWidth();
        }
        // Example at 1080x1920 and density 3: blazarMax is 1920 - 306 = 1614, which is at least
        // 1080, so the side becomes 1614, wider than the screen.
        if (blazarMax >= rectDim) {
            rectDim = blazarMax;
        }
        params.width = rectDim;
        params.height = params.width;
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        Point outSize = new Point();
        display.getSize(outSize);
        int largestDimension = outSize.x > outSize.y ? outSize.x : outSize.y;
        // keep at least 100dp free beside the view
        if ((int) ((largestDimension - params.height) / dm.density) < 100) {
            // Only the height is reduced here, so the view is no longer square. Example: largest
            // dimension 1920 at density 3 with height 1800 gives (120)/3 = 40 < 100, so the height
            // becomes 1920 - 300 = 1620. In the earlier example, (1920 - 1614)/3 = 102, so no cap
            // is applied.
            params.height = (int) (largestDimension - 100.0f * dm.density);
        }
        blazarViewHeight = params.height;
        blazarView.setLayoutParams(params);
    }

    public void scaleBlazarView(View blazarView) {
        ViewGroup.LayoutParams params = blazarView.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int blazarMax;
        int rectDim;
        // API 21 reserves 250dp and every other level reserves 430dp. UIHeight is a field, so the
        // last value persists on the instance.
        if (Build.VERSION.SDK_INT == 21) {
            Log.e(TAG, "scaleBlazarView: 1");
            double scale = getResources().getDisplayMetrics().density;
            UIHeight = scale * 250.0;
        } else {
            Log.e(TAG, "scaleBlazarView: 2");
            double scale = getResources().getDisplayMetrics().density;
            UIHeight = scale * 430.0;
        }
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            blazarMax = size.y - (int) UIHeight;
            rectDim = size.x;
        } else {
            blazarMax = display.getHeight() - (int) UIHeight;
            rectDim = display.getWidth();
        }
        // Example at 1080x1920, density 3, not API 21: 1920 - 1290 = 630 < 1080, so the side stays
        // at the screen width of 1080.
        if (blazarMax >= rectDim) {
            rectDim = blazarMax;
        }
        params.width = rectDim;
        params.height = params.width;
        blazarViewHeight = params.height;
        blazarView.setLayoutParams(params);
    }

    public void scaleBlazarVieweyesmouth(View blazarView) {
        ViewGroup.LayoutParams params = blazarView.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        double scale = getResources().getDisplayMetrics().density;
        // 170dp is reserved here. At 1080x1920 and density 3 that is 510 px, leaving 1410, so the
        // side becomes 1410.
        double reservedHeight = scale * 170.0;
        int blazarMax;
        int rectDim;
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            blazarMax = size.y - (int) reservedHeight;
            rectDim = size.x;
        } else {
            blazarMax = display.getHeight() - (int) reservedHeight;
            rectDim = display.getWidth();
        }
        if (blazarMax >= rectDim) {
            rectDim = blazarMax;
        }
        params.width = rectDim;
        params.height = params.width;
        blazarViewHeight = params.height;
        blazarView.setLayoutParams(params);
    }
}
