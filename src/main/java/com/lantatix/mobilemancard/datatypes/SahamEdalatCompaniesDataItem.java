package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A company of the justice-shares portfolio: its ISIN and title.
 */
public class SahamEdalatCompaniesDataItem implements Serializable {

    private String isin;
    private String title;

    public SahamEdalatCompaniesDataItem(String isin, String title) {
        this.isin = isin;
        this.title = title;
    }

    public String getIsin() {
        return isin;
    }

    public String getTitle() {
        return title;
    }
}
