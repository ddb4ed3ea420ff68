package com.evsarex.find.activity.citylist;

import java.io.Serializable;

/**
 * A city of the city list: its name in the current language and its id in the city table.
 */
public class CityBean implements Serializable {

	private static final long serialVersionUID = -2519183648090364723L;

	private String name;

	private int id;

	public CityBean() {
	}

	public CityBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
