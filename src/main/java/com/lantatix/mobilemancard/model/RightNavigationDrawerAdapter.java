/*
 * Feeds a RecyclerView side menu from sideMenuValues, one row per item. Each row's touch listener
 * highlights the row on press and, on a release inside it, calls clickConfirm. clickConfirm stores
 * popup settings from the item's metadata and passes the click to the shared ButtonActionHandler,
 * naming this adapter as the caller. The inner task classes fetch data (inbox messages, questions,
 * referral code, password settings, config values, user profile, help config) and then open the
 * matching screen or show a message. All seven tasks share the one progressDialog field: each
 * creates and shows a dialog only when the field is null, and a finished path dismisses it and
 * sets it back to null.
 */
package com.lantatix.mobilemancard.model;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.core.DB;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.datatypes.paymentpopup.PopUpAfterRecipt;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.services.getConfigPojo;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationInboxActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;
import com.lantatix.mobilemancard.ui.right_menu.DirectHarvestAccountActivity;
import com.lantatix.mobilemancard.ui.right_menu.QuestionsActivity;
import com.lantatix.mobilemancard.ui.right_menu.SendToFriendsActivity;
import com.lantatix.mobilemancard.ui.right_menu.SpecialCodeActivity;
import com.lantatix.mobilemancard.ui.main_page.SupportActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecuritySettingsActivity;
import com.google.gson.Gson;

import analytics.AnalyticsLogger;

import actions.ButtonActionHandler;

import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RightNavigationDrawerAdapter extends RecyclerView.Adapter<RightNavigationDrawerAdapter.MyViewHolder> {

    /**
     * activity runs the screen transitions and the force-update prompt. context inflates rows,
     * loads resources and starts screens. onTouch casts context to MainActivity, so the adapter
     * expects that activity as its context.
     */
    public Activity activity;
    public Context context;
    /**
     * Shared by every task and by showNetworkErrorMessage. Because a task only creates a dialog
     * when this is null, a task started while another still holds it reuses the same dialog.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Written by MessageCustomTask on its background thread and read in its onPostExecute.
     */
    private List<MsgDataItem> values;
    /**
     * Only sideMenuValues becomes rows. The two child lists are pools that getHelpCustomTask
     * filters with getChildValues.
     */
    public ArrayList<ServicesDataItem> sideMenuValues;
    public ArrayList<ServicesDataItem> sideMenuChildValues;
    public ArrayList<ServicesDataItem> sideMenuChildValues1;
    public LayoutInflater inflater;
    /**
     * Shared handler instance; clickConfirm sets its caller to this adapter before each
     * handleClick.
     */
    public ButtonActionHandler clickButtons = ButtonActionHandler.instance;

    public SessionStore prefs = SessionStore.instance;
    /**
     * getConfigCustomTask reads these four flags to choose what to request and how to handle the
     * reply. Shown code only clears them, and only on a successful reply, so something else must
     * set one before that task runs.
     */
    public boolean specialCodeButtonClick = false;
    public boolean supportButtonClick = false;
    public boolean introductionFriendsButtonClick = false;
    public boolean directHarvestButtoClick = false;

    // data is passed into the constructor
    public RightNavigationDrawerAdapter(Activity activity, Context context, ArrayList<ServicesDataItem> sideMenuValues, ArrayList<ServicesDataItem> sideMenuChildValues, ArrayList<ServicesDataItem> sideMenuChildValues1) {
        // Held for onCreateViewHolder so every row is inflated with the same inflater.
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.context = context;
        this.sideMenuValues = sideMenuValues;
        this.sideMenuChildValues = sideMenuChildValues;
        this.sideMenuChildValues1 = sideMenuChildValues1;
    }

    /**
     * Keeps the "PopUpPayment" preference in step with an item's metadata. It stores the value
     * only when the JSON parses, holds a "popUpAfterRecipt" entry that itself parses as JSON, and
     * that entry has a boolean isActive and a string description. Every other case removes the
     * stored value: the literal text "null", any parse failure, or a missing field. The argument
     * is not null-checked; the text "null" is what marks "no metadata".
     */
    private void checkPopUp(String data) {
        if(!data.equals("null")){
            try {
                JSONObject jsonObject = new JSONObject(data);
                // This test searches the whole serialized object as text. A key or value anywhere
                // that contains "popUpAfterRecipt" passes it. If the top-level key is then
                // missing, getString throws and the catch removes the stored value.
                if(jsonObject.toString().contains("popUpAfterRecipt")) {
                    // getString returns the entry as text, and the text is parsed again, so the
                    // entry can be a nested object or a string that holds JSON.
                    JSONObject receiptData = new JSONObject(jsonObject.getString("popUpAfterRecipt"));
                    boolean isActive = receiptData.getBoolean("isActive");
                    String description = receiptData.getString("description");
                    PopUpAfterRecipt transactionReceiptData = new PopUpAfterRecipt(description,isActive);
                    Type type = new TypeToken<Object>() {
                    }.getType();
                    // The popup settings are saved as Gson JSON text under PopUpPayment.
                    prefs.setValue("PopUpPayment", new Gson().toJson(transactionReceiptData, type));
                } else {
                    // Removal is skipped when the stored value is already the empty string, so a
                    // missing popup entry does not cause a needless write.
                    if(!prefs.getValue("PopUpPayment").equals("")) {
                        prefs.removeValue("PopUpPayment");
                    }
                }
            } catch (Exception e) {
                // A malformed entry ends the same way as a missing one: the earlier popup setting
                // is dropped.
                if(!prefs.getValue("PopUpPayment").equals("")) {
                    prefs.removeValue("PopUpPayment");
                }
            }
        } else {
            if(!prefs.getValue("PopUpPayment").equals("")) {
                prefs.removeValue("PopUpPayment");
            }
        }
    }

    /**
     * Called from onTouch on a release inside a row whose item has isShow set. checkPopUp runs
     * first, so PopUpPayment already matches this item's metadata when handleClick is called. The
     * raw metadata string also goes to handleClick along with the item itself.
     */
    public void clickConfirm(ServicesDataItem servicEmodelItem) {
        Bundle extras = new Bundle();
        String selectItemName = servicEmodelItem.getName();
        String helpUrl = servicEmodelItem.getHelpDescription();
        String serviceID = servicEmodelItem.getCode();
        String description = servicEmodelItem.getDescription();
        String productId = servicEmodelItem.getProductId();
        checkPopUp(servicEmodelItem.getMetaData());
        // The service code fills the first two event slots and the name fills the third. The
        // remaining string slots are empty and the numeric slot is -1.
        AnalyticsLogger.logEvent("select_service",serviceID,serviceID,selectItemName,"","","","","",-1,"","","","","","","","","");
        // The handler runs this adapter's own tasks for the side menu's services.
        clickButtons.caller = this;
        clickButtons.handleClick(activity, context, selectItemName, serviceID, helpUrl, description, productId,  null, null, servicEmodelItem.getMetaData(),servicEmodelItem);
    }

    /**
     * Returns the children whose parent code, the "-" joined path of their parents' codes (for
     * example "A12-sideMenu"), holds the given code as one of its parts: "A12" matches, "A1" and
     * "12" do not. Input order is kept, and a child list with no matches gives an empty list.
     */
    public List<ServicesDataItem> getChildValues(ArrayList<ServicesDataItem> sideMenuChildValues, String sideMenuValues) {
        // preparing list data
        ArrayList<ServicesDataItem> servicesDataItems = new ArrayList<>();

       // Adding child data
        for (int counter=0; counter < sideMenuChildValues.size(); counter++) {
            // Wrapping both sides in "-" makes the test match whole parts only. For example, with
            // parent code "B7-A12-sideMenu" and code "A12", the text "-B7-A12-sideMenu-" contains
            // "-A12-". A code that contains a dash, such as "A12-sideMenu", matches a run of
            // adjacent parts.
            if(("-" + sideMenuChildValues.get(counter).getParentCode() + "-").contains("-" + sideMenuValues + "-")) {
                servicesDataItems.add(sideMenuChildValues.get(counter));
            }
        }

        return servicesDataItems;
    }

    /**
     * Common failure path for the tasks. It hides MainActivity's overlay, dismisses and clears the
     * shared dialog so the next task creates a new one, and shows the network-failure text.
     */
    public void showNetworkErrorMessage() {
        MainActivity.transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    /**
     * Binding restyles the title each time (typeface 0, normal colour, 12dp). This undoes any
     * pressed styling a recycled holder still carries. Each call also installs a fresh touch
     * listener that is tied to position p. Any exception is only printed, so a row that fails part
     * way stays partly bound.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int p) {
        try {
            // bind the data with ViewHolder elements
            holder.title.setText(sideMenuValues.get(p).getName());
            holder.title.setTypeface(AppUtils.getTypeface(0,context));
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.right_fragment_text_color));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            // Only the item whose code is "check_version" shows both new-version images. Every
            // other row hides them explicitly, so a recycled holder does not keep them.
            if(sideMenuValues.get(p).getCode().equals("check_version")){
                holder.imgNewVersionIcon.setVisibility(View.VISIBLE);
                holder.imgNewVersion.setVisibility(View.VISIBLE);
            } else {
                holder.imgNewVersionIcon.setVisibility(View.GONE);
                holder.imgNewVersion.setVisibility(View.GONE);
            }

            holder.navItemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The canProceed and force-update checks run before the switch, so they apply
                    // to every event of the gesture, not only the release. The last row skips both
                    // checks and stays usable while they block the others. On the force-update
                    // path the overlay is shown before the prompt opens.
                    if(p != (sideMenuValues.size() - 1)){ // every item except the last one
                        if(!AppUtils.canProceed(context,"")){
                            return false;
                        } else if(((MainActivity)context).forceUpdateRequired){
                            MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                            AppUtils.showForceUpdate(activity);
                            return false;
                        }
                    }

                    // event.getX/getY are relative to the touched view, so the hit test compares
                    // them with the view's own bounds.
                    float touchedX = event.getX();
                    float touchedY = event.getY();

                    // DOWN highlights the row: background shape, white text, typeface 1 and a
                    // white badge tint. UP and the listed cancel-like actions undo this.
                    // ACTION_MOVE is not listed, so dragging keeps the highlight until release.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            holder.navItemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_right_fragment_layout));
                            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white));
                            holder.title.setTypeface(AppUtils.getTypeface(1,context));
                            AppUtils.setImageTint(context,holder.imgNewVersion,"#ffffff");
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release counts as a click only inside the row. For a row 300 wide
                            // and 48 high, a release at x=150, y=20 clicks, while a release at
                            // x=320 only restores the styling.
                            if((touchedX >= 0 && touchedX <= holder.navItemLayout.getWidth()) && (touchedY >= 0 && touchedY <= holder.navItemLayout.getHeight())) {
                                if(sideMenuValues.get(p).isShow()) {
                                    clickConfirm(sideMenuValues.get(p));
                                } else {
                                    // Items with isShow set to false get a fixed message instead
                                    // of the handler call.
                                    AppUtils.showMessage(context,"\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                }

                            }
                            // The styling is restored whether or not the release was inside, so
                            // the row never stays highlighted after UP.
                            holder.navItemLayout.setBackgroundResource(0);
                            holder.title.setTextColor(ContextCompat.getColor(context, R.color.right_fragment_text_color));
                            holder.title.setTypeface(AppUtils.getTypeface(0,context));
                            AppUtils.setImageTint(context,holder.imgNewVersion,"#0f62b2");
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_HOVER_MOVE:
                        case MotionEvent.ACTION_SCROLL:
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                            holder.navItemLayout.setBackgroundResource(0);
                            holder.title.setTextColor(ContextCompat.getColor(context, R.color.right_fragment_text_color));
                            holder.title.setTypeface(AppUtils.getTypeface(0,context));
                            AppUtils.setImageTint(context,holder.imgNewVersion,"#0f62b2");
                            break;
                    }
                    // Every event that passes the checks is consumed, so the row keeps receiving
                    // the rest of the gesture.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // inflates the 'layout_nav_drawer_item.xml' row and returns the ViewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.layout_nav_drawer_item, parent, false);
        return new MyViewHolder(view);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Only top-level items count. The child lists never produce rows.
        return sideMenuValues.size();
    }


    /**
     * Inner (non-static) so it can use the adapter's context to load drawables. The two badge
     * images get their drawables once here, and onBindViewHolder only toggles their visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public ImageView imgNewVersionIcon;
        public ImageView imgNewVersion;
        public LinearLayout navItemLayout;
        public View separator;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            imgNewVersionIcon = (ImageView)itemView.findViewById(R.id.imgNewVersionIcon);
            imgNewVersion = (ImageView)itemView.findViewById(R.id.imgNewVersion);
            separator = itemView.findViewById(R.id.separator);
            imgNewVersionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_new_version));
            imgNewVersion.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_new_version_text));
            navItemLayout = (LinearLayout)itemView.findViewById(R.id.navItemLayout);
            // Making the layout clickable and focusable lets it take part in touch and focus
            // handling alongside the listener set in onBindViewHolder.
            navItemLayout.setClickable(true);
            navItemLayout.setFocusable(true);

        }
    }
// ======== ASYNC TASK CLASSES ========

    public class MessageCustomTask extends AsyncTask<Intent, Void, Void> {

        public MessageCustomTask() {}

        /**
         * If a dialog is already showing, it is reused and not replaced.
         */
        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Loads all stored inbox messages, in descending order of the Occurance column, into the
         * adapter's values field.
         */
        @Override
        public Void doInBackground(Intent... arg0) {
            // Reset first, so a failed database open (early return) or a failed query leaves
            // values null. onPostExecute then shows the no-messages text.
            values = null;
            DB<MsgDataItem> MsgDB;
            try {
                MsgDB = new DB<>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);
            }catch(Exception e){
                return null;
            }

            try {
                Cursor cursor = MsgDB.GetCursorDescending("Occurance");
                values=MsgDB.GetArrayList(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the query even when the query failed, because that exception is caught
            // above.
            MsgDB.Close();


            return null;
        }

        /**
         * With at least one message, opens NotificationInboxActivity. The list goes into a Bundle
         * under "BUNDLE" together with the origin marker "rightFragment". A null or empty list
         * shows a fixed message instead. Any exception goes to showNetworkErrorMessage.
         */
        @Override
        public void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
                if((values != null) && (values.size() != 0)) {
                    MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, NotificationInboxActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("originActivity", "rightFragment");
                    bundle.putSerializable("messageValues", (Serializable) values);
                    intent.putExtra("isAppInForeground", true);
                    intent.putExtra("BUNDLE", bundle);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }else {
                    AppUtils.showMessage(context,"\u067e\u06cc\u0627\u0645\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f.");
                }
            } catch (Exception e) {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Callback-style task: execute starts a ConfigTask for the "uploading_teachers_documents" key
     * and passes itself as the callback. onTaskComplete receives the result list. In that list,
     * index 1 is the error flag as text ("false" means success), index 2 is a message and index 3
     * is the enable value.
     */
    public class getHelpCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public String code = "";

        public getHelpCustomTask() {}

        /**
         * The code is saved in a field before the request starts, because onTaskComplete needs it
         * to filter the child lists.
         */
        public void execute(String code) {
            if(progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            this.code = code;
            asyncClass.new ConfigTask(context, this, "uploading_teachers_documents").execute(new Intent[0]);
        }
        @Override
        public void onTaskComplete(List<String> result) {
            // The dialog is closed before the result is examined, so it closes on every outcome. A
            // null result or one shorter than needed throws here and ends with the network-failure
            // message from the catch.
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
            try {
                if(result.size() > 0) {
                    if (result.get(1).equals("false")) {
                        MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                        Intent detailFragment = new Intent(context, FarhangianActivity.class);
                        Bundle bundle = new Bundle();
                        // Both child lists are filtered with the same parent code, matched as
                        // one part of each child's parent path in getChildValues.
                        bundle.putSerializable("childValues" , (Serializable) getChildValues(sideMenuChildValues,code));
                        bundle.putSerializable("childValues1" , (Serializable) getChildValues(sideMenuChildValues1,code));
                        // Passed on as the raw text from index 3, without parsing.
                        detailFragment.putExtra("uploading_teachers_documents_enable", result.get(3));
                        detailFragment.putExtra("BUNDLE" , bundle);
                        context.startActivity(detailFragment);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }else {
                        AppUtils.showMessage(context,result.get(2));
                    }
                } else {
                    AppUtils.showMessage(context,context.getString(R.string.network_failed));
                }
            } catch(Exception e ) {
                e.printStackTrace();
                AppUtils.showMessage(context,context.getString(R.string.network_failed));
            }
        }
    }

    /**
     * Fetches the question list for the stored cellphone number and opens QuestionsActivity with
     * the whole result list.
     */
    public class getAllQuestionsCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        public getAllQuestionsCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs off the main thread. The service call replaces the initially empty result list.
         */
        @Override
        public Void doInBackground(Intent... arg0) {
            String cellPhoneNumber = prefs.getValue("cellphoneNumber");
            result = prefs.service.getAllQuestions(cellPhoneNumber, "");
            return null;
        }

        /**
         * The reply needs at least two entries before index 1 is read. parseBoolean returns true
         * only for "true" (in any case), so index 1 values such as "false" or "null" both go the
         * success way. On the error path the overlay shown above stays visible unless
         * ShowErrorMessage returns false. In that case the overlay is hidden and index 2 is shown.
         */
        @Override
        public void onPostExecute(Void a) {
            try {
                if(result != null && result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
                    MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                    if(!Boolean.parseBoolean(result.get(1))) { //else success
                        MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, QuestionsActivity.class);
                        Bundle bundle = new Bundle();
                        // The full result list, indexes 0 and 1 included, goes under the "result"
                        // key.
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MainActivity.transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(context,result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Its constructor is private, so only this adapter can create it; getConfigCustomTask starts
     * it after the friends-introduction text is stored. By then the shared dialog is usually still
     * showing, so onPreExecute reuses it.
     */
    public class getReferralCodeCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getReferralCodeCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... arg0) {
            String cellPhoneNumber = prefs.getValue("cellphoneNumber");
            result = prefs.service.getReferralCode(cellPhoneNumber);
            return null;
        }

        /**
         * On success, index 3 is the number-based code and index 4 the generated one. An empty or
         * "null" number code falls back to the stored cellphone number, and an empty or "null"
         * generated code becomes "-". For example, ["x","false","","null","AB12"] opens
         * SendToFriendsActivity with the phone number and "AB12".
         */
        @Override
        public void onPostExecute(Void a) {
            try {
                if(result != null && result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
                    MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                    if(!Boolean.parseBoolean(result.get(1))) { //else success
                        String numberReferralCode = result.get(3);
                        String generatedReferralCode = result.get(4);
                        if(numberReferralCode.equals("") || numberReferralCode.equals("null")) {
                            numberReferralCode = prefs.getValue("cellphoneNumber");
                        }
                        if(generatedReferralCode.equals("") || generatedReferralCode.equals("null")) {
                            generatedReferralCode = "-";
                        }
                        Intent detailFragment = new Intent(context, SendToFriendsActivity.class);
                        detailFragment.putExtra("numberReferralCode", numberReferralCode);
                        detailFragment.putExtra("generatedReferralCode", generatedReferralCode);
                        context.startActivity(detailFragment);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MainActivity.transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(context,result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches password settings for the stored cellphone number and opens SecuritySettingsActivity
     * with them.
     */
    public class hasPasswordCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        public hasPasswordCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... arg0) {
            String cellPhoneNumber = prefs.getValue("cellphoneNumber");
            result = prefs.hasPassword(cellPhoneNumber);
            return null;
        }

        /**
         * Index 3 is the minimum amount: "null" gives 0, and other text is parsed as an int. Text
         * that is not a number, such as "12.5", throws and ends in showNetworkErrorMessage. Index
         * 4 becomes hasPassword through parseBoolean. On the error path MessageScreen shows index
         * 2 when ShowErrorMessage returns false.
         */
        @Override
        public void onPostExecute(Void a) {
            try {
                if(result != null && result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
                    MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                    if(!Boolean.parseBoolean(result.get(1))) { //else success
                        Intent intent = new Intent(context, SecuritySettingsActivity.class);
                        if(!result.get(3).equals("null")) {
                            int minAmountWithPassword = Integer.parseInt(result.get(3));
                            intent.putExtra("minAmountWithPassword", minAmountWithPassword);
                        } else {
                            intent.putExtra("minAmountWithPassword", 0);
                        }
                        boolean hasPassword = Boolean.parseBoolean(result.get(4));
                        intent.putExtra("hasPassword", hasPassword);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity,"unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * One task serves four menu buttons. Which flag is set decides both the config keys requested
     * and which screen opens.
     */
    public class getConfigCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<getConfigPojo> result = new ArrayList<>();
        public String params = "";

        public getConfigCustomTask() {}

        /**
         * The flags are checked in a fixed order and the first one set wins. The branches in
         * onPostExecute use the same order, so request and reply always match. If no flag is set,
         * params stays "".
         */
        @Override
        public void onPreExecute() {
            if(progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            if(specialCodeButtonClick) {
                params = "creditCodeMessage";
            } else if(supportButtonClick) {
                params = "SupportPhoneNumber";
            } else if(introductionFriendsButtonClick) {
                params = "introduction_text_friends";
            } else if(directHarvestButtoClick) {
                params = "direct_harvest_guide,direct_harvest_condition";
            }
        }

        /**
         * The comma-joined keys go in one request. The direct-harvest case asks for two keys at
         * once.
         */
        @Override
        public Void doInBackground(Intent... arg0) {
            String cellPhoneNumber = prefs.getValue("cellphoneNumber");
            result = prefs.getConfig(cellPhoneNumber, params);
            return null;
        }

        /**
         * Index 0 carries the error state and message, and index 1 carries the requested values.
         * Each success branch clears only its own flag. The friends-introduction branch leaves the
         * dialog and overlay as they are and starts getReferralCodeCustomTask, which reuses the
         * dialog and closes it when it finishes. A null result throws and lands in the catch.
         */
        @Override
        public void onPostExecute(Void a) {
            try {
                if(result.size() > 0) {
                    if(!result.get(0).isHasError()) {
                        if(specialCodeButtonClick) {
                            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
                            MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                            prefs.setValue("creditCodeMessage", result.get(1).getCreditCodeMessage());
                            specialCodeButtonClick = false;
                            Intent detailFragment = new Intent(context, SpecialCodeActivity.class);
                            context.startActivity(detailFragment);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if(supportButtonClick) {
                            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
                            MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                            prefs.setValue("SupportPhoneNumber", result.get(1).getSupportPhoneNumber());
                            supportButtonClick = false;
                            Intent detailFragment = new Intent(context, SupportActivity.class);
                            context.startActivity(detailFragment);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if(introductionFriendsButtonClick) {
                            prefs.setValue("introduction_text_friends", result.get(1).getIntroduction_text_friends());
                            introductionFriendsButtonClick = false;
                            new getReferralCodeCustomTask().execute(new Intent[0]);
                        } else if(directHarvestButtoClick) {
                            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
                            MainActivity.transparentLayout.setVisibility(View.VISIBLE);

                            Intent detailFragment = new Intent(context, DirectHarvestAccountActivity.class);
                            detailFragment.putExtra("directHarvestGuide",result.get(1).getDirect_harvest_guide());
                            detailFragment.putExtra("directHarvestCondition",result.get(1).getDirect_harvest_condition());
                            directHarvestButtoClick = false;
                            activity.startActivity(detailFragment);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // On a server error the progress dialog is dismissed before the message.
                        if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
                        AppUtils.showMessage(context, result.get(0).getMessage());
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Callback-style task: execute starts a UserProfileTask with this object as the callback.
     * onTaskComplete opens UserProfileActivity only when CreditViewUpdater.handleResult returns
     * true.
     */
    public class getUserProfileCustomTask implements TaskCallback<List<String>> {
        /**
         * Both helpers are built with the adapter's context when the task object is created, not
         * when execute is called.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        public getUserProfileCustomTask() {}

        public void execute() {
            if(progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            asyncClass.new UserProfileTask(context, this).execute(new Intent[0]);
        }
        @Override
        public void onTaskComplete(List<String> result) {
            // The dialog is closed first, so it closes whether or not handleResult accepts the
            // result. When it returns false, nothing more happens here.
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); progressDialog = null; }
            if(updateViewUIClass.handleResult(result)) {
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, UserProfileActivity.class);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        }
    }
}
