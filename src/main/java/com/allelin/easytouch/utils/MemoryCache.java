package com.allelin.easytouch.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Caches the launcher activities, so the app picker and the favourites panel resolve them once.
 */
public class MemoryCache {
    private static List<ResolveInfo> sAllApps;

    public static synchronized List<ResolveInfo> getAllApps(PackageManager pm) {
        if (sAllApps == null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            sAllApps = pm.queryIntentActivities(intent, 0);
        }
        return sAllApps;
    }

    /**
     * The launcher activity with that class name, or null when none is installed.
     */
    public static ResolveInfo getResolveInfoFromActivityName(PackageManager pm, String activityName) {
        for (ResolveInfo info : getAllApps(pm)) {
            if (info.activityInfo.name.equals(activityName)) {
                return info;
            }
        }
        return null;
    }

    public static synchronized void clear() {
        sAllApps = null;
    }
}
