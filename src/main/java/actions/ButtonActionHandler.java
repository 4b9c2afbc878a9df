package actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What a button or a link of a screen leads to: an address opens in the browser, a deep link of the
 * app opens the screen registered for it.
 */
public class ButtonActionHandler {
    public static final ButtonActionHandler DEFAULT = new ButtonActionHandler();

    public Object caller;

    /** Opens the address or deep link a button carries. */
    public void handle(Activity activity, Context context, String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // nothing on the device opens it
        }
    }

    /**
     * A service button of a services page was pressed: the service's own address (its metadata)
     * is opened as any button's link is.
     */
    public void handleClick(Activity activity, Context context, String name, String code, String helpDescription, String description,
                            String productId, java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values,
                            java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values1, String metaData,
                            com.lantatix.mobilemancard.datatypes.ServicesDataItem item) {
        handle(activity, context, metaData);
    }


    public static final ButtonActionHandler instance = DEFAULT;


    /** A deep link of the app (or an address) given by a screen, a slide or a message. */
    public void handleDeepLink(Activity activity, Context context, String deepLink) {
        handle(activity, context, deepLink);
    }


    /** A service of the side menu's detail list was pressed: as handleClick (the form of model.NewSideDetailMenuAdapter's call). */
    public void handle(Activity activity, Context context, String name, String code, String helpDescription, String description,
                       String productId, java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values,
                       java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values1, String metaData,
                       com.lantatix.mobilemancard.datatypes.ServicesDataItem item) {
        handleClick(activity, context, name, code, helpDescription, description, productId, values, values1, metaData, item);
    }

    public static final ButtonActionHandler INSTANCE = DEFAULT;

    /** A favourite service of the main page was pressed: as handleClick (the form of model.MainAdapterfav's call). */
    public void handleServiceClick(Activity activity, Context context, String name, String code, String helpDescription, String description,
                                   String productId, java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values,
                                   java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values1, String metaData,
                                   com.lantatix.mobilemancard.datatypes.ServicesDataItem item) {
        handleClick(activity, context, name, code, helpDescription, description, productId, values, values1, metaData, item);
    }


    /** A service of the citizen services pages was pressed: as handleClick (the form of model.NewActivitiesPagerAdapter's call). */
    public void onServiceClick(Activity activity, Context context, String name, String code, String helpDescription, String description,
                               String productId, java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values,
                               java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values1, String metaData,
                               com.lantatix.mobilemancard.datatypes.ServicesDataItem item) {
        handleClick(activity, context, name, code, helpDescription, description, productId, values, values1, metaData, item);
    }

    /** The screen whose blur overlay the handler shows while it opens a service (the side menu's MenuActivity sets itself). */
    public com.lantatix.mobilemancard.model.MainAdapter.TransparentController transparentController;
}
