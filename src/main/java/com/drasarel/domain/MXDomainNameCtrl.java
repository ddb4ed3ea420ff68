/*
 * Fetches the domain list from the domain-config URL. When the server reports success with at
 * least one entry, it installs the list in URLConfig, stamps the bean with the current time,
 * writes the bean to the cache file and then calls URLConfig.resetDomainDatas. getDomainForCache
 * pulls the same list back out of an object, such as one read from that cache.
 */
package com.drasarel.domain;

import android.content.Context;

import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;

import java.util.List;

/** 
 * 动态域名获取
 */
public class MXDomainNameCtrl {
	private Context mContext;
	/**
	 * Created on the first request and reused by later calls.
	 */
	private MXBaseModel<DomainBean> mxBaseModel = null;

	public MXDomainNameCtrl(Context context) {
		this.mContext = context;
	}

	public void requestDomainConfig() {
		if (mxBaseModel == null) {
			mxBaseModel = new MXBaseModel<DomainBean>(mContext,
					DomainBean.class);
		}
		mxBaseModel.httpJsonRequest(0,
				URLConfig.getDomainUrl(), null, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object Oobject) {
						// 1、检查是否联网；2、返回数据是否是DomainBean的实体；3、获取域名信息是否成功并且有域名信息；缓存域名信息；
						if (httpStatusCode != -1 && Oobject != null
								&& Oobject instanceof DomainBean) {
							DomainBean mBean = (DomainBean) Oobject;
							if (mBean.isResult()) {
								List<DomainBean.DomainData> mDatas = mBean
										.getData();
								// A missing or empty list leaves the current domains and the cache
								// file untouched.
								if (mDatas != null && mDatas.size() > 0) {
									// 设置域名信息
									URLConfig.setmDomainDatas(mDatas);
									// 记录更新时间
									mBean.setLongDate(System.currentTimeMillis());
									// 缓存更新时间和域名集合
									FileOpreation.writeObjectToFile(mBean,
											Constant.CACHE_EVSAREX_DOMAIN);
									// 重置域名
									URLConfig.resetDomainDatas();
								}
							}
						}
					}
				});
	}

	/**
	 * 获取缓存域名
	 */
	public List<DomainBean.DomainData> getDomainForCache(Object Oobject) {
		// Stays null for null input or for any object that is not a DomainBean.
		List<DomainBean.DomainData> mDatas = null;
		if (Oobject != null && Oobject instanceof DomainBean) {
			DomainBean mBean = (DomainBean) Oobject;
			mDatas = mBean.getData();
		}
		return mDatas;
	}

}
