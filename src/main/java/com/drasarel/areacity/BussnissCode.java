/*
 * Serializable holder of one business area's public fields: its id (0 by default), region initial,
 * area code, city id as a single value and as an array string, and name. toString prints every
 * field except catalog.
 */
package com.drasarel.areacity;

import java.io.Serializable;

/**
 * 商圈代码实体
 */
public class BussnissCode implements Serializable {

	private static final long serialVersionUID = 1L;

	public int biz_bussniss_area_bd_seq = 0; // 商圈id

	public String catalog; // 区域首字母

	public String city_dict_country_code; // 区号

	public int pub_city_dict_bd_seq; // 城市id

	public String pub_city_dict_bd_seqs; // 城市id,数组格式

	public String bussniss_area_name; // 商圈名称

	@Override
	public String toString() {
		return "BussnissCode [biz_bussniss_area_bd_seq=" + biz_bussniss_area_bd_seq
				+ ", city_dict_country_code=" + city_dict_country_code
				+ ", pub_city_dict_bd_seq=" + pub_city_dict_bd_seq
				+ ", pub_city_dict_bd_seqs=" + pub_city_dict_bd_seqs
				+ ", bussniss_area_name=" + bussniss_area_name + "]";
	}

}
