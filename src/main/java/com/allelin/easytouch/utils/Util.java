/*
 * Shared helpers for the app, held in a lazily created singleton that keeps a static Context and
 * that context's PackageManager, plus static helpers for theming, size text, empty-string checks
 * and color-wheel mapping. applyTheme reads the static context, so getInstance or the constructor
 * must run before it. The instance methods do several jobs: either send a broadcast to another
 * app's panel or offer its store page, open the scanner screen, ask for system write-settings
 * access, and check network and fingerprint hardware. Both dialogs get an overlay window type so
 * they can appear above other apps.
 */
package com.allelin.easytouch.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allelin.easytouch.R;
import com.allelin.easytouch.activity.ScannerActivity;

public class Util implements Constant {
    /**
     * Static and shared by every instance; each constructor call overwrites it.
     */
    private static Context mContext;
    public static Util util;
    private PackageManager packageManager;

    /**
     * Not synchronized, and the first caller's context is kept for good; a later direct
     * constructor call swaps mContext but leaves util unchanged.
     */
    public static Util getInstance(Context context) {
        if (util == null) {
            util = new Util(context);
        }
        return util;
    }

    public Util(Context context) {
        mContext = context;
        packageManager = mContext.getPackageManager();

    }

    public static void applyTheme(ContextThemeWrapper context) {
        // Reads preferences through the static context, not the wrapper passed in; the blue theme
        // is the default when no THEME_ID is stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        int themeId = prefs.getInt("THEME_ID", R.style.AppThemeBlue);
        context.setTheme(themeId);
    }

    /**
     * Uses binary units, with one decimal unless the value is over 100, for example 1,572,864
     * bytes gives 1.5 MB and 157,286,400 gives 150 MB. Values under 1024, negatives included,
     * print as whole bytes, and the default locale sets the decimal separator.
     */
    public static String convertStorage(long size) {
        long GB = 1L << 30;
        long MB = 1L << 20;
        long KB = 1L << 10;
        if (size >= GB) {
            float f = (float) size / GB;
            return String.format("%.1f GB", f);
        } else if (size >= MB) {
            float f = (float) size / MB;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= KB) {
            float f = (float) size / KB;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }

    public static boolean isStringNull(String string) {
        return (string == null || string.equals(""));
    }

    // Maps a color wheel position to an opaque color in segments of 256; positions from 1792 on give black.
    public static int convertIntToRGB(int wheelPosition) {
        int red, green, blue;
        if (wheelPosition < 256) {
            red = 0;
            green = 0;
            blue = wheelPosition;
        }  else if (wheelPosition < 512) {
            red = 0;
            // For example, position 300 gives green 44 and blue 211.
            green = wheelPosition % 256;
            blue = 255 - wheelPosition % 256;
        } else if (wheelPosition < 768) {
            red = 0;
            green = 255;
            blue = wheelPosition % 256;
        } else if (wheelPosition < 1024) {
            // Red rises while green and blue fall, for example position 900 has remainder 132 and
            // gives red 132, green 123, blue 123.
            red = wheelPosition % 256;
            green = 255 - wheelPosition % 256;
            blue = 255 - wheelPosition % 256;
        } else if (wheelPosition < 1280) {
            red = 255;
            green = 0;
            blue = wheelPosition % 256;
        } else if (wheelPosition < 1536) {
            red = 255;
            // For example position 1300 has remainder 20 and gives red 255, green 20, blue 235.
            green = wheelPosition % 256;
            blue = 255 - wheelPosition % 256;
        }else if (wheelPosition < 1792) {
            red = 255;
            green = 255;
            blue = wheelPosition % 256;
        } else {
            red = 0;
            green = 0;
            blue = 0;
        }
        return Color.argb(0xFF, red, green, blue);
    }

    public boolean isNetworkConnected() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Blocks the calling thread until the single ping exits. Exit code 0 counts as
            // connected; a nonzero code or any exception, interruption included, gives false.
            Process pingProcess = runtime.exec("ping -c 1 google.com");
            int exitValue = pingProcess.waitFor();
            return (exitValue == 0);

        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAppInstalled(String packageName) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        // A package below version code 7 is treated as not installed, the same as a missing one.
        return versionCode >= 7;
    }

    public void launchOtherApps(String packageName) {
        // When the app is installed, only a broadcast is sent; otherwise a dialog offers to open
        // its store page.
        if (isAppInstalled(packageName)) {
            connectCCService();
        } else {
            MaterialDialog materialDialog = new MaterialDialog.Builder(mContext)
                    .backgroundColor(mContext.getResources().getColor(R.color.white))
                    .title(mContext.getResources().getString(R.string.install_control_center_title))
                    .titleColor(mContext.getResources().getColor(R.color.black))
                    .content(mContext.getResources().getString(R.string.install_control_center_message))
                    .contentColor(mContext.getResources().getColor(R.color.black))
                    .positiveText(mContext.getResources().getString(R.string.action_ok))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                            // Android requires this flag when starting an activity from a context
                            // that is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    })
                    .negativeText(mContext.getResources().getString(R.string.action_cancel))
                    .build();
            // API 26 and later use the application overlay type; older releases use the system
            // alert type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                materialDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                materialDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            materialDialog.show();
        }
    }

    private void connectCCService() {
        Intent intent = new Intent();
        intent.setAction("com.allelin.action.START_PANEL");
        // The broadcast only goes to that package, whose name comes from Constant.
        intent.setPackage(CONTROL_CENTER_PKGNAME);
        mContext.sendBroadcast(intent);
    }

    public void launchScanner(){
        Intent intent = new Intent(mContext, ScannerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void requestWriteSettingsPermission() {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(mContext.getResources().getColor(R.color.white))
                .contentColor(mContext.getResources().getColor(R.color.black))
                .titleColor(mContext.getResources().getColor(R.color.black))
                .title(R.string.write_settings_title)
                .content(R.string.write_settings_message)
                .positiveText(R.string.overlay_dialog_positive)
                .onPositive((dialog1, which) -> {
                    // The settings screen may be missing on some devices, so the error is only
                    // logged and nothing is shown to the user.
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        exception.printStackTrace();
                    }
                })
                .negativeText(R.string.overlay_dialog_negative)
                .onNegative((dialog12, which) -> {
                    // Only the negative button shows the denial toast; dismissing by touching
                    // outside does not.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_permission_denied), Toast.LENGTH_SHORT).show();
                })
                .canceledOnTouchOutside(true)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    /**
     * FingerprintManager exists only from API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isFingerprintAvailable() {
        FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        // A device without the service gives null here; a true result only means the sensor is
        // present, not that any fingerprint is enrolled.
        if (fingerprintManager == null) {
            return false;
        } else {
            return fingerprintManager.isHardwareDetected();
        }
    }
}
