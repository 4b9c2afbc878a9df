/*
 * Backs a list of saved vehicle plates shown inside one of two host screens,
 * SelectVehicleTypeActivity or TehranTrafficSelectVehicleTypeActivity, and routes taps on each row
 * back into whichever host it was given. getView inflates or reuses a row, splits the stored plate
 * string into four display parts and tags every clickable view with the row position. onClick
 * reads that tag, rebuilds the plate as a '#'-joined string, then opens the next screen, passes
 * the row to the host, fills the host's edit form, or asks to delete. The adapter drives the host
 * through static fields of the activity classes and hands values onward by writing them into the
 * shared User store. The holder field, radio drawables and typeface are set while rows are
 * inflated or bound, so the edit and clear helpers depend on getView having run first.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.LicensePlateDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.ui_paytoll.SelectPayTollActivity;
import com.lantatix.mobilemancard.ui.ui_paytoll.SelectVehicleTypeActivity;
import com.lantatix.mobilemancard.ui.ui_paytoll.ShowingTehranTrafficDetailActivity;
import com.lantatix.mobilemancard.ui.ui_paytoll.TehranTrafficSelectVehicleTypeActivity;

import java.util.ArrayList;

/**
 * Acts as its own click listener for every interactive view in every row, so a single onClick
 * tells views apart by id and rows by the position stored in each view's tag.
 */
public class LicensePlateInfoAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Shared key-value store; the plate string is written here under a different key for
     * navigation, editing and deletion, for the next screen or alert to read.
     */
    User user = User.getInstance();

    /**
     * Caches a row's child views so findViewById runs once per inflated row; the holder is stored
     * as the row view's tag and fetched back when the list recycles the row.
     */
    private class ViewHolder {
        TextView txtLicensePlate_1, txtLicensePlate_2, txtLicensePlate_3, txtLicensePlate_4, txtLicensePlate_Iran;
        Button btnEDLicensePlate, btnEditLicensePlate, btnDeleteLicensePlate;
        LinearLayout licensePlateLayout,licensePlateLayout1, licensePlateLayout2, licensePlateLayout4, licensePlateLayout5, licensePlateEDLayout;
        RelativeLayout licensePlateLayout3;
        ImageView imgLicensePlate_2;
    }

    Context context;
    /**
     * The adapter keeps the caller's list reference, so getCount and getView always read the
     * list's current contents.
     */
    ArrayList<LicensePlateDataItem> values;
    /**
     * Host screen, tested with instanceof to pick which activity's static widgets to drive; for a
     * host of any other type the host-specific steps do nothing.
     */
    Activity activity;
    /**
     * Set in initView and reused by the plaque-radio styling in the edit and clear helpers.
     */
    Typeface typeface;
    /**
     * Points at the holder of the row most recently inflated or bound; getView assigns it before
     * setLicensePlateData, which writes through this field instead of taking the holder as a
     * parameter.
     */
    ViewHolder holder;
    /**
     * Loaded on each inflation of a new row and used to draw the checked or unchecked marker on
     * the host's plaque radio buttons.
     */
    Drawable radio_on_button, radio_off_button;

    /**
     * context is used for inflation, drawables, starting activities and, through a cast,
     * overridePendingTransition, so it must be an Activity; licensePlateActivity selects the
     * host-specific behaviour.
     */
    public LicensePlateInfoAdapter(Context context, ArrayList<LicensePlateDataItem> values, Activity licensePlateActivity) {

        this.context = context;
        this.values = values;
        this.activity = licensePlateActivity;
    }

    @Override
    public int getCount() {
        // One row per stored plate; an empty list shows no rows.
        return values.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id; rows are identified by position throughout, including in
        // the view tags.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its listeners are attached once; recycled rows keep their listeners and only receive new
        // data and tags.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false applies the row's layout params without
            // adding the row, which the list does itself.
            convertView = inflater.inflate(R.layout.layout_license_plate_list_item, parent, false);

            radio_on_button = ContextCompat.getDrawable(this.context, R.drawable.internet_radio_on_button);
            radio_off_button = ContextCompat.getDrawable(this.context, R.drawable.internet_radio_off_button);

            // The field is replaced before initView, which fills the new holder through that
            // field.
            holder = new ViewHolder();

            initView(convertView);

            holder.txtLicensePlate_1.setOnClickListener(this);
            holder.txtLicensePlate_2.setOnClickListener(this);
            holder.txtLicensePlate_3.setOnClickListener(this);
            holder.txtLicensePlate_4.setOnClickListener(this);
            holder.licensePlateLayout.setOnClickListener(this);
            holder.licensePlateLayout1.setOnClickListener(this);
            holder.licensePlateLayout2.setOnClickListener(this);
            holder.licensePlateLayout3.setOnClickListener(this);
            holder.licensePlateLayout4.setOnClickListener(this);
            holder.licensePlateLayout5.setOnClickListener(this);
            holder.btnEDLicensePlate.setOnClickListener(this);
            holder.btnEditLicensePlate.setOnClickListener(this);
            holder.btnDeleteLicensePlate.setOnClickListener(this);

            convertView.setTag(holder);

        } else {
            // Reusing the recycled row's holder makes the field describe this row, which
            // setLicensePlateData needs.
            holder = (ViewHolder) convertView.getTag();
        }

        // The row shows the raw stored plate, while clicks rebuild a '#'-joined version from the
        // same item in getLicensePlate.
        String licensePlate = values.get(position).getLicensePlate();

        setLicensePlateData(licensePlate);

        // Each clickable child carries the current position because a recycled row may now show a
        // different item; onClick parses this tag back into an index.
        holder.txtLicensePlate_1.setTag(position);
        holder.txtLicensePlate_2.setTag(position);
        holder.txtLicensePlate_3.setTag(position);
        holder.txtLicensePlate_4.setTag(position);
        holder.licensePlateLayout.setTag(position);
        holder.licensePlateLayout1.setTag(position);
        holder.licensePlateLayout2.setTag(position);
        holder.licensePlateLayout3.setTag(position);
        holder.licensePlateLayout4.setTag(position);
        holder.licensePlateLayout5.setTag(position);
        holder.btnEDLicensePlate.setTag(position);
        holder.btnEditLicensePlate.setTag(position);
        holder.btnDeleteLicensePlate.setTag(position);
        holder.licensePlateEDLayout.setTag(position);

        return convertView;
    }

    /**
     * Starts the host's next screen for a tapped row, storing the '#'-joined plate under
     * licensePlate in User first. Any exception, including a failed cast of context to Activity,
     * is printed and swallowed.
     */
    void clickListener(String license_plate_info_value, Activity activity) {

        try {

            if (activity instanceof SelectVehicleTypeActivity) {

                if (!license_plate_info_value.equalsIgnoreCase("")) {

                    // The host's static overlay is made visible before the next activity starts.
                    SelectVehicleTypeActivity.transparentLayout.setVisibility(View.VISIBLE);

                    user.setValue("licensePlate", license_plate_info_value);

                    final Intent selectPayToll_intent = new Intent(context, SelectPayTollActivity.class);
                    // The pay-toll screen also receives the plate as an intent extra.
                    selectPayToll_intent.putExtra("licensePlate", license_plate_info_value);
                    context.startActivity(selectPayToll_intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            } else if (activity instanceof TehranTrafficSelectVehicleTypeActivity) {

                if (!license_plate_info_value.equalsIgnoreCase("")) {

                    TehranTrafficSelectVehicleTypeActivity.transparentLayout.setVisibility(View.VISIBLE);

                    user.setValue("licensePlate", license_plate_info_value);

                    // No extra is added on this path; the next screen gets the plate only through
                    // User.
                    final Intent selectPayToll_intent = new Intent(context, ShowingTehranTrafficDetailActivity.class);
                    context.startActivity(selectPayToll_intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {
            // The tag set in getView is an Integer; toString then parseInt turns it back into the
            // row index, and a view without a tag throws here into the catch below.
            int position = Integer.parseInt(v.getTag().toString());

            // Computed before the switch so every branch sees the same value; an index outside
            // values throws, which the catch prints.
            String licensePlate = getLicensePlate(position);

            // Ten ids all lead to the same action, so tapping anywhere on the plate itself behaves
            // the same.
            switch (v.getId()) {
                case R.id.licensePlateLayout:
                case R.id.txtLicensePlate_1:
                case R.id.txtLicensePlate_2:
                case R.id.txtLicensePlate_3:
                case R.id.txtLicensePlate_4:
                case R.id.licensePlateLayout1:
                case R.id.licensePlateLayout2:
                case R.id.licensePlateLayout3:
                case R.id.licensePlateLayout4:
                case R.id.licensePlateLayout5:

                    clickListener(licensePlate ,this.activity);
                    break;

                case R.id.btnEDLicensePlate:

                    // The row index is handed to the host's static visibleListItem.
                    if (activity instanceof SelectVehicleTypeActivity) {

                        SelectVehicleTypeActivity.visibleListItem(position);
                    } else if (activity instanceof TehranTrafficSelectVehicleTypeActivity) {

                        TehranTrafficSelectVehicleTypeActivity.visibleListItem(position);
                    }

                    break;

                case R.id.btnEditLicensePlate:

                    if (!licensePlate.equalsIgnoreCase("")) {

                        editLicensePlate(licensePlate, this.activity);
                    }

                    break;

                case R.id.btnDeleteLicensePlate:

                    deleteLicensePlate(licensePlate, this.activity);

                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on holder already pointing at a fresh ViewHolder; runs once per inflated row and also
     * refreshes the typeface field.
     */
    private void initView(View view) {

        holder.txtLicensePlate_1 = (TextView) view.findViewById(R.id.txtLicensePlate_1);
        holder.txtLicensePlate_2 = (TextView) view.findViewById(R.id.txtLicensePlate_2);
        holder.txtLicensePlate_3 = (TextView) view.findViewById(R.id.txtLicensePlate_3);
        holder.txtLicensePlate_4 = (TextView) view.findViewById(R.id.txtLicensePlate_4);
        holder.txtLicensePlate_Iran = (TextView) view.findViewById(R.id.txtLicensePlate_Iran);

        holder.btnEDLicensePlate = (Button) view.findViewById(R.id.btnEDLicensePlate);
        holder.btnEditLicensePlate = (Button) view.findViewById(R.id.btnEditLicensePlate);
        holder.btnDeleteLicensePlate = (Button) view.findViewById(R.id.btnDeleteLicensePlate);
        // The row keeps these buttons out of sight for the other plate lists; this one answers them.
        ((View) holder.btnEDLicensePlate.getParent()).setVisibility(View.VISIBLE);

        // The menu button's icon is set in code on every newly inflated row.
        holder.btnEDLicensePlate.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_dehaze_left));

        holder.licensePlateLayout = (LinearLayout) view.findViewById(R.id.licensePlateLayout);
        holder.licensePlateLayout1 = (LinearLayout) view.findViewById(R.id.licensePlateLayout1);
        holder.licensePlateLayout2 = (LinearLayout) view.findViewById(R.id.licensePlateLayout2);
        holder.licensePlateLayout3 = (RelativeLayout) view.findViewById(R.id.licensePlateLayout3);
        holder.licensePlateLayout4 = (LinearLayout) view.findViewById(R.id.licensePlateLayout4);
        holder.licensePlateLayout5 = (LinearLayout) view.findViewById(R.id.licensePlateLayout5);
        holder.licensePlateEDLayout = (LinearLayout) view.findViewById(R.id.licensePlateEDLayout);

        holder.imgLicensePlate_2 = (ImageView) view.findViewById(R.id.imgLicensePlate_2);

        // Loaded per inflated row and kept in the field for the radio styling in the edit and
        // clear helpers.
        typeface = Definitions.getTypeface(context, 0);

        holder.btnEditLicensePlate.setTypeface(typeface, Typeface.BOLD);
        holder.btnDeleteLicensePlate.setTypeface(typeface, Typeface.BOLD);

        holder.txtLicensePlate_1.setTypeface(typeface, Typeface.BOLD);
        holder.txtLicensePlate_2.setTypeface(typeface, Typeface.BOLD);
        holder.txtLicensePlate_3.setTypeface(typeface, Typeface.BOLD);
        holder.txtLicensePlate_4.setTypeface(typeface, Typeface.BOLD);
        // The fixed label keeps the regular weight while the four plate parts are bold.
        holder.txtLicensePlate_Iran.setTypeface(typeface);
    }

    /**
     * Splits the stored plate at fixed character offsets into four parts and appends vehicle type
     * and code, giving six '#'-separated fields that editLicensePlate later splits by index. The
     * offsets assume exact lengths: 14 characters when the seven-character disabled marker is
     * present, 10 when the three-character letter marker is present, 8 otherwise; a shorter string
     * makes substring throw. Example: "12B34567" with type T and code 5 becomes "12#B#345#67#T#5".
     */
    private String getLicensePlate(int position) {

        String licensePlate = values.get(position).getLicensePlate();

        String licensePlate_1, licensePlate_2, licensePlate_3, licensePlate_4;

        // The disabled marker is checked first because it sets the longest layout, with the marker
        // occupying characters 2 to 8.
        if (licensePlate.contains("معلولین")) {
            licensePlate_1 = licensePlate.substring(0, 2);
            licensePlate_2 = licensePlate.substring(2, 9);
            licensePlate_3 = licensePlate.substring(9, 12);
            licensePlate_4 = licensePlate.substring(12, 14);

        } else {
            if (licensePlate.contains("الف")) {
                licensePlate_1 = licensePlate.substring(0, 2);
                licensePlate_2 = licensePlate.substring(2, 5);
                licensePlate_3 = licensePlate.substring(5, 8);
                licensePlate_4 = licensePlate.substring(8, 10);
            } else {
                // Default layout of two, one, three and two characters, e.g. "12B34567" gives
                // "12", "B", "345" and "67".
                licensePlate_1 = licensePlate.substring(0, 2);
                licensePlate_2 = licensePlate.substring(2, 3);
                licensePlate_3 = licensePlate.substring(3, 6);
                licensePlate_4 = licensePlate.substring(6, 8);
            }
        }
        // editLicensePlate reads these back as indexes 0 to 5, so the order here must match.
        return licensePlate_1 + "#" + licensePlate_2 + "#" + licensePlate_3 + "#" + licensePlate_4 + "#"
                + values.get(position).getVehicleType() + "#" + values.get(position).getVehicleCode();
    }

    /**
     * Uses the same offsets as getLicensePlate, so the two must change together; writes into
     * whichever row holder currently refers to.
     */
    private void setLicensePlateData(String licensePlate) {

        String licensePlate_1, licensePlate_2, licensePlate_3, licensePlate_4;

        if (licensePlate.contains("معلولین")) {
            licensePlate_1 = licensePlate.substring(0, 2);
            licensePlate_2 = licensePlate.substring(2, 9);
            licensePlate_3 = licensePlate.substring(9, 12);
            licensePlate_4 = licensePlate.substring(12, 14);

        } else {
            if (licensePlate.contains("الف")) {
                licensePlate_1 = licensePlate.substring(0, 2);
                licensePlate_2 = licensePlate.substring(2, 5);
                licensePlate_3 = licensePlate.substring(5, 8);
                licensePlate_4 = licensePlate.substring(8, 10);
            } else {
                licensePlate_1 = licensePlate.substring(0, 2);
                licensePlate_2 = licensePlate.substring(2, 3);
                licensePlate_3 = licensePlate.substring(3, 6);
                licensePlate_4 = licensePlate.substring(6, 8);

            }
        }
        holder.txtLicensePlate_1.setText(licensePlate_1);
        holder.txtLicensePlate_3.setText(licensePlate_3);
        holder.txtLicensePlate_4.setText(licensePlate_4);

        // The marker part is shown as an image instead of text; the else branch restores the text
        // view, which matters because a recycled row may last have shown a disabled plate.
        if (licensePlate_2.equalsIgnoreCase("معلولین")) {

            holder.txtLicensePlate_2.setVisibility(View.GONE);
            holder.imgLicensePlate_2.setVisibility(View.VISIBLE);
            holder.imgLicensePlate_2.setBackground(ContextCompat.getDrawable(context, R.drawable.maloolin));

        } else {
            holder.imgLicensePlate_2.setVisibility(View.GONE);
            holder.txtLicensePlate_2.setVisibility(View.VISIBLE);
            holder.txtLicensePlate_2.setText(licensePlate_2);
        }
    }

    /**
     * Loads a row into the host's edit form: the '#'-joined plate is stored under
     * licensePlateForEdit, its fields are copied into the host's edit texts, and then the
     * plaque-type controls are set from the second field. The form fill runs first because the
     * plaque-type step then overrides the visibility and text of the second plate field.
     */
    private void editLicensePlate(String licensePlate, Activity activity) {

        user.setValue("licensePlateForEdit", licensePlate);

        // Needs at least five fields, since the fill helpers read indexes 0 to 4; fewer would
        // throw, and onClick would print it. Index 5, the vehicle code, is not read here.
        String[] splited = licensePlate.split("#");

//		[0]=licensePlate_1, [1]=licensePlate_2, [2]=licensePlate_3, [3]=licensePlate_4, [4]=vehicleType, [5]=vehicleCode
        if (activity instanceof SelectVehicleTypeActivity) {

            enableSelectVehicleTypeActivityLicensePlateView(splited);

        } else if (activity instanceof TehranTrafficSelectVehicleTypeActivity) {

            enableTehranTrafficSelectVehicleTypeActivityLicensePlateView(splited);

        }

        // For a disabled plate the second field is the marker itself, so it decides which radio
        // gets selected.
        if (splited[1].equalsIgnoreCase("معلولین")) {

            if (activity instanceof SelectVehicleTypeActivity) {

                SelectVehicleTypeActivityDisabledPersonPlaqueEdit();
            } else if (activity instanceof TehranTrafficSelectVehicleTypeActivity) {

                TehranTrafficSelectVehicleTypeActivityDisabledPersonPlaqueEdit();
            }

        } else {

            if (activity instanceof SelectVehicleTypeActivity) {

                SelectVehicleTypeActivityNormalPlaqueEdit(splited[1]);
            } else if (activity instanceof TehranTrafficSelectVehicleTypeActivity) {

                TehranTrafficSelectVehicleTypeActivityNormalPlaqueEdit(splited[1]);
            }
        }
    }

    /**
     * Selects the normal-plaque radio in SelectVehicleTypeActivity and puts the plate letter back
     * into its edit text; the host's licensePlate_2 holds the marker only for disabled plates and
     * is emptied here, with the two select flags kept opposite.
     */
    private void SelectVehicleTypeActivityNormalPlaqueEdit(String licensePlate_2_Str) {

        SelectVehicleTypeActivity.imgLicensePlate_2.setVisibility(View.GONE);
        SelectVehicleTypeActivity.licensePlate_2_EditText.setVisibility(View.VISIBLE);
        SelectVehicleTypeActivity.licensePlate_2_EditText.setEnabled(true);
        SelectVehicleTypeActivity.licensePlate_2_EditText.setText(licensePlate_2_Str);

        // The radios draw their state with a right-side drawable: the selected one gets
        // radio_on_button, #5f6267 and bold, the other radio_off_button, #858585 and regular
        // weight.
        SelectVehicleTypeActivity.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        SelectVehicleTypeActivity.rbtnNormalPlaque.setChecked(true);
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setChecked(false);
        SelectVehicleTypeActivity.rbtnNormalPlaque.setTextColor(Color.parseColor("#5f6267"));
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));
        SelectVehicleTypeActivity.rbtnNormalPlaque.setTypeface(typeface, Typeface.BOLD);
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTypeface(typeface);

        SelectVehicleTypeActivity.licensePlate_2 = "";
        SelectVehicleTypeActivity.selectNormalPlaque = true;
        SelectVehicleTypeActivity.selectDisabledPersonPlaque = false;
    }

    /**
     * Mirror of the normal case: the letter field is hidden, the marker image is shown, and
     * licensePlate_2 holds the marker string itself.
     */
    private void SelectVehicleTypeActivityDisabledPersonPlaqueEdit() {

        SelectVehicleTypeActivity.licensePlate_2_EditText.setVisibility(View.GONE);
        SelectVehicleTypeActivity.imgLicensePlate_2.setVisibility(View.VISIBLE);
        SelectVehicleTypeActivity.imgLicensePlate_2.setBackground(ContextCompat.getDrawable(context, R.drawable.maloolin));

        SelectVehicleTypeActivity.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        SelectVehicleTypeActivity.rbtnNormalPlaque.setChecked(false);
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setChecked(true);
        SelectVehicleTypeActivity.rbtnNormalPlaque.setTextColor(Color.parseColor("#858585"));
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#5f6267"));
        SelectVehicleTypeActivity.rbtnNormalPlaque.setTypeface(typeface);
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTypeface(typeface, Typeface.BOLD);

        SelectVehicleTypeActivity.licensePlate_2 = "معلولین";
        SelectVehicleTypeActivity.selectNormalPlaque = false;
        SelectVehicleTypeActivity.selectDisabledPersonPlaque = true;
    }

    /**
     * Same steps as the SelectVehicleTypeActivity version, applied to the Tehran traffic host's
     * static widgets; a change to one should be matched in the other.
     */
    private void TehranTrafficSelectVehicleTypeActivityNormalPlaqueEdit(String licensePlate_2_Str) {

        TehranTrafficSelectVehicleTypeActivity.imgLicensePlate_2.setVisibility(View.GONE);
        TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setVisibility(View.VISIBLE);
        TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setEnabled(true);
        TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setText(licensePlate_2_Str);

        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setChecked(true);
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setChecked(false);
        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setTextColor(Color.parseColor("#5f6267"));
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));
        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setTypeface(typeface, Typeface.BOLD);
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTypeface(typeface);

        TehranTrafficSelectVehicleTypeActivity.licensePlate_2 = "";
        TehranTrafficSelectVehicleTypeActivity.selectNormalPlaque = true;
        TehranTrafficSelectVehicleTypeActivity.selectDisabledPersonPlaque = false;
    }

    /**
     * Tehran traffic counterpart of the disabled-plaque edit, with the same steps in the same
     * order.
     */
    private void TehranTrafficSelectVehicleTypeActivityDisabledPersonPlaqueEdit() {

        TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setVisibility(View.GONE);
        TehranTrafficSelectVehicleTypeActivity.imgLicensePlate_2.setVisibility(View.VISIBLE);
        TehranTrafficSelectVehicleTypeActivity.imgLicensePlate_2.setBackground(ContextCompat.getDrawable(context, R.drawable.maloolin));

        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setChecked(false);
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setChecked(true);
        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setTextColor(Color.parseColor("#858585"));
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#5f6267"));
        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setTypeface(typeface);
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTypeface(typeface, Typeface.BOLD);

        TehranTrafficSelectVehicleTypeActivity.licensePlate_2 = "معلولین";
        TehranTrafficSelectVehicleTypeActivity.selectNormalPlaque = false;
        TehranTrafficSelectVehicleTypeActivity.selectDisabledPersonPlaque = true;
    }

    /**
     * Copies plate parts 0 to 3 and the vehicle type into the host's edit texts, enables them, and
     * swaps the host from its plate-entry layout to the vehicle-type layout with a white list
     * background.
     */
    private void enableSelectVehicleTypeActivityLicensePlateView(String[] splited) {
        SelectVehicleTypeActivity.licensePlate_1_EditText.setEnabled(true);
        SelectVehicleTypeActivity.licensePlate_2_EditText.setEnabled(true);
        SelectVehicleTypeActivity.licensePlate_3_EditText.setEnabled(true);
        SelectVehicleTypeActivity.licensePlate_4_EditText.setEnabled(true);

        SelectVehicleTypeActivity.licensePlate_1_EditText.setText(splited[0]);
        // The second field is copied even for disabled plates; the plaque-type helper that runs
        // afterwards hides this field in that case.
        SelectVehicleTypeActivity.licensePlate_2_EditText.setText(splited[1]);
        SelectVehicleTypeActivity.licensePlate_3_EditText.setText(splited[2]);
        SelectVehicleTypeActivity.licensePlate_4_EditText.setText(splited[3]);
        SelectVehicleTypeActivity.vehicleTypeEditText.setText(splited[4]);

        SelectVehicleTypeActivity.selectVehicleTypeLayout.setVisibility(View.VISIBLE);
        SelectVehicleTypeActivity.setLicensePlateLayout.setVisibility(View.GONE);

        SelectVehicleTypeActivity.licensePlateListViewLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Tehran traffic counterpart of the form fill above, touching the same set of static widgets.
     */
    private void enableTehranTrafficSelectVehicleTypeActivityLicensePlateView(String[] splited) {
        TehranTrafficSelectVehicleTypeActivity.licensePlate_1_EditText.setEnabled(true);
        TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setEnabled(true);
        TehranTrafficSelectVehicleTypeActivity.licensePlate_3_EditText.setEnabled(true);
        TehranTrafficSelectVehicleTypeActivity.licensePlate_4_EditText.setEnabled(true);

        TehranTrafficSelectVehicleTypeActivity.licensePlate_1_EditText.setText(splited[0]);
        TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setText(splited[1]);
        TehranTrafficSelectVehicleTypeActivity.licensePlate_3_EditText.setText(splited[2]);
        TehranTrafficSelectVehicleTypeActivity.licensePlate_4_EditText.setText(splited[3]);
        TehranTrafficSelectVehicleTypeActivity.vehicleTypeEditText.setText(splited[4]);

        TehranTrafficSelectVehicleTypeActivity.selectVehicleTypeLayout.setVisibility(View.VISIBLE);
        TehranTrafficSelectVehicleTypeActivity.setLicensePlateLayout.setVisibility(View.GONE);

        TehranTrafficSelectVehicleTypeActivity.licensePlateListViewLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Stores the '#'-joined plate under license_plate_info, opens a two-button alert through
     * AlertActivity and then clears the host's form.
     */
    private void deleteLicensePlate(String licensePlate, Activity activity) {

        user.setValue("license_plate_info", licensePlate);

        AlertActivity.execAlert2Button(context, "حذف پلاک", "آیا از حذف پلاک اطمینان دارید؟", 1, 0L);

        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        // Clearing here does not depend on the alert's answer.
        clearLicensePlateData(activity);
    }

    /**
     * Dispatches to the host-specific reset; any other host is left untouched.
     */
    void clearLicensePlateData(Activity activity) {

        if (activity instanceof SelectVehicleTypeActivity) {

            clearSelectVehicleTypeActivity();
        } else if (activity instanceof TehranTrafficSelectVehicleTypeActivity) {

            clearTehranTrafficSelectVehicleTypeActivity();
        }
    }

    /**
     * Returns the SelectVehicleTypeActivity form to its blank state: both radios unchecked and
     * greyed, every plate and type field emptied, and the letter field visible again. Unlike the
     * plaque-edit helpers, it leaves the host's licensePlate_2 and select flags as they were.
     */
    private void clearSelectVehicleTypeActivity() {

        SelectVehicleTypeActivity.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        SelectVehicleTypeActivity.rbtnNormalPlaque.setChecked(false);
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setChecked(false);
        SelectVehicleTypeActivity.rbtnNormalPlaque.setTextColor(Color.parseColor("#858585"));
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));
        SelectVehicleTypeActivity.rbtnNormalPlaque.setTypeface(typeface);
        SelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTypeface(typeface);

        SelectVehicleTypeActivity.vehicleTypeEditText.setText("");
        SelectVehicleTypeActivity.licensePlate_1_EditText.setText("");
        SelectVehicleTypeActivity.licensePlate_2_EditText.setText("");
        SelectVehicleTypeActivity.licensePlate_3_EditText.setText("");
        SelectVehicleTypeActivity.licensePlate_4_EditText.setText("");

        SelectVehicleTypeActivity.licensePlate_2_EditText.setVisibility(View.VISIBLE);
        holder.imgLicensePlate_2.setVisibility(View.INVISIBLE);
    }

    /**
     * Tehran traffic counterpart of the reset above, with the same steps in the same order.
     */
    private void clearTehranTrafficSelectVehicleTypeActivity() {

        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setChecked(false);
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setChecked(false);
        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setTextColor(Color.parseColor("#858585"));
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTextColor(Color.parseColor("#858585"));
        TehranTrafficSelectVehicleTypeActivity.rbtnNormalPlaque.setTypeface(typeface);
        TehranTrafficSelectVehicleTypeActivity.rbtnDisabledPersonsPlaque.setTypeface(typeface);

        TehranTrafficSelectVehicleTypeActivity.vehicleTypeEditText.setText("");
        TehranTrafficSelectVehicleTypeActivity.licensePlate_1_EditText.setText("");
        TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setText("");
        TehranTrafficSelectVehicleTypeActivity.licensePlate_3_EditText.setText("");
        TehranTrafficSelectVehicleTypeActivity.licensePlate_4_EditText.setText("");

        TehranTrafficSelectVehicleTypeActivity.licensePlate_2_EditText.setVisibility(View.VISIBLE);
        holder.imgLicensePlate_2.setVisibility(View.INVISIBLE);
    }
}
