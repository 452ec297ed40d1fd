/*
 * Builds a TouchPanelContainerView for one page from the saved panel colour, transparency and item
 * list, then recolours it from ChangePanelColorEvent posts while the fragment is started.
 * onCreateView runs before onStart, so the panel exists by the time the event handler can use it.
 * Subclasses pick the page by overriding getPage.
 */
package com.allelin.easytouch.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allelin.easytouch.event.ChangePanelColorEvent;
import com.allelin.easytouch.utils.ItemViewModelFactory;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.view.customview.TouchPanelContainerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The floating panel's main page as the service draws it, recoloured live while the colour bar
 * of the edit panel screen moves.
 */
public class FirstPanelFragment extends Fragment {
    /**
     * Replaced by each onCreateView and recoloured in place by onChangePanelColor.
     */
    private TouchPanelContainerView mPanel;

    public static FirstPanelFragment newInstance() {
        return new FirstPanelFragment();
    }

    /**
     * The panel page shown.
     */
    protected int getPage() {
        // onCreateView calls this three times, so overrides must return a constant.
        return TouchPanelContainerView.PAGE_MAIN;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Settings settings = Settings.getInstance(getContext());
        mPanel = new TouchPanelContainerView(getContext());
        // Saved values are applied first so the panel is coloured before any event arrives.
        mPanel.updateBackgroundColor(settings.getPanelColor(), settings.getPanelTransparency());
        // Any page value other than PAGE_SETTING gets the main view.
        if (getPage() == TouchPanelContainerView.PAGE_SETTING) {
            mPanel.showTouchPanelSettingView();
        } else {
            mPanel.showTouchPanelMainView();
        }
        // The same page number selects which saved items load and is handed to the panel along
        // with their models.
        mPanel.setListItemModel(new ItemViewModelFactory().convertFromInfosToModels(settings.getPanelItems(getPage())), getPage());
        return mPanel;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop delivers colour events only while the
        // fragment is started, and the pairing avoids EventBus rejecting a second registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onChangePanelColor(ChangePanelColorEvent event) {
        mPanel.updateBackgroundColor(event.getColor(), event.getAlpha());
    }
}
