/*
 * A grid that measures tall enough to show every row when its height is wrap_content, instead of
 * scrolling itself; any other height is measured normally.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The size is shifted right by 2 because MeasureSpec keeps the mode in the top two
            // bits; 536870911 fits the size field and gives an effectively unlimited AT_MOST
            // height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST );
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
