/*
 * Builds and shows, at construction, a dialog where the user chooses between two screen-lock
 * methods with a pair of radio buttons. The initial choice comes from
 * Settings.getScreenLockMethod, mapped through the ADMIN_LOCK and TIMEOUT_LOCK constants. The row
 * click handlers and the checked-change listeners keep the two buttons mutually exclusive. On OK,
 * the checked button's view ID is passed to the OnCheckChangedListener; Cancel does nothing.
 */
package com.allelin.easytouch.view.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allelin.easytouch.R;
import com.allelin.easytouch.utils.Settings;

public class SelectLockScreenMethod {
    private Context mContext;
    private OnCheckChangedListener mOnCheckedChange;
    /**
     * Values compared with the stored lock method: 0 means none chosen, 1 the admin option and 2
     * the timeout option.
     */
    public static final int UNKNOW_LOCK = 0;
    public static final int ADMIN_LOCK = 1;
    public static final int TIMEOUT_LOCK = 2;
    private RadioButton adminButton = null;
    private RadioButton normalButton = null;
    private Settings mSettings;

    public SelectLockScreenMethod(Context context, OnCheckChangedListener onCheckedChange) {
        this.mContext = context;
        this.mOnCheckedChange = onCheckedChange;
        mSettings = Settings.getInstance(context);
        createDialog();
    }

    private void createDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(mContext.getResources().getColor(R.color.white))
                .title(mContext.getResources().getString(R.string.lock_dialog_title))
                .titleColor(mContext.getResources().getColor(R.color.black))
                .customView(R.layout.dialog_select_lock_item, true)
                .positiveText(mContext.getResources().getString(R.string.action_ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Passes the layout view ID, not ADMIN_LOCK or TIMEOUT_LOCK. With neither
                        // button checked, as after UNKNOW_LOCK, the listener is not called.
                        if (adminButton.isChecked()) {
                            mOnCheckedChange.onCheckedChangeListener(R.id.radioAdmin);
                        } else if (normalButton.isChecked()) {
                            mOnCheckedChange.onCheckedChangeListener(R.id.radioNormal);
                        }

                    }
                })
                .negativeText(mContext.getResources().getString(R.string.action_cancel))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .build();
        // The window type is set before show, since a window's type cannot change once it is
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        adminButton = dialog.getCustomView().findViewById(R.id.radioAdmin);
        normalButton = dialog.getCustomView().findViewById(R.id.radioNormal);
        View adminLayout = dialog.getCustomView().findViewById(R.id.layoutAdmin);
        View normalLayout = dialog.getCustomView().findViewById(R.id.layoutNormal);

        // Tapping anywhere on a row selects its button and clears the other.
        adminLayout.setOnClickListener(v -> {
            adminButton.setChecked(true);
            normalButton.setChecked(false);
        });

        normalLayout.setOnClickListener(v -> {
            adminButton.setChecked(false);
            normalButton.setChecked(true);
        });

        // Recursion ends because setChecked only fires a listener when the state changes. For
        // example, checking admin while normal is checked sets normal to false. Normal's listener
        // then sets admin to true and normal to false, neither of which is a change, so it stops.
        adminButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            adminButton.setChecked(isChecked);
            normalButton.setChecked(!isChecked);
        });
        normalButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            adminButton.setChecked(!isChecked);
            normalButton.setChecked(isChecked);
        });
        // Any stored value other than 0, 1 or 2 matches no branch and leaves both buttons in their
        // layout state.
        int selectedId = mSettings.getScreenLockMethod();
        if (selectedId == ADMIN_LOCK) {
            adminButton.setChecked(true);
        } else if (selectedId == TIMEOUT_LOCK) {
            normalButton.setChecked(true);
        } else if (selectedId == UNKNOW_LOCK) {
            adminButton.setChecked(false);
            normalButton.setChecked(false);
        }
        // setButtonTintList exists only from API 21, so older devices keep the default button
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            normalButton.setButtonTintList(getColorStateList());
            adminButton.setButtonTintList(getColorStateList());
        }
        dialog.show();
    }

    /**
     * Both states get the same blue, so the buttons look alike checked or unchecked, apart from
     * the mark itself.
     */
    private ColorStateList getColorStateList() {
        int[][] stateList = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] color = new int[]{
                mContext.getResources().getColor(R.color.colorPrimaryBlue),
                mContext.getResources().getColor(R.color.colorPrimaryBlue)
        };
        return new ColorStateList(stateList, color);
    }

    public interface OnCheckChangedListener {
        void onCheckedChangeListener(int id);
    }
}
