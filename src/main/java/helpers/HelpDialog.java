package helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.app.Activity;
import com.lantatix.mobilemancard.R;
import common.SessionStore;

/**
 * Shows a screen's help text, when the server gave one, in a dialog with one button. A screen may give the name of
 * one of the app's help texts instead (the city card screens' "mashhad_card"); that text is shown.
 */
public class HelpDialog {

    public final Context context;

    public HelpDialog(Context context) {
        this.context = context;
    }

    public void show(String helpDescription) {
        if (helpDescription == null || helpDescription.trim().isEmpty()) {
            return;
        }
        int named = context.getResources().getIdentifier(helpDescription, "string", context.getPackageName());
        new AlertDialog.Builder(context)
                .setMessage(named != 0 ? context.getString(named) : helpDescription)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showDescription(String helpDescription) {
        show(helpDescription);
    }

    private String description;


    public void setHelpDescription(String description) {
        this.description = description;
        show(description);
    }


    public void showHelp(String textOrCode) { show(textOrCode); }

    public void setup(String textOrCode) { show(textOrCode); }

    public void init(String textOrCode) { show(textOrCode); }

    public void showByKey(String textOrCode) { show(textOrCode); }


    /** Shows a screen's help description (the form of ui.TaxiActivity's call). */
    public void DisplayDescription(String helpDescription) { show(helpDescription); }
}
