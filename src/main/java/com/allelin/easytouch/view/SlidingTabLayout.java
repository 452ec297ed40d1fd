package com.allelin.easytouch.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Tab strip for the settings categories.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public SlidingTabLayout(Context context) {
        super(context);
    }
}
