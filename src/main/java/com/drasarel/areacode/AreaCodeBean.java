/*
 * Serializable value object for one area-code entry, filled and read through plain getters and
 * setters. The list adapter reads area, catalog and code from it, and Serializable lets entries be
 * passed in Intent extras or Bundles.
 */
package com.drasarel.areacode;

import java.io.Serializable;

/**
 * @comment 区号Bean
 */
public class AreaCodeBean implements Serializable {

	/**
	 * Fixed so serialized entries stay readable after fields are added.
	 */
	private static final long serialVersionUID = -7681816361580003936L;
	
	private String ID;
	
	/*
	 * code : 000   //国际前缀
	 */
	private String code;
	
	/**
	 * often : 0   //是否热门
	 */
	private int often;
	
	/**
	 * catalog : A  //分类 
	 */
	private String catalog;
	
	private String in_code;
	
	/**
	 * 城市
	 * area : 范例     
	 */
	private String area;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getOften() {
		return often;
	}

	public void setOften(int often) {
		this.often = often;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getIn_code() {
		return in_code;
	}

	public void setIn_code(String in_code) {
		this.in_code = in_code;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

}
