package a;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.EditText;

/** Sizes in pixels, and the small text steps the forms share (prefix checks, dates, extras). */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    /** The size in pixels of a value in the given unit (TypedValue.COMPLEX_UNIT_DIP is 1). */
    public static float applyDimension(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static float toPixels(Context c, int unit, float value) { return applyDimension(c, unit, value); }
    public static float dpToPx(Context c, int unit, float value) { return applyDimension(c, unit, value); }

    public static boolean startsWith(TextView view, String prefix) {
        return view.getText().toString().startsWith(prefix);
    }

    public static boolean hasPrefix(TextView v, String prefix) { return startsWith(v, prefix); }
    public static boolean startsWithPrefix(TextView v, String prefix) { return startsWith(v, prefix); }

    /** Puts the view's text in the intent under the key. */
    public static void putTextExtra(TextView view, Intent intent, String key) {
        intent.putExtra(key, view.getText().toString());
    }

    /** Sets the view to the date begun in the builder, ended with the day. */
    public static void setDateText(StringBuilder builder, String day, TextView view) {
        view.setText(builder.append(day).toString());
    }

    public static void setLabeledText(String label, String value, TextView view) {
        view.setText(label + value);
    }

    public static String buildFileName(StringBuilder builder, int position, String extension) {
        return builder.append(position).append(extension).toString();
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }


    /** The started text, the conditions after it, shown in the view. */
    public static void setAgreementText(StringBuilder builder, String conditions, TextView view) {
        view.setText(builder.append(conditions).toString());
    }


    /** The started name ("first "), the last name after it, shown in the view. */
    public static void setNameText(StringBuilder builder, String lastName, TextView view) {
        view.setText(builder.append(lastName).toString());
    }


    /** Whether the field's text starts with the prefix. */
    public static boolean startsWith(EditText field, String prefix) {
        return field.getText().toString().startsWith(prefix);
    }

    /** Shows the prefix followed by the text in the view. */
    public static void appendToTextView(StringBuilder prefix, String text, TextView view) {
        view.setText(prefix.append(text).toString());
    }


    /** The same check under the name pay_toll.AddNewVehicleActivity calls it. */
    public static boolean textStartsWith(EditText field, String prefix) {
        return startsWith(field, prefix);
    }
}
