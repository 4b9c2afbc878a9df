/*
 * Lists the device's mobile contacts, lets the user narrow them from a search box, and hands one
 * chosen or typed number back to the activity named by the "SelectedOnActivity" extra under the
 * extra key "userPhoneNumber". onCreate reads that extra, binds the views, attaches the search
 * watcher and then calls loadContacts. loadContacts turns the two parallel arrays from
 * readContactPhoneNumbers into ContactModel rows for MyAdapter. Each keystroke runs the adapter's
 * Filter and decides whether the pay button shows. A row tap or the pay button starts the target
 * activity and finishes this one.
 */
package com.lantatix.mobilemancard.ui.ui_operator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.ContactModel;
import com.lantatix.mobilemancard.datatypes.ContactRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the running instance from onCreate until onDestroy clears it.
     */
    public static Activity contactListActivity;
    Context context;
    TextView noContactText;
    EditText searchEditText;
    Button payButton;
    User user;
    /**
     * Activity name from the "SelectedOnActivity" extra; it stays null when the intent carries no
     * extras.
     */
    String selectedSource;
    /**
     * Flat list that alternates number and name, as in [number0, name0, number1, name1, ...];
     * loadContacts fills it and then pairs it up again.
     */
    List<String> contactEntries;
    /**
     * Either empty or exactly two arrays of equal length: index 0 holds numbers and index 1 holds
     * the names at the same positions.
     */
    List<String[]> phoneEntries;
    /**
     * Per-row flag used only inside readContactPhoneNumbers, which resets it after each cursor
     * row.
     */
    boolean duplicateFound;
    int contactCount;
    private MyAdapter adapter;
    /**
     * Backing list handed to MyAdapter, which uses this same instance as its original values, so
     * the filter always searches the full contact set.
     */
    private ArrayList<ContactModel> mProductArrayList = new ArrayList<ContactModel>();
    String selectedPhoneNumber, selectedName;
    ListView contactListView;

    public ContactListActivity() {
        contactEntries = new ArrayList<>();
        duplicateFound = false;
        contactCount = 0;
        user = User.getInstance();
    }

    /**
     * Must run after setContentView, because it looks up the views that onCreate and
     * onSearchTextChanged later use through these fields.
     */
    void initViews() {
        Typeface tf = Definitions.getTypeface(context, 0);
        TextView tView = (TextView) findViewById(R.id.txtToSearch);
        tView.setTypeface(tf);
        noContactText = (TextView) findViewById(R.id.txtNoContactListExists);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        payButton = (Button) findViewById(R.id.btnPayToUser);
        payButton.setText("تایید");
        noContactText.setTypeface(tf);
        searchEditText.setTypeface(tf);
        payButton.setTypeface(tf);
    }

    /**
     * Called on every change to the search box. With contacts loaded, it filters the list and
     * shows the pay button only for a full typed number. With no contacts shown, it only checks
     * the length.
     */
    void onSearchTextChanged(CharSequence newText) {
        if (noContactText.getVisibility() != View.VISIBLE) {
            // The filter runs asynchronously, so the pay button is updated once this query's
            // result is known.
            // Persian digits are mapped to ASCII digits so that the [0-9] test accepts numbers
            // typed on a Persian keyboard.
            CharSequence newNewText = newText.toString();
            if (newNewText.toString().contains("۰")) {
                newNewText = newNewText.toString().replace("۰", "0");
            }
            if (newNewText.toString().contains("۱")) {
                newNewText = newNewText.toString().replace("۱", "1");
            }
            if (newNewText.toString().contains("۲")) {
                newNewText = newNewText.toString().replace("۲", "2");
            }
            if (newNewText.toString().contains("۳")) {
                newNewText = newNewText.toString().replace("۳", "3");
            }
            if (newNewText.toString().contains("۴")) {
                newNewText = newNewText.toString().replace("۴", "4");
            }
            if (newNewText.toString().contains("۵")) {
                newNewText = newNewText.toString().replace("۵", "5");
            }
            if (newNewText.toString().contains("۶")) {
                newNewText = newNewText.toString().replace("۶", "6");
            }
            if (newNewText.toString().contains("۷")) {
                newNewText = newNewText.toString().replace("۷", "7");
            }
            if (newNewText.toString().contains("۸")) {
                newNewText = newNewText.toString().replace("۸", "8");
            }
            if (newNewText.toString().contains("۹")) {
                newNewText = newNewText.toString().replace("۹", "9");
            }
            boolean isNumber;
            isNumber = Pattern.matches("[0-9]+", newNewText.toString());
            // The text must be all ASCII digits after mapping and exactly 11 characters long; for
            // example "۰۹۱۲۳۴۵۶۷۸۹" becomes "09123456789" and passes, while "0912 345 678" fails
            // on the spaces.
            final boolean typedNumber = isNumber && newNewText.toString().length() == 11;
            // The unmapped text is passed on; performFiltering does its own Persian-to-ASCII digit
            // mapping before matching.
            adapter.getFilter().filter(newText.toString(), new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // Zero or one matching contact counts as a new or unique number, so the button
                    // appears and the soft keyboard is hidden to reveal it.
                    if (typedNumber && count <= 1) {
                        payButton.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    } else {
                        payButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            // This branch never touches adapter, which loadContacts builds only when contacts were
            // found. Here any 11-character text shows the button, with no digit check.
            if (newText.toString().length() == 11) {
                payButton.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            } else {
                payButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends the text of the search box, Persian digits mapped to ASCII, back to the activity named
     * by selectedSource, under the extra key "userPhoneNumber". Rejected input is not sent.
     */
    void sendPhoneNumber() {
        Intent intent = null;
        String phoneNumberStr = Definitions.persian2English(searchEditText.getText().toString());
        // ok starts false and only a leading "0" sets it, so "09121234567" passes, "+989121234567"
        // and "989121234567" are rejected explicitly, and "9121234567" is rejected because no
        // branch matches; length is not checked here.
        boolean ok = false;
        if (phoneNumberStr.contains(" ")) {
            ok = false;
        } else if (phoneNumberStr.startsWith("98") || phoneNumberStr.startsWith("+98")) {
            ok = false;
        } else if (phoneNumberStr.startsWith("0")) {
            ok = true;
        }

        if (!ok) {
            Definitions.showToast(context,"لطفا شماره تلفن را به صورت صحیح وارد کنید.");
            return;
        }

        // The target is chosen case-insensitively from selectedSource; the number goes back under
        // the same extra key that the row tap uses.
        if(selectedSource.equalsIgnoreCase("OperatorChargeActivity")){
            intent = new Intent(context, OperatorChargeActivity.class);
            intent.putExtra("userPhoneNumber", phoneNumberStr);
        }
        else if(selectedSource.equalsIgnoreCase("InternetPackageActivity")){
            intent = new Intent(context, InternetPackageActivity.class);
            intent.putExtra("userPhoneNumber", phoneNumberStr);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Reads contacts once and builds the list. On success the adapter is set. When none qualify or
     * anything throws, the no-contact text is shown with an empty list, and the progress dialog is
     * dismissed on every path.
     */
    void loadContacts() {
        List<String> phoneNumberList = new ArrayList<>();
        List<ContactRecord> phoneNumberRecordList = new ArrayList<>();

        CustomProgressDialog progress = null;
        try {
            if (progress == null) {
                progress = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progress.show();
            }

            contactListView = (ListView) findViewById(R.id.listView);
            // An empty result leaves contactCount at 0 and takes the no-contact branch.
            phoneEntries = readContactPhoneNumbers();
            if (phoneEntries != null && phoneEntries.size() > 0)
                contactCount = phoneEntries.get(0).length;
            if (contactCount > 0) {
                // Interleaves the two parallel arrays into contactEntries so the next loop can
                // read them back two at a time.
                for (int q = 0; q < contactCount; q++) {
                    contactEntries.add(phoneEntries.get(0)[q]);
                    contactEntries.add(phoneEntries.get(1)[q]);
                }

                // Collects entries two at a time into a record. For example, ["0912...", "Ali",
                // "0935...", "Sara"] yields (0912..., Ali) and then (0935..., Sara), and the
                // buffer is cleared after each pair.
                for (int i = 0; i < contactEntries.size(); i++) {
                    if (phoneNumberList.size() < 2) {
                        phoneNumberList.add(contactEntries.get(i));
                        if (phoneNumberList.size() == 2) {
                            ContactRecord record = new ContactRecord();
                            record.number = phoneNumberList.get(0);
                            record.name = phoneNumberList.get(1);
                            phoneNumberRecordList.add(record);
                            phoneNumberList.clear();
                        }
                    }
                }

                for (int x = 0; x < phoneNumberRecordList.size(); x++) {
                    ContactRecord cRecord = phoneNumberRecordList.get(x);
                    mProductArrayList.add(new ContactModel(cRecord.name, cRecord.number, cRecord.isPod));
                }

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                    progress = null;
                }

                // The adapter is created only here, after the dialog is dismissed, which is why
                // onSearchTextChanged must check noContactText before using it.
                adapter = new MyAdapter(context, mProductArrayList);
                contactListView.setAdapter(adapter);
            } else {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                    progress = null;
                }

                noContactText.setVisibility(View.VISIBLE);
                contactListView.setAdapter(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            noContactText.setVisibility(View.VISIBLE);
            contactListView.setAdapter(null);
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Returns the accepted numbers and their names as two index-aligned arrays, and also stores
     * the result in phoneEntries. A row is kept only if its number has at least 5 characters,
     * starts with "09", "+989" or "00989", and has not already been accepted.
     */
    List<String[]> readContactPhoneNumbers() {
        phoneEntries = new ArrayList<>();
        List<String> numberList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        int count = 0;
        // Rows come sorted by display name, so when a number repeats, the alphabetically first
        // name is the one kept.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        try {
        while (phones.moveToNext()) {
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // Compares raw strings, so "0912 123 4567" and "09121234567" both survive as separate
            // entries.
            for (int i = 0; i < numberList.size(); i++) {
                if (numberList.get(i).equalsIgnoreCase(phoneNumber)) {
                    duplicateFound = true;
                    break;
                }
            }
            if (phoneNumber.length() >= 5) {
                if (!duplicateFound) {
                    if ((phoneNumber.startsWith("09") || phoneNumber.startsWith("+989") ||
                            phoneNumber.startsWith("00989"))) {
                        numberList.add(phoneNumber);
                        nameList.add(name);
                        count++;
                    }
                }
            }
            // Resetting here keeps one duplicate row from suppressing every row after it.
            duplicateFound = false;
        }
        // With no accepted rows, the returned list stays empty instead of holding two empty
        // arrays.
        if (count > 0) {
            String[] numbers = new String[numberList.size()];
            numbers = numberList.toArray(numbers);
            String[] names = new String[nameList.size()];
            names = nameList.toArray(names);
            phoneEntries.add(numbers);
            phoneEntries.add(names);
        }
        } finally {
            // The cursor is closed in finally so it is released even when reading a row throws.
            phones.close();
        }
        return phoneEntries;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_p2p_contact_list);

        // Both the adapter and sendPhoneNumber use context for intents and typefaces, so it must
        // be set before initViews and loadContacts.
        context = this;
        contactListActivity = this;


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

        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Every later navigation branches on selectedSource, so it is read before any listener can
        // fire.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            selectedSource = extras.getString("SelectedOnActivity");
        }

        // initViews assigns searchEditText and payButton, so it has to run before the listeners
        // below are attached to them.
        initViews();

        searchEditText.addTextChangedListener(new TextWatcher() {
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

        payButton.setOnClickListener(this);

        // Runs after the text watcher is attached, and loads on the UI thread behind the progress
        // dialog.
        loadContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the bold toolbar typeface each time the activity returns to the foreground.
        Typeface tf = Definitions.getTypeface(context, 0);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf, Typeface.BOLD);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance created meanwhile keeps its reference.
        if (contactListActivity == this)
            contactListActivity = null;
        super.onDestroy();
    }

    /**
     * Shows contacts from mDisplayedValues and swaps that list through its Filter. mOriginalValues
     * keeps the full set so that any query, including an empty one, filters from all contacts.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        private ArrayList<ContactModel> mDisplayedValues;
        private ArrayList<ContactModel> mOriginalValues;
        LayoutInflater inflater;
        private Filter filter;

        /**
         * Both fields start as the same list instance; the first filter result replaces only
         * mDisplayedValues.
         */
        public MyAdapter(Context context, ArrayList<ContactModel> mlist) {
            this.mOriginalValues = mlist;
            mDisplayedValues = mlist;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the ContactModel; the model is read directly
            // from mDisplayedValues in getView and in the click handler.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Holder pattern: a new row is inflated only when there is no recycled view, and its
            // text views are cached in the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_contact_list_item, null);

                holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
                holder.phoneView = (TextView) convertView.findViewById(R.id.txtPhoneNumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Typeface typeface = Definitions.getTypeface(context, 0);
            holder.nameView.setTypeface(typeface);
            holder.phoneView.setTypeface(typeface);

            holder.nameView.setText(mDisplayedValues.get(position).name);
            holder.phoneView.setText(mDisplayedValues.get(position).number);

            // A new listener is set on every bind, so a recycled row reports its current position.
            // The number is read from mDisplayedValues at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPhoneNumber = mDisplayedValues.get(position).number;
                    selectedName = mDisplayedValues.get(position).name;
                    // Normalises to a leading "0": "+98 912 123 4567" loses its spaces to become
                    // "+989121234567", then the "+98" rule gives "09121234567"; "989121234567"
                    // becomes "09121234567" by the "98" rule.
                    if (selectedPhoneNumber.contains(" ")) {
                        selectedPhoneNumber = selectedPhoneNumber.replace(" ", "");
                    }

                    // "00989121234567" becomes "09121234567".
                    if (selectedPhoneNumber.startsWith("00989")) {
                        selectedPhoneNumber = "0" + selectedPhoneNumber.substring(4);
                    }

                    if (selectedPhoneNumber.startsWith("98")) {
                        selectedPhoneNumber = "0" + selectedPhoneNumber.substring(2, selectedPhoneNumber.length());
                    }

                    if (selectedPhoneNumber.startsWith("+98")) {
                        selectedPhoneNumber = "0" + selectedPhoneNumber.substring(3, selectedPhoneNumber.length());
                    }

                    // Any number left without a leading "0" gets one prepended.
                    if (!selectedPhoneNumber.startsWith("0") && !selectedPhoneNumber.startsWith("98") &&
                            !selectedPhoneNumber.startsWith("+98")) {
                        selectedPhoneNumber = "0" + selectedPhoneNumber;
                    }

                    Intent intent = null;
                    // Same target choice as sendPhoneNumber, but the number comes from the tapped
                    // contact instead of the search box.
                    if(selectedSource.equalsIgnoreCase("OperatorChargeActivity")){
                        intent = new Intent(context, OperatorChargeActivity.class);
                        intent.putExtra("userPhoneNumber", selectedPhoneNumber);
                    }
                    else if(selectedSource.equalsIgnoreCase("InternetPackageActivity")){
                        intent = new Intent(context, InternetPackageActivity.class);
                        intent.putExtra("userPhoneNumber", selectedPhoneNumber);
                    }

                    startActivity(intent);
                    finish();
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // One Filter instance is created lazily and reused, so every query goes through the
            // same object.
            if (filter != null)
                return filter;
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<ContactModel> FilteredArrayNames = new ArrayList<ContactModel>();
                    // Fallback in case no original list exists: a copy of the displayed rows
                    // becomes the source.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<ContactModel>(mDisplayedValues);
                    }
                    // An empty query restores the full original list, which is what clearing the
                    // search box shows.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        CharSequence newConstraint = constraint.toString();
                        if (newConstraint.toString().contains("۰")) {
                            newConstraint = newConstraint.toString().replace("۰", "0");
                        }
                        if (newConstraint.toString().contains("۱")) {
                            newConstraint = newConstraint.toString().replace("۱", "1");
                        }
                        if (newConstraint.toString().contains("۲")) {
                            newConstraint = newConstraint.toString().replace("۲", "2");
                        }
                        if (newConstraint.toString().contains("۳")) {
                            newConstraint = newConstraint.toString().replace("۳", "3");
                        }
                        if (newConstraint.toString().contains("۴")) {
                            newConstraint = newConstraint.toString().replace("۴", "4");
                        }
                        if (newConstraint.toString().contains("۵")) {
                            newConstraint = newConstraint.toString().replace("۵", "5");
                        }
                        if (newConstraint.toString().contains("۶")) {
                            newConstraint = newConstraint.toString().replace("۶", "6");
                        }
                        if (newConstraint.toString().contains("۷")) {
                            newConstraint = newConstraint.toString().replace("۷", "7");
                        }
                        if (newConstraint.toString().contains("۸")) {
                            newConstraint = newConstraint.toString().replace("۸", "8");
                        }
                        if (newConstraint.toString().contains("۹")) {
                            newConstraint = newConstraint.toString().replace("۹", "9");
                        }

                        // The mapped query picks the mode. Latin letters, space, "_", "." or "-"
                        // give a name search; Arabic-block letters and spaces give a name search;
                        // digits and "+" give a number search. Anything else, such as "ali2" or
                        // "0912 1", matches nothing.
                        boolean isEnglishOrOtherLanguage = Pattern.matches("[a-zA-Z _.-]+", newConstraint.toString());
                        boolean isPersian = Pattern.matches("[\\p{InArabic} ]+", newConstraint.toString());
                        boolean isNumber = Pattern.matches("[0-9+]+", newConstraint.toString());
                        if (isEnglishOrOtherLanguage || isPersian) {
                            for (int i = 0; i < mOriginalValues.size(); i++) {
                                String data = mOriginalValues.get(i).name;
                                // Name match is case-insensitive: the lowercased name is searched
                                // for the lowercased query, so "ali" and "ALI" both match "Ali".
                                if (data.contains(newConstraint.toString()) || data.toLowerCase().contains(newConstraint.toString().toLowerCase())) {
                                    FilteredArrayNames.add(new ContactModel(mOriginalValues.get(i).name, mOriginalValues.get(i).number, mOriginalValues.get(i).isPod));
                                }
                            }
                        } else if (isNumber) {
                            // Plain substring test on the stored raw number: "912" matches both
                            // "09121234567" and "+989121234567", but "0912" misses the second one.
                            for (int i = 0; i < mOriginalValues.size(); i++) {
                                String numberStr = String.valueOf(mOriginalValues.get(i).number);
                                if (numberStr.contains(newConstraint.toString())) {
                                    FilteredArrayNames.add(new ContactModel(mOriginalValues.get(i).name, mOriginalValues.get(i).number, mOriginalValues.get(i).isPod));
                                }
                            }
                        }

                        // Matches are copied into new ContactModel objects, so the original list's
                        // entries are never handed out.
                        results.count = FilteredArrayNames.size();
                        results.values = FilteredArrayNames;
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mDisplayedValues = (ArrayList<ContactModel>) results.values;
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        private class ViewHolder {
            TextView nameView;
            TextView phoneView;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(selectedSource.equalsIgnoreCase("OperatorChargeActivity")){
            Intent intent = new Intent(context, OperatorChargeActivity.class);
            startActivity(intent);
        }
        else if(selectedSource.equalsIgnoreCase("InternetPackageActivity")){
            Intent intent = new Intent(context, InternetPackageActivity.class);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPayToUser:
                sendPhoneNumber();
                break;
            default:
                break;
        }
    }
}
