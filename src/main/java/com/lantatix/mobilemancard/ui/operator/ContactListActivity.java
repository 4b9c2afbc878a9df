/*
 * Lets the user pick a contact's phone number or type one, and hands it back to the launching
 * activity as the "userPhoneNumber" result extra. On creation it reads the caller name and bill
 * type from the intent, binds the views, then asks for READ_CONTACTS. Once that is granted,
 * populateContactList calls loadContacts, turns the kept rows into ContactModel objects and
 * attaches a ContactAdapter. Typing in the search box filters that adapter by name or number and
 * shows the submit button for 11-digit entries. Tapping a row normalises its number before
 * returning it, while the submit button validates the typed number first.
 */
package com.lantatix.mobilemancard.ui.operator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ContactModel;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

/**
 * Implements OnClickListener so the submit button's clicks reach onClick, which dispatches on the
 * view id.
 */
public class ContactListActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    public ListView contactListView;
    public TextView emptyView;
    public EditText searchInput;
    /**
     * onRequestPermissionsResult matches the literal 110, so changing this value also needs that
     * case label changed.
     */
    public int permissionRequestCode = 110;

    /**
     * Per-row flag used inside the loadContacts loop and reset to false at the end of every
     * iteration.
     */
    public boolean duplicateFound = false;
    /**
     * When non-empty, holds exactly two parallel arrays of equal length: index 0 holds the numbers
     * and index 1 the matching names.
     */
    public List<String[]> contactData;
    /**
     * Stays 0 when loadContacts kept nothing, which sends populateContactList into its empty-list
     * branch.
     */
    public int contactCount = 0;
    /**
     * The list later given to ContactAdapter as its allContacts; populateContactList appends to
     * it.
     */
    public ArrayList<ContactModel> contacts = new ArrayList<ContactModel>();
    /**
     * Alternates number, name, number, name, so entry 2k is a number and entry 2k+1 is its name.
     */
    public List<String> contactsFlat = new ArrayList<String>();
    public Typeface typeface;

    public ContactAdapter adapter;
    /**
     * Set from the tapped row and then rewritten by the normalisation in the row click listener.
     */
    public String selectedNumber;
    public String selectedName;
    /**
     * Taken from the "SelectedActivityForContactList" extra; it picks which branch returns a
     * result, and only three caller names are recognised.
     */
    public String callerActivity;
    /**
     * Empty unless the bill list caller supplied it; compared with BillType_TC to choose which
     * numbers load and whether typed input is validated.
     */
    public String billType;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that instance, so
     * destroying an older instance cannot null out a newer one.
     */
    public static Activity contactListActivity;

    public Button submitButton;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        this.context = this;
        contactListActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.contact_list_toolbar);
        Button backButton = (Button) findViewById(R.id.btnBack);
        Drawable dr = ContextCompat.getDrawable(context, R.drawable.ico_back);
        backButton.setBackground(dr);
        if (backButton != null)
        {
            backButton.setOnClickListener(new View.OnClickListener() {
                //call onBackPressed
                @Override
                public void onClick(View v)  {
                    onBackPressed();
                }
            });
        }

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);

        backLayout.setOnClickListener(new View.OnClickListener() {
            //call onBackPressed
            @Override
            public void onClick(View v)  {
                onBackPressed();
            }
        });
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // billType is read only for the bill list caller; every other caller gets an empty string,
        // which loadContacts and submitSelectedNumber treat as the non-TC case.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            callerActivity = bundle.getString("SelectedActivityForContactList");
            if(callerActivity.equals("GhabzinoBillListActivity")) {
                billType = bundle.getString("billType");
            }
            else billType = "";
        }

        // searchInput, submitButton and emptyView stay null until this call assigns them.
        initViews();


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        submitButton.setOnClickListener(this);

        // With permission already granted, contacts load synchronously here; otherwise the outcome
        // arrives later in onRequestPermissionsResult.
        checkContactsPermission();
    }

    /**
     * Works in two modes keyed on emptyView: hidden means a populated list and adapter exist, so
     * the query is filtered; visible means no list, so only the raw length is checked.
     */
    public void onSearchTextChanged(CharSequence s) {
        if (emptyView.getVisibility() != View.VISIBLE) {
            // convert Persian digits to Latin digits
            CharSequence px = s.toString();

            // Each Persian digit is replaced in turn, so "۰۹۱۲۳۴۵۶۷۸۹" ends up as "09123456789",
            // which passes the 11-digit test below.
            if(px.toString().contains("۰"))
                px = px.toString().replace("۰", "0");
            if(px.toString().contains("۱"))
                px = px.toString().replace("۱", "1");
            if(px.toString().contains("۲"))
                px = px.toString().replace("۲", "2");
            if(px.toString().contains("۳"))
                px = px.toString().replace("۳", "3");
            if(px.toString().contains("۴"))
                px = px.toString().replace("۴", "4");
            if(px.toString().contains("۵"))
                px = px.toString().replace("۵", "5");
            if(px.toString().contains("۶"))
                px = px.toString().replace("۶", "6");
            if(px.toString().contains("۷"))
                px = px.toString().replace("۷", "7");
            if(px.toString().contains("۸"))
                px = px.toString().replace("۸", "8");
            if(px.toString().contains("۹"))
                px = px.toString().replace("۹", "9");

            // Submit appears only for an all-digit 11-character query once Persian digits are
            // turned into Latin ones, and only when the filtered list has at most one row. Filtering
            // runs asynchronously, so the button is updated once this query's result is known.
            final CharSequence digits = px;
            // The raw text is passed to the filter because performFiltering does its own digit
            // conversion; the converted copy is used only for the button decision.
            adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // For example, "09120000000" with one or zero matching rows shows the button,
                    // while "0912" or a name query hides it.
                    if (Pattern.matches("[0-9]+", digits.toString()) && (digits.toString().length() == 11) && count <= 1) {
                        submitButton.setVisibility(View.VISIBLE);
                        //to close keyboard after entering mobile number
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    } else {
                        submitButton.setVisibility(View.INVISIBLE);
                    }
                }
            });

        } else {
            // With no list shown, any 11-character input shows the button; digit conversion and a
            // digit test are not applied here.
            if (s.toString().length() == 11) {
                submitButton.setVisibility(View.VISIBLE);

                //to close keyboard after entering mobile number
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            } else {
                submitButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Queries every phone row sorted by display name ascending and strips spaces from each number.
     * Duplicates are detected by comparing against the numbers already kept, so the first name in
     * sort order wins for a repeated number. Numbers shorter than five characters are dropped.
     * With the TC bill type it keeps only numbers that do not start with 09, +989 or 00989;
     * otherwise it keeps only those that do.
     */
    public List<String[]> loadContacts() {
        String phoneNumber = null;
        String name = null;

        Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String DISPLAY_NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        String PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

        contactData = new ArrayList<String[]>();
        List<String> contactList = new ArrayList<String>();
        List<String> nameList = new ArrayList<String>();

        android.content.ContentResolver cr = getContentResolver();
        Cursor phones = cr.query(CONTENT_URI, null, null, null, DISPLAY_NAME + " ASC");

        try {
        while (phones.moveToNext()) {
            // Spaces are removed before both the duplicate and prefix tests, so "0912 000 0000"
            // and "09120000000" count as the same number.
            phoneNumber = phones.getString(phones.getColumnIndex(PHONE_NUMBER)).replace(" ", "");
            name = phones.getString(phones.getColumnIndex(DISPLAY_NAME));
            // Linear scan over the kept numbers for each cursor row, so the cost grows with the
            // square of the contact count.
            for (int i = 0; i < contactList.size(); i++) {
                if (contactList.get(i).equals(phoneNumber)) {
                    duplicateFound = true;
                    break;
                }
            }

            // For example, "1234" is dropped here whatever the bill type.
            if (phoneNumber.length() >= 5) {
                // With TC, "02112345678" is kept and "09121234567" skipped; for any other bill
                // type the choice is reversed.
                if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
                    if (!duplicateFound) {
                        if (!(phoneNumber.startsWith("09") || phoneNumber.startsWith("+989") || phoneNumber.startsWith("00989"))) {
                            contactList.add(phoneNumber);
                            nameList.add(name);
                        }
                    }
                } else {
                    if (!duplicateFound)
                        if (phoneNumber.startsWith("09") || phoneNumber.startsWith("+989") || phoneNumber.startsWith("00989")) {
                            contactList.add(phoneNumber);
                            nameList.add(name);
                        }
                }
            }
            duplicateFound = false;
            //by default duplicateFound is false in case duplicate is found it will change by above code
        }
        // The arrays are added only when something was kept, so an empty result leaves contactData
        // empty and populateContactList takes its empty-list branch.
        if (contactList.size() > 0) {
            String[] numbers = new String[contactList.size()];
            String[] names = new String[nameList.size()];
            contactData.add(contactList.toArray(numbers));
            contactData.add(nameList.toArray(names));
        }
        } finally {
            // The cursor is closed on every path, including an exception inside the loop, which
            // populateContactList catches.
            phones.close();
        }

        return contactData;
    }

    /**
     * Shows a progress dialog, loads the contacts, rebuilds them as ContactModel objects and
     * attaches the adapter. On an empty result, or on any exception during loading, it shows
     * emptyView and clears the list adapter instead, and the dialog is dismissed on every path.
     */
    public void populateContactList() {
        /*
        * here contact numbers are loaded from contacts
        * and numbers are displayed in list view
        * */
        List<String> contacts = new ArrayList<String>();
        ArrayList<ContactModel> contactList = new ArrayList<ContactModel>();

        CustomProgressDialog loadingDialog = null;
        try {
            loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
            loadingDialog.show();
            contactListView = (ListView) findViewById(R.id.contact_list);
            contactData = loadContacts();
            if (contactData != null && contactData.size() > 0)
                contactCount = contactData.get(0).length;

            if (contactCount > 0) {
                for (int i = 0; i < contactCount; i++) {
                    contactsFlat.add(contactData.get(0)[i]);
                    contactsFlat.add(contactData.get(1)[i]);
                }

                // Entries are collected in pairs; each complete pair builds a model with the name
                // (second entry) and the number (first entry). For example ["09121234567", "A"]
                // becomes ContactModel("A", "09121234567", "").
                for (int i = 0; i < contactsFlat.size(); i++) {
                    if (contacts.size() < 2) {
                        contacts.add(contactsFlat.get(i));
                        if (contacts.size() == 2) {
                            contactList.add(new ContactModel(contacts.get(1), contacts.get(0), ""));
                            contacts.clear();
                        }
                    }
                }
                // Copies each model into the activity's contacts field, which becomes the
                // adapter's backing list.
                for (int i = 0; i < contactList.size(); i++) {
                    this.contacts.add(new ContactModel(contactList.get(i).name, contactList.get(i).number, contactList.get(i).isPod));
                }
                // The dialog is dismissed before the adapter is attached, so the list appears once
                // loading has finished.
                if (loadingDialog != null)
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                adapter = new ContactAdapter(context, this.contacts);
                contactListView.setAdapter(adapter);
            } else {
                if (loadingDialog != null)
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                // A visible emptyView also switches onSearchTextChanged to its length-only mode,
                // which never touches the null adapter.
                emptyView.setVisibility(View.VISIBLE);
                contactListView.setAdapter(null);
            }
        } catch (Exception ex) {
            // Any failure in the query or the conversion ends in the same empty state as having no
            // contacts.
            ex.printStackTrace();
            emptyView.setVisibility(View.VISIBLE);
            contactListView.setAdapter(null);
            if (loadingDialog != null)
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
        }
    }

    public void initViews() {
        // Typeface index 0 is applied to the title, the empty view, the search box and the submit
        // button; the submit label is set in code here.
        typeface = AppUtils.getTypeface(this.context, 0);
        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblTitle.setTypeface(typeface);
        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setTypeface(typeface);
        searchInput = (EditText) findViewById(R.id.txtSearchPhoneNumberContact);
        searchInput.setTypeface(typeface);
        submitButton = (Button) findViewById(R.id.btnSubmitContact);
        submitButton.setText("تایید");
        submitButton.setTypeface(typeface);
    }

    /**
     * Requests READ_CONTACTS when it is missing and loads the list right away when it is already
     * granted.
     */
    public void checkContactsPermission() {
        String[] permissions = {Manifest.permission.READ_CONTACTS};

        if (ContextCompat.checkSelfPermission(this, permissions[0])
                != PackageManager.PERMISSION_GRANTED) {
            PermissionRequest:
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        } else {
            // Permission was granted
            populateContactList();
        }
    }

    /**
     * Converts Persian digits via AppUtils.persian2English, then validates the number unless the
     * bill type is TC. For example, "۰۹۱۲۱۲۳۴۵۶۷" becomes "09121234567" and passes, while
     * "+989121234567" is rejected because it does not start with 0.
     */
    public void submitSelectedNumber() {
        String selectNumber = AppUtils.persian2English(searchInput.getText().toString());

        // The brace block belongs to the inner if, so the toast and early return happen only for
        // non-TC bill types that fail the format test.
        if (!billType.equals(SessionStore.BillType.BillType_TC.toString()))
            if (selectNumber.contains(" ") || selectNumber.startsWith("98") || selectNumber.startsWith("+98") || !selectNumber.startsWith("0")) {
            AppUtils.showToast(context, "لطفا شماره تلفن را به صورت صحیح وارد کنید.");
            return;
        }

        // All three recognised callers get the same RESULT_OK intent; any other caller name leaves
        // the activity open with no result set.
        if (callerActivity.equals("OperatorChargeActivity")) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("userPhoneNumber", selectNumber);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else if (callerActivity.equals("InternetPackageActivity")) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("userPhoneNumber", selectNumber);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else if (callerActivity.equals("GhabzinoBillListActivity")) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("userPhoneNumber", selectNumber);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Adapter for the contact list items, filterable by name or number
     */
    public class ContactAdapter extends BaseAdapter implements Filterable {


        /**
         * LayoutInflater used to inflate the list view item layout
         */
        public LayoutInflater inflater;
        /**
         * The full, unfiltered list that every filter pass searches.
         */
        public ArrayList<ContactModel> allContacts;
        /**
         * The list currently shown; both fields start as the same list object until publishResults
         * replaces this one.
         */
        public ArrayList<ContactModel> filteredContacts;
        private Filter filter;


        /**
         * Keeps the given list itself as both the full and the shown list.
         */
        public ContactAdapter(Context context, ArrayList<ContactModel> list) {
            super();
            this.allContacts = list;
            this.filteredContacts = list;
            inflater = LayoutInflater.from(context);
        }


        /**
         * Returns the number of phone number list item
         */
        @Override
        public int getCount() {
            // Follows the last filter result, so the row count shrinks as the query narrows.
            return filteredContacts.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        /**
         * This method creates list view item and assigns the data to its text views.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row through its ViewHolder tag and inflates a new one only when
            // convertView is null. The click listener is bound again on every call, so it always
            // refers to this position.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_contact_list, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.contact_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Typeface tfRegular = AppUtils.getTypeface(ContactListActivity.this.context, 0);
            holder.nameView.setTypeface(tfRegular);
            holder.numberView.setTypeface(tfRegular);

            holder.nameView.setText(filteredContacts.get(position).name);
            holder.numberView.setText(filteredContacts.get(position).number);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Values are read from filteredContacts at click time, which matches the rows
                    // the last filter pass published.
                    selectedNumber = filteredContacts.get(position).number;
                    selectedName = filteredContacts.get(position).name;

                    // Normalisation order matters. Spaces are stripped first, then a 00989, 98 or
                    // +98 prefix becomes a leading 0, then any number still lacking 0 gets one. For
                    // example, "+98 912 000 0000" becomes "09120000000".
                    if (selectedNumber.contains(" "))
                        selectedNumber = selectedNumber.replace(" ", "");
                    // For example, "00989121234567" loses its first four characters, giving
                    // "9121234567", and becomes "09121234567".
                    if (selectedNumber.startsWith("00989"))
                        selectedNumber = "0" + selectedNumber.substring(4);
                    // For example, "989121234567" becomes "09121234567".
                    if (selectedNumber.startsWith("98"))
                        selectedNumber = "0" + selectedNumber.substring(2, selectedNumber.length());
                    // For example, "+989121234567" becomes "09121234567"; this test runs after the
                    // "98" one, which a leading plus never matches.
                    if (selectedNumber.startsWith("+98"))
                        selectedNumber = "0" + selectedNumber.substring(3, selectedNumber.length());
                    // After the rewrites above, only the startsWith("0") test can still fail.
                    if (!selectedNumber.startsWith("0") &&
                            !selectedNumber.startsWith("98") &&
                            !selectedNumber.startsWith("+98")) {
                        // For example, "9121234567" becomes "09121234567".
                        selectedNumber = "0" + selectedNumber;
                    }

                    // Same three caller branches as submitSelectedNumber, returning the normalised
                    // number as RESULT_OK.
                    if (callerActivity.equals("OperatorChargeActivity")) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("userPhoneNumber", selectedNumber);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else if (callerActivity.equals("InternetPackageActivity")) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("userPhoneNumber", selectedNumber);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else if (callerActivity.equals("GhabzinoBillListActivity")) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("userPhoneNumber", selectedNumber);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            });

            return convertView;
        }


        /**
         * Caches the two text views of an inflated row so rebinding avoids repeated findViewById
         * calls.
         */
        public class ViewHolder {
            public TextView nameView;
            public TextView numberView;
        }


        @Override
        public Filter getFilter() {
            // The filter is created once and reused for every later query.
            if (filter != null)
                return filter;
            filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                public void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Per the Filter contract this runs on the UI thread, so swapping the shown
                    // list and notifying the list view is done here.
                    filteredContacts = (ArrayList<ContactModel>) results.values;
                    notifyDataSetChanged();


                }

                @Override
                public FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    ArrayList<ContactModel> filterListBuffer = new ArrayList<ContactModel>();
                    if (allContacts == null)
                        allContacts = new ArrayList<ContactModel>(
                                filteredContacts);


                    if (constraint == null || constraint.length() == 0) {
                        results.count = allContacts.size();
                        results.values = allContacts;
                    } else {
                        // convert Persian digits to Latin digits
                        CharSequence px = constraint;

                        if (px.toString().contains("۰"))
                            px = px.toString().replace("۰", "0");
                        if (px.toString().contains("۱"))
                            px = px.toString().replace("۱", "1");
                        if (px.toString().contains("۲"))
                            px = px.toString().replace("۲", "2");
                        if (px.toString().contains("۳"))
                            px = px.toString().replace("۳", "3");
                        if (px.toString().contains("۴"))
                            px = px.toString().replace("۴", "4");
                        if (px.toString().contains("۵"))
                            px = px.toString().replace("۵", "5");
                        if (px.toString().contains("۶"))
                            px = px.toString().replace("۶", "6");
                        if (px.toString().contains("۷"))
                            px = px.toString().replace("۷", "7");
                        if (px.toString().contains("۸"))
                            px = px.toString().replace("۸", "8");
                        if (px.toString().contains("۹"))
                            px = px.toString().replace("۹", "9");


                        // isEng allows Latin letters, space, underscore, dot and hyphen; isPer
                        // allows Arabic-block characters and spaces; isNum allows digits and plus.
                        // For example "a1" fits none, so nothing matches.
                        boolean isEng = Pattern.matches("[a-zA-Z _.-]+", px.toString());
                        boolean isPer = Pattern.matches("[\\p{InArabic} ]+", px.toString());
                        boolean isNum = Pattern.matches("[0-9+]+", px.toString());

                        if (isEng || isPer) {
                            for (int i = 0; i < allContacts.size(); i++) {
                                String data = allContacts.get(i).name;

                                // Matching is on the raw query or on the lowercased query against
                                // the lowercased name, so the match ignores case.
                                if (data.contains(px.toString()) || data.toLowerCase().contains(px.toString().toLowerCase())) {
                                    filterListBuffer.add(new ContactModel(allContacts.get(i).name, allContacts.get(i).number, allContacts.get(i).isPod));
                                }
                            }
                        } else if (isNum) {
                            for (int i = 0; i < allContacts.size(); i++) {
                                String data = String.valueOf(allContacts.get(i).number);

                                // Plain substring match on the stored number, which keeps its
                                // saved prefix, so "912" matches both "09121234567" and
                                // "+989121234567".
                                if (data.contains(px.toString())) {
                                    filterListBuffer.add(new ContactModel(allContacts.get(i).name, allContacts.get(i).number, allContacts.get(i).isPod));
                                }
                            }
                        }
                        // Matching models are copied into a new list, so the full list itself is
                        // never modified by filtering.
                        results.count = filterListBuffer.size();
                        results.values = filterListBuffer;
                    }
                    return results;
                }
            };
            return filter;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; after it, each recognised caller gets
        // RESULT_CANCELED with an empty intent and finish is called.
        super.onBackPressed();
        if (callerActivity.equals("OperatorChargeActivity")) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        } else if (callerActivity.equals("InternetPackageActivity")) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        } else if (callerActivity.equals("GhabzinoBillListActivity")) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, so the single case covers every
        // click routed here.
        switch (view.getId()) {
            case R.id.btnSubmitContact:
                submitSelectedNumber();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 110: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted: load the contacts
                    populateContactList();
                } else {
                    // permission denied: let the user type the number manually
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("");
                    // With emptyView visible, onSearchTextChanged no longer touches the adapter,
                    // which was never created on this path.
                    searchInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    AppUtils.showToast(context, "اجازه دسترسی به مخاطبین داده نشد.");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView txt = (TextView) findViewById(R.id.lblTitleToolbar);
        // typeface was set in initViews during onCreate, which always runs before onResume, so it
        // is not null here.
        txt.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points at this instance.
        if (contactListActivity == this)
            contactListActivity = null;
        super.onDestroy();
    }

}
