package v6;

import android.view.View;

/**
 * Ends the half turn of a list's expand arrow: the arrow is left at its resting angle (0 or 180
 * degrees) however many turns it has made.
 */
public class RotationEndAction implements Runnable {
    private final float angle;
    private final View view;

    public RotationEndAction(float angle, View view) {
        this.angle = angle;
        this.view = view;
    }

    @Override
    public void run() {
        view.setRotation(view.getRotation() % 360f);
    }
}
