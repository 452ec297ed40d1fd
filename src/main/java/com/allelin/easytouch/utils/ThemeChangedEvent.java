package com.allelin.easytouch.utils;

/**
 * Event to notify that theme has changed.
 */
public class ThemeChangedEvent {

}
