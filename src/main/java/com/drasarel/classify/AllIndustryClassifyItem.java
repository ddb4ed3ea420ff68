package com.drasarel.classify;

import com.evsarex.adapter.MXClassifyBaseData;

/**
 * 行业分类条目: one category of the GET_ALL_CATEGORY reply ({id, name, childData:[...]}),
 * cached to file with AllIndustryClassifyDataBean.
 */
public class AllIndustryClassifyItem extends MXClassifyBaseData {

	private static final long serialVersionUID = 3310582079617466248L;

}
