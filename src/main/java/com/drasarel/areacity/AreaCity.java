/*
 * Serializable data holder for one region or city: its ids, code, Chinese and English names,
 * lelvel, parent id, catalog, flags and the business-area code attached to it. AreaCityAdapter
 * reads the names for display and filtering and groups rows by catalog.
 */
package com.drasarel.areacity;

import java.io.Serializable;

/**
 * 地区（城市）实体
 */
public class AreaCity implements Serializable {

	private static final long serialVersionUID = -6328249065103583348L;
	// 地区编号
	private String city_apend_id;
	private int id;// 地区id
	private String code;
	/**
	 * AreaCityAdapter shows and filters on this name when the app language is 1.
	 */
	private String cs_name; // 中文名称
	/**
	 * Used for display and filtering when the app language is anything other than 1.
	 */
	private String en_name; // 英文名称

	private int lelvel;// 区域层次
	private int pid;// 父id，上级id
	/**
	 * The adapter compares this string with the previous row's to place letter headers, and
	 * getPositionForSection upper-cases it and reads its first char, so it must be non-null and
	 * non-empty.
	 */
	private String catalog;// 目录
	// 是否还有下一级
	private int is_next;
	private int status;
	private int is_bussniss; // 这个区域下是否有可用商圈

	/**
	 * Holds a single BussnissCode rather than a list.
	 */
	private BussnissCode bizCode; // 这个区域下的可用商圈

	public String getCity_apend_id() {
		return city_apend_id;
	}

	public void setCity_apend_id(String city_apend_id) {
		this.city_apend_id = city_apend_id;
	}

	public int getLelvel() {
		return lelvel;
	}

	public void setLelvel(int lelvel) {
		this.lelvel = lelvel;
	}

	public String getCs_name() {
		return cs_name;
	}

	public void setCs_name(String cs_name) {
		this.cs_name = cs_name;
	}

	public String getEn_name() {
		return en_name;
	}

	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public int getIs_next() {
		return is_next;
	}

	public void setIs_next(int is_next) {
		this.is_next = is_next;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIs_bussniss() {
		return is_bussniss;
	}

	public void setIs_bussniss(int is_bussniss) {
		this.is_bussniss = is_bussniss;
	}

	public BussnissCode getBizCode() {
		return bizCode;
	}

	public void setBizCode(BussnissCode bizCode) {
		this.bizCode = bizCode;
	}

}
