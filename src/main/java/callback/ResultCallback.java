/*
 * Interface for receiving a failure as an error code and a message.
 */
package callback;

public interface ResultCallback {
  void onFailure(String errorCode, String message);
}
