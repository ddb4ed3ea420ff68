/*
 * Holds one image's id, paths, name, selection flag and session id as a serializable record with
 * public fields, plus a selection accessor and a debug string.
 */
package com.drasarel.chat;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public String name;
    public boolean isSelected = false;
    public String sessionId = "";

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        // The output leaves out name, selection state and session id.
        return "[imageId==" + imageId + "] [thumbnailPath==" + thumbnailPath + "]  "
                + "[imagePath==" + imagePath + "]";
    }
}
