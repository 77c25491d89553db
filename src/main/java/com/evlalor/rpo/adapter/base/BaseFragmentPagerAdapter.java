package com.evlalor.rpo.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evlalor.gui.common.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 Fragment 列表为页面的 ViewPager 适配器
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	public BaseFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public BaseFragmentPagerAdapter(List<BaseFragment> fragments, FragmentManager fm) {
		super(fm);
		if (fragments != null)
			this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
