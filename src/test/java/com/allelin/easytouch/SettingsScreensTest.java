/*
 * Robolectric tests that drive the app's settings screens from the main screen and check that each
 * choice reaches the stored Settings and the views that show it. Each test starts from a fresh
 * main screen made in openMain, then either taps a row and builds the started screen through
 * openRow, or opens a dialog and reads it through ShadowDialog. Assertions read back through the
 * same Settings instance that the screens write to.
 */
package com.allelin.easytouch;

import static com.allelin.easytouch.EasyTouchServiceTest.find;
import static com.allelin.easytouch.EasyTouchServiceTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allelin.easytouch.activity.DisplaySettingActivity;
import com.allelin.easytouch.activity.EditPanelActivity;
import com.allelin.easytouch.activity.GesturesSettingActivity;
import com.allelin.easytouch.activity.MainActivity;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.view.TouchDotView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class SettingsScreensTest extends AppTestBase {
    private MainActivity main;
    private Settings settings;

    @Before
    public void openMain() throws Exception {
        // The overlay permission and fingerprint hardware are faked before the main screen starts,
        // so it starts as it would on a device that has both.
        ShadowSettings.setCanDrawOverlays(true);
        ((org.robolectric.shadows.ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE))).setIsHardwareDetected(true);
        main = startMainActivity();
        idle();
        // This is read after idle(), once the main screen's startup work has run, and it is the
        // object every assertion below checks.
        settings = Settings.getInstance(app);
    }

    /** Taps a row of the main screen and opens the screen it starts. */
    private <T extends Activity> T openRow(int rowId, Class<T> type) throws Exception {
        main.findViewById(rowId).performClick();
        // Robolectric records a started activity but does not launch it, so the recorded intent is
        // checked for the expected class and then used to build that screen by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        screenshot(activity, type.getSimpleName());
        return activity;
    }

    @Test
    public void editPanelRecoloursThePanelAtOnceAndSaveKeepsIt() throws Exception {
        EditPanelActivity edit = openRow(R.id.floating_menu_layout, EditPanelActivity.class);
        assertEquals("Page 1", ((TextView) edit.findViewById(R.id.bottom_text)).getText().toString());
        ColorSeekBar bar = edit.findViewById(R.id.color_seekbar);
        // Alpha bar position 55 is expected to become panel alpha 200, read as 255 - 55, while the
        // colour comes from colour bar position 100.
        bar.setColorBarPosition(100);
        bar.setAlphaBarPosition(55);
        GradientDrawable panel = (GradientDrawable) edit.findViewById(R.id.layout_pannel_border).getBackground();
        assertEquals(bar.getColor(), panel.getColor().getDefaultColor());
        assertEquals(200, panel.getAlpha());

        // Saving copies the live colour, the colour bar position and the alpha into Settings, so
        // all three must match what the preview showed.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals(bar.getColor(), settings.getPanelColor());
        assertEquals(100, settings.getPanelColorPosition());
        assertEquals(200, settings.getPanelTransparency());
    }

    @Test
    public void untouchedSaveKeepsTheStoredLookAndAPreviewTintStaysOnThePreview() throws Exception {
        EditPanelActivity edit = openRow(R.id.floating_menu_layout, EditPanelActivity.class);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // With nothing touched, save stores black at position 0 with transparency 200 for the
        // panel.
        assertEquals(Color.BLACK, settings.getPanelColor());
        assertEquals(0, settings.getPanelColorPosition());
        assertEquals(200, settings.getPanelTransparency());

        DisplaySettingActivity display = openRow(R.id.floating_dot_display, DisplaySettingActivity.class);
        shadowOf(display).clickMenuItem(R.id.action_save);
        // The dot's untouched save stores white at position 255 with transparency 200.
        assertEquals(Color.WHITE, settings.getTouchDotColor());
        assertEquals(255, settings.getTouchDotColorPosition());
        assertEquals(200, settings.getTouchDotTransparency());

        ((ColorSeekBar) display.findViewById(R.id.dot_color_seekbark)).setColorBarPosition(100);
        // Leaving by back without saving must not tint the icon list, so the first icon's drawable
        // is expected to have no colour filter.
        display.onBackPressed();
        main.findViewById(R.id.floating_dot_icon).performClick();
        idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.select_dot_icon_grid);
        assertNull(((ImageView) grid.getChildAt(0).findViewById(R.id.dot_icon)).getDrawable().getColorFilter());
    }

    @Test
    public void sizeBarStoresTheSizeAndThePreviewFollows() throws Exception {
        DisplaySettingActivity display = openRow(R.id.floating_dot_display, DisplaySettingActivity.class);
        SeekBar size = display.findViewById(R.id.dot_size_seekbar);
        size.setProgress(40);
        // SeekBar.setProgress reports only a progress change, so the stop-tracking callback is
        // called directly, since the test expects the size to be stored and applied from there.
        display.mOnSeekBarChangeListener.onStopTrackingTouch(size);
        ImageView preview = display.findViewById(R.id.dot_image_ic);
        // Progress 40 is expected to store a size of 70, and the preview width is that 70 dp
        // converted to pixels for the screen's density.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, display.getResources().getDisplayMetrics());
        assertEquals(px, preview.getLayoutParams().width);
        assertEquals(70, settings.getTouchDotSize());
    }

    @Test
    public void gestureRowStoresAndShowsTheChosenFunction() throws Exception {
        GesturesSettingActivity gestures = openRow(R.id.floating_dot_gesture, GesturesSettingActivity.class);
        gestures.findViewById(R.id.layout_click).performClick();
        idle();
        RecyclerView functions = ShadowDialog.getLatestDialog().findViewById(R.id.rcvFunc);
        // The function list item at position 4 is the camera, and choosing it stores event type
        // "18".
        View camera = functions.getLayoutManager().findViewByPosition(4);
        camera.performClick();
        idle();
        assertEquals("18", settings.getDotOneClickEventType());
        assertEquals(app.getString(R.string.key_camera),
                ((TextView) gestures.findViewById(R.id.tvClickFunction)).getText().toString());

        // closing the dialog without a choice keeps the long press as it was
        gestures.findViewById(R.id.layout_long_click).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // An untouched long press reads as the empty event type.
        assertEquals("", settings.getDotLongPressEventType());
    }

    @Test
    public void dotIconTapStoresTheIconAndTheDotShowsIt() throws Exception {
        // The service is started first so a TouchDotView exists whose icon can be checked after
        // the choice.
        MainActivity.mService.start();
        main.findViewById(R.id.floating_dot_icon).performClick();
        idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.select_dot_icon_grid);
        screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dot_icons");
        // Grid item 7 is expected to be ic_touch_03, both in Settings and as the resource the
        // dot's icon drawable was created from.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        assertEquals(R.drawable.ic_touch_03, settings.getTouchDotIconId());
        ImageView icon = find(TouchDotView.class).findViewById(R.id.top_view_icon);
        assertEquals(R.drawable.ic_touch_03, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lockMethodDialogPreselectsAndStoresTheChoice() throws Exception {
        // Stored method 1 is expected to preselect the admin radio button when the dialog opens.
        settings.setScreenLockMethod(1);
        main.findViewById(R.id.lock_screen_method).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        screenshot(dialog.getWindow().getDecorView(), "lock_method");
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.radioAdmin)).isChecked());
        dialog.findViewById(R.id.layoutNormal).performClick();
        // The choice is stored only on the positive button, and the normal row maps to method 2.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(2, settings.getScreenLockMethod());
    }
}
