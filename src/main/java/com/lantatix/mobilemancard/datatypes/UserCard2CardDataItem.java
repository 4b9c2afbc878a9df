package com.lantatix.mobilemancard.datatypes;

/**
 * A card-to-card transfer of the user, in the order the server lists its fields.
 */
public class UserCard2CardDataItem {
    private String sourceCardNumber;
    private String destinationCardNumber;
    private String transDate;
    private String successful;
    private String amount;
    private String message;
    private String messageCode;
    private String cardholder;
    private String traceNumber;
    private String referenceId;
    private String sourceComment;
    private String destinationComment;

    public UserCard2CardDataItem(String sourceCardNumber, String destinationCardNumber, String transDate, String successful, String amount, String message, String messageCode, String cardholder, String traceNumber, String referenceId, String sourceComment, String destinationComment) {
        this.sourceCardNumber = sourceCardNumber;
        this.destinationCardNumber = destinationCardNumber;
        this.transDate = transDate;
        this.successful = successful;
        this.amount = amount;
        this.message = message;
        this.messageCode = messageCode;
        this.cardholder = cardholder;
        this.traceNumber = traceNumber;
        this.referenceId = referenceId;
        this.sourceComment = sourceComment;
        this.destinationComment = destinationComment;
    }

    public String getSourceCardNumber() {
        return sourceCardNumber;
    }

    public String getDestinationCardNumber() {
        return destinationCardNumber;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getSuccessful() {
        return successful;
    }

    public String getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getTraceNumber() {
        return traceNumber;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getSourceComment() {
        return sourceComment;
    }

    public String getDestinationComment() {
        return destinationComment;
    }
}
