/*
 * Feeds an image banner that can scroll on and on: getCount reports Integer.MAX_VALUE and each
 * position is wrapped into the picture list by position modulo its size. Each row first shows a
 * default drawable. It then either decodes the picture through the adapter's own MXImageLoader or
 * hands its URL to the shared application loader, depending on the picture's source type, and can
 * load it at a set size. Tapping an image opens ShowBigPhoto with all pictures and the tapped
 * position, but only once setGoodsName has supplied an activity.
 */
package com.evsarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasarel.chat.ImageItem;
import com.drasarel.chat.ShowBigPhoto;
import com.drasarel.shopping.BannerBean;
import com.drasarel.shopping.bean.ShopInfoBean.ShopInfoData.GoodsPicture;
import com.evsarex.base.BaseApplication;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoBannerAdapter extends BaseAdapter {
	
	private ArrayList<GoodsPicture> goodsPictures = null;
	private MXImageLoader imageLoader ;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * At 0, the default, images load without a size; a positive width from setImageShow makes both
	 * loaders use the given width and height.
	 */
	private int showImageWidth = 0;
	private int showImageHeight = 0;
	/**
	 * Stays null until setGoodsName is called; while it is null, image taps do nothing.
	 */
	private Activity activity;
	private String goodsName;

	public GoodsInfoBannerAdapter(Context context) {
		this.context = context;
		imageLoader = new MXImageLoader(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public GoodsInfoBannerAdapter(Context context, ArrayList<GoodsPicture> goodsPictures) {
		this.context = context;
		imageLoader = new MXImageLoader(context);
		this.goodsPictures = goodsPictures;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setImageShow(int w, int h) {
		showImageWidth = w;
		showImageHeight = h;
	}

	public void setGoodsName(Activity act, String goodsName) {
		this.activity = act;
		this.goodsName = goodsName;
	}

	/**
	 * Only the reference is replaced; views already on screen keep their images until the adapter
	 * is notified of the change.
	 */
	public void setList(ArrayList<GoodsPicture> goodsPictures) {
		this.goodsPictures = goodsPictures;
	}

	public int getCount() {
		// Always Integer.MAX_VALUE, even with a null or empty list; getView then shows only the
		// default image.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		if (goodsPictures == null) {
			return "";
		} else {
			// Wraps the position into the list, so with 3 pictures position 7 gives the picture at
			// 7 % 3 = 1.
			return goodsPictures.get(position % goodsPictures.size());
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused, so everything below must reset what the previous row set.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}

		final ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
		// The default banner is set on every call, so a reused view does not keep the previous
		// row's picture.
		imageView.setImageBitmap(imageLoader.decodeResource(context.getResources(), R.drawable.shop_banner_default));
		if (goodsPictures == null || goodsPictures.isEmpty()) {
			return convertView;
		}
		GoodsPicture pic = goodsPictures.get(position % goodsPictures.size());
		// Source type 1 is decoded with the adapter's own loader and skipped when the URL is null;
		// every other type goes to BaseApplication.sImageLoader.
		switch (pic.getSourceType()) {
		case 1:
			if (pic.getUrl() != null) {
					// Only the width is tested; the height is passed as set, even if it is 0.
					if (showImageWidth > 0) {
						imageView.setImageBitmap(imageLoader.decodeFile(pic.getUrl(), showImageWidth,
								showImageHeight));
					} else {
						imageView.setImageBitmap(imageLoader.decodeFile(pic.getUrl()));
					}
			}
			break;
		default:

			if (showImageWidth > 0) {
				BaseApplication.sImageLoader.displayThumbnailImage(pic.getUrl(), imageView, showImageWidth,
						showImageHeight);
			} else {
				BaseApplication.sImageLoader.displayImage(pic.getUrl(), imageView);
			}
			break;
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				if (activity != null) {
					// The whole list, not just the tapped picture, is packed into ImageItems that
					// all carry the same goodsName, so the viewer receives every picture.
					int size = goodsPictures.size();
					List<ImageItem> list = new ArrayList<ImageItem>();
					for (int i = 0; i < size; i++) {
						ImageItem item = new ImageItem();
						item.name = goodsName;
						item.imagePath = goodsPictures.get(i).getUrl();
						list.add(item);
					}
					BannerBean bannerBean = new BannerBean();
					bannerBean.setImageItems(list);
					Intent intent = new Intent(context, ShowBigPhoto.class);
					intent.putExtra("shop_banner", bannerBean);
					intent.putExtra("shop_banner_position", position);
					intent.putExtra("imagetype", 0);
					// Request code 20 lets the activity pick out this viewer's result in
					// onActivityResult.
					activity.startActivityForResult(intent, 20);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * 清理读取过的图片资源
	 */
	public void clearMemory() {
		if(imageLoader != null){
			imageLoader.clearMemory();
		}
		// After the loader's cache is cleared, System.gc only asks the VM to collect and may not
		// run at once.
		System.gc();
	}
}
