package setup;

import android.content.Context;

import common.SessionStore;

/**
 * Keeps a screen's help text in the session (key "helpDescription") when the screen is opened with
 * one, for the help shown later.
 */
public class CardTypeStore {

    private final Context context;

    public CardTypeStore(Context context) {
        this.context = context;
    }

    public void save(String helpDescription) {
        SessionStore.getInstance().setValue("helpDescription", helpDescription == null ? "" : helpDescription);
    }
}
