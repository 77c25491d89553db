/*
 * Pages a list of BaseFragment instances through the FragmentManager, adding nothing beyond the
 * base pager adapter's two constructors.
 */
package com.evlalor.rpo.adapter;

import android.support.v4.app.FragmentManager;

import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.rpo.adapter.base.BaseFragmentPagerAdapter;

import java.util.List;

public class FeatureAdapter extends BaseFragmentPagerAdapter{

	public FeatureAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public FeatureAdapter(List<BaseFragment> fragments, FragmentManager fm) {
		super(fragments, fm);
	}
	
}
