package validation;

import android.content.Intent;
import android.widget.TextView;

/** Hands the text a field holds to the next screen, under the given key. */
public class PersianInputValidatorUtils {
    public static void EditTextToExtra(TextView field, Intent intent, String key) {
        intent.putExtra(key, field.getText().toString());
    }
}
