/*
 * Renders one friend row: an index-letter header when needed, the avatar and the name. Its checked
 * state is delegated entirely to the inner CheckBox.
 */
package com.drasarel.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.friend.FansBean;
import com.evsarex.base.BaseApplication;
import com.vellarex.evsarex.R;

import java.util.List;

public class GroupMemberOperateItemView extends LinearLayout implements
		Checkable {

	private TextView indexTv;// 索引
	private CheckBox radio;// 选择
	private ImageView avatarIv;// 头像
	private TextView nameTv;// 姓名

	public GroupMemberOperateItemView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		// Inflates the row layout into this LinearLayout itself (attachToRoot is true), so the
		// child views are found on this view.
		View v = LayoutInflater.from(context).inflate(R.layout.item_group_member_operate, this, true);
		this.indexTv = (TextView) v.findViewById(R.id.letterIndex);
		this.radio = (CheckBox) v.findViewById(R.id.radio);
		this.avatarIv = (ImageView) findViewById(R.id.avatar);
		this.nameTv = (TextView) findViewById(R.id.name);

	}
	
	public void  setData(List<FansBean> data  , final int position ) {
		String letterIndex = data.get(position).getCatalog();// 当前快速索引头字母
		// The header shows at position 0, or when the catalog differs from the previous row's. For
		// example, catalogs A, A, B give shown, hidden, shown, which relies on the list being
		// sorted by catalog.
		if (position == 0) {
			indexTv.setVisibility(View.VISIBLE);
			indexTv.setText(letterIndex);
		} else {
			String lastLetterIndex = data.get(position - 1)// 上一个快速索引头字母
					.getCatalog();
			if (letterIndex.equals(lastLetterIndex)) {
				indexTv.setVisibility(View.GONE);
			} else {
				indexTv.setVisibility(View.VISIBLE);
				indexTv.setText(letterIndex);
			}
		}

		BaseApplication.sImageLoader.displayImage(data.get(position).getPhotoUrl(), avatarIv);
		nameTv.setText(data.get(position).getName());
		
		
	}

	@Override
	public boolean isChecked() {
		return radio.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		radio.setChecked(checked);
	}

	@Override
	public void toggle() {
		radio.toggle();
	}

}
