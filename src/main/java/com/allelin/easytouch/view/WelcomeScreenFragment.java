/*
 * A fragment that shows one layout chosen when it is created: newInstance stores the layout
 * resource id in the argument Bundle, and onCreateView reads it back and inflates it.
 */
package com.allelin.easytouch.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WelcomeScreenFragment extends Fragment {

    static final String LAYOUT_ID = "layoutId";

    public static WelcomeScreenFragment newInstance(int layoutResId){
        WelcomeScreenFragment myFragment = new WelcomeScreenFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutResId);
        myFragment.setArguments(args);
        return myFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getArguments().getInt(LAYOUT_ID, -1), container, false);
    }
}
