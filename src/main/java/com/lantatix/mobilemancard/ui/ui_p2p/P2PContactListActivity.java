/*
 * Reads the device's phone contacts, keeps mobile numbers beginning with 09, +989 or 00989, and
 * lists them with a search field that narrows rows by name or by ASCII or Persian digits. Tapping
 * a row, or pressing the pay button after typing 11 characters, fills destPhoneNumber and
 * selectedName and runs GetContactInfoCustomTask, which queries the server and opens
 * P2PConfirmActivity on success. An expired-token reply runs getRefreshTokenCustomTask, which
 * stores new tokens and repeats the lookup. Both tasks share the progressDialog field, creating it
 * only when null and nulling it on dismissal, so one dialog spans a lookup and its retry.
 */
package com.lantatix.mobilemancard.ui.ui_p2p;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ContactModel;
import com.lantatix.mobilemancard.ui.p2p.P2PActivity;
import com.lantatix.mobilemancard.datatypes.ContactRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import common.AppUtils;

public class P2PContactListActivity extends AppCompatActivity {

    Context context;
    ListView contactListView;
    EditText searchField;
    TextView noContactListLabel;

    /**
     * Written by the row and pay-button click handlers and read by GetContactInfoCustomTask, which
     * rewrites destPhoneNumber in place, so after a lookup it holds the 09-form of the number.
     */
    String destPhoneNumber;
    String selectedName;
    //--------------------
    List<String[]> contactData;
    //--------------------
    CustomProgressDialog progressDialog;

    int offset = 0;
    int pageIndex = 0;
    int pageSize = 5;

    /**
     * Taken from the length of the first array that readPhoneContacts returns; it stays 0 when no
     * contact qualified, which selects the empty-list branch in loadContacts.
     */
    int contactCount = 0;
    /**
     * Handed to the adapter as is, so the adapter's original and displayed lists start as this
     * same instance.
     */
    private ArrayList<ContactModel> mProductArrayList = new ArrayList<ContactModel>();
    private MyAdapter adapter;
    /**
     * Points at the live instance; the lookup task reads its launching intent and starts the
     * confirm screen through it. onDestroy clears it.
     */
    public static Activity p2pContactListActivity;
    /**
     * Overlay made visible just before the confirm screen or a message screen is opened.
     */
    public static View transparentLayout;
    String contactId;

    boolean loadingMore = false;
    boolean addingItems = false;
    boolean duplicateFound = false;
    /**
     * Set when a lookup fails with an expired token, telling getRefreshTokenCustomTask to repeat
     * the lookup once new tokens are stored.
     */
    boolean retryAfterRefresh = false;

    Button payButton;
    String p2pAmount;

    /**
     * Numbers and names interleaved as [number0, name0, number1, name1, ...]; loadContacts builds
     * it and then regroups it into pairs.
     */
    List<String> flatContactList = new ArrayList<>();

    //==============================
    Handler handler;
    //==============================
    User user = User.getInstance();

    /**
     * Back finishes this screen and explicitly starts a new P2PActivity, so leaving lands on
     * P2PActivity whatever the back stack holds.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(context, P2PActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_contact_list);
        context = this;

        // Set before any task can start, because GetContactInfoCustomTask reaches the activity
        // through this static field.
        p2pContactListActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Button rightMenu = (Button) findViewById(R.id.rightMenu);
        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightMenu != null) {
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The button and its surrounding layout both act as back, so a tap anywhere in that area
        // leaves the screen.
        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //================================
        initViews();
        //================================
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The list filter only runs when there is a list. The pay button appears only for
                // exactly 11 characters. With a list, those 11 characters must also be ASCII or
                // Persian digits, and at most one contact may be shown. Filtering is asynchronous,
                // so the button is updated once this constraint's result is known.
                if (noContactListLabel.getVisibility() != View.VISIBLE) {
                    // temp is normalised with persian2English for the digit test below, while the
                    // filter receives the raw text and replaces Persian digits itself.
                    final CharSequence temp = Definitions.persian2English(s.toString());
                    adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // Example: "09121234567" is 11 ASCII digits; if the filter leaves one
                            // matching row, or none because the number is not among the contacts,
                            // the button shows and the keyboard is hidden.
                            if (Pattern.matches("[0-9]+", temp.toString()) && temp.toString().length() == 11) {
                                if (count <= 1) {
                                    payButton.setVisibility(View.VISIBLE);
                                    //=====================================
                                    InputMethodManager inputManager = (InputMethodManager) P2PContactListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                                    //=====================================
                                } else {
                                    payButton.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                payButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                } else {
                    // With no list to filter, only the length is checked, so any 11 characters,
                    // digits or not, show the button.
                    if (s.toString().length() == 11) {
                        payButton.setVisibility(View.VISIBLE);
                        //=====================================
                        InputMethodManager inputManager = (InputMethodManager) P2PContactListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                        //=====================================
                    } else {
                        payButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //=====================================
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the connection check fails, this listener does nothing further.
                if (Definitions.checkingInternetConnection(context)) {

                    // The number is taken as typed, and selectedName is a single space because no
                    // contact row supplies a name.
                    destPhoneNumber = searchField.getText().toString();
                    selectedName = " ";

                    // The self-transfer check compares the normalised form of the number, so a
                    // "+989..." form of the user's own number is caught here.
                    if (!AppUtils.normalizeNumber(destPhoneNumber).equalsIgnoreCase(user.getValue("cellphoneNumber"))) {
                        // The task rewrites the prefix and Persian digits of destPhoneNumber
                        // before the server call, so the typed form is only the starting point.
                        new GetContactInfoCustomTask().execute();
                    } else
                        Definitions.showToast(context, "قادر به انتقال اعتبار به خود نیستید.");
                }
            }
        });
        //=====================================
        loadContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar title typeface is applied on every resume rather than once in onCreate.
        Typeface tf = Definitions.getTypeface(context, 0);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf, Typeface.BOLD);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points at this instance, so destroying
        // an older instance does not drop the reference held for a newer one.
        if (p2pContactListActivity == this)
            p2pContactListActivity = null;
        super.onDestroy();
    }

    /**
     * Assigns the views that onCreate's listeners and loadContacts use, so it must run before
     * them; every text view gets the same typeface from Definitions.getTypeface(context, 0).
     */
    void initViews() {
        Typeface tf = Definitions.getTypeface(context, 0);

        //--------------------
        TextView txtToSearch = (TextView) findViewById(R.id.txtToSearch);
        txtToSearch.setTypeface(tf);
        //--------------------
        noContactListLabel = (TextView) findViewById(R.id.txtNoContactListExists);
        noContactListLabel.setTypeface(tf);
        //--------------------
        searchField = (EditText) findViewById(R.id.searchEditText);
        searchField.setTypeface(tf);
        //--------------------
        payButton = (Button) findViewById(R.id.btnPayToUser);
        payButton.setTypeface(tf);
        //--------------------
        transparentLayout = findViewById(R.id.transparentLayout);
        // Drawable alpha runs from 0 to 255, so 200 makes the overlay background about 78% opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Builds mProductArrayList from readPhoneContacts and attaches the adapter, or shows the
     * no-contacts label when nothing qualified. The progress dialog is dismissed and nulled in
     * each branch, including the exception path, where the label text is replaced with a retry
     * message.
     */
    void loadContacts() {
        List<String> temp1 = new ArrayList<>();
        ArrayList<ContactRecord> temp2 = new ArrayList<>();

        try {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            contactListView = (ListView) findViewById(R.id.listView);
            //----------------------
            contactData = readPhoneContacts();
            //----------------------

            if (contactData != null) {
                // Both arrays have the same length, so the first one's length is the contact
                // count; an empty result list leaves contactCount at 0.
                if (contactData.size() > 0)
                    contactCount = contactData.get(0).length;
            }

            if (contactCount > 0) {
                // Example: numbers {"09121111111", "09352222222"} and names {"X", "Y"} flatten to
                // ["09121111111", "X", "09352222222", "Y"].
                for (int i = 0; i < contactCount; i++) {
                    flatContactList.add(contactData.get(0)[i]);
                    flatContactList.add(contactData.get(1)[i]);
                }

                // Regroups the flat list two at a time: the first entry of each pair becomes the
                // number and the second the name. The size-below-2 guard always holds at the top
                // of each pass, since temp1 is cleared as soon as it reaches 2.
                for (int i = 0; i < flatContactList.size(); i++) {
                    if (temp1.size() < 2) {
                        temp1.add(flatContactList.get(i));
                        if (temp1.size() == 2) {
                            ContactRecord r = new ContactRecord();
                            r.number = temp1.get(0);
                            r.name = temp1.get(1);
                            temp2.add(r);
                            temp1.clear();
                        }
                    }
                }

                for (int i = 0; i < temp2.size(); i++) {
                    ContactRecord r = temp2.get(i);
                    // isPod is copied from the record; nothing in this method sets it.
                    mProductArrayList.add(new ContactModel(r.name, r.number, r.isPod));
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                adapter = new MyAdapter(context, mProductArrayList);
                //-----------------
                contactListView.setAdapter(adapter);
                //-----------------
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Leaving the label visible also switches the search watcher to its length-only
                // branch, because the watcher tests this label's visibility.
                noContactListLabel.setVisibility(View.VISIBLE);
                contactListView.setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception while reading contacts or building the list lands here and replaces
            // the list with a retry message.
            noContactListLabel.setText("مشکلی پیش آمده است. مجددا تلاش کنید.");
            noContactListLabel.setVisibility(View.VISIBLE);
            contactListView.setAdapter(null);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        }

    }

    //================================================================================
    List<String[]> readPhoneContacts() {
        // Returns two parallel arrays: index 0 holds the numbers and index 1 the names, with equal
        // lengths. The cursor is closed even if an exception is thrown inside the loop.
        contactData = new ArrayList<>();
        // _temp1 collects the kept numbers and _temp2 the matching names, at the same index.
        List<String> _temp1 = new ArrayList<>();
        List<String> _temp2 = new ArrayList<>();

        ContentResolver cr = getContentResolver();
        // Queries phone data rows sorted by display name ascending; a contact with several numbers
        // yields several rows.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        try {
        while (cur.moveToNext()) {
            // Spaces are removed before the duplicate and prefix checks, so "0912 123 4567" is
            // stored as "09121234567"; other separators such as dashes remain.
            String phoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            // Linear scan of the numbers already kept; a match sets duplicateFound, so for a
            // repeated number the row that comes first in name order wins.
            for (int i = 0; i < _temp1.size(); i++) {
                if (_temp1.get(i).equalsIgnoreCase(phoneNumber)) {
                    duplicateFound = true;
                    break;
                }
            }

            // Kept only with at least 5 characters and a mobile prefix: "09121234567" and
            // "+989121234567" pass, "02112345678" does not. Since the prefixes differ as strings,
            // one number written both as "09..." and "+989..." is kept twice.
            if (phoneNumber.length() >= 5 && !duplicateFound) {
                if (phoneNumber.startsWith("09") ||
                        phoneNumber.startsWith("+989") ||
                        phoneNumber.startsWith("00989")) {
                    _temp1.add(phoneNumber);
                    _temp2.add(name);
                }
            }

            // Reset for each row because the flag is a field that lives across iterations.
            duplicateFound = false;
        }

        // When nothing qualified, contactData stays an empty list rather than null, which
        // loadContacts treats as zero contacts.
        if (_temp1.size() > 0) {
            String[] result1 = new String[_temp1.size()];
            String[] result2 = new String[_temp2.size()];

            contactData.add(_temp1.toArray(result1));
            contactData.add(_temp2.toArray(result2));
        }
        } finally {
            cur.close();
        }
        return contactData;
    }
    //================================================================================

    public class MyAdapter extends BaseAdapter implements Filterable {

        /**
         * items, mOriginalValues and mDisplayedValues start as the same list instance; filtering
         * later replaces only mDisplayedValues.
         */
        List<ContactModel> items;
        Context context;
        LayoutInflater inflater;

        private ArrayList<ContactModel> mOriginalValues;
        private ArrayList<ContactModel> mDisplayedValues;
        private Filter filter;

        public MyAdapter(Context context, ArrayList<ContactModel> array) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mOriginalValues = array;
            mDisplayedValues = array;
            this.items = array;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Appends to items, the list shared with mOriginalValues, then refreshes the rows.
         * MyHandler calls it with the list carried in a message.
         */
        public void addListItemToAdapter(List<ContactModel> list) {
            this.items.addAll(list);
            //add the new items
            notifyDataSetChanged();
            //fires the event for adapter that, the dataset has changed and reload view
        }

        @Override
        public int getCount() {
            // The row count follows the displayed list, so it changes after each publishResults.
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself rather than a ContactModel; getView reads
            // mDisplayedValues directly.
            return arg0;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row keeps its two TextViews in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_contact_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
                holder.phoneView = (TextView) convertView.findViewById(R.id.txtPhoneNumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Typeface tf = Definitions.getTypeface(context, 0);
            holder.nameView.setTypeface(tf);
            holder.phoneView.setTypeface(tf);

            holder.nameView.setText(mDisplayedValues.get(position).name);
            holder.phoneView.setText(mDisplayedValues.get(position).number);

            // A new listener is set on every bind; it reads mDisplayedValues with the captured
            // position at click time, so it picks the row from the list currently shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Definitions.checkingInternetConnection(context)) {

                        destPhoneNumber = mDisplayedValues.get(position).number;
                        selectedName = mDisplayedValues.get(position).name;

                        if (destPhoneNumber.contains(" "))
                            destPhoneNumber = destPhoneNumber.replace(" ", "");

                        // Only the chosen number is normalised before it is compared, ignoring
                        // case, with the user's own stored number.
                        if (!AppUtils.normalizeNumber(destPhoneNumber).equalsIgnoreCase(user.getValue("cellphoneNumber"))) {
                            new GetContactInfoCustomTask().execute();
                        } else
                            Definitions.showToast(context, "قادر به انتقال اعتبار به خود نیستید.");
                    }
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // The filter is built once and cached, so later calls reuse the same instance.
            if (filter != null)
                return filter;
            return filter = new Filter() {

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the displayed list with the filter's result and redraws; an empty
                    // constraint puts mOriginalValues itself back.
                    mDisplayedValues = (ArrayList<ContactModel>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    // Android's Filter calls this on a worker thread and hands the result to
                    // publishResults on the UI thread.
                    FilterResults results = new FilterResults();
                    ArrayList<ContactModel> FilteredArrayNames = new ArrayList<>();

                    if (mOriginalValues == null)
                        mOriginalValues = new ArrayList<>(mDisplayedValues); // saves the original data in mOriginalValues

                    /********
                     * if constraint(FILTER STRING) is null returns the original data from mOriginalValues
                     ***********/
                    if (constraint == null || constraint.length() == 0) {
                        // Clearing the search returns the original list instance, so every contact
                        // shows again, including items appended by addListItemToAdapter.
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        constraint = constraint.toString();

                        // Each Persian digit is replaced by its ASCII digit, so "۰۹۱۲" becomes
                        // "0912" before the constraint is classified.
                        if (constraint.toString().contains("۰"))
                            constraint = constraint.toString().replace("۰", "0");
                        if (constraint.toString().contains("۱"))
                            constraint = constraint.toString().replace("۱", "1");
                        if (constraint.toString().contains("۲"))
                            constraint = constraint.toString().replace("۲", "2");
                        if (constraint.toString().contains("۳"))
                            constraint = constraint.toString().replace("۳", "3");
                        if (constraint.toString().contains("۴"))
                            constraint = constraint.toString().replace("۴", "4");
                        if (constraint.toString().contains("۵"))
                            constraint = constraint.toString().replace("۵", "5");
                        if (constraint.toString().contains("۶"))
                            constraint = constraint.toString().replace("۶", "6");
                        if (constraint.toString().contains("۷"))
                            constraint = constraint.toString().replace("۷", "7");
                        if (constraint.toString().contains("۸"))
                            constraint = constraint.toString().replace("۸", "8");
                        if (constraint.toString().contains("۹"))
                            constraint = constraint.toString().replace("۹", "9");

                        // The constraint is classified once: ASCII letters, space, underscore, dot
                        // or dash count as English; characters of the Unicode Arabic block plus
                        // space count as Persian; digits and plus count as a number. Mixed input
                        // such as "ab12" matches none and yields an empty result.
                        boolean isMatchedEnglish = Pattern.matches("[a-zA-Z _.-]+", constraint.toString());
                        boolean isMatchedPersian = Pattern.matches("[\\p{InArabic} ]+", constraint.toString());
                        boolean isMatchedNumber = Pattern.matches("[0-9+]+", constraint.toString());

                        // to search for contacts
                        if (isMatchedEnglish || isMatchedPersian) {
                            // Each search scans the full original list, not the previous result,
                            // so narrowing and widening the text both work from every contact.
                            for (int i = 0; i < mOriginalValues.size(); i++) {
                                String data = mOriginalValues.get(i).name;
                                // The name is matched as-is, or lowercased against the lowercased
                                // constraint, so the match ignores case.
                                if (data.contains(constraint.toString()) || data.toLowerCase().contains(constraint.toString().toLowerCase()))
                                    FilteredArrayNames.add(new ContactModel(mOriginalValues.get(i).name, mOriginalValues.get(i).number, mOriginalValues.get(i).isPod));
                            }
                        } else if (isMatchedNumber) { // to search for numbers

                            // Digit search is a substring test on the stored number, so "912"
                            // matches both "09121234567" and "+989121234567", while "0912" matches
                            // only the first.
                            for (int i = 0; i < mOriginalValues.size(); i++) {
                                if (String.valueOf(mOriginalValues.get(i).number).contains(constraint.toString()))
                                    FilteredArrayNames.add(new ContactModel(mOriginalValues.get(i).name, mOriginalValues.get(i).number, mOriginalValues.get(i).isPod));
                            }

                        }
                        // Matched rows are copied into new ContactModel objects held in a new
                        // list, so the filtered list is never the instance held in
                        // mOriginalValues.
                        results.count = FilteredArrayNames.size();
                        results.values = FilteredArrayNames;
                    }
                    return results;
                }
            };
        }

        private class ViewHolder {
            TextView nameView;
            TextView phoneView;
        }

    }

    /**
     * Handles messages on the looper of the thread that builds it: message 0 shows the progress
     * dialog when none exists, and message 1 appends a list of ContactModel items to the adapter
     * and clears addingItems.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) {
                        progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                        progressDialog.show();
                    }
                    break;
                case 1:
                    List<ContactModel> items = (List<ContactModel>) msg.obj;
                    adapter.addListItemToAdapter(items);
                    addingItems = false;
                    break;
            }
        }
    }

    /**
     * Sets loadingMore and sends message 0 through the handler field, asking for the progress
     * dialog.
     */
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            loadingMore = true;
            handler.sendEmptyMessage(0);
        }
    }

    //-------------------------------------------------------------------------------
    private class GetContactInfoCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Filled in doInBackground with the server reply and read in onPostExecute: index 0 holds
         * a code, index 1 is "false" on success, index 2 a message, index 3 the contact id and
         * index 4 the recipient's name.
         */
        List<String> response = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... params) {
            // "+989" and "00989" are rewritten to "09", so "+989121234567" becomes "09121234567".
            // Only the leading prefix is rewritten.
            if (destPhoneNumber.startsWith("+989"))
                destPhoneNumber = "09" + destPhoneNumber.substring(4);
            // Example: "00989121234567" loses its first five characters and becomes "09121234567".
            if (destPhoneNumber.startsWith("00989"))
                destPhoneNumber = "09" + destPhoneNumber.substring(5);

            // Persian digits become ASCII before the lookup, which sends the current access token,
            // the user's own number, the recipient, selectedName and two empty strings.
            destPhoneNumber = Definitions.persian2English(destPhoneNumber);
            //-------------------------------------------------------------------------------
            response = user.getContactInfo(user.getValue("access_token"), user.getValue("cellphoneNumber"), destPhoneNumber, selectedName, "", "");

            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            try {
                // A reply with fewer than two entries counts as a network failure; a success reply
                // with fewer than five entries throws on get(3) or get(4), which the catch also
                // reports as a network failure.
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // The server's contact id and recipient name replace the local values, so
                        // the name from the contact row, or the single space from the pay button,
                        // is not what the confirm screen receives.
                        contactId = response.get(3);
                        selectedName = response.get(4);

                        // The amount comes from the extras that launched this activity and is
                        // passed on to the confirm screen; without extras p2pAmount keeps its
                        // earlier value, null on first use.
                        Bundle b = p2pContactListActivity.getIntent().getExtras();
                        if (b != null)
                            p2pAmount = b.getString("P2PAmount");

                        Intent i = new Intent(context, P2PConfirmActivity.class);
                        i.putExtra("P2PCellPhoneNumber", destPhoneNumber);
                        i.putExtra("P2PFirstName", selectedName);
                        i.putExtra("P2PAmount", p2pAmount);
                        i.putExtra("contactId", contactId);
                        i.putExtra("destPhoneNumber", destPhoneNumber);

                        // The overlay is shown before the confirm screen slides in over it.
                        transparentLayout.setVisibility(View.VISIBLE);

                        p2pContactListActivity.startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Code "21" or "not_active_token" leaves the progress dialog open and
                        // hands over to the refresh task, which repeats this lookup with a new
                        // token.
                        if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token")) {
                            retryAfterRefresh = true;
                            new getRefreshTokenCustomTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);

                            // The remaining codes each pick a message-screen type: incomplete
                            // profile, a group of user and wallet lookup failures shown as
                            // user-not-found, or a generic type; each shows the server message
                            // from index 2.
                            if (response.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") || response.get(0).equalsIgnoreCase("not_matched_token_username") || response.get(0).equalsIgnoreCase("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Shows the dialog only if none is open, so a lookup repeated after a token
                // refresh keeps the one already showing.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //======================================================================================
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Server reply for the refresh: index 1 is "false" on success, with the new access token
         * at 3, its expiry at 4 and the new refresh token at 6.
         */
        List<String> response = new ArrayList<>();

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... params) {

            response = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            try {
                if (response.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    // The lookup is repeated only for a refresh started by a failed lookup.
                    // destPhoneNumber already holds the 09-form written by that lookup's
                    // doInBackground, so it is compared as it stands, without normalizeNumber.
                    if (retryAfterRefresh) {
                        if (!destPhoneNumber.equalsIgnoreCase(user.getValue("cellphoneNumber"))) {
                            new GetContactInfoCustomTask().execute();
                        } else
                            Definitions.showToast(context, "قادر به انتقال اعتبار به خود نیستید.");
                    }
                } else {
                    // On a refused refresh, the dialog left open by the lookup is closed and a
                    // refresh-error toast is shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                }
            } catch (Exception ex) {
                // A reply too short for the indexes read above ends here with a network-failure
                // toast.
                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }
    //======================================================================================
}
