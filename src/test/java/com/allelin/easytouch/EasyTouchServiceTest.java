/*
 * Drives EasyTouchService through the views it adds to the window manager: the floating dot,
 * TouchDotView, and the panel, TouchPanelContainerView. Each test begins with MainActivity started
 * and overlay permission granted, starts the service through MainActivity.mService, and then sends
 * synthetic touches or clicks. After each input it advances the paused main looper so that posted
 * work and long-press timeouts run. Panel slots are addressed by their order among visible
 * ItemViews, so every index depends on the panel's layout order.
 */
package com.allelin.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import com.allelin.easytouch.activity.MainActivity;
import com.allelin.easytouch.service.EasyTouchService;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.view.TouchDotView;
import com.allelin.easytouch.view.customview.ItemView;
import com.allelin.easytouch.view.customview.TouchPanelContainerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class EasyTouchServiceTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        main = startMainActivity();
        idle();
    }

    @Test
    public void switchAndRowTurnTheDotOnAndOff() throws Exception {
        Switch enable = main.findViewById(R.id.switch_enable_easy_touch);
        // The switch is marked pressed during the click, as a finger would leave it.
        enable.setPressed(true);
        enable.performClick();
        enable.setPressed(false);
        assertNotNull(find(TouchDotView.class));
        assertTrue(MainActivity.mService.isRunning());

        // The row toggles the same state as the switch: the dot goes away and the switch unchecks,
        // then both come back.
        main.findViewById(R.id.enable_easytouch_item).performClick();
        assertNull(find(TouchDotView.class));
        assertFalse(enable.isChecked());

        main.findViewById(R.id.enable_easytouch_item).performClick();
        assertNotNull(find(TouchDotView.class));
        assertTrue(enable.isChecked());
    }

    @Test
    public void withoutOverlayPermissionTheDotAsksForIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // With the permission revoked, start adds no dot and opens the system overlay-permission
        // screen instead.
        MainActivity.mService.start();
        assertNull(find(TouchDotView.class));
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void tapOpensThePanelWhosePagesOpenAndCloseAgain() throws Exception {
        MainActivity.mService.start();
        tap(find(TouchDotView.class));
        TouchPanelContainerView panel = find(TouchPanelContainerView.class);
        assertNotNull(panel);
        assertEquals(View.GONE, find(TouchDotView.class).getVisibility());
        for (int i = 0; i < 6; i++) {
            assertFalse(label(item(panel, i)).isEmpty());
        }
        screenshot(panel, "panel");

        // slot 0 is the settings page, which ends with the way back
        click(item(panel, 0));
        // The settings page has six function slots plus a back slot with an empty label, and
        // clicking that slot restores the six-slot page.
        assertEquals(7, visibleItems(panel).size());
        assertTrue(label(item(panel, 6)).isEmpty());
        click(item(panel, 6));
        assertEquals(6, visibleItems(panel).size());
    }

    @Test
    public void panelTouchesDoOnlyWhatTheyMean() throws Exception {
        MainActivity.mService.start();
        tap(find(TouchDotView.class));
        TouchPanelContainerView panel = find(TouchPanelContainerView.class);
        // a long press on Home opens one chooser and runs nothing
        press(panel, item(panel, 4).findViewById(R.id.layoutItem), 0, 0, 1000);
        // ShadowDialog keeps every dialog shown in the test, dismissed or not, so the later count
        // of 2 means the second long press added exactly one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // favourites: eight "add" slots and the way back; a long press on one opens one chooser
        press(panel, item(panel, 1).findViewById(R.id.layoutItem), 0, 0, 50);
        RecyclerView favorites = panel.findViewById(R.id.rcvFavoriteTouchView);
        // Eight add slots occupy positions 0 to 7, and the back slot is at 8.
        assertEquals(9, favorites.getAdapter().getItemCount());
        press(panel, favorites.getLayoutManager().findViewByPosition(0), 0, 0, 1000);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        press(panel, favorites.getLayoutManager().findViewByPosition(8), 0, 0, 50);
        assertEquals(6, visibleItems(panel).size());

        // with the camera refused, the torch says so and keeps its "off" icon
        press(panel, item(panel, 0).findViewById(R.id.layoutItem), 0, 0, 50);
        ItemView torch = item(panel, 4);
        press(panel, torch.findViewById(R.id.layoutItem), 0, 0, 50);
        assertEquals(app.getString(R.string.feature_cannot_work), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_flashlight, PanelFunctionsTest.iconOf(torch));

        // a tap on the panel off any item leaves it open, a tap outside closes it
        View frame = panel.findViewById(R.id.layout_pannel_border);
        // Offset from the frame's centre by half its height minus 3, the touch lands 3 px above
        // the frame's bottom edge, which is inside the frame at a point the test expects to hold
        // no item.
        press(panel, frame, 0, frame.getHeight() / 2 - 3, 50);
        assertNotNull(find(TouchPanelContainerView.class));
        // press adds dx and dy to the panel's own centre, so for a 400 x 600 panel x = 200 - 200 +
        // 2 = 2 and y = 300 - 300 + 2 = 2, which is the window's top-left corner.
        press(panel, panel, -panel.getWidth() / 2 + 2, -panel.getHeight() / 2 + 2, 50);
        assertNull(find(TouchPanelContainerView.class));
        assertEquals(View.VISIBLE, find(TouchDotView.class).getVisibility());
    }

    @Test
    public void draggedDotKeepsItsPlaceAfterARestart() throws Exception {
        MainActivity.mService.start();
        TouchDotView dot = find(TouchDotView.class);
        long t = SystemClock.uptimeMillis();
        // The finger travels 190 px right and 290 px down, and the check below only requires the
        // window to end beyond x 100 and y 200.
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 250, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 300, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, 300, 0));
        WindowManager.LayoutParams moved = (WindowManager.LayoutParams) dot.getLayoutParams();
        assertTrue(moved.x > 100 && moved.y > 200);

        // The first service is destroyed and a fresh one created, so matching coordinates must
        // come from saved state rather than from the old window.
        serviceController.destroy();
        // This instance is built without the binding intent and started through onStartCommand, so
        // it is not tied to MainActivity, and it is destroyed by hand at the end.
        EasyTouchService restarted = Robolectric.buildService(EasyTouchService.class).create().startCommand(0, 1).get();
        WindowManager.LayoutParams again = (WindowManager.LayoutParams) find(TouchDotView.class).getLayoutParams();
        assertEquals(moved.x, again.x);
        assertEquals(moved.y, again.y);
        restarted.onDestroy();
    }

    @Test
    public void longPressedSlotTakesTheChosenFunction() throws Exception {
        MainActivity.mService.start();
        tap(find(TouchDotView.class));
        TouchPanelContainerView panel = find(TouchPanelContainerView.class);
        // A long click on slot 2 opens a function chooser dialog whose list is rcvFunc.
        item(panel, 2).findViewById(R.id.layoutItem).performLongClick();
        idle();
        RecyclerView functions = ShadowDialog.getLatestDialog().findViewById(R.id.rcvFunc);
        // Position 8 of the chooser is expected to be the Wi-Fi function, as the last assertion
        // checks.
        View wifi = functions.getLayoutManager().findViewByPosition(8);
        String chosen = ((TextView) wifi.findViewById(R.id.item_tv)).getText().toString();
        wifi.performClick();
        idle();
        assertEquals(chosen, label(item(panel, 2)));

        // A label that survives refresh shows the choice was stored, not just drawn.
        MainActivity.mService.refresh();
        assertEquals(chosen, label(item(panel, 2)));
        assertEquals(app.getString(R.string.key_wifi_name), chosen);
    }

    @Test
    public void favouriteAddSlotTakesAnAppThatItThenLaunches() throws Exception {
        MainActivity.mService.start();
        tap(find(TouchDotView.class));
        TouchPanelContainerView panel = find(TouchPanelContainerView.class);
        click(item(panel, 1));
        RecyclerView favorites = panel.findViewById(R.id.rcvFavoriteTouchView);
        favorites.getLayoutManager().findViewByPosition(0).performClick();

        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.app_list_view);
        // The app list fills asynchronously, so this polls up to 100 times at 100 ms, about 10 s,
        // idling the main looper each time so results get delivered.
        for (int i = 0; i < 100 && apps.getChildCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        View first = apps.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        // The row is chosen by a real down and up dispatched to the list at the row's centre, not
        // through performClick.
        apps.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        apps.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();

        View slot = favorites.getLayoutManager().findViewByPosition(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) slot.findViewById(R.id.tvItemName)).getText().toString());
        slot.performClick();
        assertEquals("com.allelin.easytouch.activity.SplashScreen",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(find(TouchPanelContainerView.class));
    }

    @Test
    public void refreshShowsANewDotIcon() throws Exception {
        MainActivity.mService.start();
        // The setting is changed before refresh, so the icon checked below must come from the
        // saved value.
        Settings.getInstance(app).setTouchDotIconId(R.drawable.ic_touch_05);
        MainActivity.mService.refresh();
        android.widget.ImageView icon = find(TouchDotView.class).findViewById(R.id.top_view_icon);
        assertEquals(R.drawable.ic_touch_05, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    // ---- helpers ----

    static <T extends View> T find(Class<T> type) {
        // Scans every view the shadow window manager holds and returns the first instance of the
        // type, or null when none is attached.
        WindowManager wm = (WindowManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events fall at (5, 5) in the view's own coordinates, 20 ms apart, making a short
        // tap, and the 500 ms idle then runs what the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(500);
    }

    /** Touches root at target's centre moved by dx, dy, holds for holdMs and lifts. */
    static void press(View root, View target, int dx, int dy, long holdMs) {
        int[] r = new int[2], t = new int[2];
        root.getLocationOnScreen(r);
        target.getLocationOnScreen(t);
        // Worked case: with the target at screen (100, 300), the root at (40, 200), a target of 80
        // x 60 and no offset, x = 60 + 40 = 100 and y = 100 + 30 = 130 in root coordinates.
        float x = t[0] - r[0] + target.getWidth() / 2f + dx, y = t[1] - r[1] + target.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper clock advances by holdMs between down and up, so long-press callbacks posted
        // on down can fire before the lift.
        idleFor(holdMs);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + holdMs, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(1000);
    }

    static ItemView item(TouchPanelContainerView panel, int index) {
        return visibleItems(panel).get(index);
    }

    static List<ItemView> visibleItems(View root) {
        List<ItemView> items = new java.util.ArrayList<>();
        collect(root, items);
        return items;
    }

    private static void collect(View view, List<ItemView> items) {
        // A hidden or gone view drops its whole subtree, so items on a page that is not shown are
        // never counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An ItemView is taken whole and not searched further, and the list follows depth-first
        // child order, which is what item() indexes.
        if (view instanceof ItemView) {
            items.add((ItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    static String label(ItemView item) {
        return ((TextView) item.findViewById(R.id.tvItemName)).getText().toString();
    }

    static void click(ItemView item) {
        // Clicks the inner layoutItem, which the tests treat as the slot's touch target, then
        // idles 500 ms.
        item.findViewById(R.id.layoutItem).performClick();
        idleFor(500);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms and runs each task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
