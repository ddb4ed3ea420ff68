/*
 * Keeps fragments in an activity's container in step with a RadioGroup, with child index matching
 * list index. The constructor adds fragment 0, sets tab 0, registers as the checked listener and
 * gives buttons 1 and 2 click handlers that call their fragment's onResume even when that tab is
 * already selected. On each check change an optional extra listener first hears the index. Then
 * the old fragment is hidden and the new one is shown or added in a single transaction.
 */
package com.evsarex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.drasarel.chat.FragmentChat;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int currentTab;
	private int fragmentContentId;

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
				int index);
	}

	/**
	 * Optional; when set, it hears every check change that matches a child, including one for the
	 * current tab, before any fragment switch.
	 */
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		if (!fragments.get(0).isAdded()) {
			ft.add(fragmentContentId, fragments.get(0));
		}
		currentTab = 0;
		ft.commitAllowingStateLoss();
		rgs.setOnCheckedChangeListener(this);
		// A click fires even on an already checked button, when no check change happens, so these
		// two tabs can be refreshed by tapping them again.
		setItemOnResumeByClick(rgs, fragments, 1, 2);
	}

	private void setItemOnResumeByClick(final RadioGroup rgs,
			final List<Fragment> fragments, int... positions) {
		// A null group or list is skipped, as are positions beyond the child count or list size;
		// for example, with 2 children only position 1 gets a handler.
		if (rgs != null && fragments != null) {
			int size = rgs.getChildCount();
			int fragCount = fragments.size();
			for (final int position : positions) {
				if (position < size && position < fragCount) {
					View childAt = rgs.getChildAt(position);
					if (childAt != null) {
						// For a RadioButton the check toggle happens before the click listener
						// runs, so a click that switches tab reaches onCheckedChanged first and
						// this handler after it.
						childAt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								NBSEventTrace.onClickEvent(view);
								Fragment fragment = fragments.get(position);
								if (fragment != null && fragment.isAdded()) {
									// The static flag on FragmentChat is set before onResume is
									// called on that fragment.
									if (fragment instanceof FragmentChat) {
										FragmentChat.GotoChatFragment = true;
									}
									// Runs only for fragments already added; a fragment not yet
									// added gets its lifecycle when onCheckedChanged adds it.
									fragment.onResume();
								}

							}
						});
					}
				}
			}
		}
	}

	public void setCurrentItem(int position) {
		// Positions at or beyond the child count are ignored.
		if (rgs != null && position < rgs.getChildCount()) {
			rgs.check(rgs.getChildAt(position).getId());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener
							.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				// When the current tab is checked again, only the extra listener is notified.
				if (i != currentTab) {
					Fragment fragment = fragments.get(i);
					FragmentTransaction ft = obtainFragmentTransaction();
					// Hide and show or add share one transaction, so the switch commits as one
					// change; currentTab is updated only after this, because getCurrentFragment
					// reads the old index.
					ft.hide(getCurrentFragment());
					if (fragment.isAdded()) {
						ft.show(fragment);
						ft.commitAllowingStateLoss();
						// show only unhides the fragment, so onResume is called by hand to refresh
						// it.
						fragment.onResume();
					} else {
						ft.add(fragmentContentId, fragment);
						ft.commitAllowingStateLoss();
					}
					currentTab = i;
				}
				break;
			}
		}
	}

	/**
	 * Shows or adds the fragment at index without hiding the current one or changing currentTab;
	 * out-of-range indexes are ignored.
	 */
	public void showCurrentFragment(int index) {
		if (index >= 0 && index < fragments.size()) {
			FragmentTransaction ft = obtainFragmentTransaction();

			if (fragments.get(index).isAdded()) {
					ft.show(fragments.get(index));
			} else {
				ft.add(fragmentContentId, fragments.get(index));
			}
			ft.commitAllowingStateLoss();
		}
	}

	private FragmentTransaction obtainFragmentTransaction() {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		return ft;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
		return onRgsExtraCheckedChangedListener;
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	
}
