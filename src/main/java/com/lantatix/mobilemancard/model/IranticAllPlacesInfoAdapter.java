/*
 * Lists the places for one show. When a row is tapped, it fetches that place's schedules in the
 * background and hands them to the hosting IranticGetAllPlacesActivity. The row click listener
 * stores the tapped position and place id in itemId and placeId. getAllSchedulesListCustomTask
 * reads those fields, calls the session api, parses the flat string result into date, schedule and
 * block items, and passes them to updateList. Both binding and the task cast the context to that
 * activity, so the context must be one.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IranticAllPlacesDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesBlocksDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesDataItem;
import com.lantatix.mobilemancard.datatypes.IranticAllSchedulesDateDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.irantic.IranticGetAllPlacesActivity;

import java.util.ArrayList;
import java.util.List;

public class IranticAllPlacesInfoAdapter extends BaseAdapter
{

    ///////////////////////////////////////////////////////////////////////// Properties
    public Activity activity;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Shared by reference with the caller; addListItemToAdapter appends to this same list.
     */
    public ArrayList<IranticAllPlacesDataItem> values;

    /**
     * Filled only by the schedules task and cleared at the start of each successful parse. The
     * list objects are reused across taps, not recreated, and are passed to the activity's
     * updateList.
     */
    public ArrayList<IranticAllSchedulesDataItem> schedulesValues = new ArrayList<>();
    public ArrayList<IranticAllSchedulesBlocksDataItem> schedulesBlocksValues = new ArrayList<>();

    public List<IranticAllSchedulesDateDataItem> dateValues = new ArrayList<>();

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Supplies the stored cellphoneNumber and the api client that the task calls.
     */
    public SessionStore session = SessionStore.instance;
    /**
     * At most one dialog exists at a time. It is created in onPreExecute only when null, and set
     * back to null wherever it is dismissed so the next tap can create another.
     */
    public CustomProgressDialog progressDialog;

    /**
     * itemId and placeId hold the position and place id of the most recent tap; the task reads
     * them when it runs.
     */
    public int itemId;
    public String showId;
    public String placeId;

    /**
     * Copy of the tapped item's time-layout flag, taken at click time to choose between fetching
     * schedules and calling visibleListItem.
     */
    public boolean listViewVisibility = false;
    public ViewHolder holder;

    ///////////////////////////////////////////////////////////////////////// Constructor
    public IranticAllPlacesInfoAdapter(Activity activity, Context context, ArrayList<IranticAllPlacesDataItem> values, String showId)
    {
        super();

        this.activity = activity;
        this.context = context;
        this.values = values;
        this.showId = showId;
    }

    public void addListItemToAdapter(List<IranticAllPlacesDataItem> values)
    {
        // Appends to the constructor's list and refreshes the list view, so new places show after
        // existing ones.
        this.values.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        // Inflation, fonts, tints and the layout listener are set up only for a new row. A
        // recycled row gets its ViewHolder back from the tag instead.
        if(view == null)
        {
            try
            {
                inflater = (LayoutInflater.from(context));
                view = inflater.inflate(R.layout.layout_irantic_places, null);

                // set fonts
                tf = AppUtils.getTypeface(0, context);
                tf_bold = AppUtils.getTypeface(1, context);

                // get values from xml
                holder = new ViewHolder();

                holder.imgDeactiveSansImage = (ImageView) view.findViewById(R.id.imgDeactiveSansImage);
                // Each icon is tinted through AppUtils and also set as the view's background
                // drawable. The down arrow is grey and the up arrow is white.
                AppUtils.setImageTintColor(context, holder.imgDeactiveSansImage, R.drawable.icon_arrow_down_drawable, 3, "#8f8f8f");
                holder.imgDeactiveSansImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable));

                holder.imgActiveSansImage = (ImageView) view.findViewById(R.id.imgActiveSansImage);
                AppUtils.setImageTintColor(context, holder.imgActiveSansImage, R.drawable.icon_arrow_up_drawable, 3, "#ffffff");
                holder.imgActiveSansImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_up_drawable));

                holder.txtDeactiveSans = (TextView) view.findViewById(R.id.txtDeactiveSans);
                holder.txtDeactiveSans.setTypeface(tf);

                holder.txtActiveSans = (TextView) view.findViewById(R.id.txtActiveSans);
                holder.txtActiveSans.setTypeface(tf);

                holder.txtCinemaName = (TextView) view.findViewById(R.id.txtCinemaName);
                holder.txtCinemaName.setTypeface(tf_bold);

                holder.txtCinemaAddress = (TextView) view.findViewById(R.id.txtCinemaAddress);
                holder.txtCinemaAddress.setTypeface(tf_bold);
                holder.txtCinemaAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_cinema_location_pin), null);

                holder.imgCinemaImage = (ImageView) view.findViewById(R.id.imgCinemaImage);
                AppUtils.setImageTintColor(context, holder.imgCinemaImage, R.drawable.icon_cinema, 10, "#8f8f8f");
                holder.imgCinemaImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_cinema));

                holder.deactiveSansLayout = (LinearLayout) view.findViewById(R.id.deactiveSansLayout);
                holder.activeSansLayout = (LinearLayout) view.findViewById(R.id.activeSansLayout);
                holder.timeLayout = (LinearLayout) view.findViewById(R.id.timeLayout);
                holder.sansLayout = (RelativeLayout) view.findViewById(R.id.sansLayout);
                holder.timeHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.timeHorizontalScrollView);

                holder.timeHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                {
                    @Override
                    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7)
                    {
                        // Removing the listener on its first call makes the jump to the right edge
                        // happen once per created row, not on every later layout pass.
                        view.removeOnLayoutChangeListener(this);
                        ((HorizontalScrollView) view).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                });

                view.setTag(holder);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        try
        {
            // Every bind re-tags each child view with the current position, so a recycled row
            // carries the position it now shows rather than the one it was created for.
            holder.txtCinemaName.setTag(position);
            holder.txtCinemaAddress.setTag(position);
            holder.txtDeactiveSans.setTag(position);
            holder.txtActiveSans.setTag(position);
            holder.imgCinemaImage.setTag(position);
            holder.imgDeactiveSansImage.setTag(position);
            holder.imgActiveSansImage.setTag(position);
            holder.deactiveSansLayout.setTag(position);
            holder.activeSansLayout.setTag(position);
            holder.timeLayout.setTag(position);
            holder.timeHorizontalScrollView.setTag(position);
            holder.sansLayout.setTag(position);

            holder.txtCinemaName.setText(values.get(position).getTitle());
            holder.txtCinemaAddress.setText(values.get(position).getAddress());

            // hide time layout on start
            if((((IranticGetAllPlacesActivity) context).selectedValueForGetList) == position &&
                    (((IranticGetAllPlacesActivity) context).selectedValueForGetList) != -1)
            {
                holder.deactiveSansLayout.setVisibility(View.VISIBLE);
                holder.activeSansLayout.setVisibility(View.GONE);
                holder.timeHorizontalScrollView.setVisibility(View.GONE);

                values.get(position).setTimeLayoutVisibility(false);
            }
            else
            {
                holder.deactiveSansLayout.setVisibility(View.VISIBLE);
                holder.activeSansLayout.setVisibility(View.GONE);
                holder.timeHorizontalScrollView.setVisibility(View.GONE);

                values.get(position).setTimeLayoutVisibility(false);
            }

            // change sans layout on click sans layout
            holder.sansLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    ((IranticGetAllPlacesActivity) context).selectedValueForGetList = -1;

                    itemId = position;
                    placeId = values.get(itemId).getId();

                    listViewVisibility = values.get(position).isTimeLayoutVisibility();

                    // Every other item whose time-layout flag is set is passed to visibleListItem
                    // before the tapped item is handled. For example, with items 0 to 3, item 1
                    // flagged and item 2 tapped, visibleListItem(1) runs first.
                    for(int i=0; i<values.size(); i++)
                    {
                        if(i != position)
                        {
                            if(values.get(i).isTimeLayoutVisibility())
                                ((IranticGetAllPlacesActivity) context).visibleListItem(i);
                        }
                    }

                    // When the tapped item's flag is false, the schedules are fetched. When it is
                    // true, visibleListItem(itemId) is called directly with no network request.
                    if (!listViewVisibility)
                        new getAllSchedulesListCustomTask().execute();
                    else
                    {
                        ((IranticGetAllPlacesActivity) context).visibleListItem(itemId);
                    }

                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return view;
    }

    public class ViewHolder
    {
        public LinearLayout deactiveSansLayout;
        public LinearLayout activeSansLayout;
        public HorizontalScrollView timeHorizontalScrollView;
        public LinearLayout timeLayout;
        public RelativeLayout sansLayout;
        public TextView txtCinemaName;
        public TextView txtCinemaAddress;
        public ImageView imgDeactiveSansImage;
        public ImageView imgActiveSansImage;
        public TextView txtDeactiveSans;
        public TextView txtActiveSans;
        public ImageView imgCinemaImage;

        private ViewHolder() {}
    }

    ///////////////////////////////////////////////////////////////////////// Class
    public class getAllSchedulesListCustomTask extends AsyncTask<Void, Void, Void>
    {

        ///////////////////////////////////////////////////////////////////////// properties
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();
        public List<String> tmpSchedulesResult = new ArrayList<>();
        public List<String> tmpBlocksResult = new ArrayList<>();

        /**
         * The constructor is private, but the enclosing adapter can still create instances, as the
         * click listener does.
         */
        private getAllSchedulesListCustomTask() {}

        ///////////////////////////////////////////////////////////////////////// AsyncTask
        @Override
        public void onPreExecute()
        {
            try
            {
                // Repeated taps reuse an open dialog instead of stacking a second one; exceptions
                // here are swallowed.
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        public Void doInBackground(Void... arg0)
        {
            // The request combines the session's cellphoneNumber, the show id from the
            // constructor, the placeId from the last tap and the activity's active date. Its
            // return value replaces result for onPostExecute.
            String userName = session.getValue("cellphoneNumber");
            String _showId = showId;
            String _placeId = placeId;
            String date = ((IranticGetAllPlacesActivity) context).getActiveDate();

            result = session.api.getAllShowSchedulesByPlaceId(userName, _showId, _placeId, date);

            return null;
        }

        @Override
        public void onPostExecute(Void arg0)
        {
            try
            {
                // A null result shows the network message once and stops here.
                if(result == null)
                {
                    showNetworkErrorMessage();
                    return;
                }

                // Index 1 holds the error flag as text and index 2 the error message. A list with
                // one entry or none is reported as a network failure.
                if (result.size() > 1)
                {
                    boolean hasError = Boolean.parseBoolean(result.get(1));

                    if (!hasError)
                    {
                        // On success the dialog is closed before parsing, so parsing errors below
                        // are reported without it.
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Parsed data from any earlier tap is dropped, so updateList receives only
                        // this place's schedules.
                        dateValues.clear();
                        schedulesValues.clear();
                        schedulesBlocksValues.clear();

                        // Exactly three entries means the header only, with no date groups. A
                        // fixed message is shown, and neither visibleListItem nor updateList is
                        // called.
                        if (result.size() == 3)
                            AppUtils.showMessage(context, "هیچ سانسی جهت نمایش فیلم موجود نیست.");
                        else
                        {
                            ((IranticGetAllPlacesActivity) context).visibleListItem(itemId);

                            // From index 3 the list is a run of date groups. Each group starts
                            // with four strings: three date fields, then its schedule count. Its
                            // schedules and their blocks follow. For example, one date holding one
                            // schedule with two blocks fills indices 3 to 6 with the date, 7 to 15
                            // with the schedule, and 16 to 20 and 21 to 25 with the blocks, 26
                            // entries in all.
                            for (int i = 3; i < result.size(); i++)
                            {
                                if (tmpResult.size() < 4)
                                {
                                    tmpResult.add(result.get(i));

                                    if (tmpResult.size() == 4) {
                                        // date
                                        IranticAllSchedulesDateDataItem dateValue = new IranticAllSchedulesDateDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2));
                                        dateValues.add(dateValue);
                                        // Moves past the count entry, so i now points at the first
                                        // schedule's first string.
                                        i++;

                                        int schedulesTotalCount = Integer.parseInt(tmpResult.get(3));
                                        for (int s = 0; s < schedulesTotalCount; s++) {

                                            // Each schedule is nine strings. Index 0 is its block
                                            // count, and indices 1 to 8 feed the schedule item,
                                            // with index 4 parsed as an int. The date's third
                                            // field is passed as the schedule's first argument.
                                            for (int sch = 0; sch < 9; sch++) {
                                                if (tmpSchedulesResult.size() < 9) {
                                                    tmpSchedulesResult.add(result.get(i));
                                                    i++;

                                                    if (tmpSchedulesResult.size() == 9) {
                                                        // schedules
                                                        IranticAllSchedulesDataItem schedulesValue = new IranticAllSchedulesDataItem(tmpResult.get(2), tmpSchedulesResult.get(1), tmpSchedulesResult.get(2), tmpSchedulesResult.get(3), Integer.parseInt(tmpSchedulesResult.get(4)), tmpSchedulesResult.get(5), tmpSchedulesResult.get(6), tmpSchedulesResult.get(7), tmpSchedulesResult.get(8));
                                                        schedulesValues.add(schedulesValue);

                                                        int schedulesBlocksTotalCount = Integer.parseInt(tmpSchedulesResult.get(0));
                                                        for (int cin = 0; cin < schedulesBlocksTotalCount; cin++) {

                                                            // Each block is five strings. The schedule's second
                                                            // string is passed first to every block item built
                                                            // from it.
                                                            for (int cins = 0; cins < 5; cins++) {
                                                                if (tmpBlocksResult.size() < 5) {
                                                                    tmpBlocksResult.add(result.get(i));
                                                                    i++;

                                                                    if (tmpBlocksResult.size() == 5) {
                                                                        // Schedules blocks
                                                                        IranticAllSchedulesBlocksDataItem schedulesBlocksValue = new IranticAllSchedulesBlocksDataItem(tmpSchedulesResult.get(1), tmpBlocksResult.get(0), tmpBlocksResult.get(1), tmpBlocksResult.get(2), tmpBlocksResult.get(3), tmpBlocksResult.get(4));
                                                                        schedulesBlocksValues.add(schedulesBlocksValue);

                                                                        tmpBlocksResult.clear();
                                                                    }
                                                                }
                                                            }

                                                        }

                                                        tmpSchedulesResult.clear();
                                                    }

                                                }

                                            }

                                        }
                                        // After the nested reads, i points at the first unread
                                        // entry; i-- offsets the for loop's i++ so the next date
                                        // group starts there. In the 26-entry example, i reaches
                                        // 26, drops to 25, and the loop's increment ends the loop
                                        // at 26.
                                        i--;

                                        tmpResult.clear();
                                    }

                                }

                            }

                            ((IranticGetAllPlacesActivity) context).updateList(itemId, schedulesValues, schedulesBlocksValues, placeId);
                        }
                    }
                    else
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        ((IranticGetAllPlacesActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else
                    showNetworkErrorMessage();
            }
            catch (Exception ex)
            {
                // Any parse failure, such as a non-numeric count or a count larger than the
                // entries left, lands here and is reported as a network failure.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Hides the activity's transparentLayout, closes and clears any open dialog, then shows the
     * network_failed string.
     */
    public void showNetworkErrorMessage()
    {
        ((IranticGetAllPlacesActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    @Override
    public int getCount()
    {
        return values.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Unlike getItemId, which returns the position, this returns the place item at that
        // position.
        return values.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

}
