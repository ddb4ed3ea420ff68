/*
 * Shows the signed-in user's own profile page. The header holds the avatar over a blurred
 * background, then name, certification, age and star sign, mood, follow counts, a photo grid, tags
 * and profile rows, and a paged list of the user's posts sits below it. onCreate fills the header
 * from the shared user bean held by BaseApplication and requests the first page of posts.
 * Load-more asks for further pages through pageIndex, and receive and setDynamicDatas merge them
 * into dynamicDatas. Edits made in launched screens come back through onActivityResult, which
 * writes them into the shared bean or the post list and redraws the matching views. The post menu
 * carries curPosition and curData from the menu tap through the confirm dialogs to the
 * DynamicGeneralHelper success callbacks.
 */
package com.drasarel.personal;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.areacity.AreaCity;
import com.drasarel.community.bean.MoxinDynamicBean;
import com.drasarel.friend.FollowingFollowerListActivity;
import com.drasarel.login.ImageUtils;
import com.drasarel.personal.adapter.AvatarListAdapter;
import com.drasarel.personal.adapter.PersonalDynamicAdapter;
import com.drasarel.personal.bean.AvatarBean;
import com.drasarel.personal.bean.AvatarListBean;
import com.drasarel.personal.bean.UserBean;
import com.drasarel.selectpic.LoginCtrl;
import com.drasarel.selectpic.ShowPhotosActivity;
import com.drasarel.selectpic.UploadAvatarActivity;
import com.drasarel.tag.SetTagActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.db.DBProfessionManager;
import com.evsarex.home.page.DynamicDetailActivity;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.home.page.MoreCommentActivity;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.CircleImageView;
import com.evsarex.view.InviteFrientView;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonCenterActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        MXRequestCallBack, PersonalDynamicAdapter.OnDynamicItemViewClickListener, ActionSheet.MenuItemClickListener,
        DynamicGeneralHelper.OnGeneralActionSuccessListener
{
    /**
     * Request codes for startActivityForResult; they must stay distinct because onActivityResult
     * dispatches on the code alone. REQUEST_CODE_DYNAMIC_DETAIL is used by both the detail screen
     * and the comments screen, so both return through the same branch.
     */
    private static final int SHOW_IMAGE = 101;
    private static final int CHANGE_IMAGE = 100;
    private static final int REQUEST_CODE_CODE = 102;
    private static final int REQUEST_CODE_DYNAMIC_DETAIL = 104;
    private static final int REQUEST_CODE_FOCUS_FANS = 105;
    public static final int TAGS_MOOD = 103;
    private static final int CHANGE_MOOD = 1002;
    /**
     * Selectors for setCountryCode that choose which cache list receives the looked-up cities: the
     * current area or the hometown.
     */
    private static final int AREA_TYPE = 1;
    private static final int HOME_TYPE = 2;
    private ImageView back_iv;
    private TextView title_tv;
    private TextView edit_iv;

    private PullToRefreshLayout personal_refresh_layout;
    private PullableListView personal_refresh_listview;

    private View header_view;
    private LinearLayout no_dynamic_ll;
    private LinearLayout header_container_ll;
    private CircleImageView avatar_civ;
    private ImageView big_v_iv;
    private TextView name_tv;
    private LinearLayout certification_container_ll;
    private ImageView certification_iv;
    private TextView certification_desc_tv;
    private LinearLayout sex_age_ll;
    private ImageView sex_img;
    private TextView age_tv;
    private TextView constellation_tv;
    private LinearLayout mood_container_ll;
    private TextView mood_tv;
    private TextView focus_tv;
    private TextView fans_tv;

    private DrasaRelDisableScrollGridView avatar_gridview;
    private RelativeLayout tag_container_rl;
    private InviteFrientView tags_ifv;
    private InviteFrientView tags_ifv_all;
    private CheckBox show_more_tags_cb;

    private TextView mxid_tv;
    private RelativeLayout qrcode_container_rl;
    private RelativeLayout occupation_container_rl;
    private TextView occupation_tv;
    private RelativeLayout hometown_container_rl;
    private TextView hometown_tv;
    private RelativeLayout loaction_container_rl;
    private TextView loaction_tv;
    private RelativeLayout infested_place_conatiner_rl;
    private TextView infested_place_tv;
    private RelativeLayout school_major_conatiner_rl;
    private TextView school_major_tv;

    private View shadow_view;
    private GradientDrawable shadowDrawable;
    private RelativeLayout title_container_rl;

    /**
     * Backing list of the photo grid adapter; setAvatarImage refills it in place so the adapter
     * keeps the same list object.
     */
    private List<AvatarBean> avatarDatas = new ArrayList<AvatarBean>();

    private AvatarListAdapter avatarAdapter;
    private PersonalDynamicAdapter dynamicAdapter;
    private DynamicGeneralHelper dynamicHelper;

    /**
     * Backing list of the post adapter, also indexed directly by curPosition and by positions
     * returned from the detail screen; the first page replaces its contents and later pages append
     * to it.
     */
    private List<MoxinDynamicBean.MoxinDynamicData> dynamicDatas = new ArrayList<MoxinDynamicBean.MoxinDynamicData>();

    private DisplayImageOptions mOptions;
    private DisplayImageOptions mCicleOptions;

    /**
     * Last city lookups made by setCountryCode for the current area and for the hometown, stored
     * as copies of the query result.
     */
    public ArrayList<AreaCity> mOriginalAreaDataTemp = new ArrayList<AreaCity>();
    public ArrayList<AreaCity> mOriginalHomeDataTemp = new ArrayList<AreaCity>();
    private DBCityMobileManager cityDbManager;
    /**
     * Page counter sent as the begin parameter of the posts request. It starts at 0, load-more
     * raises it before requesting, and a failed or empty reply lowers it again, never below 0.
     */
    private int pageIndex = 0;

    /**
     * Profession database opened in initOccupationDatas and kept open until onDestroy closes it
     * through the manager.
     */
    private DBProfessionManager manager;
    private SQLiteDatabase database;

    /**
     * Blurred header background built from the avatar, held here so onDestroy can recycle it.
     */
    private Bitmap backgroudBmp = null;

    /**
     * Signed-in user's id, parsed in initEvents. Comparing a post's author id with it decides
     * whether the menu offers delete or offers collect, block and report.
     */
    private long myId;
    /**
     * Most recent posts request, kept so onDestroy can cancel it.
     */
    private MXBaseModel<MoxinDynamicBean> dynamicModel;

    /**
     * Index into dynamicDatas of the post whose menu was opened last, taken from the adapter in
     * onShowMoreClickListener.
     */
    private int curPosition;
    // 删除或屏蔽请求所对应的动态，成功的回调按此对象移除
    private MoxinDynamicBean.MoxinDynamicData curData;
    /**
     * Collected state of that post when its menu opened; it picks both the first menu label and
     * whether item 0 collects or uncollects.
     */
    private boolean isCollection;
    private BaseDialog mDeleteDialog;
    private BaseDialog mBlockDialog;
    private Drawable maleDrawable;
    private Drawable femaleDrawable;

    /**
     * Copy of the nickname that showTitleBar puts in the title when the solid bar is shown.
     */
    private String nickName;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // The order here matters. initOccupationDatas writes the job name into the shared user
        // bean before setPersonalDatas reads it, and setAdapters creates avatarAdapter before
        // setPersonalDatas calls notifyDataSetChanged on it. Both also need the view fields
        // assigned in initView to be set by then.
        initImageOptions();
        initOccupationDatas();
        setAdapters();
        initEvents();
        setPersonalDatas();
        // Loads page 0. The loading indicator shown in initView is dismissed in receive when this
        // reply arrives.
        getDynamicDatas();
    }

    private void initOccupationDatas()
    {
        // The city manager is only created here; setCountryCode opens and closes its database
        // around each lookup.
        cityDbManager = new DBCityMobileManager(this);

        manager = new DBProfessionManager(this);
        database = manager.openDatabase();
        UserBean uBean = BaseApplication.getInstance().getmUserBean();
        int occupationId = uBean.getData().getOccupation();
        // Looks up the name for the stored occupation id in the app language and writes it into
        // the shared user bean, where setProfiles later reads it through getJobName.
        String jobName = manager.SelectJobName(database, mApplication.getmLanguage(), occupationId);

        BaseApplication.getInstance().getmUserBean().getData().setJobName(jobName);

    }

    private void initImageOptions()
    {
        // Each option set is built only once, and the null checks make a repeat call keep the
        // existing one. Both sets cache in memory and on disk, show ic_default while loading, for
        // an empty uri and on failure, and scale exactly. They differ only in the corner radius
        // given to RoundedBitmapDisplayer.
        if (mOptions == null)
        {
            mOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ic_default)
                    .showImageForEmptyUri(R.drawable.ic_default)
                    .showImageOnFail(R.drawable.ic_default)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

        if (mCicleOptions == null)
        {
            // The radius of 240, against 20 for mOptions, gives much rounder corners. This set is
            // the one passed when setAvatarImage displays the avatar.
            mCicleOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ic_default)
                    .showImageForEmptyUri(R.drawable.ic_default)
                    .showImageOnFail(R.drawable.ic_default)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new RoundedBitmapDisplayer(240))
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

    }

    @Override
    protected void initView()
    {
        // The loading indicator is shown before any data arrives; receive dismisses it when the
        // posts reply comes back, whether it succeeded or failed.
        showLoading();
        back_iv = (ImageView) findViewById(R.id.back);
        title_tv = (TextView) findViewById(R.id.titleText);
        edit_iv = (TextView) findViewById(R.id.next);
        title_container_rl = (RelativeLayout) findViewById(R.id.title_area);
        shadow_view = findViewById(R.id.shadow_view);
        personal_refresh_layout = (PullToRefreshLayout) findViewById(R.id.personal_refresh_layout);
        personal_refresh_listview = (PullableListView) findViewById(R.id.personal_refresh_listview);
        // The header is inflated with no parent and later added to the list as a header view, so
        // every header widget below is looked up on header_view.
        header_view = LayoutInflater.from(this).inflate(R.layout.personal_center_header, null);

        header_container_ll = (LinearLayout) header_view.findViewById(R.id.header_area);
        avatar_civ = (CircleImageView) header_view.findViewById(R.id.personal_avatar);
        big_v_iv = (ImageView) header_view.findViewById(R.id.personal_big_v);
        name_tv = (TextView) header_view.findViewById(R.id.personal_name);
        certification_container_ll = (LinearLayout) header_view.findViewById(R.id.certification_container);
        certification_iv = (ImageView) header_view.findViewById(R.id.personal_certification);
        certification_desc_tv = (TextView) header_view.findViewById(R.id.personal_certification_desc);
        sex_age_ll = (LinearLayout) header_view.findViewById(R.id.sex_age_container);
        sex_img = (ImageView) header_view.findViewById(R.id.personal_sex_image);
        age_tv = (TextView) header_view.findViewById(R.id.personal_age_text);
        constellation_tv = (TextView) header_view.findViewById(R.id.personal_constellation);
        mood_container_ll = (LinearLayout) header_view.findViewById(R.id.personal_mood_container);
        mood_tv = (TextView) header_view.findViewById(R.id.personal_mood);

        header_view.findViewById(R.id.focus_fans_container).setVisibility(View.VISIBLE);
        focus_tv = (TextView) header_view.findViewById(R.id.personal_focus);
        fans_tv = (TextView) header_view.findViewById(R.id.personal_fans);
        avatar_gridview = (DrasaRelDisableScrollGridView) header_view.findViewById(R.id.personal_avatar_gridview);

        tag_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_tag_container);
        tags_ifv = (InviteFrientView) header_view.findViewById(R.id.tags_container_ifv);
        tags_ifv_all = (InviteFrientView) header_view.findViewById(R.id.tags_container_ifv_all);
        show_more_tags_cb = (CheckBox) header_view.findViewById(R.id.show_more_tag_cb);

        mxid_tv = (TextView) header_view.findViewById(R.id.personal_mxid);
        qrcode_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_qrcode_container);
        occupation_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_occupation_container);
        occupation_tv = (TextView) header_view.findViewById(R.id.personal_occupation);
        hometown_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_hometown_container);
        hometown_tv = (TextView) header_view.findViewById(R.id.personal_hometown);
        loaction_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_location_container);
        loaction_tv = (TextView) header_view.findViewById(R.id.personal_location);
        infested_place_conatiner_rl = (RelativeLayout) header_view.findViewById(R.id.personal_infested_place_conatiner);
        infested_place_tv = (TextView) header_view.findViewById(R.id.personal_infested_place);
        school_major_conatiner_rl = (RelativeLayout) header_view.findViewById(R.id.personal_school_major_container);
        school_major_tv = (TextView) header_view.findViewById(R.id.personal_school_major);

        no_dynamic_ll = (LinearLayout) header_view.findViewById(R.id.no_dynamic_container);

        // Added as a list header, the whole profile block scrolls together with the posts.
        personal_refresh_listview.addHeaderView(header_view);
        personal_refresh_listview.setPullToRefreshMode(2);
        initSexDrawable();
    }

    private void initSexDrawable()
    {
        // Each drawable is loaded once per activity and given bounds equal to its minimum width
        // and height.
        if (maleDrawable == null)
        {
            maleDrawable = this.getResources().getDrawable(R.drawable.ic_friend_man);
            maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
        }

        if (femaleDrawable == null)
        {
            femaleDrawable = this.getResources().getDrawable(R.drawable.ic_friend_female);
            femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(), femaleDrawable.getMinimumHeight());
        }

    }

    private void setPersonalDatas()
    {
        // Everything comes from the shared user bean in BaseApplication. If its data is null,
        // nothing in the header is filled and the views keep their layout state.
        UserBean uBean = BaseApplication.getInstance().getmUserBean();
        UserBean.User userData = uBean.getData();

        if (userData != null)
        {
            // setAvatarImage also sorts the avatar list so the head photo comes first, and it
            // refills the photo grid.
            setAvatarImage(userData.getUserAvatarList());
            setTagView(userData.getTags());
            setMoreDatas(userData);
            setProfiles(userData);
        }
    }

    private void setTagView(String tagStrings)
    {
        // A null or empty tag string hides the tag row and its divider line.
        if (!TextUtils.isEmpty(tagStrings))
        {
            tag_container_rl.setVisibility(View.VISIBLE);
            findViewById(R.id.line_tag).setVisibility(View.VISIBLE);
            // Both containers are emptied first, so calling this again after the tags change does
            // not duplicate them.
            tags_ifv.removeAllViews();
            tags_ifv_all.removeAllViews();
            // split takes a regex, so the pipe is escaped. Empty pieces are skipped, so "a||b|"
            // yields the tags a and b.
            String[] tags = tagStrings.split("\\|");

            for (String tag : tags)
            {
                if (tag.length() == 0)
                {
                    continue;
                }
                // Each tag is inflated twice because a view can have only one parent: one copy
                // goes into tags_ifv and the other into tags_ifv_all.
                View view = LayoutInflater.from(this).inflate(R.layout.button_nocheck_item, null);
                TextView tv = (TextView) view.findViewById(R.id.tagTextView);
                tv.setText(tag);
                tags_ifv.addView(view);

                View view2 = LayoutInflater.from(this).inflate(R.layout.button_nocheck_item, null);
                TextView tv2 = (TextView) view2.findViewById(R.id.tagTextView);
                tv2.setText(tag);
                tags_ifv_all.addView(view2);
            }

            // Checked shows the full container tags_ifv_all and hides tags_ifv; unchecked does the
            // reverse. Setting the listener again on each call replaces the earlier one.
            show_more_tags_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        tags_ifv_all.setVisibility(View.VISIBLE);
                        tags_ifv.setVisibility(View.GONE);
                    }
                    else
                    {
                        tags_ifv.setVisibility(View.VISIBLE);
                        tags_ifv_all.setVisibility(View.GONE);
                    }
                }
            });

        }
        else
        {
            tag_container_rl.setVisibility(View.GONE);
            findViewById(R.id.line_tag).setVisibility(View.GONE);
        }
    }

    private void setMoreDatas(UserBean.User userData)
    {
        // The nickname is kept in the field as well, for the title of the solid bar.
        String nickName = userData.getNickName();
        this.nickName = nickName;
        name_tv.setText(nickName);

        String showUserMsg = userData.getShowUserMsg();

        // A non-empty certification message shows both the big V badge and the certification row;
        // otherwise both are hidden.
        if (!TextUtils.isEmpty(showUserMsg))
        {
            big_v_iv.setVisibility(View.VISIBLE);
            certification_container_ll.setVisibility(View.VISIBLE);

            // Language code 3 selects the ic_certification_en badge image; any other code uses
            // ic_certification_cn.
            if (mApplication.getmLanguage() == 3)
            {
                certification_iv.setImageResource(R.drawable.ic_certification_en);
            }
            else
            {
                certification_iv.setImageResource(R.drawable.ic_certification_cn);
            }
            certification_desc_tv.setText(showUserMsg);
        }
        else
        {
            big_v_iv.setVisibility(View.GONE);
            certification_container_ll.setVisibility(View.GONE);
        }

        long birthday = userData.getBirthday();

        // The birthday arrives in seconds; setAgeAndConstellation converts it to milliseconds.
        setAgeAndConstellation(birthday);
        String mood = userData.getLastDailyMood();
        // The mood row appears only when the last daily mood is non-empty.
        if (!TextUtils.isEmpty(mood))
        {
            mood_container_ll.setVisibility(View.VISIBLE);
            mood_tv.setText(mood);
        }
        else
        {
            mood_container_ll.setVisibility(View.GONE);
        }
        setFocusAndFansData(userData);
    }

    private void setFocusAndFansData(UserBean.User userData)
    {
        // A positive following count shows the number and makes the row clickable. Zero or below
        // shows 0 and turns clicks off, so the following list cannot be opened from it.
        long followingCnt = userData.getFollowingCnt();
        String focusString = null;

        if (followingCnt > 0)
        {
            focusString = String.format(getString(R.string.personal_focus), followingCnt);
            focus_tv.setClickable(true);
        }
        else
        {
            focusString = String.format(getString(R.string.personal_focus), 0);
            focus_tv.setClickable(false);
        }

        focus_tv.setText(focusString);

        long followersCnt = userData.getFollowersCnt();

        String fansString = null;

        // Followers are tested for non-zero rather than positive: any non-zero count is shown as
        // is and enables clicks, while zero shows 0 and disables them.
        if (followersCnt != 0)
        {
            fansString = String.format(getString(R.string.personal_fans), followersCnt);
            fans_tv.setClickable(true);
        }
        else
        {
            fansString = String.format(getString(R.string.personal_fans), 0);
            fans_tv.setClickable(false);
        }

        fans_tv.setText(fansString);
    }

    @Override
    protected void onResume()
    {
        // Both counts are recomputed from the shared user bean each time the page comes back to
        // the front. Android delivers onActivityResult before onResume, so counts set in the
        // REQUEST_CODE_FOCUS_FANS branch are then written again from the bean.
        UserBean uBean = BaseApplication.getInstance().getmUserBean();
        UserBean.User userData = uBean.getData();
        if (userData != null)
        {
            setFocusAndFansData(userData);
        }
        super.onResume();
    }

    private void setProfiles(UserBean.User userData)
    {

        long mxId = userData.getMxId();
        mxid_tv.setText(String.valueOf(mxId));

        boolean isShowSchool = false;
        String school = userData.getSchool();
        String expertise = userData.getExpertise();

        // School and major share one row, shown as school&major only when both are non-empty.
        // isShowSchool records this for the divider choices below.
        if (!TextUtils.isEmpty(school) && !TextUtils.isEmpty(expertise))
        {
            String str = school + "&" + expertise;

            school_major_tv.setText(str);
            school_major_conatiner_rl.setVisibility(View.VISIBLE);
            isShowSchool = true;
        }
        else
        {
            school_major_conatiner_rl.setVisibility(View.GONE);
        }

        String jobName = userData.getJobName();

        if (!TextUtils.isEmpty(jobName))
        {
            occupation_tv.setText(jobName);
            occupation_container_rl.setVisibility(View.VISIBLE);
        }
        else
        {
            // Without a job name the occupation divider is hidden along with its row.
            findViewById(R.id.line_occupation).setVisibility(View.GONE);
            occupation_container_rl.setVisibility(View.GONE);
        }

        String homeTown = userData.getHomeTown();

        if (!TextUtils.isEmpty(homeTown))
        {
            // The hometown is stored as pipe-separated city ids. setCountryCode turns them into
            // names, writes the text and caches the cities in mOriginalHomeDataTemp.
            setCountryCode(HOME_TYPE, hometown_tv, homeTown);
            hometown_container_rl.setVisibility(View.VISIBLE);
        }
        else
        {
            // With no hometown, line_occupation is also hidden unless the school row is showing,
            // and the hometown divider is always hidden.
            if (!isShowSchool)
            {
                findViewById(R.id.line_occupation).setVisibility(View.GONE);
            }
            findViewById(R.id.line_hometown).setVisibility(View.GONE);
            hometown_container_rl.setVisibility(View.GONE);
        }

        String areaCode = userData.getAreaCode();

        if (!TextUtils.isEmpty(areaCode))
        {
            setCountryCode(AREA_TYPE, loaction_tv, areaCode);
            loaction_container_rl.setVisibility(View.VISIBLE);
        }
        else
        {
            // Without an area code the location row and its divider are both hidden.
            findViewById(R.id.line_location).setVisibility(View.GONE);
            loaction_container_rl.setVisibility(View.GONE);
        }

        String favoritePlace = userData.getFavoritePlace();

        if (!TextUtils.isEmpty(favoritePlace))
        {
            infested_place_tv.setText(favoritePlace);
            infested_place_conatiner_rl.setVisibility(View.VISIBLE);
        }
        else
        {
            // This follows the hometown pattern: with no favorite place, line_location is hidden
            // unless the school row shows, and the favorite-place divider is hidden as well.
            if (!isShowSchool)
            {
                findViewById(R.id.line_location).setVisibility(View.GONE);
            }
            findViewById(R.id.line_infested_place).setVisibility(View.GONE);
            infested_place_conatiner_rl.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    protected void setAgeAndConstellation(long time)
    {

        Calendar cal2 = Calendar.getInstance();
        // The stored time is in seconds and Date takes milliseconds, so it is multiplied by 1000
        // in long arithmetic; for example, 86400 seconds becomes 86,400,000 milliseconds.
        cal2.setTime(new Date(time * 1000));

        int age = DateUtils.getCurrentAge(time * 1000);
        Drawable sex_drawable = null;

        // Sex is read from the shared user bean rather than passed in. A value of 1 picks the male
        // icon and background; any other value picks the female ones.
        if (BaseApplication.getInstance().getmUserBean().getData().getSex() == 1)
        {
            sex_drawable = getResources().getDrawable(R.drawable.ic_friend_man);
            sex_age_ll.setBackgroundResource(R.drawable.shape_male_bg);
        }
        else
        {
            sex_drawable = getResources().getDrawable(R.drawable.ic_friend_female);
            sex_age_ll.setBackgroundResource(R.drawable.shape_famale_bg);
        }

        sex_img.setImageDrawable(sex_drawable);
        age_tv.setText(age + "");

        // Calendar.MONTH counts from 0, so 1 is added to give getConstellation a month from 1 to
        // 12.
        constellation_tv.setText(DateUtils.getConstellation(this, cal2.get(Calendar.MONTH) + 1, cal2.get(Calendar.DAY_OF_MONTH)));
    }

    private void setAvatarImage(List<AvatarBean> avatarLists)
    {
        String avatarUrl = "";
        int sex = BaseApplication.getInstance().getmUserBean().getData().getSex();

        if (avatarLists != null && avatarLists.size() > 0)
        {
            // Sorting moves the head photo to index 0. The viewer below therefore opens at
            // currentItem 0 on it, and the grid lists it first.
            sortAvatarList(avatarLists);

            // If no entry has isAvatar set to 1, avatarUrl stays empty and the default head is
            // shown instead.
            for (int i = 0; i < avatarLists.size(); i++)
            {
                AvatarBean bean = avatarLists.get(i);
                if (bean.getIsAvatar() == 1)
                {
                    avatarUrl = bean.getAvatarUrl();
                    break;
                }
            }

            if (!TextUtils.isEmpty(avatarUrl))
            {
                UserInfo info = new UserInfo();
                info.setAvarar(avatarUrl);

                // The avatar loads with the circle options; headImageLoadingListener then builds
                // the blurred header background from the loaded bitmap.
                BaseApplication.sImageLoader.displayImage(avatarUrl, avatar_civ, mCicleOptions, headImageLoadingListener);
                // This listener replaces any earlier one on the avatar, including those set in
                // initEvents and setEmptyAvatar.
                avatar_civ.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        NBSEventTrace.onClickEvent(v);
                        // The list is read from the shared bean at click time rather than taken
                        // from the parameter, so an update stored there by getAvatars in the
                        // meantime is seen.
                        if (BaseApplication.getInstance().getmUserBean().getData().getUserAvatarList() != null
                                && BaseApplication.getInstance().getmUserBean().getData().getUserAvatarList().size() > 0)
                        {
                            Intent head_photo = new Intent(PersonCenterActivity.this, ShowPhotosActivity.class);
                            head_photo.putExtra("canEditAvatar", true);
                            head_photo.putExtra("mBean", BaseApplication.getInstance().getmUserBean());
                            head_photo.putExtra("currentItem", 0);
                            startActivityForResult(head_photo, SHOW_IMAGE);
                        }
                    }
                });
            }
            else
            {
                setEmptyAvatar(sex);
            }
        }
        else
        {
            setEmptyAvatar(sex);
        }

        // A null list leaves the grid as it was, while an empty list clears it.
        if (avatarLists != null)
        {
            avatarDatas.clear();
            avatarDatas.addAll(avatarLists);
            avatarAdapter.notifyDataSetChanged();
        }
    }

    private void setEmptyAvatar(int sex)
    {
        // With no head photo, tapping the avatar goes through showAvatarView, which passes neither
        // the edit flag nor a start position.
        avatar_civ.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                NBSEventTrace.onClickEvent(v);
                showAvatarView();
            }
        });

        if (sex == 0)
        {
            avatar_civ.setImageResource(R.drawable.default_head);
        }
        else
        {
            avatar_civ.setImageResource(R.drawable.default_head);
        }
    }

    private ImageLoadingListener headImageLoadingListener = new ImageLoadingListener()
    {

        @Override
        public void onLoadingStarted(String imageUri, View view)
        {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bmp)
        {
            // Only a completed load that produced a bitmap changes anything; the started, failed
            // and cancelled events are ignored.
            if (bmp != null)
            {
                setBackGroud(bmp);
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {

        }
    };

    /**
     * Uses a blurred, darkened copy of the avatar as the header background.
     */
    @SuppressLint("NewApi")
    private void setBackGroud(Bitmap bitmap)
    {
        // Nothing is done once the activity is finishing.
        if (bitmap != null && !isFinishing())
        {
            // The blur is sized to the header's current width and height as laid out at this
            // moment.
            int width = header_container_ll.getWidth();
            int height = header_container_ll.getHeight();
            backgroudBmp = ImageUtils.doBlurAndBlackApha(bitmap, width, height, 5);
            System.gc();
            if (backgroudBmp != null)
            {
                // setBackground exists from API 16; older devices use setBackgroundDrawable. Both
                // wrap the bitmap with the activity's resources.
                if (Build.VERSION.SDK_INT >= 16)
                {
                    header_container_ll.setBackground(new BitmapDrawable(getResources(), backgroudBmp));
                }
                else
                {
                    header_container_ll.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroudBmp));
                }
            }
        }
    }

    private void sortAvatarList(List<AvatarBean> userAvatarList)
    {
        // Moves the first entry with isAvatar 1 to the front, in place, and keeps the others in
        // order. A headIndex of 0 means the entry is already first and -1 means none was found;
        // both leave the list unchanged. For example, [a, b, c] with c as the head becomes [c, a,
        // b].
        int size = userAvatarList.size();

        if (size > 0)
        {
            int headIndex = -1;
            for (int i = 0; i < size; i++)
            {
                AvatarBean bean = userAvatarList.get(i);
                if (bean.getIsAvatar() == 1)
                {
                    headIndex = i;
                    break;
                }
            }
            if (headIndex > 0)
            {
                AvatarBean bean = userAvatarList.remove(headIndex);
                userAvatarList.add(0, bean);
            }
        }
    }

    private void setAdapters()
    {
        // The photo grid adapter shares avatarDatas and the post adapter shares dynamicDatas, so
        // later edits to those lists show up after notifyDataSetChanged.
        avatarAdapter = new AvatarListAdapter(this, avatarDatas, true);
        avatar_gridview.setAdapter(avatarAdapter);

        dynamicAdapter = new PersonalDynamicAdapter(this, dynamicDatas);
        dynamicAdapter.setOnDynamicItemClickListener(this);

        personal_refresh_listview.setAdapter(dynamicAdapter);

    }

    @SuppressLint("NewApi")
    @Override
    protected void initEvents()
    {
        // Vertical gradient for the shadow under the title bar, running from opaque grey at the
        // top, through partly transparent grey, to fully transparent at the bottom.
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
                { Color.parseColor("#ffa0a0a0"), Color.parseColor("#50a0a0a0"), Color.parseColor("#00a0a0a0") });

        shadow_view.setBackground(shadowDrawable);

        // If the login id is not a number, the exception is printed and myId keeps its default 0.
        String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();

        try
        {
            myId = Long.parseLong(userId);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        dynamicHelper = new DynamicGeneralHelper(this);
        dynamicHelper.setOnActionSuccessListeiner(this);

        // The back button, edit button, focus and fans rows, QR code, mood and tag rows all share
        // onClick, which switches on the view id.
        back_iv.setOnClickListener(this);

        edit_iv.setOnClickListener(this);

        avatar_civ.setOnClickListener(this);
        focus_tv.setOnClickListener(this);
        fans_tv.setOnClickListener(this);
        qrcode_container_rl.setOnClickListener(this);
        mood_container_ll.setOnClickListener(this);
        tag_container_rl.setOnClickListener(this);

        avatar_gridview.setOnItemClickListener(this);

        // A view keeps only its last click listener. This one replaces the one just set to this,
        // and setPersonalDatas, which runs after initEvents in onCreate, replaces it in turn.
        avatar_civ.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                NBSEventTrace.onClickEvent(v);
                if (BaseApplication.getInstance().getmUserBean().getData().getUserAvatarList() != null
                        && BaseApplication.getInstance().getmUserBean().getData().getUserAvatarList().size() > 0)
                {
                    Intent head_photo = new Intent(PersonCenterActivity.this, ShowPhotosActivity.class);
                    head_photo.putExtra("canEditAvatar", true);
                    head_photo.putExtra("mBean", BaseApplication.getInstance().getmUserBean());
                    head_photo.putExtra("currentItem", 0);
                    startActivityForResult(head_photo, SHOW_IMAGE);
                }
            }
        });

        // The pull-down callback is empty, so only load-more fetches data. It raises pageIndex
        // first so the request asks for the next page; a failed reply steps the counter back.
        personal_refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                pageIndex++;
                getDynamicDatas();
            }
        });

        personal_refresh_listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Every scroll event sets the adapter's refresh flag and checks the title bar
                // again.
                if (dynamicAdapter != null)
                {
                    dynamicAdapter.setRefreshFlag(true);
                }

                // switch to the solid title bar once the focus row scrolls under the status bar
                int loc[] = new int[2];
                focus_tv.getLocationOnScreen(loc);

                // showTitleBar redoes all its view changes on every call, even when the mode has
                // not changed since the last scroll event.
                if (loc[1] < ToolsUtils.getStatusBarHeight(PersonCenterActivity.this))
                {
                    showTitleBar(true);
                }
                else
                {
                    showTitleBar(false);
                }
            }
        });

    }

    private void showTitleBar(boolean bool)
    {
        // Solid mode shows a white bar, the nickname as title, a black back icon and black edit
        // text, and the divider. Transparent mode reverses each of these: it clears the title and
        // uses white icons so they stand out over the blurred header.
        if (bool)
        {
            title_container_rl.setBackgroundColor(getResources().getColor(com.evsarex.lib.R.color.white));
            title_tv.setText(nickName);
            title_tv.setVisibility(View.VISIBLE);
            back_iv.setImageResource(R.drawable.btn_back_black);
            edit_iv.setTextColor(getResources().getColor(com.evsarex.lib.R.color.black));
            findViewById(R.id.line_container).setVisibility(View.VISIBLE);
        }
        else
        {
            title_container_rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            title_tv.setText("");
            title_tv.setVisibility(View.GONE);
            back_iv.setImageResource(R.drawable.btn_back_white);
            edit_iv.setTextColor(getResources().getColor(com.evsarex.lib.R.color.white));
            findViewById(R.id.line_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId())
        {
        case R.id.back:
            finish();
            break;

        // The edit screen returns as REQUEST_CODE_CODE, which refills the whole header from the
        // shared user bean.
        case R.id.next:
            Intent editIntent = new Intent(PersonCenterActivity.this, PersonalActivity.class);
            startActivityForResult(editIntent, REQUEST_CODE_CODE);
            break;
        case R.id.personal_mood_container:
            startSetMoodActivity();
            break;

        // The following list opens with type 1 and the followers list with type 2, both for the
        // signed-in user's id parsed from the login bean. Both return through
        // REQUEST_CODE_FOCUS_FANS.
        case R.id.personal_focus:
            Intent focusIntent = new Intent(PersonCenterActivity.this, FollowingFollowerListActivity.class);
            focusIntent.putExtra("type", 1);
            focusIntent.putExtra("uid", Long.parseLong(mApplication.getmLoginBean().getData().getUserId()));
            startActivityForResult(focusIntent, REQUEST_CODE_FOCUS_FANS);
            break;

        case R.id.personal_fans:
            Intent fansIntent = new Intent(PersonCenterActivity.this, FollowingFollowerListActivity.class);
            fansIntent.putExtra("type", 2);
            fansIntent.putExtra("uid", Long.parseLong(mApplication.getmLoginBean().getData().getUserId()));
            startActivityForResult(fansIntent, REQUEST_CODE_FOCUS_FANS);
            break;

        case R.id.personal_tag_container:
            startTagActivity(BaseApplication.getInstance().getmUserBean().getData().getTags());
            break;

        // The QR url is taken from the shared bean at click time and passed to
        // SeeQuickmarkActivity; no result is awaited.
        case R.id.personal_qrcode_container:
            Intent quickmark = new Intent(this, SeeQuickmarkActivity.class);
            String qrCodeUrl = BaseApplication.getInstance().getmUserBean().getData().getQrcodeUrl();
            quickmark.putExtra("com.drasarel.personal.quickmack", qrCodeUrl);
            startActivity(quickmark);
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The grid cell's Integer view tag picks the action. A tag of 1 opens the photo viewer at
        // the tapped position with editing allowed; any other value opens the upload screen with
        // avatarId 0. Both return as requests that reload the avatar list.
        int tag = (Integer) view.getTag();
        if (tag == 1)
        {
            Intent checkAvatarIntent = new Intent(this, ShowPhotosActivity.class);
            checkAvatarIntent.putExtra("canEditAvatar", true);
            checkAvatarIntent.putExtra("mBean", BaseApplication.getInstance().getmUserBean());
            checkAvatarIntent.putExtra("currentItem", position);
            startActivityForResult(checkAvatarIntent, SHOW_IMAGE);
        }
        else
        {
            Intent upload_photo = new Intent(this, UploadAvatarActivity.class);
            upload_photo.putExtra("avatarId", 0);
            startActivityForResult(upload_photo, CHANGE_IMAGE);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled screen leaves the page as it was.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            // Both photo screens lead to a fresh fetch of the avatar list from the server through
            // getAvatars.
            case CHANGE_IMAGE:
                getAvatars();
                break;
            case SHOW_IMAGE:
                getAvatars();
                break;

            case REQUEST_CODE_CODE:
                setPersonalDatas();
                break;
            case TAGS_MOOD:
                // The new tags are written to the shared bean first, so a later tap on the tag row
                // passes the updated string to SetTagActivity; then the tag views are rebuilt.
                String tagStr = data.getStringExtra("tagStr");
                BaseApplication.getInstance().getmUserBean().getData().setTags(tagStr);
                setTagView(tagStr);
                break;

            case REQUEST_CODE_DYNAMIC_DETAIL:
                if (data != null)
                {
                    // Syncs the post at post_position with the like and collect state that the
                    // detail or comments screen reports back. If the like state changed, liking
                    // puts the user's own info at the front of the likers and adds one to the
                    // count, so 5 becomes 6. Unliking removes the first liker and subtracts one,
                    // but only when that list is not empty.
                    int pos = data.getIntExtra("post_position", 0);
                    boolean isStar = data.getBooleanExtra("is_star", false);
                    boolean isCollected = data.getBooleanExtra("is_collected", false);

                    // A position at or past the end of the list is ignored.
                    if (pos < dynamicDatas.size())
                    {
                        MoxinDynamicBean.MoxinDynamicData dynamicData = dynamicDatas.get(pos);
                        boolean star = dynamicData.isStar();

                        if (star != isStar)
                        {
                            dynamicData.setStar(isStar);

                            List<MoxinDynamicBean.MoxinDynamicData.User> users = dynamicData.getStarBo().getUsers();
                            int count = dynamicData.getStarBo().getCount();

                            if (isStar)
                            {
                                users.add(0, dynamicHelper.getMyInfo());
                                dynamicData.getStarBo().setCount(count + 1);
                            }
                            else
                            {
                                if (users.size() > 0)
                                {
                                    users.remove(0);
                                    dynamicData.getStarBo().setCount(count - 1);
                                }
                            }

                            // The collected flag is written only here, inside the branch for a
                            // changed like state.
                            dynamicData.setFavorites(isCollected);

                            dynamicAdapter.notifyDataSetChanged(false);
                        }
                    }
                }
                break;

            case REQUEST_CODE_FOCUS_FANS:
                if (data != null)
                {
                    // The returned count goes to the following row when fansType is 1 and to the
                    // followers row otherwise. A zero count shows 0 and disables clicks; a
                    // non-zero count updates only the text and leaves clickability as it was.
                    long fansCount = data.getLongExtra("fansCount", 0);
                    int type = data.getIntExtra("fansType", 0);
                    String focusString = "";
                    String fansString = "";
                    if (type == 1)
                    {
                        if (fansCount > 0)
                        {
                            focusString = String.format(getString(R.string.personal_focus), fansCount);
                        }
                        else
                        {
                            focusString = String.format(getString(R.string.personal_focus), 0);
                            focus_tv.setClickable(false);
                        }

                        focus_tv.setText(focusString);
                    }
                    else
                    {
                        if (fansCount != 0)
                        {
                            fansString = String.format(getString(R.string.personal_fans), fansCount);
                        }
                        else
                        {
                            fansString = String.format(getString(R.string.personal_fans), 0);
                            fans_tv.setClickable(false);
                        }

                        fans_tv.setText(fansString);
                    }

                }
                break;
            case CHANGE_MOOD:
                // The new mood is stored in the shared bean and shown at once; the row's
                // visibility is not changed here.
                String lastDailyMood = data.getStringExtra("lastDailyMood");
                BaseApplication.getInstance().getmUserBean().getData().setLastDailyMood(lastDailyMood);
                mood_tv.setText(lastDailyMood);
                break;
            default:
                break;
            }
        }
    }

    private void startTagActivity(String tagStr)
    {
        Intent intent = new Intent(this, SetTagActivity.class);
        intent.putExtra("userId", mApplication.getmLoginBean().getData().getUserId());
        intent.putExtra("tagStr", tagStr);
        startActivityForResult(intent, TAGS_MOOD);
    }

    private void startSetMoodActivity()
    {
        Intent moodIntent = new Intent(this, SetMoodActivity.class);
        String lastDailyMood = "";

        // The mood screen receives the mood currently shown, or an empty string, as its starting
        // text.
        if (mood_tv.getText() != null)
        {
            lastDailyMood = mood_tv.getText().toString();
        }

        moodIntent.putExtra("lastDailyMood", lastDailyMood);
        startActivityForResult(moodIntent, CHANGE_MOOD);
    }

    private void showAvatarView()
    {
        // Unlike the other photo viewer launches, this one passes no canEditAvatar or currentItem
        // extras.
        Intent head_photo = new Intent(PersonCenterActivity.this, ShowPhotosActivity.class);
        head_photo.putExtra("mBean", BaseApplication.getInstance().getmUserBean());
        startActivityForResult(head_photo, SHOW_IMAGE);
    }

    public void setCountryCode(int type, TextView mTextView, String mCountryCode)
    {
        // Turns a pipe-separated list of city ids into place names. Pieces that are not integers
        // are skipped after their error is printed, so "12|x|34" asks the database for ids 12 and
        // 34.
        String[] countryCode = mCountryCode.split("\\|");
        ArrayList<AreaCity> mCitiess = new ArrayList<AreaCity>();

        for (String s : countryCode)
        {
            try
            {
                int codeInt = Integer.valueOf(s);
                AreaCity mAreaCity = new AreaCity();
                mAreaCity.setId(codeInt);
                mCitiess.add(mAreaCity);
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
            }

        }
        // The city database is opened and closed around this single query.
        SQLiteDatabase database = cityDbManager.openDatabase();
        ArrayList<AreaCity> mCities = cityDbManager.queryAddressCityNameByID(database, mCitiess);
        database.close();

        if (mCities != null && mCities.size() > 0)
        {
            // A shallow copy of the query result is cached in the list for the given type; any
            // other type value caches nothing but still sets the text.
            switch (type)
            {
            case AREA_TYPE:
                mOriginalAreaDataTemp.clear();
                mOriginalAreaDataTemp = (ArrayList<AreaCity>) mCities.clone();
                break;
            case HOME_TYPE:
                mOriginalHomeDataTemp.clear();
                mOriginalHomeDataTemp = (ArrayList<AreaCity>) mCities.clone();
                break;

            default:
                break;
            }

            String area = "";

            // Language 1 uses getCs_name and any other language uses getEn_name. Names are joined
            // with a dash and the trailing dash is cut, so two cities A and B give "A-B". When the
            // query finds nothing, the text view keeps its earlier text.
            for (int i = 0; i < mCities.size(); i++)
            {
                if (BaseApplication.getInstance().getmLanguage() == 1)
                {
                    area = area + mCities.get(i).getCs_name() + "-";
                }
                else
                {
                    area = area + mCities.get(i).getEn_name() + "-";
                }
            }

            mTextView.setText(area.substring(0, area.length() - 1));
        }

    }

    private void getAvatars()
    {
        // The avatar list is fetched with a callback of its own, so this reply does not pass
        // through receive, which handles posts.
        MXBaseModel<AvatarListBean> model = new MXBaseModel<AvatarListBean>(this, AvatarListBean.class);
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("userId", mApplication.getmLoginBean().getData().getUserId());

        model.httpJsonRequest(0, URLConfig.GET_AVATAR, mParams, new MXRequestCallBack()
        {
            @Override
            public void receive(int httpStatusCode, Object data)
            {
                // A status of -1 ends without any message. Any other status whose data is not an
                // AvatarListBean shows the server error toast.
                if (httpStatusCode != -1)
                {
                    if (data != null && data instanceof AvatarListBean)
                    {
                        AvatarListBean baseBean = (AvatarListBean) data;
                        if (baseBean.isResult())
                        {
                            // On success the list is stored in the shared bean and the header and
                            // grid are redrawn. The login bean's avatar url is set to the url of
                            // the first entry marked as head, or to an empty string when none is
                            // marked, and LoginCtrl then saves the user info.
                            BaseApplication.getInstance().getmUserBean().getData().setUserAvatarList(baseBean.getData());
                            setAvatarImage(baseBean.getData());

                            String url = "";
                            if (baseBean.getData().size() > 0)
                            {
                                for (AvatarBean avatarBean : baseBean.getData())
                                {
                                    if (avatarBean.getIsAvatar() == 1)
                                    {
                                        url = avatarBean.getAvatarUrl();
                                        break;
                                    }
                                }
                            }

                            BaseApplication.getInstance().getmLoginBean().setAvatarUrl(url);
                            LoginCtrl lc = new LoginCtrl(getmApplication(), PersonCenterActivity.this);
                            lc.saveUserInfo();
                        }
                        else
                        {
                            showResutToast(baseBean.getCode());
                        }
                    }
                    else
                    {
                        mToastor.showToast(R.string.mx_server_error);
                    }
                }
            }
        });
    }

    private void getDynamicDatas()
    {
        // A new model is created for each request, and the field keeps only the latest so
        // onDestroy can cancel it. begin carries the page index and end is fixed at 10.
        dynamicModel = new MXBaseModel<MoxinDynamicBean>(this, MoxinDynamicBean.class);

        String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("begin", pageIndex);
        mParams.put("end", 10);
        mParams.put("userId", userId);

        dynamicModel.httpJsonRequest(0, URLConfig.POST_PERSONAL, mParams, this);
    }

    @Override
    public void receive(int httpStatusCode, Object data)
    {
        // Each posts reply first dismisses loading and closes the pull indicator. This happens
        // before pageIndex can be stepped back, so the indicator matches the page that was
        // requested: page 0 finishes the refresh and any other page finishes load-more.
        dissmisLoading();
        setRefreshStatus();

        if (data != null && data instanceof MoxinDynamicBean)
        {
            MoxinDynamicBean bean = (MoxinDynamicBean) data;
            if (bean.isResult())
            {
                setDynamicDatas(bean.getData());
            }
            else
            {
                // A rejected first page shows the empty view. Any rejected page steps pageIndex
                // back so the next load-more asks for that page again; for example, 2 goes back to
                // 1 and load-more raises it to 2.
                if (pageIndex == 0)
                {
                    no_dynamic_ll.setVisibility(View.VISIBLE);
                }
                pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
            }
        }
        else
        {
            // Network and parse failures step back the same way and show an error toast for the
            // status.
            pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
            ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
        }
    }

    private void setRefreshStatus()
    {
        if (pageIndex == 0)
        {
            personal_refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        else
        {
            personal_refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * A null or empty page changes nothing but steps pageIndex back. The first page replaces the
     * list and hides the empty view; later pages are appended.
     */
    private void setDynamicDatas(List<MoxinDynamicBean.MoxinDynamicData> data)
    {
        if (data != null && data.size() >= 1)
        {
            if (pageIndex == 0)
            {
                dynamicDatas.clear();
                no_dynamic_ll.setVisibility(View.GONE);
            }

            dynamicDatas.addAll(data);
            dynamicAdapter.notifyDataSetChanged(true);
        }
        else
        {
            pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
        }
    }

    @Override
    public void onShowMoreClickListener(View view, MoxinDynamicBean.MoxinDynamicData data)
    {
        // The adapter supplies the post's position in dynamicDatas; both showMoreMenu and the item
        // handler index with it.
        curPosition = dynamicAdapter.getPosition(data);
        isCollection = data.isFavorites();
        showMoreMenu();
    }

    private void showMoreMenu()
    {
        // The action sheet style is set on the activity before the sheet is created with it.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));

        // The item order here must match the switch in onActionSheetItemClick. For other users'
        // posts, item 0 collects or uncollects, 1 blocks and 2 reports; the user's own posts get a
        // single delete item at 0.
        long id = dynamicDatas.get(curPosition).getUser().getId();
        if (id != myId)
        {
            if (isCollection)
            {
                menuView.addItems(getString(R.string.shop_info_collect_cancal), getString(R.string.circle_focus_block_dynamic), getString(R.string.friends_report));
            }
            else
            {
                menuView.addItems(getString(R.string.shop_info_collect), getString(R.string.circle_focus_block_dynamic), getString(R.string.friends_report));
            }
        }
        else
        {
            menuView.addItems(getString(R.string.grout_delete_delete));
        }

        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    @Override
    public void onActionSheetItemClick(int itemPosition)
    {
        // The same author test as in showMoreMenu decides which item layout the position refers
        // to.
        long id = dynamicDatas.get(curPosition).getUser().getId();
        if (id != myId)
        {
            switch (itemPosition)
            {
            case 0:
                if (isCollection)
                {
                    // The result returns through doCollectionSuccess or doUncollectionSuccess.
                    dynamicHelper.deleteCollectMoxin(dynamicDatas.get(curPosition).getId());
                }
                else
                {
                    dynamicHelper.doCollectMoxin(dynamicDatas.get(curPosition).getId());
                }
                break;
            case 1:
                showBlockDynamicDialog();
                break;
            case 2:
                dynamicHelper.doReportAction(this, dynamicDatas.get(curPosition));
                break;
            default:
                break;
            }
        }
        else
        {
            switch (itemPosition)
            {
            case 0:
                showDeleteDynamicDialog();
                break;
            default:
                break;
            }
        }

    }

    private void showBlockDynamicDialog()
    {
        // A new dialog is built each time. Here confirm sits on button1, while the delete dialog
        // puts confirm on button2 and cancel on button1.
        mBlockDialog = new BaseDialog(this);
        mBlockDialog.setMessage(getString(R.string.circle_focus_whether_block_dynamic));
        mBlockDialog.setButton1(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mBlockDialog.dismiss();
                // curData is assigned only when the user confirms, just before the request is
                // sent.
                curData = dynamicDatas.get(curPosition);
                dynamicHelper.doIgnore(curData.getId());
            }
        });
        mBlockDialog.setButton2(getString(R.string.mx_selector_main_cancel), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mBlockDialog.dismiss();
            }
        });

        mBlockDialog.setButton1Background(R.drawable.bg_button_dialog_1);
        mBlockDialog.setButton2Background(R.drawable.bg_button_dialog_2);
        mBlockDialog.show();
    }

    private void showDeleteDynamicDialog()
    {
        mDeleteDialog = new BaseDialog(this);

        mDeleteDialog.setMessage(getString(R.string.dynamic_confirm_delete));

        mDeleteDialog.setButton2(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mDeleteDialog.dismiss();
                curData = dynamicDatas.get(curPosition);
                dynamicHelper.deleteDynamic(curData.getId());
            }
        });

        mDeleteDialog.setButton1(getString(R.string.mx_selector_main_cancel), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mDeleteDialog.dismiss();
            }
        });

        mDeleteDialog.setButton1Background(R.drawable.bg_button_dialog_1);
        mDeleteDialog.setButton2Background(R.drawable.bg_button_dialog_2);

        mDeleteDialog.show();
    }

    @Override
    public void onItemClicked(int pos)
    {
        // Positions outside the list are ignored.
        if (pos >= dynamicDatas.size() || pos < 0)
        {
            return;
        }
        MoxinDynamicBean.MoxinDynamicData dynamicData = dynamicDatas.get(pos);
        int postType = dynamicData.getPostType();

        // post_position travels with the intent and comes back in the result, which lets the
        // REQUEST_CODE_DYNAMIC_DETAIL branch find the same post.
        Intent intent = new Intent(this, DynamicDetailActivity.class);
        intent.putExtra("post_id", dynamicData.getId());
        intent.putExtra("post_type", postType);
        intent.putExtra("post_position", pos);
        intent.putExtra("show_distance", false);
        startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
    }

    @Override
    public void onMoreCommentClicked(MoxinDynamicBean.MoxinDynamicData data, int pos)
    {
        // This uses the detail request code, so like and collect changes made in the comments
        // screen are synced by the same branch.
        Intent intent = new Intent(this, MoreCommentActivity.class);
        intent.putExtra("post_position", pos);
        intent.putExtra("dynamic_data", data);
        startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
    }

    /**
     * The collect callbacks act on curPosition as captured when the menu opened; delete and
     * ignore remove the entry taken when the request was sent.
     */
    @Override
    public void doCollectionSuccess()
    {
        dynamicDatas.get(curPosition).setFavorites(true);
        dynamicAdapter.notifyDataSetChanged(false);
    }

    @Override
    public void doUncollectionSuccess()
    {
        dynamicDatas.get(curPosition).setFavorites(false);
        dynamicAdapter.notifyDataSetChanged(false);
    }

    @Override
    public void doDeleteDynamicSuccess()
    {
        // List.remove(Object) drops the first element equal to curData and does nothing if none
        // matches.
        dynamicDatas.remove(curData);
        dynamicAdapter.notifyDataSetChanged(true);
    }

    @Override
    public void doIgnoreDynamicSuccess()
    {
        dynamicDatas.remove(curData);
        dynamicAdapter.notifyDataSetChanged(true);
    }

    @Override
    protected void onDestroy()
    {
        // Releases what the page holds: the profession database opened in initOccupationDatas, the
        // latest posts request, both dialogs, adapter memory and the blurred background.
        super.onDestroy();

        if (manager != null && database != null)
        {
            manager.closeDatabase();
        }

        if (dynamicModel != null)
        {
            dynamicModel.cancelRequest();
            dynamicModel = null;
        }

        if (mDeleteDialog != null)
        {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }

        if (mBlockDialog != null)
        {
            mBlockDialog.dismiss();
            mBlockDialog = null;
        }

        if (avatarAdapter != null)
        {
            avatarAdapter.clearMemory();
        }

        // Recycling is skipped if the bitmap is already recycled, and the field is cleared
        // afterwards.
        if (backgroudBmp != null && !backgroudBmp.isRecycled())
        {
            backgroudBmp.recycle();
            backgroudBmp = null;
        }

        dynamicAdapter.clearMemory();
        dynamicHelper = null;
        System.gc();

    }
}
