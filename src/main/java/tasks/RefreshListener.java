/*
 * Callback with one no-argument method, signalling that a refresh happened.
 */
package tasks;

public interface RefreshListener {
    void onRefresh();
}
