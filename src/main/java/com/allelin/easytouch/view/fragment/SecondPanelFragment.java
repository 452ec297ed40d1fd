package com.allelin.easytouch.view.fragment;

import android.support.v4.app.Fragment;

public class SecondPanelFragment extends Fragment {

    public static SecondPanelFragment newInstance() {
        return new SecondPanelFragment();
    }
}
