// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): one of the user's cards the PSP keeps (its id and masked number).
package model;

public class PanItem {
    private String id;
    private String pan;

    public String getId() { return id; }
    public String getPan() { return pan; }
}
