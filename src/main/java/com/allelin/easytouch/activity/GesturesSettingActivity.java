/*
 * Lets the user assign a function to the touch dot's single tap, double tap and long press.
 * initData builds a map from KeyItemInfo function codes to display strings and shows each
 * gesture's stored choice, which Settings keeps as a numeric string. Tapping a row opens one
 * shared SelectFunctionDialog. When it is dismissed, a non-empty choice is written to Settings for
 * the row that opened it, and that row's label is updated. Leaving by back or up may show an
 * interstitial ad loaded at start.
 */
package com.allelin.easytouch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.allelin.easytouch.R;
import com.allelin.easytouch.utils.Constant;
import com.allelin.easytouch.utils.KeyItemInfo;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.view.dialog.SelectFunctionDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.HashMap;
import java.util.Map;

public class GesturesSettingActivity extends BaseActivity {
    private View layoutClick, layoutDoubleClick, layoutLongPress;
    private TextView tvOneClickFunction, tvDoubleClickFunction, tvLongPressFunction;
    /**
     * Created on first use and reused for every row.
     */
    private SelectFunctionDialog mFunctionDialog = null;
    private Settings mSettings;
    private Toolbar mToolbar;
    private InterstitialAd mInterstitialAd;
    /**
     * Function code to label; filled in initData before any label is set or any dialog is opened.
     */
    private Map<Integer, String> keyFunctionMap = new HashMap<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_gesture_setting);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutClick = findViewById(R.id.layout_click);
        layoutDoubleClick = findViewById(R.id.layout_double_click);
        layoutLongPress = findViewById(R.id.layout_long_click);

        layoutClick.setOnClickListener(onClickListener);
        layoutDoubleClick.setOnClickListener(onClickListener);
        layoutLongPress.setOnClickListener(onClickListener);

        tvOneClickFunction = findViewById(R.id.tvClickFunction);
        tvDoubleClickFunction = findViewById(R.id.tvDoubleCLickFunction);
        tvLongPressFunction = findViewById(R.id.tvLongPressFunction);

        mSettings = Settings.getInstance(this);
    }

    @Override
    protected void initData() {
        // Function codes mapped to their display names
        keyFunctionMap.put(KeyItemInfo.KEY_GESTURE_NONE, getResources().getString(R.string.key_none));
        // KEY_NONE (0) is what an empty stored value shows: no function chosen yet
        keyFunctionMap.put(KeyItemInfo.KEY_NONE, getResources().getString(R.string.key_none));
        // A code absent from this map makes get return null, and setText(null) leaves the label
        // empty.
        keyFunctionMap.put(KeyItemInfo.KEY_OPEN_PANEL, getResources().getString(R.string.key_openpanel));
        keyFunctionMap.put(KeyItemInfo.KEY_HIDE_BUTTON, getResources().getString(R.string.key_hide_button));
        keyFunctionMap.put(KeyItemInfo.KEY_RECENT, getResources().getString(R.string.key_recent_name));
        keyFunctionMap.put(KeyItemInfo.KEY_CAMERA, getResources().getString(R.string.key_camera));
        keyFunctionMap.put(KeyItemInfo.KEY_FLASHLIGHT, getResources().getString(R.string.key_flashlight_name));
        keyFunctionMap.put(KeyItemInfo.KEY_SCREEN_SHOT, getResources().getString(R.string.key_screenshot));
        keyFunctionMap.put(KeyItemInfo.KEY_HOME, getResources().getString(R.string.key_home_name));
        keyFunctionMap.put(KeyItemInfo.KEY_BACK, getResources().getString(R.string.key_back));
        keyFunctionMap.put(KeyItemInfo.KEY_LOCK, getResources().getString(R.string.key_lock_name));
        keyFunctionMap.put(KeyItemInfo.KEY_CLEAR, getResources().getString(R.string.key_boost_name));
        keyFunctionMap.put(KeyItemInfo.KEY_POWER, getResources().getString(R.string.key_power));
        keyFunctionMap.put(KeyItemInfo.KEY_CONTROL_CENTER, getResources().getString(R.string.control_center));
        keyFunctionMap.put(KeyItemInfo.KEY_BARCODE, getResources().getString(R.string.key_barcode));
        keyFunctionMap.put(KeyItemInfo.KEY_SCREEN_RECORDER, getResources().getString(R.string.screen_recorder));


        // Empty means nothing is stored and shows the KEY_NONE label; anything else must parse as
        // an int, so "5" looks up code 5 and a non-numeric value makes parseInt throw
        // NumberFormatException.
        String oneClickEvent = mSettings.getDotOneClickEventType();
        if (oneClickEvent.equals("")) {
            tvOneClickFunction.setText(keyFunctionMap.get(KeyItemInfo.KEY_NONE));
        } else {
            tvOneClickFunction.setText(keyFunctionMap.get(Integer.parseInt(oneClickEvent)));
        }
        // Same rule for the double tap.
        String doubleCLickEvent = mSettings.getDotDoubleClickEventType();
        if (doubleCLickEvent.equals("")) {
            tvDoubleClickFunction.setText(keyFunctionMap.get(KeyItemInfo.KEY_NONE));
        } else {
            tvDoubleClickFunction.setText(keyFunctionMap.get(Integer.parseInt(doubleCLickEvent)));
        }
        // Same rule for the long press.
        String longPressEvent = mSettings.getDotLongPressEventType();
        if (longPressEvent.equals("")) {
            tvLongPressFunction.setText(keyFunctionMap.get(KeyItemInfo.KEY_NONE));
        } else {
            tvLongPressFunction.setText(keyFunctionMap.get(Integer.parseInt(longPressEvent)));
        }
        // The ad loads and the count updates only after all three labels are set.
        initAds();
        mSettings.setOpenSettingCount();
    }

    private void initAds() {
        loadAds();
    }

    private void showSelectFunctionDialog(final int viewId) {
        if (mFunctionDialog == null) {
            // Built lazily with the DOT_FUNCTION type and kept for later rows.
            mFunctionDialog = new SelectFunctionDialog(this, SelectFunctionDialog.FUNCTION_TYPE.DOT_FUNCTION);
        }
        // the last row's choice must not count for this row when it closes without one
        mFunctionDialog.setData();
        mFunctionDialog.show();
        // The listener is replaced on each open, so it carries this call's viewId and the result
        // goes to the row tapped last; it is set after show, on the dialog returned by getDialog.
        mFunctionDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (viewId) {
                    case R.id.layout_click:
                        // An empty result leaves both Settings and the label unchanged.
                        if (!mFunctionDialog.getData().equals("")) {
                            mSettings.setDotOneClickEvent(mFunctionDialog.getData());
                            tvOneClickFunction.setText(keyFunctionMap.get(Integer.parseInt(mFunctionDialog.getData())));
                        }
                        break;
                    case R.id.layout_double_click:
                        if (!mFunctionDialog.getData().equals("")) {
                            mSettings.setDotDoubleClickEvent(mFunctionDialog.getData());
                            tvDoubleClickFunction.setText(keyFunctionMap.get(Integer.parseInt(mFunctionDialog.getData())));
                        }
                        break;
                    case R.id.layout_long_click:
                        if (!mFunctionDialog.getData().equals("")) {
                            mSettings.setDotLongPressEvent(mFunctionDialog.getData());
                            tvLongPressFunction.setText(keyFunctionMap.get(Integer.parseInt(mFunctionDialog.getData())));
                        }
                        break;
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every row takes the same path, passing its own id so the dismiss handler knows which
            // gesture to update.
            switch (v.getId()) {
                case R.id.layout_click:
                    showSelectFunctionDialog(v.getId());
                    break;
                case R.id.layout_double_click:
                    showSelectFunctionDialog(v.getId());
                    break;
                case R.id.layout_long_click:
                    showSelectFunctionDialog(v.getId());
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent homeIntent = new Intent(GesturesSettingActivity.this, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                showInterstitialAd();
                // Returns true so the superclass never sees the up press, unlike
                // DisplaySettingActivity and EditPanelActivity, which still call super.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        showInterstitialAd();
        super.onBackPressed();
    }

    private void showInterstitialAd() {
        // An ad shows only when the open-setting count is exactly 2, with StartApp as the fallback
        // when AdMob has not loaded.
        if (mSettings.getOpenSettingCount() == 2) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                StartAppAd.showAd(this);
            }
        }
    }

    private void loadAds() {
        mInterstitialAd = new InterstitialAd(this);
        // Uses the INTERESTITIAL_4 Remote Config key for this screen's unit id.
        mInterstitialAd.setAdUnitId(FirebaseRemoteConfig.getInstance().getString(Constant.INTERESTITIAL_4));

        AdRequest adRequest = getAdMobBuilder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected int getBannerAdsContainer() {
        return R.id.banner_container;
    }

    @Override
    protected int getNativeAdsCard() {
        // Returns -1 here and in getNativeAdsContainer; only the banner container is a real view
        // id.
        return -1;
    }

    @Override
    protected int getNativeAdsContainer() {
        return -1;
    }
}
