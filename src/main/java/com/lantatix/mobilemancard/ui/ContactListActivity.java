/*
 * Reads the device's phone contacts, keeps only the numbers that suit the calling screen, and
 * shows them in a searchable list from which the user picks a number to send back to the caller.
 * onCreate reads the caller's extras before loading contacts, because the query filter in
 * contactsList depends on selectedActivityForContactList and billType. getContacts then turns the
 * query's two parallel arrays into ContactRecord objects, which the adapter holds. Typing in the
 * search box runs the adapter's Filter and shows the confirm button only for a complete 11-digit
 * number; that button goes through selectUser, while tapping a row rewrites the row's number into
 * a form beginning with 0 and returns it at once. For the three caller names the code recognizes,
 * a pick is returned as the "userPhoneNumber" extra with RESULT_OK, and back navigation sets
 * RESULT_CANCELED.
 */
package com.lantatix.mobilemancard.ui;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ContactRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactListActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public CustomProgressDialog progressDialog;
    /**
     * After contactsList runs, holds either nothing or exactly two arrays of equal length: index 0
     * holds the numbers and index 1 the display names, paired by position.
     */
    public List<String[]> contactList;
    /**
     * Set by a row tap to the tapped contact's number after rewriting, then sent back as the
     * result extra.
     */
    public String phoneNumber;
    public String firstName;
    public Button btnUserSelection;
    public EditText searchEditText;
    private MyAdapter adapter;
    public ListView contactsListView;

    /**
     * Caller name from the extras; it selects the prefix filter used when loading and which
     * branches in selectUser, the row click handler and onBackPressed apply.
     */
    public String selectedActivityForContactList;

    /**
     * The adapter is built on this list and shares it, so it is filled once in getContacts and not
     * changed afterwards.
     */
    private final ArrayList<ContactRecord> mProductArrayList = new ArrayList<>();
    /**
     * Flat list that alternates a number with its name, built in getContacts; being a field, it
     * grows if getContacts runs again.
     */
    public List<String> allContacts = new ArrayList<>();
    public int arraySize = 0;
    /**
     * Per-row scratch flag for the duplicate check in contactsList; it is reset after every cursor
     * row.
     */
    public boolean phoneNumberIsExist = false;
    /**
     * True only when at least one contact was loaded; it chooses between the adapter-filter path
     * and the plain prefix check in searchTextListener.
     */
    public boolean checkContacts = false;
    public LinearLayout activityLayout;
    public String billType;

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Static reference to the live instance, set in onCreate and read by initUI when building
     * layout params.
     */
    public static Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_contact_list);
        // The portrait lock is applied only below API 26; from API 26 up the requested orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must be set before initUI, which passes this static field to
        // AppUtils.createLayoutParams.
        activity = this;
        context = this;
        new ActivityHelper(this).init();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // initUI assigns searchEditText and btnUserSelection, so it has to run before the listener
        // registrations below.
        initUI();

        // The extras have to be read before getContacts, because contactsList compares
        // selectedActivityForContactList and, for bills, billType on every row.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            getBundleExtra(bundle);

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                searchTextListener(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        btnUserSelection.setOnClickListener(this);
        // Loads the contacts last, after the UI and caller fields are ready; any exception while
        // loading is caught inside getContacts.
        getContacts();
    }

    /**
     * billType is read only when the caller is AddNewBillActivity; for other callers it stays null
     * and is never compared.
     */
    public void getBundleExtra(Bundle bundle) {
        selectedActivityForContactList = bundle.getString("SelectedActivityForContactList");
        if (selectedActivityForContactList.equals("AddNewBillActivity")) {
            billType = bundle.getString("billType");
        }
    }

    /**
     * Queries the phone data rows sorted by display name ascending and returns the numbers and
     * names that pass the filter as two parallel arrays. Example: rows "0912 123 4567" and
     * "09121234567" both become "09121234567" once spaces are stripped, so only the first is kept.
     * A row "1234" is dropped because it is shorter than five characters. An empty result leaves
     * contactList empty rather than holding two empty arrays.
     */
    public List<String[]> contactsList() {
        contactList = new ArrayList<>();
        List<String> phoneNumberList = new ArrayList<>();
        List<String> firstNameList = new ArrayList<>();

        Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        try {
        while (phoneCursor.moveToNext()) {
            // Spaces are removed before the duplicate and prefix checks, so the same number
            // written with different spacing counts as one.
            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
            String firstName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // The duplicate check is a linear scan over the numbers already accepted, so rejected
            // numbers are never compared against.
            for (int i = 0; i < phoneNumberList.size(); i++) {
                if (phoneNumberList.get(i).equals(phoneNumber)) {
                    phoneNumberIsExist = true;
                    break;
                }
            }
            if (phoneNumber.length() >= 5) {
                if (selectedActivityForContactList.equals("AddNewBillActivity")) {
                    // For the TC bill type the filter is inverted: it keeps numbers that do not
                    // start with 09, +989 or 00989. Every other bill type and every other caller
                    // keeps only numbers that do start with one of them.
                    if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
                        if (!phoneNumberIsExist && !phoneNumber.startsWith("09") && !phoneNumber.startsWith("+989") && !phoneNumber.startsWith("00989")) {
                            phoneNumberList.add(phoneNumber);
                            firstNameList.add(firstName);
                        }
                    } else {
                        if (!phoneNumberIsExist && (phoneNumber.startsWith("09") || phoneNumber.startsWith("+989") || phoneNumber.startsWith("00989"))) {
                            phoneNumberList.add(phoneNumber);
                            firstNameList.add(firstName);
                        }
                    }
                } else {
                    if (!phoneNumberIsExist && (phoneNumber.startsWith("09") || phoneNumber.startsWith("+989") || phoneNumber.startsWith("00989"))) {
                        phoneNumberList.add(phoneNumber);
                        firstNameList.add(firstName);
                    }
                }
            }
            // Clears the flag so the next row's duplicate check starts fresh; without this, one
            // duplicate would block every later row.
            phoneNumberIsExist = false;
        }
        // Names are added only together with numbers, so both lists always have the same size and
        // the two arrays stay aligned by index.
        if (phoneNumberList.size() > 0) {
            String[] changedStringToArrayPhoneNumber = new String[phoneNumberList.size()];
            String[] changedStringToArrayFirstName = new String[firstNameList.size()];
            contactList.add(phoneNumberList.toArray(changedStringToArrayPhoneNumber));
            contactList.add(firstNameList.toArray(changedStringToArrayFirstName));
        }
        } finally {
            // The cursor is closed on every path, including an exception while reading rows.
            phoneCursor.close();
        }
        return contactList;
    }

    /**
     * Builds the displayed list from contactsList's parallel arrays. For arrays {n1, n2} and
     * {name1, name2}, allContacts becomes [n1, name1, n2, name2], and pairing consecutive entries
     * yields ContactRecord(name1, n1, "") and ContactRecord(name2, n2, ""). The progress dialog is
     * dismissed on the success, empty and exception paths.
     */
    public void getContacts() {
        List<String> contactListHolder = new ArrayList<>();
        List<ContactRecord> spaceBetweenContactsArrayAdapter = new ArrayList<>();
        try {
            // A dialog is created only when none exists, so a second call would not stack a second
            // dialog.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            contactsListView = (ListView) findViewById(R.id.listView);

            contactList = contactsList();

            // arraySize stays 0 when no contact passed the filter, which leads to the empty-list
            // message below.
            if (contactList != null && contactList.size() > 0)
                arraySize = contactList.get(0).length;

            if (arraySize > 0) {

                for (int index = 0; index < arraySize; index++) {
                    allContacts.add(contactList.get(0)[index]);
                    allContacts.add(contactList.get(1)[index]);
                }

                // The holder collects two entries at a time, a number followed by a name, and is
                // cleared after each record is built. This relies on allContacts strictly
                // alternating number and name.
                for (int index = 0; index < allContacts.size(); index++) {
                    if (contactListHolder.size() < 2) {
                        contactListHolder.add(allContacts.get(index));
                        if (contactListHolder.size() == 2) {
                            spaceBetweenContactsArrayAdapter.add(new ContactRecord(contactListHolder.get(1), contactListHolder.get(0), ""));
                            contactListHolder.clear();
                        }
                    }
                }

                // The records are copied into mProductArrayList, the list the adapter is built on.
                for (int index = 0; index < spaceBetweenContactsArrayAdapter.size(); index++) {
                    ContactRecord listContact = spaceBetweenContactsArrayAdapter.get(index);
                    mProductArrayList.add(new ContactRecord(listContact.name, listContact.number, listContact.isPod));
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The adapter receives mProductArrayList itself, so the adapter and the activity
                // share one list instance.
                adapter = new MyAdapter(context, mProductArrayList);

                // Once checkContacts is set, search typing goes through the adapter filter instead
                // of the plain prefix check.
                if (adapter.getCount() > 0)
                    checkContacts = true;

                contactsListView.setAdapter(adapter);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                AppUtils.showMessage(context, "هیچ مخاطبی ثبت نشده است.");
            }
        } catch (Exception exception) {
            // Any failure while querying or building the list ends here: the dialog is closed and
            // a generic message is shown, leaving the list without an adapter.
            exception.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            AppUtils.showMessage(context, "خطایی رخ داده است.");
        }
    }

    /**
     * Handles the confirm button using the typed search text after AppUtils.normalizeNumber. For
     * OperatorChargeActivity and InternetPackageActivity the number is returned unchecked. For
     * AddNewBillActivity it must pass the bill rule, otherwise a message is shown and the activity
     * stays open. Any other caller value does nothing.
     */
    public void selectUser() {
        String number = AppUtils.normalizeNumber(searchEditText.getText().toString());

        if (selectedActivityForContactList.equals("OperatorChargeActivity")) {
            Intent intent = new Intent();
            intent.putExtra("userPhoneNumber", number);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        } else if (selectedActivityForContactList.equals("InternetPackageActivity")) {

            Intent intent = new Intent();
            intent.putExtra("userPhoneNumber", number);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        } else if (selectedActivityForContactList.equals("AddNewBillActivity")) {
            // Non-TC bills need a local number that starts with 0 and has no spaces or country code
            if (billType.equals(SessionStore.BillType.BillType_TC.toString())
                    || !(number.contains(" ") || number.startsWith("98") || number.startsWith("+98") || !number.startsWith("0"))) {
                // Every success path sets RESULT_OK with the "userPhoneNumber" extra before
                // finish, so the caller receives the data.
                Intent intent = new Intent();
                intent.putExtra("userPhoneNumber", number);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            } else {
                AppUtils.showMessage(context, "لطفا شماره تلفن را به صورت صحیح وارد کنید.");
            }
        }
    }

    /**
     * Sets fonts on the static views and looks up the search field and confirm button used by the
     * listeners registered later in onCreate.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        ((TextView) findViewById(R.id.txtToSearch)).setTypeface(tf);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setTypeface(tf_bold);
        btnUserSelection = (Button) findViewById(R.id.btnPayToUser);
        btnUserSelection.setText("تایید");
        btnUserSelection.setTypeface(tf_bold);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // Reads the static activity field, so onCreate must assign it first.
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(ContactListActivity.activity, true, 0, 0, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title font is applied again on every resume, using the typeface loaded in
        // initUI.
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only if it still points to this instance, so a newer
        // instance that has already replaced it keeps its reference.
        if (activity == this)
            activity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the cancel result is set and finish is called
        // again. An unrecognized caller value gets no explicit result.
        super.onBackPressed();
        Intent intent = new Intent();

        if (selectedActivityForContactList.equals("OperatorChargeActivity")) {
            setResult(RESULT_CANCELED, intent);
        } else if (selectedActivityForContactList.equals("InternetPackageActivity")) {
            setResult(RESULT_CANCELED, intent);
        } else if (selectedActivityForContactList.equals("AddNewBillActivity")) {
            setResult(RESULT_CANCELED, intent);
        }

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Decides whether the confirm button is visible for the current search text. With contacts
     * loaded, the button shows only when the normalized text is all digits, exactly 11 long, and
     * the filter matched at most one row. For example, "09121234567" matching one contact or none
     * shows it, while two matches hide it. Without contacts, the raw text must start with 09 and
     * be 11 characters long.
     */
    public void searchTextListener(CharSequence s) {
        if (checkContacts) {
            // Filtering runs asynchronously, so the button is updated once this text's filter
            // result is known.
            final String phoneNumber = AppUtils.normalizeNumber(s.toString());
            // The raw text goes to the filter, while the button test uses the normalized number
            // captured above.
            adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if ((Pattern.matches("[0-9]+", phoneNumber.toString())) && (phoneNumber.toString().length() == 11) && (count <= 1)) {
                        btnUserSelection.setVisibility(View.VISIBLE);
                        // Showing the button also hides the soft keyboard, so the button is not
                        // covered.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    } else {
                        btnUserSelection.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            if ((s.toString().startsWith("09")) && (s.toString().length() == 11)) {
                btnUserSelection.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            } else {
                btnUserSelection.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * List adapter that shows contact names and numbers and filters them by name or number. It
     * keeps the full list in mOriginalValues and the currently visible list in mDisplayedValues;
     * only publishResults replaces the visible list.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        // Declare Variables
        public LayoutInflater inflater;
        private ArrayList<ContactRecord> mOriginalValues;
        private ArrayList<ContactRecord> mDisplayedValues;
        private Filter mFilter;


        /**
         * Both fields start out referencing the same list passed in; filtering later points
         * mDisplayedValues at a new list without changing the original.
         */
        public MyAdapter(Context context, ArrayList<ContactRecord> listOriginal) {
            this.mOriginalValues = listOriginal;
            this.mDisplayedValues = listOriginal;

            // Declare LayoutInflater
            inflater = LayoutInflater.from(context);
        }

        public class ViewHolder {
            public TextView txtName;
            public TextView txtPhoneNumber;

            private ViewHolder() {
            }
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        /**
         * Returns the position rather than the ContactRecord; the code here reads records directly
         * from mDisplayedValues.
         */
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

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled view keeps its ViewHolder in the tag, so the TextView lookups run only
            // when a row is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_contact_list_item, null);
                // Locate the TextViews in the list item layout
                holder.txtName = (TextView) view.findViewById(R.id.txtName);
                holder.txtPhoneNumber = (TextView) view.findViewById(R.id.txtPhoneNumber);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The typeface is fetched again on every bind and applied to both text views.
            Typeface tf = AppUtils.getTypeface(Typeface.NORMAL, context);
            holder.txtName.setTypeface(tf);
            holder.txtPhoneNumber.setTypeface(tf);

            holder.txtName.setText(mDisplayedValues.get(position).name);
            holder.txtPhoneNumber.setText(mDisplayedValues.get(position).number);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the outer activity's phoneNumber and firstName fields, so the last
                    // tapped row's values remain stored on the activity.
                    phoneNumber = mDisplayedValues.get(position).number;
                    firstName = mDisplayedValues.get(position).name;
                    if (phoneNumber.contains(" ")) {
                        phoneNumber = phoneNumber.replace(" ", "");
                    }
                    // Rewrites to a local form: "989121234567" becomes "09121234567",
                    // "+989121234567" becomes "09121234567", and a bare "9121234567" gets a
                    // leading 0. A number starting with 00989, e.g. "00989121234567", also becomes
                    // "09121234567".
                    if (phoneNumber.startsWith("00989")) {
                        phoneNumber = "0" + phoneNumber.substring(4);
                    }
                    if (phoneNumber.startsWith("98")) {
                        phoneNumber = "0" + phoneNumber.substring(2);
                    }
                    if (phoneNumber.startsWith("+98")) {
                        phoneNumber = "0" + phoneNumber.substring(3);
                    }
                    // After the rewrites above, this condition reduces to the number not
                    // starting with 0.
                    if (!phoneNumber.startsWith("0") && !phoneNumber.startsWith("98") && !phoneNumber.startsWith("+98")) {
                        phoneNumber = "0" + phoneNumber;
                    }
                    // Only the three recognized callers get a result and a finish; for any other
                    // caller value a tap rewrites phoneNumber and does nothing else.
                    if (selectedActivityForContactList.equals("OperatorChargeActivity")) {
                        Intent intent = new Intent();
                        intent.putExtra("userPhoneNumber", phoneNumber);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
                    } else if (selectedActivityForContactList.equals("InternetPackageActivity")) {
                        Intent intent = new Intent();
                        intent.putExtra("userPhoneNumber", phoneNumber);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
                    } else if (selectedActivityForContactList.equals("AddNewBillActivity")) {
                        Intent intent = new Intent();
                        intent.putExtra("userPhoneNumber", phoneNumber);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
                    }
                }
            });
            return view;
        }

        @Override
        public Filter getFilter() {
            if (mFilter != null)
                return mFilter;

            return mFilter = new Filter() {

                @Override
                public FilterResults performFiltering(CharSequence s) {

                    final FilterResults oReturn = new FilterResults();
                    final ArrayList<ContactRecord> results = new ArrayList<>();
                    // If the original list is missing, it is rebuilt as a copy of the displayed
                    // values before matching.
                    if (mOriginalValues == null)
                        mOriginalValues = new ArrayList<>(mDisplayedValues);
                    // Null or empty text returns the full original list, which restores the
                    // unfiltered view once the search box is cleared.
                    if (s != null && s.length() != 0) {
                        String text = s.toString();

                        // Convert Persian digits to Latin digits
                        if (text.toString().contains("۰")) {
                            text = text.toString().replace("۰", "0");
                        }

                        if (text.toString().contains("۱")) {
                            text = text.toString().replace("۱", "1");
                        }

                        if (text.toString().contains("۲")) {
                            text = text.toString().replace("۲", "2");
                        }

                        if (text.toString().contains("۳")) {
                            text = text.toString().replace("۳", "3");
                        }

                        if (text.toString().contains("۴")) {
                            text = text.toString().replace("۴", "4");
                        }

                        if (text.toString().contains("۵")) {
                            text = text.toString().replace("۵", "5");
                        }

                        if (text.toString().contains("۶")) {
                            text = text.toString().replace("۶", "6");
                        }

                        if (text.toString().contains("۷")) {
                            text = text.toString().replace("۷", "7");
                        }

                        if (text.toString().contains("۸")) {
                            text = text.toString().replace("۸", "8");
                        }

                        if (text.toString().contains("۹")) {
                            text = text.toString().replace("۹", "9");
                        }

                        // The text is classified after digit conversion. Latin letters, space,
                        // underscore, dot and hyphen count as a name search; characters from the
                        // Unicode Arabic block plus spaces also count as a name search; digits and
                        // plus count as a number search. Mixed text such as "a1" matches none of
                        // these and yields zero results. Example: "۰۹۱۲" becomes "0912" and keeps
                        // the contacts whose number contains "0912".
                        boolean checkEnglish = Pattern.matches("[a-zA-Z _.-]+", text.toString());
                        boolean checkArabic = Pattern.matches("[\\p{InArabic} ]+", text.toString());
                        boolean checkNumberArray = Pattern.matches("[0-9+]+", text.toString());
                        if (checkEnglish || checkArabic) {
                            for (int i = 0; i < mOriginalValues.size(); i++) {
                                String data = mOriginalValues.get(i).name;
                                // Names match case-sensitively, or by lowercasing both the name
                                // and the text, so letter case does not matter.
                                if (data.contains(text.toString()) || data.toLowerCase().contains(text.toString().toLowerCase())) {
                                    results.add(new ContactRecord(mOriginalValues.get(i).name, mOriginalValues.get(i).number, mOriginalValues.get(i).isPod));
                                }
                            }
                        } else if (checkNumberArray) {
                            // The number match is a plain substring test on the stored number, so
                            // a partial number matches any record that contains it.
                            for (int i = 0; i < mOriginalValues.size(); i++) {
                                if (String.valueOf(mOriginalValues.get(i).number).contains(text.toString())) {
                                    results.add(new ContactRecord(mOriginalValues.get(i).name, mOriginalValues.get(i).number, mOriginalValues.get(i).isPod));
                                }
                            }
                        }

                        // Matches are new ContactRecord copies, so the filtered list never shares
                        // element objects with mOriginalValues.
                        oReturn.count = results.size();
                        oReturn.values = results;

                    } else {
                        // The empty-text path returns mOriginalValues itself, so the displayed
                        // list once again references the original list.
                        oReturn.count = mOriginalValues.size();
                        oReturn.values = mOriginalValues;
                    }
                    return oReturn;

                }

                @SuppressWarnings("unchecked")
                @Override
                public void publishResults(CharSequence s,
                                           Filter.FilterResults results) {
                    // Swapping the list and then calling notifyDataSetChanged makes getCount and
                    // getView read the filtered data from the next redraw on.
                    mDisplayedValues = (ArrayList<ContactRecord>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }

            };
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button's id is handled; any other view id falls through to the default
        // and does nothing.
        switch (v.getId()) {
            case R.id.btnPayToUser:
                selectUser();
                break;
            default:
                break;
        }
    }
}
