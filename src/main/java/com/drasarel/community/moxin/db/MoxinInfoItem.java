/*
 * A locally stored dynamic held as public fields, plus two packed text formats it can unpack.
 * files lists attachments as "localPath,url" entries joined by "|". changeFromat packs fileDatas
 * into files, and analyzeFiles parses entries and appends them to fileDatas. fcontent holds
 * forward details as "name|content|image", and analyzeFroward splits them into the three froward
 * fields. The class is Serializable, and its nested file type is too.
 */
package com.drasarel.community.moxin.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Locally stored dynamic.
 */
public class MoxinInfoItem implements Serializable {
    private static final long serialVersionUID = -3069026006713555588L;

    public int failureType;

    public int type;
    public String uid;
    public String content;
    public String files;
    public String lat;
    public String lng;
    public String addr;
    public long time;
    // Attached files
    public List<MXFileItem> fileDatas = new ArrayList<MXFileItem>();
    public String open = "";
    public String shares;
    // Topic
    public String topicName;
    public boolean sending = false;
    public boolean fromDraft = false;
    // Forward
    public int postType;
    public int forwardId;
    public String fcontent;
    // Parsed from fcontent
    public String frowardName;
    public String frowardContent;
    public String frowardImage;

    public MoxinInfoItem() {
    }

    /**
     * Splits shares on "|", e.g. "a|b" gives ["a","b"]; a null shares gives null, not an empty
     * array.
     */
    public String[] analyzeShares() {
        return shares != null ? shares.split("\\|") : null;
    }

    public void changeFromat() {
        files = toStringFiles();
    }

    /**
     * A missing path or url leaves its slot empty. For example, an item with path "/x.jpg" and no
     * url, followed by an item with no path and url "u", gives "/x.jpg,|,u". An empty fileDatas
     * gives "".
     */
    private String toStringFiles() {
        String builder = "";
        for (int i = 0; i < fileDatas.size(); i++) {
            MXFileItem item = fileDatas.get(i);
            if (item.locPath != null) {
                builder += item.locPath + ",";
            } else {
                builder += ",";
            }
            if (item.url != null) {
                builder += item.url;
            }
            if (i < fileDatas.size() - 1) {
                builder += "|";
            }
        }
        return builder;
    }

    public void analyzeFiles() {
        analyzeFiles(this.files);
    }

    /**
     * Entries are appended without clearing fileDatas first, so parsing the same text twice
     * duplicates them. Empty entries between separators are skipped. For example, "/x.jpg,|,u"
     * yields one item with only a path and one item with only url "u".
     */
    public void analyzeFiles(String strFiles) {
        if (strFiles != null && strFiles.length() > 0) {
            if (strFiles.contains("|")) {
                String[] strParts = strFiles.split("\\|");
                if (strParts != null) {
                    for (int i = 0; i < strParts.length; i++) {
                        if (strParts[i].length() > 0) {
                            analyzeFileItem(strParts[i].split(","));
                        }
                    }
                }
            } else {
                String[] strParts = strFiles.split(",");
                analyzeFileItem(strParts);
            }
        }
    }

    public void analyzeFroward() {
        // The fields are set only when the split gives exactly 3 parts. Because split drops
        // trailing empty strings, "name|text|" gives 2 parts and leaves all three fields
        // unchanged.
        if (this.fcontent != null && fcontent.contains("|")) {
            String[] strParts = fcontent.split("\\|");
            if (strParts != null && strParts.length == 3) {
                frowardName = strParts[0];
                frowardContent = strParts[1];
                frowardImage = strParts[2];
            }
        }
    }

    /**
     * The url is kept only when there are exactly two comma-separated parts. Empty parts leave
     * their field null, and an item is added even when both fields are null.
     */
    private void analyzeFileItem(String[] strParts) {
        if (strParts != null) {
            MXFileItem fileItem = new MXFileItem();
            if (strParts.length > 0 && strParts[0].length() > 0) {
                fileItem.locPath = strParts[0];
            }
            if (strParts.length == 2 && strParts[1].length() > 0) {
                fileItem.url = strParts[1];
            }
            fileDatas.add(fileItem);
        }
    }

    public static class MXFileItem implements Serializable {
        private static final long serialVersionUID = -4188981387204480194L;
        public String locPath;
        public String url;

        public MXFileItem() {
        }

    }

}
