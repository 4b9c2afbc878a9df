// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): what a progress dialog reports when it closes.
package utils;

public interface ProgressCallback {
    void onDismiss();

    void onCancel();
}
