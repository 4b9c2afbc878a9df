package listeners;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.bimeh.login.LoginActivity;
import com.lantatix.mobilemancard.util.custom_toast.CustomToast;

import toast.ToastType;

/**
 * The clicks of the bimeh login screen, by index: 0 the fingerprint (its prompt, BiometricPromptCallback,
 * waits in src/pending), 1 back, 2 confirm (the password saved at registration opens the main screen), 3 show or
 * hide the password.
 */
public final class LoginClickListener implements View.OnClickListener {

    public final LoginActivity activity;
    public final int action;

    public LoginClickListener(LoginActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (action) {
                case 0:
                    return;
                case 1:
                    activity.onBackPressed();
                    return;
                case 2:
                    String saved = G.getInstance().getSecurePreferences().getString(G.context.getString(R.string.sp_20), "");
                    if (activity.binding.etPassword.getText().toString().trim().equals(saved)) {
                        activity.navigateToMain();
                    } else {
                        CustomToast.Companion.showToast(G.context, G.context.getString(R.string.bimeh_login_wrong_password), ToastType.FAIL);
                    }
                    return;
                default:
                    EditText field = activity.binding.etPassword;
                    boolean hidden = (field.getInputType() & InputType.TYPE_NUMBER_VARIATION_PASSWORD) != 0;
                    field.setInputType(hidden ? InputType.TYPE_CLASS_NUMBER
                            : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    field.setSelection(field.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
