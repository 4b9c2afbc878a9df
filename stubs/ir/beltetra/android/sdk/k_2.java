// Stand-in for the InTrack push SDK's tracker (not served by the registry), kept under its shrunk name: a.l(activity)
// tells it the screen in front, a.m() gives its user store. It records what it is handed and sends nothing.
package ir.beltetra.android.sdk;

import android.app.Activity;

import gf.TrackerUser;

public final class k_2 {
    public Activity activity;
    private final Users users = new Users();

    public static final class a_2 {
        public static final k_2 a = new k_2();

        private a_2() {}
    }

    /** The screen in front. */
    public void l(Activity activity) {
        this.activity = activity;
    }

    public Users m() {
        return users;
    }

    /** The signed-in user the SDK knows. */
    public static final class Users {
        public TrackerUser user;

        /** Sets the user after a login. */
        public void a(TrackerUser user) {
            this.user = user;
        }

        /** Updates the user's details after a profile change. */
        public void c(TrackerUser user) {
            this.user = user;
        }
    }
}
