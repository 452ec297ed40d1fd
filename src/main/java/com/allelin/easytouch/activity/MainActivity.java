/*
 * Main settings screen for the floating touch feature. During setup it starts the touch service
 * and binds to it, keeping the remote interface in the static mService and the last known running
 * state in isRunning; the enable row and the switch both read and update these. Most rows open
 * other screens or web pages. The transparency and dot icon dialogs save a value through Settings
 * and then call refresh on the service so the change shows at once. A background task fetches
 * update info, stores it and may show an update dialog, and the back key can first show a quit
 * dialog that offers rating.
 */
package com.allelin.easytouch.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.allelin.easytouch.EasyTouchApplication;
import com.allelin.easytouch.IEasyTouchService;
import com.allelin.easytouch.R;
import com.allelin.easytouch.entity.UpdateInfoEntity;
import com.allelin.easytouch.service.EasyTouchService;
import com.allelin.easytouch.utils.Constant;
import com.allelin.easytouch.utils.MemoryCache;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.utils.Util;
import com.allelin.easytouch.view.SlidingTabLayout;
import com.allelin.easytouch.view.TouchView;
import com.allelin.easytouch.view.dialog.QuitAppDialog;
import com.allelin.easytouch.view.dialog.SelectLockScreenMethod;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.gmariotti.android.example.colorpicker.calendarstock.ColorPickerSwatch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainActivity extends BaseActivity implements ObservableScrollViewCallbacks {

    public static AppCompatActivity current;
    /**
     * Key for the running state
     */
    public static String SER_KEY = "running_state";
    /**
     * Log tag.
     */
    private static final String TAG = "MainActivity";
    /**
     * Bool value to indicate if this service is already running
     */
    private static boolean isRunning;
    /**
     * Remote interface to the Assistive Touch service
     */
    public static IEasyTouchService mService;
    /**
     * Some where to hold the static instance of this
     */
    public static AppCompatActivity getInstance() {
        return current;
    }

    EasyTouchApplication app = null;

    /**
     * Custom tabs for each settings categories
     */
    private SlidingTabLayout tabs;
    /**
     * NumOfTabs
     */
    private int NumOfTabs = 4;
    private ViewPager pager;
    MaterialViewPager mViewPager;

    /**
     * Toolbar widgets
     */
    private Toolbar mToolbar;
    /**
     * Drawer to handle the navigation part
     */
    private RelativeLayout mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * FloatingMenuLayout
     */
    private RelativeLayout floatingMenuLayout, floatingMenuTransparent, floatingMenuColor,
            enableTouchContainer, moreApps, showTutorial, rate, floatingDotIcon, floatingDotGestures,
            floatingDotDisplay;
    private View layoutAbout, layoutPrivacyPolicy;
    /**
     * uninstall current app
     */
    private View layoutUninstall;
    /**
     * Switch to enable/disable the touch service
     */
    private Switch switchEnable;
    private Util util;
    /**
     * Selected color of floating menu
     */
    private int mSelectedPanelColor;
    private int[] mColorFloatingMenu;

    /**
     * Interstitial ads
     */
    private InterstitialAd mInterstitialAd1;
    private InterstitialAd mInterstitialAd2;
    private InterstitialAd mInterstitialAd3;
    AdRequest adRequest1;
    AdRequest adRequest2;
    AdRequest adRequest3;

    boolean doubleBackToExitPressedOnce = false;
    /**
     * Transparent dialog
     */
    private PanelTransparentDialog panelTransparentDialog;

    /**
     * Panel transparent seekbar
     */
    private SeekBar panelTransparentSeekbar;

    /**
     * Panel transparent value
     */
    private int panelTransparent;

    /**
     * Step
     */
    private int step = 10;

    /**
     * SettingsPreferences
     */
    private Settings mSettings;

    /**
     * Page whose body holds the real update-info address between two text markers; getUpdateInfo
     * reads it with Jsoup and extracts that address.
     */
    private String updateUrl = "https://updates.example/assistive-touch/";
    private final String PRIVACY_POLICY_URL = "https://privacy.example/";
    private final String WEB_SITE = "https://website.example/";
    /**
     * Built in getUpdateInfo and stays null only if building the client throws, in which case the
     * whole update check is skipped.
     */
    private OkHttpClient okHttpClient = null;
    // Icon Dot
    private SelectDotIconDialog selectDotIconDialog;

    // Refer App
    private ImageView referAppImage;
    private CardView referAppCard;

    // Lock Screen method
    private View lockScreenMethod;
    // New Tag
    private View tvNew;

    // handler
    private Handler mHandler;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void initView() {
        util = Util.getInstance(this);
        Util.applyTheme(this);
        // init settings
        mSettings = Settings.getInstance(getApplicationContext());

        setContentView(R.layout.activity_main);
        // setup toolbar
        mToolbar = findViewById(R.id.toolbar);
        // Setting the toolbar as the action bar is what lets onCreateOptionsMenu inflate main_menu
        // into it. The update check that follows needs mSettings already assigned, because its
        // result handler saves through it.
        setSupportActionBar(mToolbar);
        // check for update
        getUpdateInfo();
        // Switch enable/disable
        switchEnable = findViewById(R.id.switch_enable_easy_touch);
        // Container
        enableTouchContainer = findViewById(R.id.enable_easytouch_item);
        // Toggles the service from the cached isRunning flag, then reads the real state back from
        // the service and shows it on the switch. The setChecked call here does not re-enter the
        // switch's start/stop path, because that path acts only while the switch is pressed.
        // Nothing happens until the service is bound, and on a RemoteException the flag and the
        // switch keep their old values.
        enableTouchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mService != null) {
                    try {
                        if (isRunning) {
                            mService.stop();
                        } else {
                            mService.start();
                        }
                        isRunning = mService.isRunning();
                         switchEnable.setChecked(isRunning);
                    } catch (RemoteException e) {
                    }
                }
            }
        });
        // Switch
        switchEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // only react to changes made by the user
                if (buttonView.isPressed() && mService != null) {
                    // Same toggle as the row above, but the switch already shows the user's new
                    // position, so only the cached flag is refreshed from the service. Without the
                    // pressed check, setChecked calls from the row and from onServiceConnected
                    // would start or stop the service a second time. If the service is not bound
                    // yet, the switch flips visually while the service is left alone.
                    try {
                        if (isRunning) {
                            mService.stop();
                        } else {
                            mService.start();
                        }
                        isRunning = mService.isRunning();
                    } catch (RemoteException e) {
                    }
                }
            }
        });
        // Floating menu layout
        floatingMenuLayout = findViewById(R.id.floating_menu_layout);
        // The layout, color and transparency rows all open EditPanelActivity and log the same
        // event name and text.
        floatingMenuLayout.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, EditPanelActivity.class));
            mSettings.logEventFirebase("edit_panel_layout", "edit panel layout");
        });
        // Floating menu color
        floatingMenuColor = findViewById(R.id.floating_menu_color);
        floatingMenuColor.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, EditPanelActivity.class));
            mSettings.logEventFirebase("edit_panel_layout", "edit panel layout");

        });
        // Floating menu transparency
        floatingMenuTransparent = findViewById(R.id.floating_menu_transparent);
        floatingMenuTransparent.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, EditPanelActivity.class));
            mSettings.logEventFirebase("edit_panel_layout", "edit panel layout");
        });
        // Floating Dot icon
        floatingDotIcon = findViewById(R.id.floating_dot_icon);
        // The icon grid opens in place instead of a new screen; SelectDotIconDialog saves the
        // chosen drawable id and refreshes the service.
        floatingDotIcon.setOnClickListener(v -> {
            showIconDialog(getFragmentManager());
            mSettings.logEventFirebase("edit_dot_icon", "edit dot icon");
        });
        // Floating Dot Display
        floatingDotDisplay = findViewById(R.id.floating_dot_display);
        floatingDotDisplay.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, DisplaySettingActivity.class));
            mSettings.logEventFirebase("edit_dot_display", "edit dot display");
        });
        // Floating Dot Gestures
        floatingDotGestures = findViewById(R.id.floating_dot_gesture);
        floatingDotGestures.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, GesturesSettingActivity.class));
            mSettings.logEventFirebase("edit_dot_gesture", "edit dot gesture");
        });
        // Show tutorial
        showTutorial = findViewById(R.id.show_tutorial_item);
        showTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WelcomeScreen.class));
            }
        });
        // Rate
        rate = findViewById(R.id.rate_item);
        // Shows the thanks toast first, then opens the store page for the package name read at
        // runtime, so the link follows the installed application id.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.rate_thanks), Toast.LENGTH_SHORT).show();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                startActivity(rateIntent);
                mSettings.logEventFirebase("rate_app", "rate app");
            }
        });
        // Layout about
        layoutAbout = findViewById(R.id.website);
        // The website and privacy rows hand fixed addresses to whichever app handles ACTION_VIEW;
        // nothing is logged for them.
        layoutAbout.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_SITE)));

        });
        layoutPrivacyPolicy = findViewById(R.id.privacy_policy);
        layoutPrivacyPolicy.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)));
        });
        // Layout uninstall
        layoutUninstall = findViewById(R.id.layout_uninstall);
        // requestUninstallApp removes device admin rights before the system uninstall prompt
        // opens.
        layoutUninstall.setOnClickListener(v -> {
            requestUninstallApp();
            mSettings.logEventFirebase("uninstall_app", "uninstall app");
        });
        // more app
        moreApps = findViewById(R.id.more_apps);
        moreApps.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.MORE_APPS_LINK)));
            mSettings.logEventFirebase("more_apps", "more apps");
        });

        // Refer App menu
        referAppImage = findViewById(R.id.reference_app_img);
        referAppCard = findViewById(R.id.refer_app_card);
        // The refer card stays as the layout sets it until the image arrives. Only a successful
        // load makes it visible, and a failed load leaves it unchanged. Both the image and the
        // link come from Settings.
        Picasso.get().load(mSettings.getReferAppImage()).into(referAppImage, new Callback() {
            @Override
            public void onSuccess() {
                referAppCard.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // The card and the animated tvNew tag open the same refer link, and the link is read from
        // Settings at tap time rather than during setup.
        referAppCard.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mSettings.getReferAppLink()))));

        // add new Tag
        tvNew = findViewById(R.id.tvNew);
        tvNew.startAnimation(AnimationUtils.loadAnimation(this, R.anim.new_tag_anim));
        tvNew.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mSettings.getReferAppLink()))));
        // Lock screen method for Fingerprint Device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Util.getInstance(this).isFingerprintAvailable()) {
            lockScreenMethod = findViewById(R.id.lock_screen_method);
            lockScreenMethod.setVisibility(View.VISIBLE);
            findViewById(R.id.lastItemDivider).setVisibility(View.VISIBLE);
            // Each tap builds a fresh SelectLockScreenMethod. Its callback maps the chosen radio
            // id to a lock method constant that is stored in Settings.
            lockScreenMethod.setOnClickListener(view ->
                    new SelectLockScreenMethod(MainActivity.this, new SelectLockScreenMethod.OnCheckChangedListener() {
                        @Override
                        public void onCheckedChangeListener(int buttonId) {
                            switch (buttonId) {
                                case R.id.radioAdmin:
                                    // The admin radio button stands for ADMIN_LOCK and the normal
                                    // one for TIMEOUT_LOCK. Any other id leaves the stored method
                                    // unchanged.
                                    mSettings.setScreenLockMethod(SelectLockScreenMethod.ADMIN_LOCK);
                                    break;
                                case R.id.radioNormal:
                                    mSettings.setScreenLockMethod(SelectLockScreenMethod.TIMEOUT_LOCK);
                                    break;
                            }
                        }
                    }));
        }

    }

    /**
     * Start and bind the service, prepare interstitial ads
     */
    @Override
    protected void initData() {
        // Start service
        Intent intent = new Intent(this, EasyTouchService.class);
        intent.setAction("com.droidtub.easy_start_action");
        // The service is started before it is bound. A started service keeps running after its
        // last client unbinds, so it survives the unbind in onDestroy, whereas a bound-only
        // service would be stopped at that point. The same action string is used when binding in
        // connectService.
        startService(intent);
        mInterstitialAd1 = new InterstitialAd(this);
        // Each interstitial reads its ad unit id from Firebase Remote Config at the moment
        // initData runs; the ad requests are only built here.
        mInterstitialAd1.setAdUnitId(FirebaseRemoteConfig.getInstance().getString(Constant.INTERESTITIAL_2));
        adRequest1 = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(FirebaseRemoteConfig.getInstance().getString(Constant.INTERESTITIAL_2));
        adRequest2 = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();
        // Binding happens last. Until onServiceConnected runs, mService is null and every guarded
        // service call in this class is skipped.
        connectService();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Get update info.
     */
    private void getUpdateInfo() {
        // Both timeouts are 3000 ms (3 s) and apply to the JSON request made through this client.
        // The Jsoup page fetch below opens its own connection and does not use them.
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(3000, TimeUnit.MILLISECONDS)
                    .readTimeout(3000, TimeUnit.MILLISECONDS);
            okHttpClient = builder.build();
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e.toString());
        }

        // skip the update check
        if (okHttpClient == null) {
            return;
        }


        // The callable runs on an RxJava io thread and its result arrives on the main thread, so
        // onNext may touch Settings and show a dialog. Any exception on the way ends in onError,
        // which ignores it, so no dialog appears. That covers a network error, a page without the
        // markers and unreadable JSON.
        Observable.fromCallable(new Callable<UpdateInfoEntity>() {
            @Override
            public UpdateInfoEntity call() throws Exception {
                // Jsoup downloads and parses the page; body().toString() gives the body as HTML
                // markup, so the markers are searched in markup, not in rendered text.
                Document doc = Jsoup.connect(updateUrl).get();
                String body = doc.body().toString();
                // the info URL sits between the [abc] and [xyz] markers
                String url = body.substring(body.indexOf("[abc]") + 5, body.indexOf("[xyz]"));
                // The offset 5 is the length of "[abc]", so it skips the opening marker. For
                // example, a body containing "..[abc]info[xyz].." yields "info".
                Request apiRequest = new Request.Builder().url(url).build();
                Gson gson = new GsonBuilder().create();

                // execute() blocks the calling thread, which here is the io scheduler thread,
                // never the main thread.
                Response response = okHttpClient.newCall(apiRequest).execute();
                InputStream is = response.body().byteStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String result = "";
                String line;
                // readLine drops line ends, so the lines are joined with nothing between them.
                // Inside a JSON document those breaks are only whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();

                // Gson maps the JSON fields onto UpdateInfoEntity. If it returns null, as it does
                // for an empty body, RxJava 2's fromCallable reports that as an error, and onNext
                // is not called.
                return gson.fromJson(result, UpdateInfoEntity.class);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateInfoEntity>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull UpdateInfoEntity updateInfoEntity) {
                        // The info is saved first, so getIsUpdate and the dialog texts read the
                        // values just fetched. A screen already left shows no dialog.
                        mSettings.saveUpdateInfo(updateInfoEntity);

                        if (mSettings.getIsUpdate() && !isFinishing() && !isDestroyed()) {
                            showUpdateDialog();
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Show update message in a dialog.
     */
    private void showUpdateDialog() {
        // Title, message and link are read from Settings, which onNext has just filled. Taps
        // outside do not close the dialog. OK opens the stored update link in a new task.
        new MaterialDialog.Builder(this)
                .backgroundColor(getResources().getColor(R.color.white))
                .contentColor(getResources().getColor(R.color.black))
                .titleColor(getResources().getColor(R.color.black))
                .title(mSettings.getUpdateTitle())
                .content(mSettings.getUpdateMessage())
                .positiveText("OK")
                .onPositive((dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mSettings.getUpdateLink()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                })
                .canceledOnTouchOutside(false)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shares a text containing this package's store link through a system chooser, and any
        // exception while building or starting it is swallowed. Whether or not the share item
        // matched, the call falls through to the superclass handler.
        if (item.getItemId() == R.id.action_share) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Easy Touch");
                String link = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application:\n" + link + "\n");
                startActivity(Intent.createChooser(sharingIntent, "Choose one"));
            } catch (Exception e) {
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // Remove device admin rights, then ask to uninstall the app
    private void requestUninstallApp() {
        // Android will not uninstall an app while it is an active device administrator, so the
        // TouchView.DeviceAdminSampleReceiver component is deactivated first. After that the
        // system uninstall prompt opens for the fixed package name. The admin rights stay removed
        // even if the user then cancels the prompt.
        DevicePolicyManager mDPM = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

        ComponentName deviceAdmin = new ComponentName(getApplicationContext(), TouchView.DeviceAdminSampleReceiver.class);

        Uri packageURI = Uri.parse("package:com.allelin.easytouch");
        Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);

        if (mDPM.isAdminActive(deviceAdmin)) {
            mDPM.removeActiveAdmin(deviceAdmin);
        }

        startActivity(uninstallIntent);
    }


    // show setPanelTransparent dialog
    public void showPanelTransparentDialog(FragmentManager fragmentManager) {
        // The dialog is built on first use and kept, so later calls reopen the same instance. Its
        // seek bar takes the stored transparency only at that first build.
        if (panelTransparentDialog == null) {
            panelTransparentDialog = new PanelTransparentDialog(this);
        }
        panelTransparentDialog.show();
    }

    // show icon dialog
    public void showIconDialog(FragmentManager fragmentManager) {
        // Created lazily once and reused, in the same way as the transparency dialog.
        if (selectDotIconDialog == null) {
            selectDotIconDialog = new SelectDotIconDialog(this);
        }
        selectDotIconDialog.show();
    }


    /**
     * Saves the picked panel color and asks the bound service to refresh. When the service is not
     * bound, only the saved setting changes.
     */
    ColorPickerSwatch.OnColorSelectedListener panelColorSelectedListener = new ColorPickerSwatch.OnColorSelectedListener() {
        @Override
        public void onColorSelected(int color) {
            mSelectedPanelColor = color;
            mSettings.setPanelColor(mSelectedPanelColor);
            try {
                if (mService != null) {
                    mService.refresh();
                }
            } catch (RemoteException e) {
            }

        }
    };

    /**
     * Wraps an AlertDialog holding one seek bar. It writes the activity fields panelTransparent
     * and panelTransparentSeekbar rather than fields of its own.
     */
    private class PanelTransparentDialog {
        private AlertDialog mDialog;

        public PanelTransparentDialog(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            // The layout is inflated with a null parent because the AlertDialog supplies its own
            // container through setView.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.panel_transparent_dialog, null);
            panelTransparent = mSettings.getPanelTransparency();
            panelTransparentSeekbar = view.findViewById(R.id.panel_transparent_seekbar);
            panelTransparentSeekbar.setProgress(panelTransparent);
            panelTransparentSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Integer division drops the last digit before scaling, so the value moves in
                    // steps of 10 with an offset of 20. Progress 37 gives 37 / 10 = 3, then 3 * 10
                    // + 20 = 50; progress 0 gives 20. Every change is taken, whether or not it
                    // came from the user.
                    panelTransparent = Math.round(progress / step) * step + 20;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The value is saved, and the service refreshed, only when the drag ends
                    // rather than on every progress step. So a tap that does not move the thumb
                    // saves the current panelTransparent again.
                    mSettings.setPanelTransparency(panelTransparent);
                    try {
                        if (mService != null) {
                            mService.refresh();
                        }
                    } catch (RemoteException e) {
                    }
                }
            });

            builder.setView(view);
            mDialog = builder.create();
        }

        public void show() {
            mDialog.show();
        }

    }

    /**
     * Shows the dot icons in a grid and saves the drawable resource id of the tapped icon.
     */
    private class SelectDotIconDialog {
        private AlertDialog mDialog;
        private GridView gridView;

        public SelectDotIconDialog(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.select_dot_icon_dialog, null);
            gridView = view.findViewById(R.id.select_dot_icon_grid);
            // Grid position i shows list entry i, so a tap maps straight back to the same resource
            // id. Adding or reordering entries here changes both what the grid shows and which ids
            // can be saved.
            List<Integer> listImage = new ArrayList<>();
            listImage.add(R.drawable.ic_launcher);
            listImage.add(R.drawable.ic_launcher_classic);
            listImage.add(R.drawable.theme_blue);
            listImage.add(R.drawable.theme_blue_ocean);
            listImage.add(R.drawable.theme_classic);
            listImage.add(R.drawable.theme_white);
            listImage.add(R.drawable.ic_touch_02);
            listImage.add(R.drawable.ic_touch_03);
            listImage.add(R.drawable.ic_touch_04);
            listImage.add(R.drawable.ic_touch_05);
            listImage.add(R.drawable.ic_touch_06);
            listImage.add(R.drawable.ic_touch_07);
            listImage.add(R.drawable.ic_touch_08);
            listImage.add(R.drawable.ic_touch_09);
            listImage.add(R.drawable.ic_touch_10);
            listImage.add(R.drawable.ic_touch_11);
            listImage.add(R.drawable.ic_touch_12);
            listImage.add(R.drawable.ic_touch_13);
            listImage.add(R.drawable.ic_touch_14);
            listImage.add(R.drawable.ic_touch_15);
            listImage.add(R.drawable.ic_touch_16);
            listImage.add(R.drawable.ic_touch_17);
            listImage.add(R.drawable.ic_touch_18);
            listImage.add(R.drawable.ic_touch_19);
            listImage.add(R.drawable.ic_touch_20);
            listImage.add(R.drawable.ic_touch_21);
            listImage.add(R.drawable.ic_touch_22);
            listImage.add(R.drawable.ic_touch_23);
            listImage.add(R.drawable.ic_touch_24);
            listImage.add(R.drawable.ic_touch_25);
            listImage.add(R.drawable.ic_touch_26);
            listImage.add(R.drawable.ic_touch_28);

            gridView.setAdapter(new GridAdapter(listImage, MainActivity.this));

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                int mTouchIconId;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before the setting is written. The service is
                    // refreshed only when it is bound; otherwise the id is just stored.
                    mTouchIconId = listImage.get(position);
                    mDialog.dismiss();
                    mSettings.setTouchDotIconId(mTouchIconId);
                    try {
                        if (mService != null) {
                            mService.refresh();
                        }
                    } catch (RemoteException e) {
                    }
                }

            });


            builder.setView(view);
            mDialog = builder.create();
        }

        /**
         * Adapter over the same resource-id list, using the position as the item id.
         */
        private class GridAdapter extends BaseAdapter {

            private List<Integer> listImage;
            private LayoutInflater inflater;

            public class ViewHolder {
                ImageView imageView;
            }

            public GridAdapter(List<Integer> listImage, Context context) {
                this.listImage = listImage;
                inflater = LayoutInflater.from(context);
            }


            @Override
            public int getCount() {
                return listImage.size();
            }

            @Override
            public Integer getItem(int i) {
                return listImage.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                View v;
                ViewHolder holder;
                // A recycled row already carries its ViewHolder as its tag, so only new rows are
                // inflated and searched with findViewById. Every row then gets its image set,
                // because a reused view still shows the previous icon.
                if (convertView == null) {
                    holder = new ViewHolder();
                    v = inflater.inflate(R.layout.dot_icon_item, viewGroup, false);
                    holder.imageView = v.findViewById(R.id.dot_icon);
                    v.setTag(holder);
                } else {
                    v = convertView;
                    holder = (ViewHolder) v.getTag();
                }
                int resID = listImage.get(i);
                holder.imageView.setImageResource(resID);
                return v;
            }
        }

        public void show() {
            mDialog.show();
        }

    }


    /**
     * Connect service
     */
    private void connectService() {
        // Binds through the application context, so the binding belongs to the application rather
        // than to this activity object. That is why onDestroy must unbind through the same
        // context. BIND_AUTO_CREATE creates the service if it does not exist yet.
        Intent intent = new Intent(this, EasyTouchService.class);
        intent.setAction("com.droidtub.easy_start_action");
        getApplicationContext().bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Service connection
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        // Called when the service's process goes away. Clearing mService makes every guarded call
        // skip the service until it connects again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder into the AIDL interface, then syncs the cached flag and the
            // switch with the service's real state. This setChecked call does not start or stop
            // anything, because the switch is not pressed.
            mService = IEasyTouchService.Stub.asInterface(service);
            try {
                isRunning = mService.isRunning();
                switchEnable.setChecked(isRunning);
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * Scroll callbacks required by ObservableScrollViewCallbacks; this screen takes no action on
     * them.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    /**
     * Layout ids handed to BaseActivity for ad views. The slots that return -1 name no view on
     * this screen.
     */
    @Override
    protected int getBannerAdsContainer() {
        return R.id.banner_container;
    }

    @Override
    protected int getBannerAdsContainer2() {
        return -1;
    }

    @Override
    protected int getBannerAdsContainer3() {
        return -1;
    }

    @Override
    protected int getNativeAdsCard() {
        return R.id.cv_native_ads;
    }

    @Override
    protected int getNativeAdsContainer() {
        return -1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Unless the user chose not to be asked again, back shows QuitAppDialog instead of
        // leaving. The negative button leaves through the superclass, and the positive button
        // opens the store page but stays. The don't-ask callback stores its flag, so later back
        // presses leave directly.
        boolean isDontAskAgain = mSettings.getDontAskAgainState();
        if (!isDontAskAgain) {
            new QuitAppDialog(this, new QuitAppDialog.OnDialogButtonClick() {
                @Override
                public void onNegativeButtonClick() {
                    // MainActivity.super is required here, because a plain super inside the
                    // anonymous listener would refer to the listener's own superclass.
                    MainActivity.super.onBackPressed();
                }

                @Override
                public void onPositiveButtonClick() {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.rate_thanks), Toast.LENGTH_SHORT).show();
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    startActivity(rateIntent);
                    mSettings.logEventFirebase("rate_app", "rate app");
                }

                @Override
                public void onDontAskClick(boolean dontAsk) {
                    mSettings.setDontAskAgain(dontAsk);
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInterstitialAd1 != null) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unbind service, also when it has not connected yet or has disconnected
        try {
            // unbindService throws IllegalArgumentException when this connection is not registered
            // with the application context, and the empty catch absorbs that.
            getApplicationContext().unbindService(mServiceConn);
        } catch (IllegalArgumentException e) {

        }
        MemoryCache.clear();
    }


}
