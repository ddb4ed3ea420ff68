/*
 * Fills one row for a recommended shop: logo, name, a distance label, and up to two of the shop's
 * recommended goods. The static convert method receives a ViewHolder and the shop item, and picks
 * one of two sub-layouts by how many goods the shop has: a single-goods layout for exactly one, or
 * a two-slot layout for two or more. Every path sets the visibility of both sub-layouts, so a row
 * reused from an earlier item does not keep its old layout. Taps on goods only record a trace
 * event, while a tap on the whole row opens MerchantActivity.
 */
package com.drasarel.shopping.goods;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.bean.RecommendShopBean;
import com.drasarel.shopping.bean.ShopRecommend;
import com.evsarex.adapter.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 封装guanGridView的布局
 * 
 */
public class MarketGoodsLayout {

	/**
	 * The context is used both to read format strings from resources and to start the merchant
	 * screen from the row's click listener.
	 */
	public static void convert(final Context context, ViewHolder helper,
			final RecommendShopBean.ShopRecommendData item) {
		helper.setImageByUrl(R.id.market_recommend_item_shop_logo_img, item.getLogo());
		helper.setText(R.id.market_recommend_title_tv, item.getShopName());
		helper.getView(R.id.market_recommend_item_shop_mo_img).setVisibility(View.VISIBLE);
		helper.getView(R.id.market_recommend_item_shop_mo_img).setVisibility(View.VISIBLE);
		// Both mark labels are hidden on every bind, whatever the item holds.
		helper.getView(R.id.market_recommend_mark_one_tv).setVisibility(View.GONE);
		helper.getView(R.id.market_recommend_mark_two_tv).setVisibility(View.GONE);

		// Distances over 1000 are shown in kilometres with at most one decimal: 2345 becomes
		// 2.345, ".#" formats it as "2.3", and parsing gives "2.3km". Locale.US fixes '.' as the
		// separator so parseDouble accepts the text. Exactly 1000 falls to the metre branch as
		// "1000m", and 2000 prints as "2.0km" because the parsed double is concatenated.
		if (item.getDistance() > 1000) {
			double disyanceF = item.getDistance() / 1000.0;
			DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
			double distance = Double.parseDouble(decimalFormat.format(disyanceF));
			helper.setText(R.id.market_recommend_distance_tv, distance + "km");
		} else {
			// The distance is rounded to the nearest whole metre before the unit is appended.
			helper.setText(R.id.market_recommend_distance_tv,
					Math.round(item.getDistance()) + "m");
		}

		ArrayList<ShopRecommend> mRecommends = item.getGoods();
		// With no goods, both sub-layouts are hidden. The next condition also matches, since the
		// size is not 1, but its inner size check fails, so nothing more is set. A null list never
		// reaches size() because of short-circuiting.
		if (mRecommends == null || mRecommends.size() <= 0) {
			helper.getView(R.id.market_recommend_item_layout_single).setVisibility(View.GONE);
			helper.getView(R.id.market_recommend_item_layout_double).setVisibility(View.GONE);
		}

		// This handles three cases: no goods (hidden above), two or more goods (the inner branch),
		// and exactly one (the else branch, where the list is known to be non-null).
		if (mRecommends == null || mRecommends.size() != 1) {
			// 有两个或以上推荐商品时
			if (mRecommends != null && mRecommends.size() >= 2) {
				// Only the first two goods are shown and any further entries are ignored. The
				// visibility calls repeat on both passes with the same result.
				for (int i = 0; i < 2; i++) {
					helper.getView(R.id.market_recommend_item_layout_single).setVisibility(
							View.GONE);
					helper.getView(R.id.market_recommend_item_layout_double).setVisibility(
							View.VISIBLE);
					ShopRecommend mRecommend = mRecommends.get(i);
					if (i == 0) {
						helper.setImageByUrl(
								R.id.market_recommend_item_shop_good_one_img, mRecommend.getGoodsPicture());
						helper.setText(R.id.market_recommend_double_content_one_tv, mRecommend.getGoodsName());
						// Each label fills a format string from resources, with the number passed
						// as a String produced by String.valueOf.
						String price = String.format(context.getString(R.string.market_mo_point_tips),
								String.valueOf(mRecommend.getPrice()));
						helper.setText(R.id.market_recommend_double_mopoint_one_tv, price);
						String PrimePrice = String.format(context.getString(R.string.market_cash_tips),
								String.valueOf(mRecommend.getPrimePrice()));
						helper.setText(R.id.market_recommend_double_price_one_tv, PrimePrice);
						String SoldNumber = String.format(context.getString(R.string.market_sold_tips),
								String.valueOf(mRecommend.getSaled()));
						helper.setText(R.id.market_recommend_double_amount_one_tv, SoldNumber);

						// The listeners on the goods slots only record the click event; they start
						// no screen.
						helper.setonClick(R.id.market_recommend_item_layout_double_first, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
							}
						});
					} else if (i == 1) {
						helper.setImageByUrl(
								R.id.market_recommend_item_shop_good_two_img,
								mRecommend.getGoodsPicture());
						helper.setText(
								R.id.market_recommend_double_content_two_tv,
								mRecommend.getGoodsName());
						String price = String.format(context.getString(R.string.market_mo_point_tips),
								String.valueOf(mRecommend.getPrice()));
						helper.setText(R.id.market_recommend_double_mopoint_two_tv, price);
						String PrimePrice = String.format(context.getString(R.string.market_cash_tips),
								String.valueOf(mRecommend.getPrimePrice()));
						helper.setText(R.id.market_recommend_double_price_two_tv, PrimePrice);
						String SoldNumber = String.format(context.getString(R.string.market_sold_tips),
								String.valueOf(mRecommend.getSaled()));
						helper.setText(R.id.market_recommend_double_amount_two_tv, SoldNumber);
						helper.setonClick(R.id.market_recommend_item_layout_double_second, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
							}
						});
					}
				}
			}
		} else {
			// 只有一个推荐商品时
			ShopRecommend mRecommend = mRecommends.get(0);
			// This is the single-goods case. It shows the single layout and hides the double one,
			// so no slot from a reused two-goods row stays visible.
			helper.getView(R.id.market_recommend_item_layout_single)
					.setVisibility(View.VISIBLE);
			helper.getView(R.id.market_recommend_item_layout_double)
					.setVisibility(View.GONE);

			helper.setImageByUrl(R.id.market_recommend_item_shop_good_img, mRecommend.getGoodsPicture());
			helper.setText(R.id.market_recommend_single_content_tv, mRecommend.getGoodsName());
			String price = String.format(
					context.getString(R.string.market_mo_point_tips),
					String.valueOf(mRecommend.getPrice()));
			helper.setText(R.id.market_recommend_single_mopoint_tv, price);
			String PrimePrice = String.format(
					context.getString(R.string.market_cash_tips),
					String.valueOf(mRecommend.getPrimePrice()));
			helper.setText(R.id.market_recommend_single_prime_price_tv,PrimePrice);
			String SoldNumber = String.format(
					context.getString(R.string.market_sold_tips),
					String.valueOf(mRecommend.getSaled()));
			helper.setText(R.id.market_recommend_single_amount_tv, SoldNumber);
			helper.setonClick(R.id.market_recommend_item_layout_single, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
				}
			});
		}
		// A tap on the whole row opens MerchantActivity. The Intent carries no extras, and
		// FLAG_ACTIVITY_NEW_TASK allows startActivity to be called from a Context that is not an
		// Activity.
		helper.setonClick(R.id.market_activity_item_layout, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent mIntent = new Intent(context, MerchantActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		});
	}
}
