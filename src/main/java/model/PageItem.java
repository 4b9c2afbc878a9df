package model;

/**
 * One service tile of the older main screen (ui/MainActivity) pages: the 13 values its services
 * answer gives each service, in the order the screen passes them (name, priority, icon, tooltip,
 * description, help, show, active, code, whether it has children, how many or its parent's number,
 * the parent's code, product id).
 */
public class PageItem {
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

    public PageItem(String name, int priority, String iconUrl, String tooltip, String description, String helpDescription,
                    boolean show, boolean active, String code, boolean child, int childNumber, String parentCode, String productId) {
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
    }

    public String getName() { return name; }
}
