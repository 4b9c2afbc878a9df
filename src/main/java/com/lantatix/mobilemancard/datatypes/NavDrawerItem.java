package com.lantatix.mobilemancard.datatypes;

/**
 * One row of the older side menu (ui_mainpage.RightFragmentDrawer): its title and icon resource.
 */
public class NavDrawerItem {

    private String title;
    private int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
