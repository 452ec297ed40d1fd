/*
 * Supplies a two-page view pager: position 0 gets a new FirstPanelFragment and position 1 a new
 * SecondPanelFragment.
 */
package com.allelin.easytouch.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.allelin.easytouch.view.fragment.FirstPanelFragment;
import com.allelin.easytouch.view.fragment.SecondPanelFragment;

public class EditPanelViewPagerAdapter extends FragmentPagerAdapter {

	public EditPanelViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1 fall through to null; getCount keeps the pager within 0 and
		// 1.
		switch (position) {
			case 0:
				return FirstPanelFragment.newInstance();
			case 1:
				return SecondPanelFragment.newInstance();
		}
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
