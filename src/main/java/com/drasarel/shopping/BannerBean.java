package com.drasarel.shopping;

import com.drasarel.chat.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a banner or post carousel, handed to the full-size photo screen as the extra
 * "shop_banner".
 */
public class BannerBean implements Serializable {

	private static final long serialVersionUID = 7349210378864203411L;

	private List<ImageItem> imageItems = new ArrayList<ImageItem>();

	public List<ImageItem> getImageItems() {
		return imageItems;
	}

	public void setImageItems(List<ImageItem> imageItems) {
		this.imageItems = imageItems;
	}
}
