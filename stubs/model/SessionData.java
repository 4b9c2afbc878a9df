// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): the card choice of the payment in progress.
package model;

import java.util.List;

public class SessionData {
    public static List<PanItem> cards;
    public static boolean isNew;
    public static PanItem selectedPanItem;
    public static String newPanStr;
}
