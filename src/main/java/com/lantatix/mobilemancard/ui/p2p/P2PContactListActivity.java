/*
 * Lets the user pick a payee phone number, either by tapping a row from the device's mobile
 * contacts or by typing an 11-digit number and pressing the pay button, and returns it to the
 * caller. onCreate builds the views, attaches the search and button listeners, then calls
 * getContacts. getContacts reads the contacts through contactsList, turns them into ContactRecord
 * rows in mProductArrayList and hands that list to MyAdapter. The adapter's filter narrows the
 * rows as the search text changes. Either route checks the number against the user's own stored
 * number and, if it differs, sets RESULT_OK with "phoneNumber" and "firstName" extras and
 * finishes.
 */
package com.lantatix.mobilemancard.ui.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ContactRecord;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class P2PContactListActivity extends AppCompatActivity {

    public JsonCustomProgressDialog progressDialog;

    /**
     * Holds two parallel arrays built by contactsList: index 0 is the phone numbers and index 1 is
     * the matching display names, so entry i of each belongs to the same contact.
     */
    public List<String[]> contactList;
    /**
     * Filled by getContacts with number, name, number, name and so on. It is appended to and never
     * cleared, so it assumes getContacts runs once per instance.
     */
    public List<String> allContacts = new ArrayList<>();
    /**
     * The same list object becomes the adapter's original and displayed data, so the adapter reads
     * these rows directly.
     */
    private final ArrayList<ContactRecord> mProductArrayList = new ArrayList<>();

    public LinearLayout contactListLayout;
    public ListView contactsListView;
    public Typeface tf , tf_bold;
    public EditText searchEditText;
    public Button btnPayToUser;

    public Context context;
    /**
     * Static so other code can reach the live instance. onDestroy clears it only while it still
     * points to this instance.
     */
    public static Activity activity;
    public RealtimeBlurView transparentLayout;

    public String contactId;

    public int arraySize=0;
    public int amount;

    /**
     * Scratch flag for contactsList's duplicate check. It is reset to false after every cursor
     * row.
     */
    public boolean phoneNumberIsExist=false;

    public String phoneNumber;

    public String firstName;

    public SessionStore preferences=SessionStore.INSTANCE;

    /**
     * Becomes true only when the adapter has at least one row. onTextChanged uses it to choose
     * between filtering the list and plain number entry.
     */
    public boolean checkContacts=false;
    private MyAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_contact_list);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //if below api 26, prevent orientation change by lock orientation to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keep the keyboard hidden on start and resize the layout for it
        getWindow()
            .setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                |   WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );

        // Must be set before initUI, because initUI passes the static activity to
        // AppUtils.getLayoutParams.
        activity = this;
        context = this;

        ActivityHelper activityHelper=new ActivityHelper(this);
        activityHelper.apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //get Typeface for fonts
        initUI();

        // Runs on every edit. It decides whether the pay button is shown and, when contacts exist,
        // drives the adapter's filter.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // With contacts loaded, the text both filters the rows and is checked as a typed
                // number. The filter receives the raw text and does its own digit conversion.
                if (checkContacts){
                    adapter.getFilter().filter(cs.toString());
                    String searchedText=AppUtils.normalizeDigits(cs.toString());

                    // The button is shown only for exactly 11 digits after normalisation. For
                    // example, "09121234567" shows it, "0912123456" (10 digits) hides it, and
                    // "+989121234567" hides it because '+' fails the pattern.
                    if (Pattern.matches("[0-9]+", searchedText.toString())){
                        if (searchedText.toString().length() == 11){
                            btnPayToUser.setVisibility(View.VISIBLE);
                        } else {
                            btnPayToUser.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        btnPayToUser.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // With no contacts, only raw text starting with "09" and exactly 11 characters
                    // long shows the button. In that case the keyboard is also hidden so the
                    // button is not covered.
                    if (cs.toString().startsWith("09") && cs.toString().length() == 11) {
                        btnPayToUser.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    } else {
                        btnPayToUser.setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {


            }
        });


        // Captured once in onCreate, before the layout pass. The touch listener compares release
        // coordinates against these stored values.
        final float viewX=btnPayToUser.getX();
        final float viewY=btnPayToUser.getY();



        // Implements the pay button by hand. On press it switches to the clicked drawable. On
        // release it restores the normal drawable and submits only if the release point lies
        // inside the button's rectangle.
        btnPayToUser.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnPayToUser.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The rectangle runs from (viewX, viewY) across the button's current width
                        // and height. A release outside it only resets the background.
                        if (x>=viewX && x<=viewX+btnPayToUser.getWidth() && y>=viewY && y<=viewY+btnPayToUser.getHeight()) {
                            final boolean IsOnline= AppUtils.isOnline(context,"");
                            if (IsOnline) {
                                // A typed number has no contact name, so a single space is
                                // returned as the first name.
                                firstName =" ";
                                phoneNumber = AppUtils.normalizeDigits(searchEditText.getText().toString());
                                // The typed text is digit-normalised before it is compared with
                                // the stored "cellphoneNumber" value and before it is returned.
                                // Paying your own number shows a message instead of returning.
                                if (!phoneNumber.equals(preferences.getValue("cellphoneNumber"))) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("phoneNumber", phoneNumber);
                                    returnIntent.putExtra("firstName", firstName);
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    onBackPressed();
                                } else {
                                    AppUtils.showMessage(context, "قادر به انتقال وجه به خود نیستید.");
                                }
                            }
                        }
                        btnPayToUser.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the Button's own touch handling
                // still runs.
                return false;
            }
        });

        // Runs last because it needs contactsListView's layout, transparentLayout from initUI and
        // the listeners above to already be in place.
        getContacts();


    }

    @Override
    protected void onDestroy() {
        // The guard stops a finishing older instance from clearing the reference once a newer
        // instance has replaced it.
        if (activity == this)
            activity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The slide animation is set right after the activity finishes so it applies to this exit.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }

    /**
     * Builds the list rows from the contacts query. Any exception is caught, the progress dialog
     * and blur overlay are dismissed, and the network-failure string is shown.
     */
    public void getContacts() {
        List<String> user = new ArrayList<>();
        List<ContactRecord> fruits = new ArrayList<>();
        try {

            // Showing progress loader
            if (progressDialog == null) {
                // The dialog is created only if none exists. Each exit path below dismisses it and
                // sets the field to null.
                progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "p2p");
                progressDialog.show();
            }

            contactsListView = (ListView) findViewById(R.id.listView);
            contactList = contactsList();
            // contactsList returns an empty list when no contact qualifies, so arraySize stays 0
            // and the else branch reports that there are no contacts.
            if (contactList!=null && contactList.size()>0){
                arraySize = contactList.get(0).length;
            }

            if (arraySize > 0) {

                // Interleaves the two parallel arrays. For example, numbers {"0912…", "0935…"} and
                // names {"Ali", "Sara"} become ["0912…", "Ali", "0935…", "Sara"].
                for (int i = 0; i < arraySize; i++) {
                    allContacts.add(contactList.get(0)[i]);
                    allContacts.add(contactList.get(1)[i]);
                }

                // Walks the interleaved list two entries at a time. user collects one pair,
                // produces a record and is cleared, so a trailing single entry would produce no
                // record.
                for (int i = 0; i < allContacts.size(); i++) {
                    if (user.size()<2) {
                        user.add(allContacts.get(i));
                        if (user.size()==2){
                            // The constructor takes name, number and isPod (see the copy loop
                            // below). user.get(1) is therefore the name and user.get(0) the
                            // number, and isPod starts empty.
                            fruits.add(new ContactRecord(user.get(1), user.get(0),""));
                            user.clear();
                        }
                    }
                }

                for (int i = 0; i < fruits.size(); i++) {
                    ContactRecord r =fruits.get(i);
                    mProductArrayList.add(new ContactRecord(r.name, r.number,r.isPod));
                }

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // The adapter is built only after mProductArrayList is fully populated. It keeps
                // that list by reference for both its original and displayed rows.
                adapter =new MyAdapter(context, mProductArrayList);

                // checkContacts changes how the search field behaves. It stays false when no rows
                // were built.
                if (adapter.getCount()>0){
                    checkContacts=true;
                }

                contactsListView.setAdapter(adapter);
            } else {
                // The blur overlay is hidden so the message is not drawn over a blurred screen.
                transparentLayout.setVisibility(View.GONE);

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                AppUtils.showMessage(context, "هیچ مخاطبی ثبت نشده است.");
            }
        } catch (Exception e) {
            // This branch covers any failure in the query or list building, not only network
            // errors, yet it always shows the network_failed string.
            e.printStackTrace();
            transparentLayout.setVisibility(View.GONE);

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            AppUtils.showMessage(context, getString(R.string.network_failed));
        }

    }

    //start method to fetch mobileNumber
    public List<String[]> contactsList() {

        String[] strNames;
        String[] strPhoneNumber;

        // Replaces the field with a fresh list, so earlier query results are dropped. The same
        // object is also returned.
        contactList = new ArrayList<>();

        ArrayList<String> lstPhoneNumber = new ArrayList<>();
        ArrayList<String> lstName = new ArrayList<>();

        // Queries every phone row with all columns, sorted by display name A to Z. A contact with
        // several numbers yields one row per number.
        Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        try {
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // Spaces are removed before the duplicate and prefix checks. For example, "+98 912 123
            // 4567" becomes "+989121234567".
            String num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");

            // Linear scan for an exact string match among numbers already kept. The same number
            // written as "0912…" and "+98912…" counts as two different entries.
            for (int i = 0; i < lstPhoneNumber.size(); i++) {
                if (lstPhoneNumber.get(i).equals(num)) {
                    phoneNumberIsExist = true;
                    break;
                }
            }
            // A number is kept only if it has at least five characters, is not a duplicate, and
            // starts with "09", "+989" or "00989". A landline such as "021…" is skipped.
            if (num.length() >= 5 && (!phoneNumberIsExist) && ((num.startsWith("09")) || num.startsWith("+989") || num.startsWith("00989"))) {
                lstPhoneNumber.add(num);
                lstName.add(name);
            }
            // Reset here, outside the if, so a duplicate found on this row does not block the next
            // one.
            phoneNumberIsExist = false;
        }
        // Both arrays are added only when at least one number qualified. Otherwise the returned
        // list is empty rather than holding two empty arrays.
        if (lstPhoneNumber.size() > 0) {
            strPhoneNumber = new String[lstPhoneNumber.size()];
            strNames = new String[lstName.size()];
            contactList.add(lstPhoneNumber.toArray(strPhoneNumber));
            contactList.add(lstName.toArray(strNames));
        }
        } finally {
            phones.close();
        }

        return contactList;

    }


    /**
     * List adapter over ContactRecord rows. mOriginalValues is the full set, mDisplayedValues the
     * rows currently shown, and getFilter swaps mDisplayedValues for filter results.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        public LayoutInflater inflater;
        public Context context;
        public List<ContactRecord> values;
        private ArrayList<ContactRecord> mDisplayedValues;
        private ArrayList<ContactRecord> mOriginalValues;
        private Filter filter;

        /**
         * All three fields point at the caller's list object, so the activity's mProductArrayList
         * is the adapter's data.
         */
        public MyAdapter(Context context, ArrayList<ContactRecord> productArrayList) {
            mOriginalValues = productArrayList;
            mDisplayedValues = productArrayList;
            values = productArrayList;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Appends to values, which is the same object as the original and displayed lists until a
         * filter result replaces mDisplayedValues.
         */
        public void addListItemToAdapter(List<ContactRecord> list) {
            //add all items
            values.addAll(list);
            //notify
            notifyDataSetChanged();
        }

        /**
         * Creates the Filter once and caches it, so repeated calls from onTextChanged reuse the
         * same instance.
         */
        @Override
        public Filter getFilter() {
            if (filter != null)
                return filter;
            return filter = new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<ContactRecord> FilteredArrList = new ArrayList<>();

                    // The constructor always sets mOriginalValues, so this copy runs only if that
                    // field is later set to null.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                    /********
                     *
                     *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                     *  else does the Filtering and returns FilteredArrList(Filtered)
                     *
                     ********/
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        // Each Persian digit ۰ to ۹ is replaced by its ASCII digit, one digit at a
                        // time. For example, "۰۹۱۲" becomes "0912" and then goes through the
                        // number branch.
                        constraint = constraint.toString();
                        if (constraint.toString().contains("۰")) {
                            constraint = constraint.toString().replace("۰", "0");
                        }
                        if (constraint.toString().contains("۱")) {
                            constraint = constraint.toString().replace("۱", "1");
                        }
                        if (constraint.toString().contains("۲")) {
                            constraint = constraint.toString().replace("۲", "2");
                        }
                        if (constraint.toString().contains("۳")) {
                            constraint = constraint.toString().replace("۳", "3");
                        }
                        if (constraint.toString().contains("۴")) {
                            constraint = constraint.toString().replace("۴", "4");
                        }
                        if (constraint.toString().contains("۵")) {
                            constraint = constraint.toString().replace("۵", "5");
                        }
                        if (constraint.toString().contains("۶")) {
                            constraint = constraint.toString().replace("۶", "6");
                        }
                        if (constraint.toString().contains("۷")) {
                            constraint = constraint.toString().replace("۷", "7");
                        }
                        if (constraint.toString().contains("۸")) {
                            constraint = constraint.toString().replace("۸", "8");
                        }
                        if (constraint.toString().contains("۹")) {
                            constraint = constraint.toString().replace("۹", "9");
                        }

                        // The text is classified by matching the whole string. english allows
                        // Latin letters, space, underscore, dot and hyphen. farsi allows
                        // Arabic-block characters and spaces. isNumber allows digits and '+'.
                        boolean english = Pattern.matches("[a-zA-Z _.-]+", constraint.toString());
                        boolean farsi = Pattern.matches("[\\p{InArabic} ]+", constraint.toString());
                        boolean isNumber = Pattern.matches("[0-9+]+", constraint.toString());

                        // Text that fits none of the three classes, such as "ali2", matches no
                        // row, so the list becomes empty.
                        if (english || farsi) {
                            for (int i = 0; i < mOriginalValues.size(); i++) {

                                String name = mOriginalValues.get(i).name;
                                // The name is checked as-is and also lowercased against the
                                // lowercased constraint, so "Ali", "ali" and "ALI" all match "ali".
                                if (name.contains(constraint.toString()) || name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    FilteredArrList.add(new ContactRecord(mOriginalValues.get(i).name, mOriginalValues.get(i).number,mOriginalValues.get(i).isPod));
                                }
                            }
                        } else if (isNumber) {
                            // This is a plain substring test against the stored number as read
                            // from contacts. For example, "0912" does not match a stored
                            // "+98912…", while "912" matches both forms.
                            for (int i = 0; i < mOriginalValues.size(); i++) {
                                String number = String.valueOf(mOriginalValues.get(i).number);
                                if (number.contains(constraint.toString())) {
                                    FilteredArrList.add(new ContactRecord(mOriginalValues.get(i).name, mOriginalValues.get(i).number, mOriginalValues.get(i).isPod));
                                }
                            }
                        }
                        // A new list is returned here. The empty-constraint branch instead returns
                        // mOriginalValues itself.
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread after performFiltering. Replacing the displayed list
                    // and notifying causes getCount and getView to read the new rows.
                    mDisplayedValues = (ArrayList<ContactRecord>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }
            };
        }

        @Override
        public int getCount() {
            // Counts the displayed, possibly filtered, rows, not the full set.
            return mDisplayedValues.size(); // return the size of the results array list
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not a ContactRecord. getView and the click handler read
            // mDisplayedValues by position instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Returns the position itself as the view type.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }

        public class ViewHolder {
            public TextView txtName;
            public TextView txtPhoneNumber;

            private ViewHolder() {
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // The ViewHolder is created and tagged only when a row view is first inflated. Reused
            // views get their holder back from the tag.
            if (convertView == null) {
                holder = new P2PContactListActivity.MyAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.layout_contact_list_item, null);

                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtPhoneNumber = (TextView) convertView.findViewById(R.id.txtPhoneNumber);
                convertView.setTag(holder);
            } else {
                holder = (P2PContactListActivity.MyAdapter.ViewHolder) convertView.getTag();
            }

            // The typeface is looked up again for every row that is bound.
            Typeface tf = AppUtils.getTypeface(Typeface.NORMAL, context);
            holder.txtName.setTypeface(tf);
            holder.txtPhoneNumber.setTypeface(tf);

            holder.txtName.setText(mDisplayedValues.get(position).name);
            holder.txtPhoneNumber.setText(mDisplayedValues.get(position).number);

            // A new listener is attached on each bind. It captures position, so it reads whichever
            // row is displayed at that position when the click happens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final boolean IsOnline= AppUtils.isOnline(context,"");
                    if (IsOnline) {
                        phoneNumber = mDisplayedValues.get(position).number;
                        firstName = mDisplayedValues.get(position).name;

                        // The stored number is normalised before it is returned. Spaces are
                        // removed, then the +989 or 00989 prefix is rewritten as 09.
                        if (phoneNumber.contains(" ")) {
                            phoneNumber = phoneNumber.replace(" ", "");
                        }

                        if (phoneNumber.startsWith("+989")) {
                            // Example: "+989121234567" becomes "09121234567". Only the leading
                            // prefix is rewritten.
                            phoneNumber="09"+phoneNumber.substring(4);
                        }
                        // Example: "00989121234567" keeps the text after its five-character
                        // prefix, giving "09121234567".
                        if (phoneNumber.startsWith("00989")) {
                            phoneNumber="09"+phoneNumber.substring(5);
                        }
                        // Digit normalisation runs last, so the self-transfer check and the
                        // returned extra both use this final form.
                        phoneNumber = AppUtils.normalizeDigits(phoneNumber);

                        // The self-transfer check runs after the +989 and 00989 prefixes are
                        // rewritten to 09 and the digits are normalised.
                        if (phoneNumber.equals(preferences.getValue("cellphoneNumber"))) {
                            AppUtils.showMessage(context, "قادر به انتقال وجه به خود نیستید.");
                        } else {

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("phoneNumber", phoneNumber);
                            returnIntent.putExtra("firstName", firstName);
                            setResult(Activity.RESULT_OK, returnIntent);
                            // Finishes through onBackPressed, so the slide animation is applied
                            // and the caller receives the result set above.
                            onBackPressed();

                        }
                    }
                }
            });

            return convertView;
        }

    }


    /**
     * Must run before anything in onCreate uses searchEditText, btnPayToUser or transparentLayout,
     * since those are assigned only here.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        TextView txtToSearch = findViewById(R.id.txtToSearch);
        txtToSearch.setTypeface(tf);

        searchEditText=findViewById(R.id.searchEditText);
        searchEditText.setTypeface(tf_bold);

        contactListLayout=findViewById(R.id.activityLayout);
        // Uses the static activity field, which onCreate sets before calling this method.
        contactListLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));

        btnPayToUser=findViewById(R.id.btnPayToUser);
        btnPayToUser.setTypeface(tf);
        btnPayToUser.setText(getString(R.string.ok));

        transparentLayout = findViewById(R.id.transparentLayout);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay every time the screen returns to the foreground.
        transparentLayout.setVisibility(View.GONE);
        TextView txtViewToolbarText=findViewById(R.id.txtToolbarText);
        txtViewToolbarText.setTypeface(tf,Typeface.BOLD);

    }
}
