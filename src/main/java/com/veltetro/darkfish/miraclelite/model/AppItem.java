/*
 * Holds the data for one app entry: its icon, name, summary text and a selection flag that callers
 * toggle through setSelected and read through isSelected.
 */
package com.veltetro.darkfish.miraclelite.model;

import android.graphics.drawable.Drawable;

public class AppItem {
    private Drawable icon;
    private String name;
    private String summary;
    /**
     * Starts unselected until setSelected is called.
     */
    private boolean selected = false;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public boolean isSelected() {
        return selected;
    }
    public String getName() {
        return name;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public Drawable getIcon() {
        return icon;
    }
    public String getSummary() {
        return summary;
    }
}
