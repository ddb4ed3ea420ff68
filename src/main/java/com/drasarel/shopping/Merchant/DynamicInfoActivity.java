/*
 * Shows one shop post: it reads the post id from the launching intent, asks a DynamicCtrl to load
 * the post, and on the callback fills an image carousel, the shop details and a grid of goods.
 * onSucess stores the loaded post in mData. The goods-click handler and doFollow read mData later,
 * so they act only after a load has succeeded. The follow button is driven by isAttention, which
 * starts from the shop's state in the loaded post and flips only after the server confirms a
 * follow or unfollow request. Unfollowing goes through a confirmation dialog first.
 */
package com.drasarel.shopping.Merchant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.chat.ImageItem;
import com.drasarel.shopping.Merchant.Adapter.DynamicAdapter;
import com.drasarel.shopping.Merchant.Bean.DynamicBean;
import com.drasarel.shopping.Merchant.Bean.DynamicInfoBean;
import com.drasarel.shopping.WalkInfoActivity;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShareUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.evsarex.view.fastscroll.CircleFlowIndicator;
import com.evsarex.view.fastscroll.ViewFlow;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能： 店铺动态详情
 */
public class DynamicInfoActivity extends DrasarelBaseActivity implements View.OnClickListener,ActionSheet.MenuItemClickListener,DynamicCtrl.OnDynamicCtrlListener{

	/**
	 * Loads the post for mPostId and reports back through onSucess or onFailed, because this
	 * activity is passed in as its listener.
	 */
	private DynamicCtrl mCtrl;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mIndic;
	private View mLoop;
	private TextView mLikes,tvLoaction;

	/**
	 * The post from the latest successful load; it stays null until then, and doFollow sends
	 * nothing while it is null.
	 */
	private DynamicBean mData;
	private TextView mDesc;
	private TextView mShopName;
	private ImageView mLogo;
	private TextView mAddress;
	private Button btnGz;
	private TextView mCreateBy;
	private TextView mTag;
	/**
	 * Id of the post to load, taken from the intent before the request is sent.
	 */
	private long mPostId;
	private View topBar;
	private TextView title;
	private ImageView back,mMore;
	private CommonAdapter<DynamicBean.Goods> mAdapter;
	private DrasaRelDisableScrollGridView mGridview;
	private ActionSheet mMenuView;
	private TextView mBannerLeft, mBannerRight;
	private View mNullView;
	private int mHeight;
	/**
	 * Whether the current user follows the shop; it decides between the unfollow dialog and a
	 * direct follow, and which URL doFollow calls.
	 */
	private boolean isAttention=false;
	/**
	 * Built on the first unfollow tap and reused for every later one.
	 */
	private BaseDialog unFollowDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
		setContentView(R.layout.activity_dynamic_info);
		// Registers listeners on back, mMore and btnGz, so initView must already have found these
		// views.
		initEvents();
		// The controller is created only after the views are set up, and the request is sent last,
		// so the result can be drawn into views that already exist.
		mCtrl=new DynamicCtrl(this,this);
		getDate();
	}
	
	private void getDate() {
		mCtrl.getDynamicInfoBean(mPostId);
	}


	private void getIntentParams() {
		// Falls back to post id 10 when the intent has no "data" extra.
		mPostId=getIntent().getLongExtra("data", 10);
	}

	@Override
	protected void initView() {
		mDesc = (TextView) this.findViewById(R.id.dynamic_text_desc);
		mLikes = (TextView) this.findViewById(R.id.dynamic_text_lickNum);
		mLogo = (ImageView) this.findViewById(R.id.dynamic_shoplogo);
		mShopName = (TextView) this.findViewById(R.id.dynamic_shopName);
		mAddress = (TextView) this.findViewById(R.id.dynamic_address);
		tvLoaction = (TextView) this.findViewById(R.id.tvLoaction);
		btnGz=(Button)this.findViewById(R.id.btnGz);
		mLoop = this.findViewById(R.id.dynamic_info_loop);
		mCreateBy = (TextView) this.findViewById(R.id.dynamic_createBy);
		mTag = (TextView) this.findViewById(R.id.dynamic_tag);
		mViewFlow = (ViewFlow) mLoop.findViewById(R.id.viewflow);
		mViewFlow.setVisibility(View.GONE);
		mBannerLeft = (TextView) mLoop.findViewById(R.id.left_title_banner);
		mBannerRight = (TextView) mLoop.findViewById(R.id.right_title_banner);
		mIndic = (CircleFlowIndicator) mLoop.findViewById(R.id.viewflowindic);
		mNullView = mLoop.findViewById(R.id.layout_loop_image);

		topBar = findViewById(R.id.header_view);
		title = (TextView) topBar.findViewById(R.id.titleText);
		back = (ImageView) topBar.findViewById(R.id.back);
		mGridview = (DrasaRelDisableScrollGridView) findViewById(R.id.dynamic_info_gridview);

		mMore = (ImageView) topBar.findViewById(R.id.title_share_img);
		mMore.setVisibility(View.GONE);
		
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// The value read here is the display height, so on a 1920-pixel-tall display the carousel
		// gets (int)(1920 * 0.4) = 768 pixels.
		int width = display.getHeight();
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mViewFlow.getLayoutParams(); // 取轮播控件当前的布局参数
		linearParams.height = (int) (width * 0.4);// 高度设为屏幕高度的40%

		mViewFlow.setLayoutParams(linearParams); // 使设置好的布局参数应用到轮播控件
	}

	@Override
	protected void initEvents() {
		back.setOnClickListener(this);
		mMore.setOnClickListener(this);
		btnGz.setOnClickListener(this);
	}

	private void setImages(DynamicBean data) {
		// The placeholder starts hidden; with null data nothing else changes, which is what
		// happens when onFailed runs before any load has succeeded.
		mNullView.setVisibility(View.GONE);
		if (data != null) {
			String[] banners = null;
			if (data.getImages() != null && data.getImages().length() > 0) {
				// Image URLs arrive as one semicolon-separated string, so "a.jpg;b.jpg" gives two
				// carousel pages; a string of separators only, such as ";", splits to an empty
				// array and falls to the placeholder branch.
				banners = data.getImages().split(";");
			}
			if (banners != null && banners.length > 0) {
				mViewFlow.setVisibility(View.VISIBLE);
				mLoop.setVisibility(View.VISIBLE);
				List<ImageItem> images = new ArrayList<ImageItem>();
				for (String banner : banners) {
					ImageItem item = new ImageItem();
					// Each URL serves as both the thumbnail and the full image.
					item.thumbnailPath = banner;
					item.imagePath = banner;
					images.add(item);
				}
				DynamicAdapter adapter = new DynamicAdapter(this, images);
				mViewFlow.setAdapter(adapter);
				// The side buffer equals the image count, and the carousel advances automatically
				// every 1000 ms.
				mViewFlow.setmSideBuffer(banners.length);
				mViewFlow.setFlowIndicator(mIndic);
				mViewFlow.setTimeSpan(1 * 1000);
				mViewFlow.startAutoFlowTimer();
			}else{
				// With no images the carousel is hidden, but its container stays visible so the
				// placeholder can show.
				mViewFlow.setVisibility(View.GONE);
				mLoop.setVisibility(View.VISIBLE);
				mNullView.setVisibility(View.VISIBLE);
			}

		}
	}
	
	private void setData(DynamicBean data){
		// A null goods list leaves the grid without an adapter, while the rest of the post is
		// still filled in below.
		List<DynamicBean.Goods> mGoods=data.getGoodsList();
		if (mGoods!=null) {
			mAdapter=new CommonAdapter<DynamicBean.Goods>(this, mGoods,R.layout.item_dynamic_goods) {
				
				@Override
				public void convert(ViewHolder helper, DynamicBean.Goods item) {
					TextView desc=(TextView)helper.getView(R.id.dynamic_desc);
					TextView sold=(TextView)helper.getView(R.id.dynamic_sold);
					TextView oldPrice=(TextView)helper.getView(R.id.dynamic_oldprice);
					TextView realPrice=(TextView)helper.getView(R.id.dynamic_realprice);
					ImageView photo=(ImageView)helper.getView(R.id.dynamic_image);
					BaseApplication.getInstance();
					BaseApplication.sImageLoader.displayImage(item.getLogoUrl(), photo);
					desc.setText(item.getName());
					sold.setText(getString(R.string.dynamic_soldwithNumber_tips, item.getSoldNumber()+""));
					// The dynamic_oldprice view gets the price followed by the R.string.mobi
					// suffix. The dynamic_realprice view gets the currency prefix plus the prime
					// price and is then passed to TextUtils.drawMiddleLine.
					oldPrice.setText(item.getPrice()+getString(R.string.mobi));
					realPrice.setText(item.getCurrency()+item.getPrimePrice());
					TextUtils.drawMiddleLine((TextView)helper.getView(R.id.dynamic_realprice));
				}
			};
			mGridview.setAdapter(mAdapter);
		}

		mLikes.setText(data.getLikeCount()+"");
		mShopName.setText(data.getShop().getName());
		mDesc.setText(data.getContent());
		mBannerLeft.setText(data.getTag());
		// Seeds isAttention from the loaded shop so that the button label and the next tap match
		// the server's follow state.
		if (data.getShop().isAttention()) {
			isAttention=true;
			btnGz.setText(R.string.merchant_text_unfollow);
		}else {
			isAttention=false;
			btnGz.setText(R.string.personal_add_fans);
		}
		// The distance is cast to int before formatting, so 1234.9 becomes 1234.
		tvLoaction.setText(TextUtils.formatDistance((int) data.getShop().getDistance()));
		mAddress.setText(data.getShop().getDetailAddress());
		BaseApplication.sImageLoader.displayImage(data.getShop().getLogo(), mLogo);
		// Reads mData rather than the data argument; onSucess assigns mData before calling here,
		// so both refer to the same post.
		mCreateBy.setText(TextUtils.getStringByIdFormat(this, R.string.dynamic_createBy, mData.getCreateBy()+""));
	
		mGridview.setOnItemClickListener( new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes mData's goods list, which is the same list handed to the grid
				// adapter.
				DynamicBean.Goods goods=mData.getGoodsList().get(position);
				if (goods!=null) {
					int mID=mData.getShopId();
					int goodsId=goods.getGoodsId();
					String goodsName=goods.getName();
					// Opens WalkInfoActivity for the tapped goods item. It passes the item's id
					// and name, the post's shop id and the app's current longitude and latitude in
					// a Bundle, with "info" set to 0.
					Intent intent=new Intent(DynamicInfoActivity.this,WalkInfoActivity.class);
					intent.putExtra("info", 0);
					Bundle bundle= new Bundle();
					bundle.putInt("goodsId", goodsId);
					bundle.putInt("shopId", mID);
					bundle.putDouble("mLongitude", BaseApplication.getInstance().getLongitude());
					bundle.putDouble("mLatitude",  BaseApplication.getInstance().getLatitude());
					bundle.putString("goodsName", goodsName);
					intent.putExtras(bundle);

					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btnGz:
			// When the user already follows the shop, the request is sent only after confirmation;
			// otherwise a follow request goes out at once.
			if (isAttention) {
				showUnFollowDialog();
			}else {
				doFollow();
			}
			break;
		case R.id.title_share_img:
			ShareUtil shareUtil = ShareUtil.getInstance(this);
			shareUtil.showShare();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消关注确认 dialog
	 */
	private void showUnFollowDialog() {
		if (unFollowDialog == null) {
			unFollowDialog = BaseDialog.getDialog(this, getString(R.string.marchant_home_unfollowsure), 
					getString(com.evsarex.lib.R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel closes the dialog and sends nothing.
							unFollowDialog.cancel();
						}
					}, getString(R.string.rig_sure),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirm closes the dialog and then calls doFollow, which sends an
							// unfollow because isAttention is still true at this point.
							unFollowDialog.dismiss();
							doFollow();
						}
					});
			unFollowDialog.setButton1Background(R.drawable.bg_button_dialog_1);
			unFollowDialog.setButton2Background(R.drawable.bg_button_dialog_2);
			unFollowDialog.show(); 
		}else {
			unFollowDialog.show();
		}
	}
	
	private void doFollow(){
		MXBaseModel<MXBaseBean> mode=new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		// Without a loaded post, no loading indicator is shown and no request goes out.
		if (mData!=null) {
			showLoading();
			mParams.put("shopId", (long) mData.getShopId());
			mParams.put("resourceType", 1);
			// The URL template is chosen by the current state and formatted with the shop id. Only
			// the follow URL gets "&resourceType=1" appended, while both requests also carry
			// resourceType 1 in the parameters.
			String url = String.format  (isAttention?URLConfig.POST_UNFOLLOWSHOP:URLConfig.POST_FOLLOWSHOP,mData.getShopId());
			if(!isAttention){
				url += "&resourceType=1";
			}
			// The first argument is 2 for an unfollow and 1 for a follow.
			mode.httpJsonRequest(isAttention?2:1, url, mParams, new MXRequestCallBack() {
				
				@Override
				public void receive(int httpStatusCode, Object data) {
					dissmisLoading();
					// A status of -1 marks a failed request: only the loading indicator is
					// dismissed, and the label and isAttention stay unchanged.
					if (httpStatusCode != -1) {
						if (data instanceof MXBaseBean) {
							MXBaseBean bean = (MXBaseBean) data;
							if (bean.isResult()) {
								// The label is picked from the old state before the flip. Starting
								// from false, a success sets the button to the unfollow text and
								// isAttention to true.
								if (!isAttention) {
									btnGz.setText(R.string.merchant_text_unfollow);
									ShowUtil.showToast(DynamicInfoActivity.this, R.string.merchant_text_follow_sucess);
								}else {
									btnGz.setText(R.string.merchant_text_follow);
									ShowUtil.showToast(DynamicInfoActivity.this, R.string.merchant_text_unfollow_sucess);
								}
								isAttention=!isAttention;
							}else{
								// A rejection from the server leaves isAttention unchanged and
								// shows a message chosen from the response code.
								showResutToast(bean.getCode());
							}
						}
					}
					
				}
			});
		}
	}
	
	@Override
	public void onActionSheetItemClick(int itemPosition) {
		// Position 0 opens sharing and 1 shows a toast and closes the screen; the menu is
		// dismissed after every position.
		switch (itemPosition) {
		case 0:
			ShareUtil shareUtil = ShareUtil.getInstance(this);
			shareUtil.showShare();
			break;
		case 1:
			ShowUtil.showToast(this, "已删除");
			this.finish();
			break;
		default:
			break;
		}
		mMenuView.dismiss();
	}
	@Override
	public void onSucess(Object data) {
		// Only DynamicInfoBean results are drawn; anything else is ignored and mData keeps its
		// previous value.
		if (data instanceof DynamicInfoBean) {
			DynamicInfoBean info= (DynamicInfoBean) data;
			mData=info.getData();
			setImages(mData);
			setData(mData);
		}
		
	}
	@Override
	public void onFailed(Object data) {
		// Redraws the carousel from the last loaded post; if no load has succeeded yet, mData is
		// null and setImages only hides the placeholder.
		setImages(mData);
		
	}
}
