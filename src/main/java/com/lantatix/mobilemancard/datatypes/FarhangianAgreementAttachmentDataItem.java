package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * An uploaded page of a teachers' loan agreement: the 8 values the server's agreement-attachment
 * answer gives each page (id, deleted, fileId, hashCode, referenceNumber, confirm, order, filePath).
 */
public class FarhangianAgreementAttachmentDataItem implements Serializable {
    private String id;
    private boolean deleted;
    private String fileId;
    private String hashCode;
    private String referenceNumber;
    private String confirm;
    private int order;
    private String filePath;

    public FarhangianAgreementAttachmentDataItem(String id, boolean deleted, String fileId, String hashCode,
                                                 String referenceNumber, String confirm, int order, String filePath) {
        this.id = id;
        this.deleted = deleted;
        this.fileId = fileId;
        this.hashCode = hashCode;
        this.referenceNumber = referenceNumber;
        this.confirm = confirm;
        this.order = order;
        this.filePath = filePath;
    }

    public String getId() { return id; }
    public boolean isDeleted() { return deleted; }
    public String getFileId() { return fileId; }
    public String getHashCode() { return hashCode; }
    public String getReferenceNumber() { return referenceNumber; }
    public String getConfirm() { return confirm; }
    public int getOrder() { return order; }
    public String getFilePath() { return filePath; }
}
