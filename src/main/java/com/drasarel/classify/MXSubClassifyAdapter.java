/*
 * Binds right-hand rows, each showing either one header view or up to two child entries, and
 * reports clicks to the registered observer. Every bind attaches new listeners capturing the row's
 * current children, so a recycled view reports the items it now shows.
 */
package com.drasarel.classify;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.MXClassifyBaseData;
import com.evsarex.adapter.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

/***
 * 子分类列表适配器
 *
 */
public class MXSubClassifyAdapter extends CommonAdapter<MXAllClassifyShowItem> {

	private ClassifyDataSelectedOberver observer = null;
	public MXSubClassifyAdapter(Context context,
			List<MXAllClassifyShowItem> mDatas) {
		super(context, mDatas, R.layout.classify_list_item_s);
	}

	public void setObserver(ClassifyDataSelectedOberver observer){
		this.observer = observer;
	}
	@Override
	public void convert(ViewHolder helper, MXAllClassifyShowItem item) {
		if(helper != null && item != null){
			TextView middle = (TextView)helper.getView(R.id.classify_item_middle);
			TextView left = (TextView)helper.getView(R.id.classify_item_left);
			TextView right = (TextView)helper.getView(R.id.classify_item_right);
			// A row with no children is the header; its click reports null, which the activity
			// reads as the whole selected category.
			if(item.leftItem == null && item.rightItem == null){//title
				middle.setVisibility(View.VISIBLE);
				middle.setOnClickListener(new MXCOnClickListener(null));
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			}else{
				middle.setVisibility(View.GONE);
				if(item.leftItem != null){
					left.setVisibility(View.VISIBLE);
					left.setOnClickListener(new MXCOnClickListener(item.leftItem));
					left.setText(item.leftItem.getName(mContext));
				}else{
					left.setVisibility(View.GONE);
				}
				if(item.rightItem != null){
					right.setVisibility(View.VISIBLE);
					right.setOnClickListener(new MXCOnClickListener(item.rightItem));
					right.setText(item.rightItem.getName(mContext));
				}else{
					// INVISIBLE rather than GONE keeps the empty right slot's space in the layout.
					right.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	
	public class MXCOnClickListener implements View.OnClickListener{
		private MXClassifyBaseData  item;
		public MXCOnClickListener(MXClassifyBaseData item) {
			this.item = item;
		}
		
		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			// Without a registered observer, clicks are ignored.
			if(observer != null){
				observer.onSelectedItem(item);
			}
		}
		
	}
	
	/**
	 * Implemented by MXAllClassifyActivity, which opens the search screen for the reported item.
	 */
	public interface ClassifyDataSelectedOberver{
		public void onSelectedItem(MXClassifyBaseData item);
	}
}
