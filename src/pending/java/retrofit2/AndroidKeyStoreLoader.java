/*
 * Carries one callback outcome as a Runnable, so that whichever thread runs it hands the stored
 * value to the static success or failure handler of
 * DefaultCallAdapterFactory$ExecutorCallbackCall$1, together with the call and the callback.
 */
package retrofit2;

public final class AndroidKeyStoreLoader implements Runnable {
	// 0 delivers a response, any other value delivers a failure
	public final int classId;
	public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 callbackCall;
	public final Callback callback;
	public final Object response;

	public AndroidKeyStoreLoader(DefaultCallAdapterFactory$ExecutorCallbackCall$1 callbackCall, Callback callback, Object response, int i) {
		this.classId = i;
		this.callbackCall = callbackCall;
		this.callback = callback;
		this.response = response;
	}

	@Override // java.lang.Runnable
	public final void run() {
		// response must be a Response when classId is 0 and a Throwable otherwise, or the cast
		// throws ClassCastException.
		switch (this.classId) {
			case 0:
				DefaultCallAdapterFactory$ExecutorCallbackCall$1.onSuccess(this.callbackCall, this.callback, (Response) this.response);
				return;
			default:
				DefaultCallAdapterFactory$ExecutorCallbackCall$1.onFailure(this.callbackCall, this.callback, (Throwable) this.response);
				return;
		}
	}
}
