/*
 * Switches child fragments inside a host fragment's container in step with a RadioGroup, where the
 * checked button's child index picks the fragment at the same index in the list. The constructor
 * adds the first fragment, marks tab 0 current and then registers itself as the group's listener,
 * so the list must be non-empty and ordered like the group's children. On each change the old
 * fragment is hidden and the new one is shown, or added on first use, each step in its own
 * transaction on the host's child fragment manager. Fragments are hidden rather than removed, so
 * they stay attached between switches.
 */
package com.evsarex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

public class FragmentImplantAdapter implements RadioGroup.OnCheckedChangeListener{
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private Fragment fragment;
	/**
	 * Index of the shown fragment in both the list and the RadioGroup; starts at 0 and is changed
	 * only by changedCurrentTab.
	 */
	private int currentTab;

	private int fragmentContentId;

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
				int index);
	}

	public FragmentImplantAdapter(Fragment fragment, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragment = fragment;
		this.fragmentContentId = fragmentContentId;
		FragmentTransaction ft = fragment.getChildFragmentManager()
				.beginTransaction();
		// Skips the add when the first fragment is already attached, such as after the host is
		// recreated, so it is not added twice.
		if (!fragments.get(0).isAdded()) {
			ft.add(fragmentContentId, fragments.get(0));
		}
		currentTab = 0;
		// commitAllowingStateLoss lets the commit run even after the host's state has been saved,
		// at the cost of this change not being restored.
		ft.commitAllowingStateLoss();
		rgs.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Checking the button triggers onCheckedChanged, which does the switch; position must be a
	 * child index of the group.
	 */
	public void setCurrentItem(int position){
		rgs.check(rgs.getChildAt(position).getId());
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Maps the checked id back to its child index; with no match, such as -1 when the check is
		// cleared, nothing changes.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				changedCurrentTab(i);
				break;
			}
		}
	}
	private void changedCurrentTab(int curTab) {
		if (curTab != currentTab) {
			// The hide runs before currentTab changes because it needs the old index.
			hideCurrentFragment(currentTab);
			currentTab = curTab;
			showCurrentFragment(currentTab);
		}
	}
	public void showCurrentFragment(int index) {
		if (index >= 0 && index < fragments.size()) {
			FragmentTransaction ft = obtainFragmentTransaction();

			Fragment fragment = fragments.get(index);
			// An already added fragment is shown and its onResume is called by hand, since show
			// only unhides it; a new one is added and gets its lifecycle from the manager.
			if (fragment.isAdded()) {
				ft.show(fragment);
				ft.commitAllowingStateLoss();
				fragment.onResume();
			} else {
				ft.add(fragmentContentId, fragments.get(index));
				ft.commitAllowingStateLoss();
			}
		}
	}
	public void hideCurrentFragment(int index){
		// Indexes outside the list are ignored.
		if (index >= 0 && index < fragments.size()) {
			FragmentTransaction ft = obtainFragmentTransaction();
			Fragment fragment = fragments.get(index);
			if(fragment.isAdded()){
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
	}
	private FragmentTransaction obtainFragmentTransaction() {
		FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
		return ft;
	}
	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}
}
