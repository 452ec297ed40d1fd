package com.allelin.easytouch.view.fragment;

import android.support.v4.app.Fragment;

public class FirstPanelFragment extends Fragment {

    public static FirstPanelFragment newInstance() {
        return new FirstPanelFragment();
    }
}
