/*
 * Fills a horizontal container with one tappable card per person found by shaking, for up to four
 * people. Each card shows the person's avatar, nickname, and distance in metres with a gender
 * icon. The constructor loads and sizes the two gender icons once for each instance. setAvatars
 * picks a card layout and container height from the number of people, inflates a card for each
 * one, fills it through setDatas, and tags the card with its person. The instance is also the
 * click listener: it reads the tag back and opens FriendsCenterActivity for that person.
 */
package com.drasarel.shaking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.shaking.bean.ShakingPeopleBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

public class AvatarImgUtils implements OnClickListener {
    private Context mContext;
    /**
     * Gender icons drawn to the left of the distance text, shared by every card this instance
     * builds.
     */
    private Drawable maleDrawable;
    private Drawable femaleDrawable;

    public AvatarImgUtils(Context context) {
        mContext = context;
        if (maleDrawable == null) {
            maleDrawable = mContext.getResources().getDrawable(R.drawable.ic_per_man);
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set here to the drawable's minimum size.
            maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
        }
        if (femaleDrawable == null) {
            femaleDrawable = mContext.getResources().getDrawable(R.drawable.ic_per_female);
            femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(), femaleDrawable.getMinimumHeight());
        }
    }

    /**
     * Cards are appended to the container without clearing it, so a second call adds a second set.
     */
    public void setAvatars(LinearLayout container, List<ShakingPeopleBean.ShakingPeople> datas) {
        // For null, empty, or more than four people nothing is added and the container's size is
        // left as it was.
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (datas.size() > 4) {
            return;
        }
        // One or two people use item_shaking_avatar with an 80dp-high container; three or four use
        // item_shaking_avatar_1 with a 110dp-high container, e.g. 3 people give a 110dp row of
        // three cards.
        if (datas.size() == 1 || datas.size() == 2) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, ToolsUtils.dip2px(mContext, 80));
            // The container's height is replaced with the dp value converted to pixels, while its
            // width matches its parent.
            container.setLayoutParams(param);
            for (int i = 0; i < datas.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_shaking_avatar, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                CircleImageView avatarImg = (CircleImageView) view.findViewById(R.id.shaking_avatar_img);
                TextView nameTv = (TextView) view.findViewById(R.id.shaking_name);
                TextView distanceTv = (TextView) view.findViewById(R.id.shaking_distance);
                ShakingPeopleBean.ShakingPeople data = datas.get(i);
                setDatas(avatarImg, nameTv, distanceTv, data);
                view.setOnClickListener(this);
                // The tag carries the person to onClick, which casts it back.
                view.setTag(data);
                // Weight 1 on every card splits the row width equally among them.
                params.weight = 1;
                container.addView(view, params);
            }
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, ToolsUtils.dip2px(mContext, 110));
            container.setLayoutParams(param);
            for (int i = 0; i < datas.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_shaking_avatar_1, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                CircleImageView avatarImg = (CircleImageView) view.findViewById(R.id.shaking_avatar_img);
                TextView nameTv = (TextView) view.findViewById(R.id.shaking_name);
                TextView distanceTv = (TextView) view.findViewById(R.id.shaking_distance);
                ShakingPeopleBean.ShakingPeople data = datas.get(i);
                setDatas(avatarImg, nameTv, distanceTv, data);
                view.setOnClickListener(this);
                view.setTag(data);
                params.weight = 1;
                container.addView(view, params);
            }
        }
    }

    private void setDatas(CircleImageView avatarImg, TextView nameTv, TextView distanceTv, ShakingPeopleBean.ShakingPeople data) {
        int sex = data.getSex();
        // A non-empty avatar URL is loaded as a thumbnail at the head thumbnail size; otherwise
        // the default head image is shown.
        if (!TextUtils.isEmpty(data.getAvatar())) {
            BaseApplication.sImageLoader.displayThumbnailImage(data.getAvatar(), avatarImg,
                    DisplayImageConfig.userLoginItemImageOptions,
                    DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
        } else {
            if (sex == 0) {
                avatarImg.setImageResource(R.drawable.default_head);
            } else {
                avatarImg.setImageResource(R.drawable.default_head);
            }
        }
        nameTv.setText(data.getNickName());
        // The distance is shown as the raw value with "m" appended, e.g. 250 becomes "250m".
        distanceTv.setText(data.getDistance() + "m");
        // Sex 0 gets the female icon and any other value gets the male icon.
        if (sex == 0) {
            distanceTv.setCompoundDrawables(femaleDrawable, null, null, null);
        } else {
            distanceTv.setCompoundDrawables(maleDrawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        ShakingPeopleBean.ShakingPeople data = (ShakingPeopleBean.ShakingPeople) v.getTag();
        Intent intent = new Intent(mContext, FriendsCenterActivity.class);
        // The person's id is passed as a string extra under "SSO_userid".
        intent.putExtra("SSO_userid", String.valueOf(data.getEvsarexId()));
        // FLAG_ACTIVITY_NEW_TASK lets the launch succeed when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
