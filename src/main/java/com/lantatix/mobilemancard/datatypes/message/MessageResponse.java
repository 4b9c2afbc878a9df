/*
 * Holds one message record that Gson fills from JSON or that callers build through one of three
 * constructors. The full constructor sets every field. The two short ones set only the id and
 * completion flag, optionally with the type, and leave the rest at Java defaults. Getters and
 * setters read and write the same public fields, so a change made either way is seen by both.
 */
package com.lantatix.mobilemancard.datatypes.message;

import com.google.gson.annotations.SerializedName;

/**
 * Public fields and getters both expose the same state; JSON mapping uses the @SerializedName keys, so field
 * names can change without breaking parsing.
 */
public class MessageResponse {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("body")
    public String body;
    /**
     * Primitive, so it reads false when the key is absent from the JSON or a short constructor
     * built the object.
     */
    @SerializedName("hasConfirm")
    public boolean hasConfirm;
    /**
     * Paired with confirmTitle below; the full constructor takes these two in the opposite order
     * from their declaration here.
     */
    @SerializedName("confirmDeepLink")
    public String confirmDeepLink;
    @SerializedName("confirmTitle")
    public String confirmTitle;
    @SerializedName("image")
    public String image;
    @SerializedName("imageBelowText")
    public String imageBelowText;
    @SerializedName("imageAboveText")
    public String imageAboveText;
    @SerializedName("type")
    public String type;
    @SerializedName("buttonColor")
    public String buttonColor;
    /**
     * Primitive like hasConfirm, so a missing key gives false rather than null.
     */
    @SerializedName("isComplete")
    public boolean isComplete;

    /**
     * Arguments must follow this order, where confirmTitle comes before confirmDeepLink. Swapping
     * them compiles without error because both are Strings, but it stores each value in the
     * other's field.
     */
    public MessageResponse(String id, String title, String body, boolean hasConfirm, String confirmTitle,
                           String confirmDeepLink, String image, String imageBelowText, String imageAboveText,
                           String type, String buttonColor, boolean isComplete) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.hasConfirm = hasConfirm;
        this.confirmDeepLink = confirmDeepLink;
        this.confirmTitle = confirmTitle;
        this.image = image;
        this.imageBelowText = imageBelowText;
        this.imageAboveText = imageAboveText;
        this.type = type;
        this.buttonColor = buttonColor;
        this.isComplete = isComplete;
    }

    /**
     * Sets only id and isComplete; every String field stays null and hasConfirm stays false, so a
     * reader must handle null title, body and image values.
     */
    public MessageResponse(String id, boolean isComplete) {
        this.id = id;
        this.isComplete = isComplete;
    }

    /**
     * Same as the two-value form, but also sets type; all other String fields remain null.
     */
    public MessageResponse(String id, String type, boolean isComplete) {
        this.id = id;
        this.isComplete = isComplete;
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getConfirmDeepLink() {
        return confirmDeepLink;
    }

    public String getConfirmTitle() {
        return confirmTitle;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImageAboveText() {
        return imageAboveText;
    }

    public String getImageBelowText() {
        return imageBelowText;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Boolean getters use the "is" prefix, which gives the odd name isHasConfirm below.
     */
    public boolean isComplete() {
        return isComplete;
    }

    public boolean isHasConfirm() {
        return hasConfirm;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    /**
     * Writes isComplete even though the setter name drops the "is" prefix.
     */
    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setConfirmDeepLink(String confirmDeepLink) {
        this.confirmDeepLink = confirmDeepLink;
    }

    public void setConfirmTitle(String confirmTitle) {
        this.confirmTitle = confirmTitle;
    }

    public void setHasConfirm(boolean hasConfirm) {
        this.hasConfirm = hasConfirm;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageAboveText(String imageAboveText) {
        this.imageAboveText = imageAboveText;
    }

    public void setImageBelowText(String imageBelowText) {
        this.imageBelowText = imageBelowText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
