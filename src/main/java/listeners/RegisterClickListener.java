package listeners;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity;

/**
 * The clicks of the bimeh register screen, by index: 0 back, 1 confirm, 2 and 3 show or hide the
 * first and second password.
 */
public final class RegisterClickListener implements View.OnClickListener {

    public final RegisterActivity activity;
    public final int action;

    public RegisterClickListener(RegisterActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (action) {
                case 0:
                    activity.onBackPressed();
                    return;
                case 1:
                    // The registration request (part 11's caldevia.ActivationTask) waits in src/pending
                    // with the bimeh main screen it opens.
                    return;
                case 2:
                    activity.setPassword1Visible(!activity.isPassword1Visible());
                    showPassword(activity.getBinding().etPassword1, activity.isPassword1Visible());
                    return;
                default:
                    activity.setPassword2Visible(!activity.isPassword2Visible());
                    showPassword(activity.getBinding().etPassword2, activity.isPassword2Visible());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void showPassword(EditText field, boolean visible) {
        field.setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        field.setSelection(field.getText().length());
    }
}
