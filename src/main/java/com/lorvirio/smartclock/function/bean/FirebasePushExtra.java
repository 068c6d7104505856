/*
 * Carries seven strings (type, icon, link, style, version code, title and content) through plain
 * getters and setters, and is Serializable so it can be passed as one object. toString prints
 * every field. The TYPE_ and KEY_ constants are string values exposed for callers; nothing in this
 * class reads them.
 */
package com.lorvirio.smartclock.function.bean;

import java.io.Serializable;

public class FirebasePushExtra implements Serializable {

    private String type;
    private String icon;
    private String link;
    private String style;
    /**
     * Kept as a string, not a number; its accessors are spelled getVersioncode and setVersioncode.
     */
    private String versionCode;
    private String title;
    private String content;

    public static final String TYPE_INAPPSDIALOG = "inappsdialog";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_STRATEGY = "strategy";
    public static final String KEY_PUSH_DATA = "push_data";
    public static final String KEY_HAS_PUSH = "has_data";

    public FirebasePushExtra() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getVersioncode() {
        return versionCode;
    }

    public void setVersioncode(String versioncode) {
        this.versionCode = versioncode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes.
        return "FirebasePushExtra{" +
                "type='" + type + '\'' +
                ", icon='" + icon + '\'' +
                ", link='" + link + '\'' +
                ", style='" + style + '\'' +
                ", versioncode='" + versionCode + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
