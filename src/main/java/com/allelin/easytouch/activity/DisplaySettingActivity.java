/*
 * Lets the user preview and change the floating touch dot's size, colour and transparency.
 * initView loads the stored values from Settings into a size SeekBar and a ColorSeekBar, and both
 * listeners redraw the dot_image_ic preview as they move. Size is written to Settings when a drag
 * ends, while colour, colour-bar position and transparency are written only by the save menu item;
 * both paths then ask MainActivity.mService to refresh. An EventBus subscription held between
 * onStart and onStop recreates the screen on a theme change, and leaving by back or up may show an
 * interstitial ad.
 */
package com.allelin.easytouch.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.allelin.easytouch.R;
import com.allelin.easytouch.utils.Constant;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.utils.ThemeChangedEvent;
import com.allelin.easytouch.utils.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DisplaySettingActivity extends BaseActivity {
    private Settings mSettings;
    private ImageView dotIconImage;
    private SeekBar mDotSizeSeekbar;
    private ColorSeekBar mDotColorSeekbar;
    private Toolbar mToolbar;

    private InterstitialAd mInterstitialAd;
    /**
     * Last values reported by the colour listener, kept until save; mTouchDotAlpha is the alpha
     * bar position, the inverse of the stored transparency. mTouchDotSize here only holds the
     * loaded size, because the size listener keeps its own field of the same name.
     */
    private int mTouchDotColorPosition, mTouchDotAlpha, mTouchDotSize, mTouchDotColor;
    private Util util;

    @Override
    protected void initView() {
        util = Util.getInstance(this);
        // The theme is applied before setContentView so the inflated views pick it up.
        Util.applyTheme(this);
        setContentView(R.layout.activity_display_setting);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSettings = Settings.getInstance(getApplicationContext());
        mTouchDotSize = mSettings.getTouchDotSize();
        dotIconImage = findViewById(R.id.dot_image_ic);
        dotIconImage.setImageDrawable(getResources().getDrawable(mSettings.getTouchDotIconId()));
        changePreviewSize(dotIconImage, mSettings.getTouchDotSize());
        mDotSizeSeekbar = findViewById(R.id.dot_size_seekbar);
        // The seek bar counts from 30 dp, so a stored size of 48 maps to progress 18; the listener
        // adds the 30 back.
        mDotSizeSeekbar.setProgress(mTouchDotSize - 30);
        mDotSizeSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        mDotColorSeekbar = findViewById(R.id.dot_color_seekbark);
        mDotColorSeekbar.setColorBarPosition(mSettings.getTouchDotColorPosition());
        // The alpha bar runs opposite to the stored transparency: a transparency of 200 puts the
        // bar at 55.
        mDotColorSeekbar.setAlphaBarPosition(255 - mSettings.getTouchDotTransparency());
        mDotColorSeekbar.setOnColorChangeListener(onColorChangeListener);

    }


    @Override
    protected void initData() {
        loadAds();
        mSettings.setOpenSettingCount();
    }

    /**
     * Applies the colour to the preview at once but only records it; nothing reaches Settings
     * until the save menu item.
     */
    private ColorSeekBar.OnColorChangeListener onColorChangeListener = (position, alphaBarPosition, color) -> {
        // mutate() gives this drawable its own state, so the MULTIPLY tint does not spread to
        // other drawables loaded from the same resource.
        dotIconImage.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        // Background alpha follows the inverted bar: a bar at 55 gives alpha 200.
        dotIconImage.getBackground().setAlpha(255 - alphaBarPosition);
        mTouchDotColor = color;
        mTouchDotColorPosition = position;
        mTouchDotAlpha = alphaBarPosition;

    };

    public SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Separate from the activity's mTouchDotSize; only this copy follows the seek bar.
        int mTouchDotSize;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.dot_size_seekbar) {
                // Preview only, on every step: progress 10 shows 40 dp without saving anything.
                mTouchDotSize = progress + 30;
                DisplaySettingActivity.this.changePreviewSize(dotIconImage, mTouchDotSize);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.dot_size_seekbar) {
                // Persists once per drag from the final progress, then asks the service to refresh
                // so the dot takes the new size.
                mTouchDotSize = seekBar.getProgress() + 30;
                mSettings.setTouchDotSize(mTouchDotSize);
            }
            try {
                MainActivity.mService.refresh();
            } catch (RemoteException e) {
            }
        }
    };

    private void changePreviewSize(ImageView imageView, int dp) {
        // Reuses the view's existing layout params from the inflated layout; 40 dp at a display
        // density of 2.0 becomes 80 px for both sides.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Sets both height and width to the given dp value, converted to pixels
        params.height = params.width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        imageView.setLayoutParams(params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a theme change posted while this screen is stopped is
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void handleThemeChangedEvent(ThemeChangedEvent event) {
        // recreate rebuilds the activity so the new theme is applied when its views are created
        // again.
        this.recreate();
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
                Intent homeIntent = new Intent(DisplaySettingActivity.this, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // this one included, are cleared instead of a new copy being stacked on top.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                showInterstitialAd();
                break;
            case R.id.action_save:
                // Saves the last values from the colour listener; transparency is stored inverted,
                // so a bar at 55 is saved as 200.
                mSettings.setTouchDotColorPosition(mTouchDotColorPosition);
                mSettings.setTouchDotColor(mTouchDotColor);
                mSettings.setTouchDotTransparency(255 - mTouchDotAlpha);
                try {
                    MainActivity.mService.refresh();
                } catch (RemoteException e) {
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
        // An ad shows only when the open-setting count from Settings is exactly 2; StartApp is
        // used when the AdMob ad has not finished loading.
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
        // The unit id comes from Remote Config under INTERESTITIAL_2, and loading starts in
        // initData so the ad may be ready when the user leaves.
        mInterstitialAd.setAdUnitId(FirebaseRemoteConfig.getInstance().getString(Constant.INTERESTITIAL_2));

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
        // Returns -1 instead of a view id, as getNativeAdsContainer does; only the banner gets a
        // container.
        return -1;
    }

    @Override
    protected int getNativeAdsContainer() {
        return -1;
    }
}
