/*
 * Builds and immediately shows a white confirm dialog with a title, positive and negative buttons,
 * and a custom layout holding a "don't ask" check box. Each user action goes to the
 * OnDialogButtonClick given to the constructor. Button presses go through the button callbacks.
 * Every check-box toggle goes through onDontAskClick with the new state. Touching outside the
 * dialog dismisses it, and that fires neither button callback.
 */
package com.allelin.easytouch.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allelin.easytouch.R;

public class QuitAppDialog {
    private Context mContext;
    private OnDialogButtonClick mOnClick;
    private AlertDialog mAlertDialog;

    /**
     * The listener must be set before initDialog runs, because the callbacks built there read it.
     * The dialog is shown as a side effect of construction.
     */
    public QuitAppDialog(Context context, OnDialogButtonClick onClick) {
        this.mContext = context;
        this.mOnClick = onClick;
        initDialog();
    }

    private void initDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(mContext.getResources().getColor(R.color.white))
                .titleColor(mContext.getResources().getColor(R.color.black))
                .title(R.string.quit_dialog_title)
                .positiveText(R.string.quit_dialog_positive)
                .onPositive((materialDialog, dialogAction) -> {
                    mOnClick.onPositiveButtonClick();
                })
                .negativeText(R.string.quit_dialog_negative)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mOnClick.onNegativeButtonClick();
                    }
                })
                .canceledOnTouchOutside(true)
                .customView(R.layout.layout_quit_dialog, false)
                .build();
        // The check box hands its state on, so the caller can skip this dialog next time.
        CheckBox dontAsk = dialog.getCustomView().findViewById(R.id.cbDontAsk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dontAsk.setButtonTintList(getColorStateList());
        }
        // Fires on each toggle, so checking and then unchecking reports true and then false. The
        // caller learns the latest state only through these calls.
        dontAsk.setOnCheckedChangeListener((button, isChecked) -> mOnClick.onDontAskClick(isChecked));
        dialog.show();
    }

    private ColorStateList getColorStateList() {
        // The first entry matches the unchecked state (negated attribute) and the second the
        // checked one. Both use the same blue, so the box keeps one tint either way.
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

    public interface OnDialogButtonClick {
        void onNegativeButtonClick();

        void onPositiveButtonClick();

        void onDontAskClick(boolean isChecked);
    }
}
