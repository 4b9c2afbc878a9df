package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A company of the justice-shares portfolio: its title and ISIN, in the order the companies call answers them.
 */
public class SahamEdalatCompaniesDataItem implements Serializable {

    private String isin;
    private String title;

    public SahamEdalatCompaniesDataItem(String title, String isin) {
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
