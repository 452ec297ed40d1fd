/*
 * Base for Robolectric tests. Before each test it resets the app's static state and creates every
 * content provider that the package's manifest lists. It also creates EasyTouchService so that
 * bindService from app code receives that service's own binder. Subclasses start screens through
 * launchApp or startMainActivity, and both go through start, which writes MainActivity's updateUrl
 * before the activity is created. Native graphics mode lets screenshot draw real pixels.
 */
package com.allelin.easytouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.allelin.easytouch.activity.MainActivity;
import com.allelin.easytouch.service.EasyTouchService;
import com.allelin.easytouch.utils.KeyAction;
import com.allelin.easytouch.utils.MemoryCache;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.utils.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the app as the phone would: the manifest's providers exist, EasyTouchService answers
 * bindService with its real binder, and the launcher activity is resolved from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /** Where MainActivity looks for updates in tests: nothing listens there. */
    protected static final String NO_UPDATE_SERVER = "http://localhost:1/";

    /** Where the next MainActivity looks for updates. */
    protected String updateUrl = NO_UPDATE_SERVER;
    protected Application app;
    /**
     * Controller of the service created in startPhone, through which tests can drive its later
     * lifecycle, such as destroy.
     */
    protected ServiceController<EasyTouchService> serviceController;

    @Before
    public void startPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's singletons would otherwise keep the previous test's application
        setStatic(Settings.class, "sInstance", null);
        setStatic(Util.class, "util", null);
        setStatic(KeyAction.class, "current", null);
        // MainActivity keeps the bound service in a static field, and clearing it means a test
        // sees a service only after its own binding.
        MainActivity.mService = null;
        MemoryCache.clear();
        // Picasso's one instance keeps the previous test's context and cache folder
        setStatic(com.squareup.picasso.Picasso.class, "singleton", null);
        // FileProvider keeps its roots per authority: each test has other folders
        ((java.util.Map<?, ?>) getStatic(android.support.v4.content.FileProvider.class, "sCache")).clear();

        // GET_PROVIDERS fills providers from the manifest, and each provider is instantiated by
        // class name and attached with its ProviderInfo so that authority lookups resolve.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            @SuppressWarnings("unchecked")
            Class<ContentProvider> type = (Class<ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
        Intent bind = new Intent(app, EasyTouchService.class);
        serviceController = Robolectric.buildService(EasyTouchService.class, bind).create();
        // onBind is called directly to obtain the binder, and the shadow then hands that binder to
        // bindService calls aimed at this component.
        IBinder binder = serviceController.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, EasyTouchService.class), binder);
    }

    /**
     * Launches the manifest's launcher activity and follows it to the screen it opens.
     */
    protected Activity launchApp() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the loop follows a chain of
        // screens, each started by the previous one, and stops once nothing more is queued.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        // Runs whatever the last screen posted to the main looper before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected MainActivity startMainActivity() throws Exception {
        return (MainActivity) start(new Intent(app, MainActivity.class));
    }

    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // get() only constructs the activity, and onCreate runs later in setup(), which is why the
        // update address can be injected first.
        if (controller.get() instanceof MainActivity) {
            setField(controller.get(), "updateUrl", updateUrl);
        }
        return controller.setup().get();
    }

    protected static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    protected static File screenshot(View view, String name) throws Exception {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates the folder on first
        // use.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass raises NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Passing a null target to field.set works only for static fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
