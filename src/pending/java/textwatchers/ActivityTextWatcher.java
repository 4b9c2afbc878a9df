/*
 * Forwards text edits to the screen the watcher was built for. On the two login screens, each
 * completed edit re-evaluates the confirm button. On the search view, each change shows or hides a
 * view depending on whether the text is empty. For types 0 and 1 only afterTextChanged acts, and
 * for the search type only onTextChanged acts; beforeTextChanged does nothing for any type. Errors
 * from the login updates are printed instead of thrown.
 */
package textwatchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.lantatix.mobilemancard.ui.bimeh.login.LoginActivity;
import com.lantatix.mobilemancard.ui.obmemex.login.ObmemexLoginActivity;
import com.google.android.material.search.SearchView;

/**
 * One watcher shared by three screens, chosen by type: 0 for LoginActivity, 1 for
 * ObmemexLoginActivity, any other value for SearchView. The action must match the type, or the
 * casts below throw.
 */
public final class ActivityTextWatcher implements TextWatcher {

    public final KeyEvent.Callback action;
    public final int type;

    public ActivityTextWatcher(KeyEvent.Callback callback, int i) {
        this.type = i;
        this.action = callback;
    }

    private final void handleEditable(Editable editable) {}

    private final void beforeLoginTextChanged(int start, int before, int count, CharSequence sequence) {}

    private final void onLoginTextChanged(int start, int before, int count, CharSequence sequence) {}

    private final void beforeObmemexTextChanged(int start, int before, int count, CharSequence sequence) {}

    private final void onObmemexTextChanged(int start, int before, int count, CharSequence sequence) {}

    private final void beforeSearchTextChanged(int start, int before, int count, CharSequence sequence) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.type;
        KeyEvent.Callback self = this.action;
        // Types other than 0 and 1 match no case here, so the search view ignores
        // afterTextChanged.
        switch (i) {
            case 0:
                try {
                    // LoginActivity exposes a static updater that takes the activity, while the
                    // Obmemex screen uses an instance method. Both need the action cast to the
                    // matching activity class.
                    LoginActivity.updateConfirmButton((LoginActivity) self);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                try {
                    ObmemexLoginActivity obmemexLoginActivity = (ObmemexLoginActivity) self;
                    ObmemexLoginActivity.Companion companion = ObmemexLoginActivity.companion;
                    // Every text change on this screen re-checks the confirm button.
                    obmemexLoginActivity.updateConfirmButton();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int i = this.type;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.type) {
            case 0:
            case 1:
                return;
            default:
                SearchView searchView = (SearchView) this.action;
                // Visibility 8 is View.GONE and 0 is View.VISIBLE. An empty query (length 0) hides
                // the view, and any typed character shows it again.
                searchView.____________________________________________________________________________________________________________________________________.setVisibility(s.length() <= 0 ? 8 : 0);
                return;
        }
    }
}
