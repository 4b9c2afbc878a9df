// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): the PSP's list of the user's cards, and whether new cards must be registered at the bank (flgPayvand 1).
package model;

import java.util.ArrayList;
import java.util.List;

public class CardsResponse {
    private List<PanItem> manaPayCardsList = new ArrayList<>();
    private int flgPayvand;

    public List<PanItem> getManaPayCardsList() { return manaPayCardsList; }
    public int getFlgPayvand() { return flgPayvand; }
}
