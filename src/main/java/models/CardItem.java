package models;

/**
 * One saved card of the older card lists (main_page/SourceCardListActivity and the card2card add
 * screens): the card list gives seven fields a card, in this order; the payment maker's list gives
 * the first four and an empty fifth.
 */
public class CardItem {
    private final String cardID;
    private final String cardNumber;
    private final String destination;
    private final String holder;
    private final String bankID;
    private final String userId;
    private final String expirationDate;

    public CardItem(String cardID, String cardNumber, String destination, String holder, String bankID, String userId, String expirationDate) {
        this.cardID = cardID;
        this.cardNumber = cardNumber;
        this.destination = destination;
        this.holder = holder;
        this.bankID = bankID;
        this.userId = userId;
        this.expirationDate = expirationDate;
    }

    public CardItem(String cardID, String cardNumber, String destination, String holder, String bankID) {
        this(cardID, cardNumber, destination, holder, bankID, "", "");
    }

    public String getCardNumber() { return cardNumber; }
    public String getHolder() { return holder; }
}
