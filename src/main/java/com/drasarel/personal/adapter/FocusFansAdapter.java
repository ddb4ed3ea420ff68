/*
 * Lists fans or followed users grouped by a catalog letter. A header row is shown where the
 * catalog changes, and divider styles depend on whether the next row shares the catalog. A Filter
 * narrows the shown list by catalog substring and swaps mDisplayDatas, while mDatas keeps the full
 * list. The follow button sends a request, and on success it records the item in a local set. That
 * set makes later binds show the followed state whatever the bean's own follow state says, and the
 * success path also bumps the cached following count.
 */
package com.drasarel.personal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.chat.group.bean.RemoteContactsBean;
import com.drasarel.friend.FansBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FocusFansAdapter extends BaseAdapter implements SectionIndexer, Filterable {
    private Activity mContext;
    /**
     * mDatas is the full list and is never replaced; filtering always starts from it.
     */
    private List<FansBean> mDatas;
    /**
     * mDisplayDatas holds the rows currently shown. It starts as the same object as mDatas and is
     * replaced by each filter result.
     */
    private List<FansBean> mDisplayDatas;
    private MyFilter mFilter;
    private RemoteContactsBean addMembesBean;
    /**
     * A value of 1 selects the badge set in which the follow button is always hidden; any other
     * value shows the follow button on rows that are not followed.
     */
    private int fansType;
    /**
     * Holds items followed through this adapter's button. Lookups go through FansBean's equals and
     * hashCode.
     */
    private Set<FansBean> mFollowedItems = new HashSet<FansBean>();

    @SuppressLint("UseSparseArrays")
    public FocusFansAdapter(Activity context, List<FansBean> datas, int type) {
        super();
        this.mContext = context;
        this.mDatas = datas;
        this.mDisplayDatas = datas;
        fansType = type;
    }
    
    @Override
    public int getCount() {
        return mDisplayDatas.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mDisplayDatas.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FansBean item = mDisplayDatas.get(position);
        
        ViewHolder holder;
        
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_list, null);
            holder = new ViewHolder();
            
            holder.indexTv = (TextView)convertView.findViewById(R.id.letterIndex);
            holder.avatarIv = (ImageView)convertView.findViewById(R.id.avatar);
            holder.select_item_friend = (ImageView)convertView.findViewById(R.id.select_item_friend);
            holder.nameTv = (TextView)convertView.findViewById(R.id.name);
            holder.line2_item_friend = convertView.findViewById(R.id.line2_item_friend);
            holder.img_line = convertView.findViewById(R.id.img_line);
            holder.img_line_paddleft = convertView.findViewById(R.id.img_line_paddleft);
            holder.focus_container_rl = (RelativeLayout)convertView.findViewById(R.id.focus_container);
            holder.focus_together_tv = (TextView)convertView.findViewById(R.id.friends_focus_together);
            holder.focus_tv = (TextView)convertView.findViewById(R.id.friends_focus);
            holder.has_focus_tv = (TextView)convertView.findViewById(R.id.friends_has_focus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        String letterIndex = item.getCatalog();
        if (position == 0) {// 如果是第一行，显示字母
            holder.indexTv.setVisibility(View.VISIBLE);
            holder.line2_item_friend.setVisibility(View.VISIBLE);
            holder.indexTv.setText(letterIndex);
            
        } else {
            // A header is shown only where the catalog differs from the previous row. For example,
            // catalogs A, A, B put headers on rows 0 and 2. getCatalog must not return null here,
            // because equals is called on it.
            String lastLetterIndex = mDisplayDatas.get(position - 1).getCatalog();
            if (letterIndex.equals(lastLetterIndex)) {// 如果改行字母和上一行相同，就不显示
                holder.indexTv.setVisibility(View.GONE);
                holder.line2_item_friend.setVisibility(View.GONE);
            } else {
                holder.indexTv.setVisibility(View.VISIBLE);
                holder.line2_item_friend.setVisibility(View.VISIBLE);
                holder.indexTv.setText(letterIndex);
            }
        }
        // When the next row has the same catalog, the indented line is shown; otherwise the
        // full-width line is shown. For example, with A, A, B, row 0 gets the indented line and
        // rows 1 and 2 get the full one.
        boolean isShowSplit = false;
        if (position + 1 < getCount()) {
            String nextLetterIndex = mDisplayDatas.get(position + 1).getCatalog();
            if (nextLetterIndex.equals(letterIndex)) {
                isShowSplit = true;
            }
        }
        holder.img_line.setVisibility(isShowSplit ? View.GONE : View.VISIBLE);
        holder.img_line_paddleft.setVisibility(isShowSplit ? View.VISIBLE : View.GONE);
        // A null URL, the literal text "null" or an empty string falls back to default_head. All
        // three sex branches set the same drawable.
        if (item.getPhotoUrl() != null && !item.getPhotoUrl().equals("null") && item.getPhotoUrl().length() > 0) {
            BaseApplication.sImageLoader.displayThumbnailImage(item.getPhotoUrl(), holder.avatarIv,
                DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize,
                DisplayImageConfig.headThumbnailSize);
        } else {
            if (item.getSex() == 1) {
                holder.avatarIv.setImageResource(R.drawable.default_head);
            } else if (item.getSex() == 0) {
                holder.avatarIv.setImageResource(R.drawable.default_head);
            } else {
                holder.avatarIv.setImageResource(R.drawable.default_head);
            }
        }
        
        // 这里改变为接口返回的注释姓名
        String remark = item.getRemark();
        // A non-empty remark takes priority over the user's name.
        String nickName;
        if (!TextUtils.isEmpty(remark)) {
            nickName = remark;
        } else {
            String name = item.getName();
            nickName = name;
        }
        holder.nameTv.setText(nickName);
        holder.select_item_friend.setVisibility(View.GONE);
        
        // A state of 1 means followed; an item followed through this adapter is forced to 1 even
        // if its bean still holds the old value.
        int state = item.getFollowState();
        if (mFollowedItems.contains(item)) {
            state = 1;
        }
        if (fansType == 1) {
            holder.focus_tv.setVisibility(View.GONE);
            if (state == 1) {
                holder.focus_together_tv.setVisibility(View.VISIBLE);
                holder.has_focus_tv.setVisibility(View.GONE);
            } else {
                holder.focus_together_tv.setVisibility(View.GONE);
                holder.has_focus_tv.setVisibility(View.VISIBLE);
            }
        } else {
            holder.has_focus_tv.setVisibility(View.GONE);
            if (state == 1) {
                holder.focus_together_tv.setVisibility(View.VISIBLE);
                holder.focus_tv.setVisibility(View.GONE);
            } else {
                holder.focus_together_tv.setVisibility(View.GONE);
                holder.focus_tv.setVisibility(View.VISIBLE);
            }
        }
        
        // The listener is set again on every bind, so a recycled row's button always acts on the
        // item currently bound to it.
        final ViewHolder viewHolder = holder;
        holder.focus_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                focusFriends(item, viewHolder.focus_tv, viewHolder.focus_together_tv);
                
            }
        });
        return convertView;
    }

    /**
     * 添加关注
     * 
     * @param item
     */
    protected void focusFriends(final FansBean item, final TextView focus_ll, final TextView has_focus_ll) {
        
        // Formats the item id into FANS_OPERATE and sends a request with method code 1 and no
        // body. The second TextView argument receives focus_together_tv, so on success the mutual
        // badge replaces the follow button.
        MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mContext, MXBaseBean.class);
        String url = String.format(URLConfig.FANS_OPERATE, item.getId());
        
        model.httpJsonRequest(1, url, null, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                // A bean whose result is false does nothing. Only a null or non-MXBaseBean
                // response shows the error toast.
                if (data != null && data instanceof MXBaseBean) {
                    MXBaseBean bean = (MXBaseBean)data;
                    if (bean.isResult())// 成功
                    {
                        Toast.makeText(mContext, mContext.getString(R.string.who_like_followed), Toast.LENGTH_SHORT).show();
                        
                        focus_ll.setVisibility(View.GONE);
                        has_focus_ll.setVisibility(View.VISIBLE);
                        mFollowedItems.add(item);
                        
                        // 增加自己的关注数
                        long followingCnt= BaseApplication.getInstance().getmUserBean().getData().getFollowingCnt();
                        // The cached user's following count is raised by one so it matches without
                        // fetching the profile again.
                        BaseApplication.getInstance().getmUserBean().getData().setFollowingCnt((followingCnt+1));
                        
                    }
                } else {
                    ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
                }
                
            }
            
        });
        
    }
    
    public RemoteContactsBean getAddMembesBean() {
        return addMembesBean;
    }
    
    @Override
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Returns the first shown row whose catalog, upper-cased, starts with the section's
        // character, or -1 if no row matches. For example, section 'B' matches a catalog "b...".
        for (int i = 0; i < mDisplayDatas.size(); i++) {
            String l = mDisplayDatas.get(i).getCatalog();
            if (l != null && l.length() > 0) {
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            
        }
        return -1;
    }
    
    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0 and getSections gives null, so only
        // getPositionForSection carries real lookup logic.
        return 0;
    }
    
    @Override
    public Object[] getSections() {
        return null;
    }
    
    /**
     * Returns false for every class.
     */
    public boolean onLoadClass(Class<?> clazz) {
        return false;
    }
    
    @Override
    public Filter getFilter() {
        // mFilter is never assigned, so each call builds a new MyFilter; every instance reads the
        // same adapter fields.
        return mFilter == null ? new MyFilter() : mFilter;
    }
    
    class MyFilter extends Filter {
        
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint restores the full list. Otherwise rows are kept whose
            // catalog contains the constraint, and the match is case-sensitive, so "B" does not
            // keep "b".
            if (constraint == null || constraint.length() == 0) {
                results.values = mDatas;
                results.count = mDatas.size();
            } else {
                String constraintString = constraint.toString();
                ArrayList<FansBean> newValues = new ArrayList<FansBean>();
                for (FansBean bean : mDatas) {
                    String s = bean.getCatalog();
                    if (s != null && s.contains(constraintString)) {
                        newValues.add(bean);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
                
            }
            return results;
        }
        
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result replaces the shown list, and getView, getCount and getPositionForSection
            // index into it from then on.
            mDisplayDatas = (List<FansBean>)results.values;
            notifyDataSetChanged();

        }
        
    }
    
    /**
     * Caches the child views of one inflated row so getView does not call findViewById again on
     * reuse.
     */
    static class ViewHolder {
        /** 首字母*/
        TextView indexTv;
        /** 头像*/
        ImageView avatarIv;
        /** 选择好友*/
        ImageView select_item_friend;
        
        TextView nameTv;
        View line2_item_friend;
        View img_line;
        View img_line_paddleft;
        /** 关注view*/
        RelativeLayout focus_container_rl;
        TextView focus_together_tv;
        /** 加关注*/
        TextView focus_tv;
        TextView has_focus_tv;
        
    }
    
}
