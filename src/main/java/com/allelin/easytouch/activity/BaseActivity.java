package com.allelin.easytouch.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.allelin.easytouch.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Base of the app's screens: onCreate runs initView() then initData(), then puts a banner into
 * the container getBannerAdsContainer() names (-1: none).
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        int bannerContainer = getBannerAdsContainer();
        if (bannerContainer != -1) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(FirebaseRemoteConfig.getInstance().getString(Constant.BANNER_1));
            ((ViewGroup) findViewById(bannerContainer)).addView(adView);
            adView.loadAd(getAdMobBuilder().build());
        }
    }

    protected abstract void initView();

    protected void initData() {
    }

    protected AdRequest.Builder getAdMobBuilder() {
        return new AdRequest.Builder();
    }

    protected abstract int getBannerAdsContainer();

    protected int getBannerAdsContainer2() {
        return -1;
    }

    protected int getBannerAdsContainer3() {
        return -1;
    }

    protected abstract int getNativeAdsCard();

    protected abstract int getNativeAdsContainer();
}
