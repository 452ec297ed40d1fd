package com.allelin.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allelin.easytouch.activity.MainActivity;

import org.junit.Test;

import java.io.File;

/**
 * The app's start: also the README's start command, which prints the screen it lands on and
 * saves its screenshot.
 */
public class LauncherTest extends AppTestBase {

    @Test
    public void launcherOpensMainActivityWithTheServiceBound() throws Exception {
        Activity activity = launchApp();
        File shot = screenshot(activity, "start");
        System.out.println("Started: " + activity.getClass().getName() + ", screenshot " + shot.getPath());

        assertEquals(MainActivity.class, activity.getClass());
        assertNotNull(MainActivity.mService);
        assertTrue(shot.length() > 0);
    }
}
