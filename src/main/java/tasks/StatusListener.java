/*
 * Callback that receives a boolean z and a long time when a status changes.
 */
package tasks;

public interface StatusListener {
    void onStatusChanged(boolean z, long time);
}
