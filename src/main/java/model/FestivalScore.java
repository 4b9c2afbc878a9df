package model;

/**
 * One gift of the festival score list: the 7 values the server's scoreManagement/getAllGift answer
 * gives each gift, in the order ParseResponseAPI.getFestivalScoreData appends them.
 */
public class FestivalScore {
    private final String title;
    private final String date;
    private final String timeStamp;
    private final String giftCode;
    private final String giftType;
    private final String giftDescription;
    private final String code;

    public FestivalScore(String title, String date, String timeStamp, String giftCode, String giftType,
                         String giftDescription, String code) {
        this.title = title;
        this.date = date;
        this.timeStamp = timeStamp;
        this.giftCode = giftCode;
        this.giftType = giftType;
        this.giftDescription = giftDescription;
        this.code = code;
    }

    public String getTitle() { return title; }
    public String getDate() { return date; }
    public String getTimeStamp() { return timeStamp; }
    public String getGiftCode() { return giftCode; }
    public String getGiftType() { return giftType; }
    public String getGiftDescription() { return giftDescription; }
    public String getCode() { return code; }
}
