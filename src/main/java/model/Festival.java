package model;

/**
 * One festival of the festival list: the 14 values the server's festival/getAll answer gives each
 * festival, in the order ParseResponseAPI.festivalData appends them.
 */
public class Festival {
    private final String name;
    private final String description;
    private final String photoAddress;
    private final String redirectAddress;
    private final String createdDate;
    private final String fromDate;
    private final String toDate;
    private final String buttonName;
    private final String imageBackground;
    private final String descriptionBackground;
    private final String buttonBackground;
    private final boolean sendAuthInfo;
    private final boolean showGift;
    private final String id;

    public Festival(String name, String description, String photoAddress, String redirectAddress, String createdDate,
                    String fromDate, String toDate, String buttonName, String imageBackground,
                    String descriptionBackground, String buttonBackground, boolean sendAuthInfo, boolean showGift,
                    String id) {
        this.name = name;
        this.description = description;
        this.photoAddress = photoAddress;
        this.redirectAddress = redirectAddress;
        this.createdDate = createdDate;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.buttonName = buttonName;
        this.imageBackground = imageBackground;
        this.descriptionBackground = descriptionBackground;
        this.buttonBackground = buttonBackground;
        this.sendAuthInfo = sendAuthInfo;
        this.showGift = showGift;
        this.id = id;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPhotoAddress() { return photoAddress; }
    public String getRedirectAddress() { return redirectAddress; }
    public String getCreatedDate() { return createdDate; }
    public String getFromDate() { return fromDate; }
    public String getToDate() { return toDate; }
    public String getButtonName() { return buttonName; }
    public String getImageBackground() { return imageBackground; }
    public String getDescriptionBackground() { return descriptionBackground; }
    public String getButtonBackground() { return buttonBackground; }
    public boolean isSendAuthInfo() { return sendAuthInfo; }
    public boolean isShowGift() { return showGift; }
    public String getId() { return id; }

    /** The older festival/getAll answer (main_page.FestivalActivity): 11 values a festival, without the auth/gift flags and id. */
    public Festival(String name, String description, String photoAddress, String redirectAddress, String createdDate,
                    String fromDate, String toDate, String buttonName, String imageBackground,
                    String descriptionBackground, String buttonBackground) {
        this(name, description, photoAddress, redirectAddress, createdDate, fromDate, toDate, buttonName, imageBackground,
                descriptionBackground, buttonBackground, false, false, "");
    }
}
