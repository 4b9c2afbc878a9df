package t4;

import android.content.Context;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;

/**
 * Shows a service's help text (written from its callers: the side menu's cash-out screen and the corona insurance
 * screen): the text is asked from the server by the service's code and shown once in the help dialog.
 */
public class DescriptionPresenter {

    private final Context context;

    public DescriptionPresenter(Context context) {
        this.context = context;
    }

    public void DisplayDescriptionUsingService(String serviceCode) {
        new AsyncTaskHelper(context).new GetHelpTask(context, result -> new CreditViewUpdater(context).updateGetHelpUI(result), serviceCode).execute();
    }

    /** Shows a help text the screen already holds (ui/insurance/corona/InsuranceCoronaDetailsActivity) in the help dialog. */
    public void DisplayDescription(String helpDescription) {
        new helpers.HelpDialog(context).show(helpDescription);
    }
}
