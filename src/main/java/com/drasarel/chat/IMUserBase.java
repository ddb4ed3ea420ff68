package com.drasarel.chat;

/**
 * One person offered when picking whom to chat with: id, shown name, avatar url and catalog, the
 * upper-case index letter the list is sorted and grouped by ("#" for others).
 */
public class IMUserBase {

    private String id;
    private String name;
    private String avatarUrl;
    private String catalog = "#";
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /** Never null ("#" when unknown). */
    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog == null || catalog.length() == 0 ? "#" : catalog;
    }

    /** Ticked in a multi-select list. */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
