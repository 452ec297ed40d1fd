package com.allelin.easytouch.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The tutorial.
 */
public class WelcomeScreen extends AppCompatActivity {
}
