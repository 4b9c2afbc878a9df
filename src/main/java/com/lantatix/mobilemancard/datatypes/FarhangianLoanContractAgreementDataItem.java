package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A teachers' loan contract agreement, in the order the server's contract-agreement answer lists
 * its fields: name, templateFilePath, agreementId, numberPage, description.
 */
public class FarhangianLoanContractAgreementDataItem implements Serializable {
    private String name;
    private String templateFilePath;
    private String agreementId;
    private int numberPage;
    private String description;

    public FarhangianLoanContractAgreementDataItem(String name, String templateFilePath, String agreementId, int numberPage, String description) {
        this.name = name;
        this.templateFilePath = templateFilePath;
        this.agreementId = agreementId;
        this.numberPage = numberPage;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getTemplateFilePath() {
        return templateFilePath;
    }

    public String getAgreementId() {
        return agreementId;
    }

    public int getNumberPage() {
        return numberPage;
    }

    public String getDescription() {
        return description;
    }
}
