package com.allelin.easytouch.view.fragment;

import com.allelin.easytouch.view.customview.TouchPanelContainerView;

/**
 * The floating panel's settings page, as FirstPanelFragment shows the main page.
 */
public class SecondPanelFragment extends FirstPanelFragment {

    public static SecondPanelFragment newInstance() {
        return new SecondPanelFragment();
    }

    @Override
    protected int getPage() {
        return TouchPanelContainerView.PAGE_SETTING;
    }
}
