package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A loan plan offered at payment: its id, name, contract and description. */
public class LoanPlanDataItem implements Serializable {
    private String id;
    private String name;
    private String contractId;
    private String description;

    public LoanPlanDataItem(String id, String name, String contractId, String description) {
        this.id = id;
        this.name = name;
        this.contractId = contractId;
        this.description = description;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getContractId() { return contractId; }
    public String getDescription() { return description; }

    private String contractName;


    public String getContractName() {
        return contractName;
    }
}
