/*
 * Drives the main screen, its tutorial and the barcode scanner under Robolectric, and checks each
 * tap or callback by the intent it starts, the dialog it shows or the setting it stores. Update
 * checks are faked with MockWebServer. The first queued response is a page that may carry the info
 * URL between two marker strings, and the second is the info JSON, so the order of the enqueue
 * calls matches the order in which the screen fetches them. Background fetches are awaited by
 * polling with short sleeps and idle() until a stored setting or the request count changes. Each
 * wait loop has a fixed cap, so a fetch that never finishes fails an assertion instead of hanging
 * the run.
 */
package com.allelin.easytouch;

import static com.allelin.easytouch.EasyTouchServiceTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allelin.easytouch.activity.MainActivity;
import com.allelin.easytouch.activity.ScannerActivity;
import com.allelin.easytouch.activity.WelcomeScreen;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.utils.Util;
import com.allelin.easytouch.view.TouchView;
import com.allelin.easytouch.utils.KeyItemInfo;
import com.allelin.easytouch.view.dialog.CameraDialogFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class MainScreenTest extends AppTestBase {

    /** Serves the update page (with or without the info link) and the info JSON, then opens the main screen. */
    private MainActivity startWithUpdateServer(MockWebServer server, boolean markers, boolean update) throws Exception {
        // The server is started before any URL is taken from it, so the info URL inside the page
        // and updateUrl both point at this one running server.
        server.start();
        String info = server.url("/info.json").toString();
        // With markers, the body wraps the info URL as "[abc]<url>[xyz]". Without them the page
        // holds no link, so only this one request is expected; the second case of
        // noUpdateOrNoMarkersShowsNoDialog asserts a count of 1.
        server.enqueue(new MockResponse().setBody("<html><body><p>" + (markers ? "[abc]" + info + "[xyz]" : "nothing here") + "</p></body></html>"));
        // The update flag decides whether a dialog shows, and the title is what the wait loop and
        // the tests check. refer_app_img is empty, the case newTagAndLaterStartsNeedNoReferInfo
        // relies on.
        server.enqueue(new MockResponse().setBody("{\"update\":" + update + ",\"update_title\":\"Version 2\","
                + "\"update_message\":\"Faster panel\",\"update_cancelable\":true,\"update_link\":\"https://store.example/easytouch\",\"refer_app_img\":\"\"}"));
        // Set before startMainActivity, so the screen's page request is aimed at this server.
        updateUrl = server.url("/updates/").toString();
        MainActivity main = startMainActivity();
        // with the markers, wait until the fetched info is saved; without, until the page was read
        for (int i = 0; i < 200 && (markers ? Settings.getInstance(app).getUpdateTitle().isEmpty() : server.getRequestCount() < 1); i++) {
            // At most 200 tries of 50 ms each, about 10 seconds, before the caller's assertions
            // report the failure.
            Thread.sleep(50);
            idle();
        }
        // The extra 300 ms and idle after the condition holds give later work, such as the update
        // dialog, time to run before the caller looks for it.
        Thread.sleep(300);
        idle();
        return main;
    }

    @Test
    public void updateInfoIsSavedAndShownWhenThereIsAnUpdate() throws Exception {
        // try-with-resources shuts the server down at the end, even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            MainActivity main = startWithUpdateServer(server, true, true);
            assertEquals("Version 2", Settings.getInstance(app).getUpdateTitle());
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("Version 2", dialog.getTitleView().getText().toString());
            assertEquals("Faster panel", dialog.getContentView().getText().toString());
            // The positive button is expected to open the JSON's update_link as a view intent.
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals("https://store.example/easytouch", shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void noUpdateOrNoMarkersShowsNoDialog() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // update is false, so the info is still stored (the title is saved) but no dialog is
            // shown.
            startWithUpdateServer(server, true, false);
            assertEquals("Version 2", Settings.getInstance(app).getUpdateTitle());
            assertNull(ShadowDialog.getLatestDialog());
        }
        try (MockWebServer server = new MockWebServer()) {
            // No markers: the page is the only request, no info is fetched, and the screen keeps
            // running.
            MainActivity main = startWithUpdateServer(server, false, true);
            assertEquals(1, server.getRequestCount());
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(main.isFinishing());
        }
        // the screen is left before the info arrives: it is saved, and no dialog shows
        try (MockWebServer server = new MockWebServer()) {
            // Here the page body is the marker string alone. The info response is delayed by 500
            // ms, so the activity is destroyed before the info arrives.
            server.enqueue(new MockResponse().setBody("[abc]" + server.url("/info.json") + "[xyz]"));
            server.enqueue(new MockResponse().setBody("{\"update\":true,\"update_title\":\"Version 3\"}").setBodyDelay(500, TimeUnit.MILLISECONDS));
            // Built rather than started through startMainActivity, so updateUrl can be set on this
            // instance before setup runs onCreate.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
            setField(main.get(), "updateUrl", server.url("/").toString());
            // The activity is set up and then paused, stopped and destroyed at once, so it is gone
            // while the 500 ms delay is still running.
            main.setup().pause().stop().destroy();
            // The loop waits for the exact title because the first block already stored "Version
            // 2". A check for an empty title would pass at once.
            for (int i = 0; i < 200 && !Settings.getInstance(app).getUpdateTitle().equals("Version 3"); i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("Version 3", Settings.getInstance(app).getUpdateTitle());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void lockMethodRowStaysHiddenWithoutAFingerprintService() throws Exception {
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.FINGERPRINT_SERVICE);
        Util.getInstance(app);
        assertEquals(View.GONE, startMainActivity().findViewById(R.id.lock_screen_method).getVisibility());
    }

    @Test
    public void newTagAndLaterStartsNeedNoReferInfo() throws Exception {
        // no update server answers: NEW opens the "more apps" store link
        MainActivity main = startMainActivity();
        main.findViewById(R.id.tvNew).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://play.google.com/store/search?q=pub:Sample Publisher", view.getDataString());

        // the update info named an empty refer image: the next start still opens the main screen
        try (MockWebServer server = new MockWebServer()) {
            startWithUpdateServer(server, true, false);
        }
        // Only the presence of the card view is asserted: the start must not fail when the stored
        // refer image URL is empty.
        assertNotNull(startMainActivity().findViewById(R.id.refer_app_card));
    }

    @Test
    public void referAppCardShowsOnceItsImageLoadsAndOpensTheLink() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The app's own launcher icon is read from the source tree and served as a real PNG,
            // so the image loader has something it can decode.
            okio.Buffer image = new okio.Buffer().readFrom(new java.io.FileInputStream("src/main/res/drawable-nodpi/ic_launcher.png"));
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(image));
            // Saved before the screen starts, so the card can find the refer link and this
            // server's image URL. The other arguments are left null or false.
            Settings.getInstance(app).saveUpdateInfo(new com.allelin.easytouch.entity.UpdateInfoEntity(false, null, null, false, null,
                    "https://store.example/other-app", server.url("/refer.png").toString()));
            MainActivity main = startMainActivity();
            View card = main.findViewById(R.id.refer_app_card);
            // the clock moves too: Picasso's dispatcher hands results on after a delay
            for (int i = 0; i < 200 && card.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                EasyTouchServiceTest.idleFor(50);
            }
            // The card turns visible only after the image has loaded; the loop above waits up to
            // 200 rounds for that.
            assertEquals(View.VISIBLE, card.getVisibility());
            card.performClick();
            assertEquals("https://store.example/other-app", shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void dontAskAgainMakesTheNextBackLeaveAtOnce() throws Exception {
        MainActivity main = startMainActivity();
        // The first back press shows the quit dialog. Ticking cbDontAsk and then pressing the
        // negative button finishes the activity.
        main.onBackPressed();
        MaterialDialog quit = (MaterialDialog) ShadowDialog.getLatestDialog();
        quit.getCustomView().findViewById(R.id.cbDontAsk).performClick();
        quit.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(main.isFinishing());

        // A fresh activity is expected to read the stored choice. Back finishes it at once and
        // opens no dialog, so the latest dialog is still the one from before.
        MainActivity again = startMainActivity();
        Dialog before = ShadowDialog.getLatestDialog();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tutorialOpensPagesAndLeaves() throws Exception {
        MainActivity main = startMainActivity();
        // The tutorial row starts WelcomeScreen. Robolectric only records the intent, so the
        // intent is replayed into an activity built here.
        main.findViewById(R.id.show_tutorial_item).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WelcomeScreen tutorial = Robolectric.buildActivity(WelcomeScreen.class, intent).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.welcome_pager);
        assertEquals(3, pager.getAdapter().getCount());
        java.util.ArrayList<View> last = new java.util.ArrayList<>();
        // The settings text is on the last page. With the pager on page 0 that page is not built
        // yet, because ViewPager keeps only the current page and its neighbours.
        pager.findViewsWithText(last, app.getString(R.string.welcome_settings), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the last page waits until its neighbour shows", last.isEmpty());
        // Moving to page 1 makes page 2 a neighbour. The page is then built, and the text is found
        // exactly once.
        pager.setCurrentItem(1, false);
        idle();
        pager.findViewsWithText(last, app.getString(R.string.welcome_settings), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, last.size());
        screenshot(tutorial, "WelcomeScreen");
        tutorial.findViewById(R.id.welcome_skip).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void rowsAndMenuStartTheirIntents() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, TouchView.DeviceAdminSampleReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        MainActivity main = startMainActivity();
        // Each row id is paired with the data string of the view intent it must start. The
        // uninstall row uses a package: URI.
        Object[][] rows = {
                {R.id.rate_item, "https://play.google.com/store/apps/details?id=com.allelin.easytouch"},
                {R.id.more_apps, "http://play.google.com/store/search?q=pub:Sample Publisher"},
                {R.id.website, "https://website.example/"},
                {R.id.privacy_policy, "https://privacy.example/"},
                {R.id.layout_uninstall, "package:com.allelin.easytouch"},
        };
        // getNextStartedActivity takes each intent off the queue, so every click is matched only
        // against the intent it started itself.
        for (Object[] row : rows) {
            main.findViewById((int) row[0]).performClick();
            assertEquals(row[1], shadowOf(main).getNextStartedActivity().getDataString());
        }
        assertFalse("the admin goes before the uninstall", dpm.isAdminActive(admin));

        // The share item wraps a send intent in a chooser. The inner intent is read back from
        // EXTRA_INTENT, and its text must hold the app's id.
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.allelin.easytouch"));
    }

    @Test
    public void scannerResultCanBeCopiedAndFlashToggles() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // A decoded result is passed straight to handleResult, so no camera is needed. The dialog
        // lists the contents, the format and a time, and the time is not checked.
        scanner.handleResult(new Result("hello world", null, null, BarcodeFormat.QR_CODE));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String content = dialog.getContentView().getText().toString();
        assertTrue(content.startsWith("Contents: hello world\nFormat: QR_CODE\nTime: "));
        // The positive button copies the contents to the clipboard as the first clip item.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View flash = scanner.findViewById(R.id.fab_flash);
        flash.performClick();
        assertEquals(R.drawable.ic_flashlight,
                shadowOf(((android.widget.ImageView) flash).getDrawable()).getCreatedFromResId());

        // The second result holds & and a space. In the web search started by the neutral button,
        // & becomes %26 and the space becomes +. The intent is recorded on the application rather
        // than on the scanner, and the scanner then finishes.
        scanner.handleResult(new Result("a&b c", null, null, BarcodeFormat.EAN_13));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("http://www.google.com/#q=a%26b+c", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannerSwitchesToTheCameraChosenInItsDialog() throws Exception {
        // Two cameras: id 0 uses the default CameraInfo (facing back), and id 1 faces front.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // facing back
        ShadowCamera.addCameraInfo(1, front);
        // The scanner is reached as a user would reach it, through the panel's barcode function.
        // For that, overlays are allowed and the service is started, and the recorded intent is
        // then replayed into a built ScannerActivity.
        ShadowSettings.setCanDrawOverlays(true);
        startMainActivity();
        MainActivity.mService.start();
        PanelFunctionsTest.tapFunction(KeyItemInfo.KEY_BARCODE);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int row : new int[]{1, 0, 0}) { // Front Facing and OK, then Rear Facing and Cancel
            scanner.findViewById(R.id.fab_camera).performClick();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            android.widget.ListAdapter rows = dialog.getListView().getAdapter();
            assertEquals("Select camera: Rear Facing, Front Facing", shadowOf(dialog).getTitle() + ": " + rows.getItem(0) + ", " + rows.getItem(1));
            // The checked row shows the camera in use: row 0 (back) on the first pass, and row 1
            // (front) once the switch is made.
            assertEquals(row == 1 ? 0 : 1, dialog.getListView().getCheckedItemPosition());
            dialog.getListView().performItemClick(null, row, row);
            // OK confirms the front camera on the first pass. On the later passes Cancel throws
            // away the choice of the rear camera, so the last opened id stays 1 every time.
            dialog.getButton(row == 1 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            // The loop waits up to 100 rounds of 50 ms for camera 1 to be opened, then the
            // assertion decides.
            for (int i = 0; i < 100 && ShadowCamera.getLastOpenedCameraId() != 1; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        }
    }

    @Test
    public void cameraDialogReportsTheRowItShowsForAnIdOfNoCamera() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // -2 stays in place if the listener is never called, so a missing callback fails the
        // check.
        int[] chosen = {-2};
        // Only one camera exists. An id of -1 matches none of them, so the dialog is expected to
        // show row 0 as checked and to report id 0 when OK is pressed.
        CameraDialogFragment camera = CameraDialogFragment.Companion.getInstance(-1); // the scanner's first id
        camera.setCameraDialogDismissListener(id -> chosen[0] = id);
        camera.show(Robolectric.buildActivity(ScannerActivity.class).setup().get().getSupportFragmentManager(), null);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, chosen[0]);
    }
}
