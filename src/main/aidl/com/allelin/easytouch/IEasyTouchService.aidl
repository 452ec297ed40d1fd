package com.allelin.easytouch;

/**
 * Remote interface MainActivity and the settings screens drive the floating dot through.
 */
interface IEasyTouchService {
    void start();
    void stop();
    boolean isRunning();
    void refresh();
}
