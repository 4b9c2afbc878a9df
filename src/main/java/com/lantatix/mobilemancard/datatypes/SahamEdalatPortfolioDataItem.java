package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A share of the justice-shares portfolio: its price, volume, the volume chosen to sell (all of it at first), ISIN and whether it is ticked.
 */
public class SahamEdalatPortfolioDataItem implements Serializable {

    private int price;
    private int volume;
    private int selectedAssetsVolume;
    private String isin;
    public boolean isChecked;

    public SahamEdalatPortfolioDataItem(int price, int volume, int selectedAssetsVolume, String isin, boolean checked) {
        this.price = price;
        this.volume = volume;
        this.selectedAssetsVolume = selectedAssetsVolume;
        this.isin = isin;
        this.isChecked = checked;
    }

    public int getPrice() {
        return price;
    }

    public int getVolume() {
        return volume;
    }

    public int getSelectedAssetsVolume() {
        return selectedAssetsVolume;
    }

    public String getIsin() {
        return isin;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setSelectedAssetsVolume(int selectedAssetsVolume) {
        this.selectedAssetsVolume = selectedAssetsVolume;
    }
}
