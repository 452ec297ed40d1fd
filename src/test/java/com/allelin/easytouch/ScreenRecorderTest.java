/*
 * Walks the screen recorder under Robolectric, from the capture permission to the recorded-video
 * screen. captureResult builds RecorderHelperActivity, answers its pending request with the given
 * code and data, and returns the service intent that the helper started, or null if it started
 * none. grantedCapture fakes the projection token that the system would hand back, as a dynamic
 * proxy wrapped in a Binder. The recording test then runs RecordScreenService with that intent,
 * moves the clock past the countdown, and stops the recording through the notification's own stop
 * intent.
 */
package com.allelin.easytouch;

import static com.allelin.easytouch.EasyTouchServiceTest.find;
import static com.allelin.easytouch.EasyTouchServiceTest.idle;
import static com.allelin.easytouch.EasyTouchServiceTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allelin.easytouch.activity.RecordedVideoActivity;
import com.allelin.easytouch.activity.RecorderHelperActivity;
import com.allelin.easytouch.service.RecordScreenService;
import com.allelin.easytouch.view.customview.CountDownOverlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;

public class ScreenRecorderTest extends AppTestBase {

    /** What the system's capture dialog hands back: a projection the app may record with. */
    private static Intent grantedCapture() {
        // The proxy answers every call. Boolean methods return true; int methods return their
        // single int argument when there is one, and 0 otherwise; all other methods return null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return true;
                    }
                    return type == int.class ? (args != null && args.length == 1 && args[0] instanceof Integer ? args[0] : 0) : null;
                });
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface hand back the proxy, so code that reads the
        // binder gets the fake projection in the same process.
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    private Intent captureResult(int resultCode, Intent data) {
        RecorderHelperActivity helper = Robolectric.buildActivity(RecorderHelperActivity.class).setup().get();
        // The helper asks for capture during setup. Its pending request is answered directly, as
        // if the user had made the choice.
        Intent request = shadowOf(helper).getNextStartedActivityForResult().intent;
        shadowOf(helper).receiveResult(request, resultCode, data);
        assertTrue(helper.isFinishing());
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void grantedCaptureCountsDownRecordsAndStopOpensTheVideo() throws Exception {
        Intent start = captureResult(Activity.RESULT_OK, grantedCapture());
        ServiceController<RecordScreenService> service =
                Robolectric.buildService(RecordScreenService.class, start).create().startCommand(0, 1);
        assertNotNull(find(CountDownOverlay.class));

        // Moving the clock 5000 ms passes the end of the countdown. The overlay is removed and a
        // foreground notification carries the controls.
        idleFor(5000);
        assertNull(find(CountDownOverlay.class));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Stop", notification.actions[0].title);
        assertEquals("Pause", notification.actions[1].title);
        assertEquals("Resume", notification.actions[2].title);

        // each action names the service: Android delivers no implicit service intent
        for (Notification.Action action : notification.actions) {
            assertEquals(new ComponentName(app, RecordScreenService.class), shadowOf(action.actionIntent).getSavedIntent().getComponent());
        }
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // The stop intent is delivered as a new command with start id 2. It is expected to open
        // the video, stop the service and leave the foreground.
        service.withIntent(stop).startCommand(0, 2);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordedVideoActivity.class.getName(), video.getComponent().getClassName());
        String path = video.getParcelableExtra("videoUri").toString();
        assertTrue(path.startsWith(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath()));
        assertTrue(path.endsWith(".mp4"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void deniedCaptureStartsNothing() {
        // A canceled result starts no service and only shows a toast.
        assertNull(captureResult(Activity.RESULT_CANCELED, null));
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedVideoPlaysSharesAndDeletes() throws Exception {
        // An empty file is enough. The player's size comes from metadata that the shadow retriever
        // registers for this same path.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "recording_1.mp4");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        // The DataSource must be built from the same URI that is passed to the activity, or the
        // registered metadata would not match.
        Uri uri = Uri.parse(file.getAbsolutePath());
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        RecordedVideoActivity activity = Robolectric.buildActivity(RecordedVideoActivity.class,
                new Intent(app, RecordedVideoActivity.class).putExtra("videoUri", uri)).setup().get();
        screenshot(activity, "RecordedVideoActivity");

        // Each click on play switches its icon: the first click shows pause, the second resume.
        activity.playBtn.performClick();
        assertEquals(R.drawable.ic_pause_action_white, shadowOf(activity.playBtn.getDrawable()).getCreatedFromResId());
        activity.playBtn.performClick();
        assertEquals(R.drawable.ic_resume_action_white, shadowOf(activity.playBtn.getDrawable()).getCreatedFromResId());

        activity.shareBtn.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        // The file is shared through the app's file provider as a content URI rather than as the
        // raw path.
        assertEquals("com.allelin.easytouch.provider", shared.getAuthority());

        activity.deleteBtn.performClick();
        idle();
        // The delete button only asks first. The file stays until the positive button confirms.
        assertTrue(file.exists());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(file.exists());
    }
}
