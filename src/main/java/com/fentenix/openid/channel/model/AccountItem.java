/*
 * Mutable holder for one item's display data: name, pattern, texts, badge, extra, icon, a type
 * code and state flags, each written and read through plain accessors with no checks or side
 * effects.
 */
package com.fentenix.openid.channel.model;

import android.graphics.drawable.Drawable;

public class AccountItem{
    private String name;
    private String pattern;
    /**
     * enabled and clickable start true, while selected and highlighted start false, so a new item
     * is active and unmarked until its setters change it.
     */
    private boolean enabled = true;
    private boolean clickable = true;
    private Drawable icon;
    /**
     * desc and badge start as empty strings, so their getters return non-null until set to null.
     * Name, pattern, detail, summary and extra start null.
     */
    private String desc = "";
    private String detail;
    private String summary;
    private boolean selected = false;
    private String badge = "";
    private boolean highlighted = false;
    /**
     * type starts at 1 and changes only through setType, which accepts any int.
     */
    private int type = 1;
    private String extra;

    public String getName() {
        return name;
    }

    public void setType(int type) {
    	this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getBadge() {
        return badge;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getSummary() {
        return summary;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getExtra() {
        return extra;
    }
}
