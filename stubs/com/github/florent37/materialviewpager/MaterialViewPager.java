/*
 * Stand-in for florent37's MaterialViewPager (not served here): only the type is used.
 */
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class MaterialViewPager extends FrameLayout {

    public MaterialViewPager(Context context) {
        super(context);
    }
}
