/*
 * Builds a chat screen with two tabbed child fragments and an add button that toggles a drop-down
 * popup menu for creating a group chat or adding fans. onCreateView inflates the layout, then
 * initView builds the popup and finds the views, init hands the child fragments to an adapter, and
 * initEvent wires clicks to onClick. popShow tracks whether the popup is showing, and the dismiss
 * listener clears it. A static flag lets other code ask for the first tab on the next resume.
 */
package com.drasarel.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.chat.group.CreateChatGroupActivity;
import com.drasarel.friend.AddFansActivity;
import com.drasarel.friend.FanListFragment;
import com.drasarel.home.HomeActivity;
import com.evsarex.adapter.FragmentImplantAdapter;
import com.evsarex.base.DrasarelBaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Recycle")
public class FragmentChat extends DrasarelBaseFragment implements OnClickListener {
	private FragmentImplantAdapter tabAdapter;
	private TextView addFriends;
	private TextView createTalk;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private ImageButton add;
	private PopupWindow pop;
	private ViewGroup menuView;
	private boolean popShow = false;
	private RelativeLayout loy;
	/**
	 * Static, so it is shared by every instance; onResume reads it and clears it.
	 */
	public static boolean GotoChatFragment = false;
	private RadioButton id_chat_rb1;
	private RadioButton id_chat_rb2;
	private RadioGroup rgs; 
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_chat);
		// Runs before init and initEvent because init passes rgs to the adapter and initEvent
		// needs add, addFriends and createTalk to be non-null.
		initView(getContentView());
		init();
		initEvent();
		

	}
	
	
	private void init(){
		// The list holds AllHistoryFragment first and FanListFragment second, and the adapter
		// receives it in that order.
		fragments.add(new AllHistoryFragment());
		fragments.add(new FanListFragment());

		tabAdapter = new FragmentImplantAdapter(FragmentChat.this, fragments, R.id.layout_chat,rgs);
	}
	
	private void upDataTextView(){
		id_chat_rb1.setText(R.string.chat_textview_title_1);
		id_chat_rb2.setText(R.string.chat_textview_title_2);
		createTalk.setText(R.string.chat_textview_title_4);
		addFriends.setText(R.string.chat_textview_title_5);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The labels are set again from string resources on every resume, not only when the view
		// is created.
		this.upDataTextView();
		
		if(GotoChatFragment){
			// The flag is cleared before acting, so one request selects the first tab only once.
			GotoChatFragment = false;
			// Calling setChecked only when the button is unchecked avoids firing a check change
			// for a tab that is already selected.
			if(id_chat_rb1!=null && !id_chat_rb1.isChecked()){
				id_chat_rb1.setChecked(true);
			}
		}
	}

	private void initView(View contentView) {
		// Must run first because menuView, which it inflates, is searched for the two menu items
		// just below.
		initPop();
		add = (ImageButton) contentView.findViewById(R.id.chat_add);
		rgs = (RadioGroup) contentView.findViewById(R.id.id_chat_rg);
		addFriends = (TextView) menuView.findViewById(R.id.chat_create_friends);
		createTalk = (TextView) menuView.findViewById(R.id.chat_create_talk);
		loy = (RelativeLayout) contentView.findViewById(R.id.loy);
		id_chat_rb1 = (RadioButton) contentView.findViewById(R.id.id_chat_rb1);
		id_chat_rb2 = (RadioButton) contentView.findViewById(R.id.id_chat_rb2);
	}

	private void initEvent() {
		add.setOnClickListener(this);
		addFriends.setOnClickListener(this);
		createTalk.setOnClickListener(this);
	}

	private void initPop() {
		menuView = (ViewGroup) LayoutInflater.from(getActivity()).inflate( R.layout.item_chat_fragment_add, null);
		pop = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setContentView(menuView);
		// A background is set so that touches outside the popup can dismiss it.
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Catches dismissals by an outside touch or the back key, which never pass through
				// onClick, so the add button's next press shows the popup again.
				popShow = false;
			}
		});
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.chat_add:
			if (popShow) {
				pop.dismiss();
				popShow = false;
			} else {
				pop.showAsDropDown(loy, 0, 0);
				popShow = true;
			}
			break;
		case R.id.chat_create_talk:
			pop.dismiss();
			popShow = false;
			Intent itent = new Intent(getActivity(), CreateChatGroupActivity.class);
			getActivity().startActivity(itent);
			break;
		// Casts the host to HomeActivity, so this fragment must be hosted by that activity.
		case R.id.chat_create_friends:
			pop.dismiss();
			popShow = false;
			((HomeActivity)getActivity()).startActivity(AddFansActivity.class);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the list keeps it at two entries, because init appends to this field again each
		// time the view is recreated.
		fragments.clear();
	}
}
