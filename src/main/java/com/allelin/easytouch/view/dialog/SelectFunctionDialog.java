/*
 * Shows a two-column grid of KeyItemInfo entries for the user to assign to a gesture or panel
 * slot, and records the tapped entry. The constructor first requests an interstitial ad. It then
 * fills mKeyList by FUNCTION_TYPE, hands that same list to SelectFunctionAdapter and creates an
 * overlay-type dialog. The adapter reports a tapped position to onItemClick, which reads the entry
 * at that index, stores its data and type, and dismisses the dialog. The caller then reads the
 * result through getData.
 */
package com.allelin.easytouch.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.allelin.easytouch.R;
import com.allelin.easytouch.utils.KeyItemInfo;
import com.allelin.easytouch.view.adapter.SelectFunctionAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class SelectFunctionDialog {
    private int position;
    private AlertDialog mDialog;
    private Context mContext;
    /**
     * Null until an item is tapped. getData turns null into "" without storing it.
     */
    String data = null;
    private int mKeyType = -1;
    private List<KeyItemInfo> mKeyList;
    private InterstitialAd mInterstitialAd;

    public enum FUNCTION_TYPE {
        DOT_FUNCTION,
        PANEL_FUNCTION
    }

    /**
     * Positions match mKeyList because the adapter is built on that same list. Regenerating the
     * list after construction would change what each position means.
     */
    private SelectFunctionAdapter.OnItemClickListener onItemClick = new SelectFunctionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            KeyItemInfo info = mKeyList.get(position);
            data = info.getData();
            mKeyType = info.getType();
            mDialog.dismiss();
        }
    };

    public SelectFunctionDialog(Context context, FUNCTION_TYPE function_type) {
        this.mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The ad unit comes from a string resource, and a request is made each time a dialog is
        // constructed.
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.select_key_ads));
        AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH").build();
        mInterstitialAd.loadAd(request);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        final View v = inflater.inflate(R.layout.select_function, null);
        mKeyList = new ArrayList<>();
        // A DOT_FUNCTION dialog lists 15 gesture entries and a PANEL_FUNCTION dialog lists 20
        // panel keys. With two columns that is 8 rows (the last holding one item) and 10 rows. A
        // null type leaves the list, and so the grid, empty.
        if (function_type == FUNCTION_TYPE.DOT_FUNCTION) {
            generateGestureKeyList();
        } else if (function_type == FUNCTION_TYPE.PANEL_FUNCTION) {
            generateFunctionKeyList();
        }
        RecyclerView recyclerView = v.findViewById(R.id.rcvFunc);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        SelectFunctionAdapter adapter = new SelectFunctionAdapter(mContext, mKeyList, onItemClick);
        recyclerView.setAdapter(adapter);
        builder.setView(v);
        mDialog = builder.create();
        // From API 26, only TYPE_APPLICATION_OVERLAY is allowed for showing the dialog over other
        // apps, so older devices get TYPE_SYSTEM_ALERT instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    private void generateFunctionKeyList() {
        // Clearing first makes the list hold only this set. The list order is the grid order, read
        // row by row.
        mKeyList.clear();
        mKeyList.add(getInfo(KeyItemInfo.KEY_SETTING));
        mKeyList.add(getInfo(KeyItemInfo.KEY_FAVORITE));
        mKeyList.add(getInfo(KeyItemInfo.KEY_SCREEN_SHOT));
        mKeyList.add(getInfo(KeyItemInfo.KEY_CLEAR));
        mKeyList.add(getInfo(KeyItemInfo.KEY_HOME));
        mKeyList.add(getInfo(KeyItemInfo.KEY_RECENT));
        mKeyList.add(getInfo(KeyItemInfo.KEY_BACK));
        mKeyList.add(getInfo(KeyItemInfo.KEY_BLUETOOTH));
        mKeyList.add(getInfo(KeyItemInfo.KEY_WIFI));
        mKeyList.add(getInfo(KeyItemInfo.KEY_LOCK));
        mKeyList.add(getInfo(KeyItemInfo.KEY_FLASHLIGHT));
        mKeyList.add(getInfo(KeyItemInfo.KEY_POTRAIT));
        mKeyList.add(getInfo(KeyItemInfo.KEY_VOLUME_DOWN));
        mKeyList.add(getInfo(KeyItemInfo.KEY_VOLUME_UP));
        mKeyList.add(getInfo(KeyItemInfo.KEY_LOCATION));
        mKeyList.add(getInfo(KeyItemInfo.KEY_DATA));
        mKeyList.add(getInfo(KeyItemInfo.KEY_AIRPLANE));
        mKeyList.add(getInfo(KeyItemInfo.KEY_CONTROL_CENTER));
        mKeyList.add(getInfo(KeyItemInfo.KEY_BARCODE));
        mKeyList.add(getInfo(KeyItemInfo.KEY_SCREEN_RECORDER));
    }

    private void generateGestureKeyList() {
        // Starts with KEY_GESTURE_NONE, so that entry fills the first cell. Several keys, such as
        // KEY_HOME and KEY_BACK, also appear in the panel list.
        mKeyList.clear();
        mKeyList.add(getInfo(KeyItemInfo.KEY_GESTURE_NONE));
        mKeyList.add(getInfo(KeyItemInfo.KEY_OPEN_PANEL));
        mKeyList.add(getInfo(KeyItemInfo.KEY_HIDE_BUTTON));
        mKeyList.add(getInfo(KeyItemInfo.KEY_RECENT));
        mKeyList.add(getInfo(KeyItemInfo.KEY_CAMERA));
        mKeyList.add(getInfo(KeyItemInfo.KEY_FLASHLIGHT));
        mKeyList.add(getInfo(KeyItemInfo.KEY_SCREEN_SHOT));
        mKeyList.add(getInfo(KeyItemInfo.KEY_HOME));
        mKeyList.add(getInfo(KeyItemInfo.KEY_BACK));
        mKeyList.add(getInfo(KeyItemInfo.KEY_LOCK));
        mKeyList.add(getInfo(KeyItemInfo.KEY_CLEAR));
        mKeyList.add(getInfo(KeyItemInfo.KEY_POWER));
        mKeyList.add(getInfo(KeyItemInfo.KEY_CONTROL_CENTER));
        mKeyList.add(getInfo(KeyItemInfo.KEY_BARCODE));
        mKeyList.add(getInfo(KeyItemInfo.KEY_SCREEN_RECORDER));
    }

    /**
     * Returns the stored data of the last tapped item, or "" when nothing was tapped or after
     * setData.
     */
    public String getData() {
        if (data != null) {
            return data;
        }
        return "";
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * The key is passed as a decimal string; for example, KEY_SCREEN_SHOT (19) becomes "19".
     */
    private KeyItemInfo getInfo(int key) {
        return KeyItemInfo.getKeyItemInfo(mContext, KeyItemInfo.TYPE_KEY, String.valueOf(key), true);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void show() {
        mDialog.show();
    }

    public void setData() {
        data = "";
    }
}
