package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One item of the server's answer, in the order the answer lists its fields. */
public class InsuranceExtraInsuredRequiredFilesDataItem implements Serializable {
    private String insuredId;
    private String id;
    private String title;
    private String fileName;
    private boolean upload;

    public InsuranceExtraInsuredRequiredFilesDataItem(String insuredId, String id, String title, String fileName, boolean upload) {
        this.insuredId = insuredId;
        this.id = id;
        this.title = title;
        this.fileName = fileName;
        this.upload = upload;
    }

    public String getInsuredId() {
        return insuredId;
    }

    public void setInsuredId(String insuredId) {
        this.insuredId = insuredId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
