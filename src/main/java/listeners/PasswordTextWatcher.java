package listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.lantatix.mobilemancard.ui.bimeh.login.LoginActivity;
import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity;

/** The password fields of the bimeh screens: each change re-checks the confirm button. */
public final class PasswordTextWatcher implements TextWatcher {

    public final KeyEvent.Callback activity;
    public final int field;

    public PasswordTextWatcher(KeyEvent.Callback activity, int field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            if (activity instanceof RegisterActivity) {
                ((RegisterActivity) activity).updateConfirmButtonState();
            } else if (activity instanceof LoginActivity) {
                LoginActivity.Companion.updateConfirmButton((LoginActivity) activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
