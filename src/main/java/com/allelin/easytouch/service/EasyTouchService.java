package com.allelin.easytouch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.allelin.easytouch.IEasyTouchService;

/**
 * Shows the floating dot and its panel over other apps.
 */
public class EasyTouchService extends Service {
    private boolean mRunning;

    private final IEasyTouchService.Stub mBinder = new IEasyTouchService.Stub() {
        @Override
        public void start() {
            mRunning = true;
        }

        @Override
        public void stop() {
            mRunning = false;
        }

        @Override
        public boolean isRunning() {
            return mRunning;
        }

        @Override
        public void refresh() {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
