/*
 * Binds a list of activity comments, each with an avatar, a time, commenter and reply names, text
 * and an optional grid of pictures. Every bind gives the row's grid a new
 * ActivityCommentListPicAdapter, filled by splitting the comment's picture string on '|'. Tapping
 * the reply icon passes the activity id, commenter id and commenter name to the callback given at
 * construction. Tapping a picture opens ShowDynamicPhoto through startPhotoView, and tapping the
 * avatar opens the commenter's person center. All listeners are attached again on each bind, so
 * they capture the comment the row currently shows.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.community.ShowDynamicPhoto;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.find.activity.bean.ActivityCommentListBean;
import com.evsarex.find.custom.GMTDateUtil;
import com.evsarex.find.custom.MyGridView;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommentListAdapter extends BaseAdapter{
	private Context mContext;
	private List<ActivityCommentListBean.ActivityCommentList> listBean;
	/**
	 * picUrl and picAdapter are overwritten on every getView, so they only hold the values for the
	 * row bound last.
	 */
	private String[] picUrl = null;
	private ActivityCommentListPicAdapter picAdapter;
	/**
	 * Supplied once in the constructor; it receives every reply-icon tap.
	 */
	private AdapterOnClickLinsteren adapterOnClickLinsteren;
	
	public ActivityCommentListAdapter(Context context, AdapterOnClickLinsteren adapterOnClickLinsteren) {
		mContext=context;
		this.adapterOnClickLinsteren = adapterOnClickLinsteren;
	}
	
	public void setDatas(List<ActivityCommentListBean.ActivityCommentList> list){
		listBean=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return listBean!=null?listBean.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null before setDatas is called; after that, List.get throws for a position out
		// of range.
		return listBean!=null?listBean.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView==null) {
			holder=new MyHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_comment_item, null);
			holder.ivAvatar=(ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvRelT = (TextView) convertView.findViewById(R.id.tvRelT);
			holder.tvRelName=(TextView) convertView.findViewById(R.id.tvRelName);
			holder.tvCommenterName = (TextView) convertView.findViewById(R.id.tvCommenterName);
			holder.tvCommentTime=(TextView) convertView.findViewById(R.id.tvCommentTime);
			holder.tvContent=(TextView) convertView.findViewById(R.id.tvContent);
			holder.gvCommentPic=(MyGridView) convertView.findViewById(R.id.gvCommentPic);
			holder.ivReply=(ImageView) convertView.findViewById(R.id.ivReply);
			convertView.setTag(holder);
		}else {
			holder=(MyHolder) convertView.getTag();
		}
		
		// A fresh adapter per bind keeps a recycled row from showing the old comment's pictures;
		// when the comment has no pictures, the adapter stays empty and the grid is hidden.
		picAdapter = new ActivityCommentListPicAdapter(mContext);
		holder.gvCommentPic.setAdapter(picAdapter);
		
		// Declared final so the click listeners below capture this row's comment.
		final ActivityCommentListBean.ActivityCommentList activityCommentList = listBean.get(position);
		// A null avatar clears the image, so a recycled row does not keep another user's face.
		if (activityCommentList.getAvatar()!=null) {
			BaseApplication.sImageLoader.displayThumbnailImage(activityCommentList.getAvatar(), holder.ivAvatar, DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
		}else {
			holder.ivAvatar.setImageDrawable(null);
		}
		// A null time shows an empty string instead of leaving the old row's time in place.
		if (activityCommentList.getCommentTime()!=null) {
			holder.tvCommentTime.setText(GMTDateUtil.getGMTToString(activityCommentList.getCommentTime()));
		}else {
			holder.tvCommentTime.setText("");
		}
		
		// A recycled row may have had the content hidden
		holder.tvContent.setVisibility(View.VISIBLE);
		// A reply shows the reply label and name; the name gets ":" and a tab only when content
		// follows it, and is blanked otherwise.
		if (activityCommentList.getReplyName()!=null&&!TextUtils.isEmpty(activityCommentList.getReplyName())) {
			holder.tvRelName.setVisibility(View.VISIBLE);
			holder.tvRelT.setVisibility(View.VISIBLE);
			holder.tvCommenterName.setText(activityCommentList.getCommenterName());
			if (activityCommentList.getContent()!=null&&!TextUtils.isEmpty(activityCommentList.getContent())) {
				holder.tvRelName.setText(activityCommentList.getReplyName()+":\t");
			}else {
				holder.tvRelName.setText("");
			}
			holder.tvContent.setText(activityCommentList.getContent());
		}else {
			// A plain comment hides the reply views; empty content hides the text view, which the
			// next bind shows again.
			holder.tvRelName.setVisibility(View.GONE);
			holder.tvRelT.setVisibility(View.GONE);
			if (activityCommentList.getCommenterName()!=null&&!TextUtils.isEmpty(activityCommentList.getCommenterName())) {
				holder.tvCommenterName.setText(activityCommentList.getCommenterName());
			}else {
				holder.tvCommenterName.setText("");
			}
			if (activityCommentList.getContent()!=null&&!TextUtils.isEmpty(activityCommentList.getContent())) {
				holder.tvContent.setText(activityCommentList.getContent());
			}else {
				holder.tvContent.setVisibility(View.GONE);
			}
		}
		// Sends the commenter as the reply target, together with the activity id.
		holder.ivReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				adapterOnClickLinsteren.setAdapterOnClick(activityCommentList.getActivityId(), activityCommentList.getCommenterId(), activityCommentList.getCommenterName());
			}
		});
		// split takes a regex, and "[|]" matches a literal bar; for example, "a.jpg|b.jpg" becomes
		// ["a.jpg", "b.jpg"].
		if (activityCommentList.getPictureUrl()!=null&&!TextUtils.isEmpty(activityCommentList.getPictureUrl())) {
			holder.gvCommentPic.setVisibility(View.VISIBLE);
			picUrl = activityCommentList.getPictureUrl().split("[|]");
			picAdapter.setDatas(picUrl);
		}else {
			holder.gvCommentPic.setVisibility(View.GONE);
		}
		
		// The tapped cell's position is an index into the same split array, so the viewer opens at
		// that picture.
		holder.gvCommentPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				startPhotoView(position, activityCommentList.getPictureUrl().split("[|]"));
			}
		});
		
		holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				DynamicGeneralHelper mHelper = new DynamicGeneralHelper(mContext);
				mHelper.goToPersonCenter(activityCommentList.getCommenterId());
			}
		});
		
		return convertView;
	}
	
	private class MyHolder{
		private ImageView ivAvatar,ivReply;
		private TextView tvRelName,tvCommenterName,tvCommentTime,tvContent,tvRelT;
		private MyGridView gvCommentPic;
	}
	
	/**
	 * Copies the URLs into an ArrayList for the intent extra, marks them as not local photos and
	 * passes the start index under "pos".
	 */
	protected void startPhotoView(int position, String[] split) {
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < split.length; i++) {
            data.add(split[i]);
        }
        Intent intent = new Intent(mContext,
                ShowDynamicPhoto.class);
        intent.putStringArrayListExtra("data", data);
        intent.putExtra("loc_photo", false);
        intent.putExtra("pos", position);
        mContext.startActivity(intent);
    }
	
	/**
	 * Callback for reply taps; it receives the activity id, the id of the person being replied to
	 * and that person's name.
	 */
	public interface AdapterOnClickLinsteren {
		void setAdapterOnClick(int id,long recepientId,String recepientName);
	}
}
