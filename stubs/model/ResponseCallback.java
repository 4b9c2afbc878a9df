// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): the answer of a PaymentApi call, on the main thread.
package model;

public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onError(Exception e, String message);
}
