package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One service of the main screen's list or side menu, in the order the services call gives its
 * fields: name, priority, icon, tooltip, description, help, show, active, code, whether it has
 * children and how many, the parent's code, product id, metaData, ad image, background, the four
 * colours, favourite and application code.
 */
public class ServicesDataItem implements Serializable {
    private final String name;
    private final int priority;
    private final String iconUrl;
    private final String tooltip;
    private final String description;
    private final String helpDescription;
    private final boolean show;
    private final boolean active;
    private final String code;
    private final boolean child;
    private final int childNumber;
    private final String parentCode;
    private final String productId;
    private final String metaData;
    private final String adsImageUrl;
    private final String backgroundUrl;
    private final String iconColor;
    private final String titleColor;
    private final String gradiantColorStart;
    private final String gradiantColorEnd;
    private final boolean favorite;
    private final String applicationCode;

    /** The older main screen's form: the first 13 values, without the display fields the newer answer adds. */
    public ServicesDataItem(String name, int priority, String iconUrl, String tooltip, String description,
                            String helpDescription, boolean show, boolean active, String code, boolean child,
                            int childNumber, String parentCode, String productId) {
        this(name, priority, iconUrl, tooltip, description, helpDescription, show, active, code, child, childNumber,
                parentCode, productId, "", "", "", "", "", "", "", false, "");
    }

    public ServicesDataItem(String name, int priority, String iconUrl, String tooltip, String description,
                            String helpDescription, boolean show, boolean active, String code, boolean child,
                            int childNumber, String parentCode, String productId, String metaData, String adsImageUrl,
                            String backgroundUrl, String iconColor, String titleColor, String gradiantColorStart,
                            String gradiantColorEnd, boolean favorite, String applicationCode) {
        this.name = name;
        this.priority = priority;
        this.iconUrl = iconUrl;
        this.tooltip = tooltip;
        this.description = description;
        this.helpDescription = helpDescription;
        this.show = show;
        this.active = active;
        this.code = code;
        this.child = child;
        this.childNumber = childNumber;
        this.parentCode = parentCode;
        this.productId = productId;
        this.metaData = metaData;
        this.adsImageUrl = adsImageUrl;
        this.backgroundUrl = backgroundUrl;
        this.iconColor = iconColor;
        this.titleColor = titleColor;
        this.gradiantColorStart = gradiantColorStart;
        this.gradiantColorEnd = gradiantColorEnd;
        this.favorite = favorite;
        this.applicationCode = applicationCode;
    }

    public String getName() { return name; }
    public int getPriority() { return priority; }
    public String getIconUrl() { return iconUrl; }
    public String getTooltip() { return tooltip; }
    public String getDescription() { return description; }
    public String getHelpDescription() { return helpDescription; }
    public boolean isShow() { return show; }
    public boolean isActive() { return active; }
    public String getCode() { return code; }
    public boolean isChild() { return child; }
    public int getChildNumber() { return childNumber; }
    public String getParentCode() { return parentCode; }
    public String getProductId() { return productId; }
    public String getMetaData() { return metaData; }
    public String getAdsImageUrl() { return adsImageUrl; }
    public String getBackgroundUrl() { return backgroundUrl; }
    public String getIconColor() { return iconColor; }
    public String getTitleColor() { return titleColor; }
    public String getGradiantColorStart() { return gradiantColorStart; }
    public String getGradiantColorEnd() { return gradiantColorEnd; }
    public boolean isFavorite() { return favorite; }
    public String getApplicationCode() { return applicationCode; }
}
