/*
 * Camera auto-focus callback that, after each focus attempt, posts a task taken from the stored
 * preview onto another object that preview holds, to run after a fixed one-second delay.
 */
package scan;

import android.hardware.Camera;

import me.dm7.barcodescanner.core.CameraPreview;

public final class FocusRetryCallback implements Camera.AutoFocusCallback {
	/**
	 * Supplies both the object posted to and the task posted; it is set once by the constructor.
	 */
	public final CameraPreview preview;

	public FocusRetryCallback(final CameraPreview preview) {
		this.preview = preview;
	}

	/**
	 * Both success and camera are ignored, so a failed focus is rescheduled exactly like a
	 * successful one.
	 */
	@Override
	public final void onAutoFocus(final boolean success, final Camera camera)
	{
		final int delay = CameraPreview.____________________________________________________________________________________________________________________________;
		final CameraPreview preview = this.preview;
		// Schedule the next auto-focus attempt one second from now
		preview.__________________________________________________________________________________________________________________________.postDelayed(preview.___________________________________________________________________________________________________________________________, 1000L);
	}
}
