/*
 * Pairs a map app's label and icon with its package name; getInstalledMaps fills it from the
 * package manager.
 */
package com.drasarel.map;

import android.graphics.drawable.Drawable;

/**
 * An installed map app offered by ChoiceMapDialog: its label, icon and package name.
 */
public class MapBean {

	private String mapName;
	private Drawable mapIcon;
	private String pkgName;

	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public MapBean() {
	}

	public MapBean(String mapName, Drawable mapIcon, String pkgName) {
		this.mapName = mapName;
		this.mapIcon = mapIcon;
		this.pkgName = pkgName;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public Drawable getMapIcon() {
		return mapIcon;
	}

	public void setMapIcon(Drawable mapIcon) {
		this.mapIcon = mapIcon;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
