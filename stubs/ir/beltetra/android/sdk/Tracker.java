// Stand-in for the InTrack push SDK's tracker (not served by the registry): Holder.INSTANCE.setActivity(activity)
// tells it the screen in front, users() gives its user store. It records what it is handed and sends nothing.
package ir.beltetra.android.sdk;

import android.app.Activity;

import gf.TrackerUser;

public final class Tracker {
    public Activity activity;
    private final Users users = new Users();

    public static final class Holder {
        public static final Tracker INSTANCE = new Tracker();

        private Holder() {}
    }

    /** The screen in front. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Users users() {
        return users;
    }

    /** The signed-in user the SDK knows. */
    public static final class Users {
        public TrackerUser user;

        /** Sets the user after a login. */
        public void login(TrackerUser user) {
            this.user = user;
        }

        /** Updates the user's details after a profile change. */
        public void update(TrackerUser user) {
            this.user = user;
        }
    }
}
