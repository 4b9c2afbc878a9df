/*
 * Carries a title, a description, two image URLs and three color strings for a side-menu item, as
 * Gson maps them from JSON keys named in the annotations. Each of the seven fields has a getter
 * and a setter, and none of them checks or converts the value.
 */
package com.lantatix.mobilemancard.datatypes.sideMenu;

import com.google.gson.annotations.SerializedName;

public class AuthData {
    /**
     * Each field is public and bound to the JSON key in its annotation. Renaming a field leaves
     * parsing unchanged, but changing an annotation value changes which key it reads.
     */
    @SerializedName(value = "imageUrlVerified")
    public String imageUrlVerified;
    @SerializedName(value ="imageUrlNotVerified")
    public String imageUrlNotVerified;
    @SerializedName(value ="description")
    public String description;
    @SerializedName(value ="title")
    public String title;
    /**
     * The color fields are kept as plain strings; no format is checked in this class.
     */
    @SerializedName(value ="titleColor")
    public String titleColor;
    @SerializedName(value ="titleBackgroundColor")
    public String titleBackgroundColor;
    @SerializedName(value ="borderColor")
    public String borderColor;

    /**
     * Takes the values in the same order as the fields are declared and stores each one as given,
     * nulls included.
     */
    public AuthData(String imageUrlVerified, String imageUrlNotVerified, String description, String title,
                    String titleColor, String titleBackgroundColor, String borderColor) {
        this.imageUrlVerified = imageUrlVerified;
        this.imageUrlNotVerified = imageUrlNotVerified;
        this.description = description;
        this.title = title;
        this.titleColor = titleColor;
        this.titleBackgroundColor = titleBackgroundColor;
        this.borderColor = borderColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrlNotVerified() {
        return imageUrlNotVerified;
    }

    public String getImageUrlVerified() {
        return imageUrlVerified;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrlNotVerified(String imageUrlNotVerified) {
        this.imageUrlNotVerified = imageUrlNotVerified;
    }

    public void setImageUrlVerified(String imageUrlVerified) {
        this.imageUrlVerified = imageUrlVerified;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleBackgroundColor(String titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
