package com.allelin.easytouch.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.allelin.easytouch.R;
import com.allelin.easytouch.view.WelcomeScreenFragment;

/**
 * The tutorial: one page per layout, swiped through; Skip leaves it.
 */
public class WelcomeScreen extends AppCompatActivity {
    private static final int[] PAGES = {R.layout.welcome_page_dot, R.layout.welcome_page_panel, R.layout.welcome_page_settings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        ViewPager pager = findViewById(R.id.welcome_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return WelcomeScreenFragment.newInstance(PAGES[position]);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
        findViewById(R.id.welcome_skip).setOnClickListener(v -> finish());
    }
}
