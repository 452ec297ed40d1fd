/*
 * Lets the user pick the panel's background colour and transparency while paging through panel
 * layouts. initView sets up a ViewPager whose scrolling updates a page-number label, and a
 * ColorSeekBar seeded from Settings. Each colour change is posted on EventBus as a
 * ChangePanelColorEvent so subscribers can repaint the panel live. The values are held in fields
 * until the save menu item writes them to Settings and asks MainActivity.mService to refresh.
 * Leaving by back or up may show an interstitial ad.
 */
package com.allelin.easytouch.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.allelin.easytouch.R;
import com.allelin.easytouch.event.ChangePanelColorEvent;
import com.allelin.easytouch.utils.Constant;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.view.adapter.EditPanelViewPagerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.greenrobot.eventbus.EventBus;

public class EditPanelActivity extends BaseActivity {

    private ViewPager viewPager;
    private EditPanelViewPagerAdapter viewPagerAdapter;
    private TextView bottomText;
    private ColorSeekBar colorSeekbar;
    private Settings mSettings;
    private Toolbar mToolbar;
    private InterstitialAd mInterstitialAd;
    /**
     * Last values from the colour listener, persisted only on save.
     */
    private int colorBarPosition;
    private int alphaBarPosition;
    private int color;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_panel);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSettings = Settings.getInstance(this);

        viewPager = findViewById(R.id.panel_pager);
        viewPagerAdapter = new EditPanelViewPagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The label shows one-based page numbers: position 0 reads as page 1.
                bottomText.setText(getResources().getString(R.string.edit_panel_bottom_text, (position + 1) + ""));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(viewPagerAdapter);

        bottomText = findViewById(R.id.bottom_text);

        colorSeekbar = findViewById(R.id.color_seekbar);
        colorSeekbar.setColorBarPosition(mSettings.getPanelColorPosition());
        // The bar is the inverse of the stored transparency: a transparency of 180 places it at
        // 75.
        colorSeekbar.setAlphaBarPosition(255 - mSettings.getPanelTransparency());
        colorSeekbar.setOnColorChangeListener(onColorChangeListener);
    }

    @Override
    protected void initData() {
        // The base initData runs first, then the ad loads and the open-setting count is updated.
        super.initData();
        loadAds();
        mSettings.setOpenSettingCount();
    }

    private ColorSeekBar.OnColorChangeListener onColorChangeListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            // Posts transparency rather than the bar position, 255 minus the bar, which matches
            // what save stores.
            EventBus.getDefault().post(new ChangePanelColorEvent(color, 255 - alphaBarPosition));// change panel background color in realtime
            EditPanelActivity.this.colorBarPosition = colorBarPosition;
            EditPanelActivity.this.color = color;
            EditPanelActivity.this.alphaBarPosition = alphaBarPosition;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_panel_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent homeIntent = new Intent(EditPanelActivity.this, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                showInterstitialAd();
                break;
            case R.id.action_save:
                mSettings.setPanelColorPosition(colorBarPosition);
                mSettings.setPanelColor(color);
                // Stored inverted as at startup, so a bar at 75 saves 180, which loads back as a
                // bar at 75.
                mSettings.setPanelTransparency(255 - alphaBarPosition);
                try {
                    // Any exception from the refresh is caught, so the colour stays saved even if
                    // the service call fails.
                    MainActivity.mService.refresh();
                } catch (Exception e) {

                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        showInterstitialAd();
        super.onBackPressed();
    }

    private void showInterstitialAd() {
        // An ad shows only when the count is exactly 2, with StartApp used if the AdMob ad is not
        // loaded.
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
        // Uses the INTERESTITIAL_3 Remote Config key, distinct from the other settings screens.
        mInterstitialAd.setAdUnitId(FirebaseRemoteConfig.getInstance().getString(Constant.INTERESTITIAL_3));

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
