/*
 * Builds one MyAppliancesListFragment page per GroupBean and titles each tab with the group's
 * name. Page ids come from group ids, and every page is re-evaluated when the data changes.
 */
package com.bribetia.vv3c.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bribetia.vv3c.bean.GroupBean;

import java.util.List;

public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	private List<GroupBean> groups;
	public TabPageIndicatorAdapter(FragmentManager fm,List<GroupBean> groups) {
		super(fm);
		// The caller's list is kept by reference, so its changes appear after
		// notifyDataSetChanged.
		this.groups=groups;
	}

	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment=new MyAppliancesListFragment();
		Bundle bundle=new Bundle();
		// Passed as a Serializable, so GroupBean must implement it.
		bundle.putSerializable("groupbean", groups.get(position));
		fragment.setArguments(bundle);		
		return fragment;
	}

	@Override
	public long getItemId(int position) {
		// Pages are kept by group, so a page whose position now holds another group is made anew.
		return groups.get(position).getGroupid();
	}

	@Override
	public int getCount() {
		return groups.size();
	}
	
	@Override  
	public int getItemPosition(Object object) {  
	    // POSITION_NONE makes the pager rebuild each page on notifyDataSetChanged.
	    return POSITION_NONE;  
	}  
	
	@Override 
	public CharSequence getPageTitle(int position) {  
		// The modulo wraps the index: with 3 groups, position 4 shows group 1.
		return groups.get(position % groups.size()).getGroupname();  
	}  

}
