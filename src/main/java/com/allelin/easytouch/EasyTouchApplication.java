package com.allelin.easytouch;

import android.app.Application;

/**
 * The application class named in the manifest.
 */
public class EasyTouchApplication extends Application {
}
