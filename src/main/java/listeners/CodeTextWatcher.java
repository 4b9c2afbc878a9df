package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantatix.mobilemancard.ui.bimeh.activation.ActivationActivity;

/** One of the six code fields of the bimeh activation screen: each change re-checks the confirm button. */
public final class CodeTextWatcher implements TextWatcher {

    public final ActivationActivity activity;
    public final int field;

    public CodeTextWatcher(ActivationActivity activity, int field) {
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
            activity.updateConfirmState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
