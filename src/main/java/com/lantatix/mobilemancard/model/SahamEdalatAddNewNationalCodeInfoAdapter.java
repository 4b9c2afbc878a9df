/*
 * Binds a list of saved national codes to tappable rows and, when a row is tapped, runs a chain of
 * background requests that decides which screen to open for that code. A release inside a row
 * copies that row's code and names into adapter fields and starts the state task. Depending on the
 * state value returned, it starts either the captcha task or the list task, and those tasks read
 * the same fields when they finish. All three tasks share one progress dialog field and create it
 * only when it is null, so a chained task keeps the dialog the previous task left showing. The
 * remove button stores the row id in the session store and asks for confirmation through an alert,
 * and a network failure in any task empties the list.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SahamEdalatNationalCodeDataItem;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatCaptchaActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatNationalCodeListActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatShowOwnerInformationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The context passed in must be a SahamEdalatNationalCodeListActivity, because the row handlers
 * and the tasks cast it to reach its transparent layout; any other context makes those casts
 * throw.
 */
public class SahamEdalatAddNewNationalCodeInfoAdapter  extends BaseAdapter {

    public Context context;
    public List<SahamEdalatNationalCodeDataItem> values;
    public Activity activity;
    /**
     * Shared by all three tasks. Null means no dialog is up, and every path that dismisses it also
     * sets it back to null, so the next task's onPreExecute creates a fresh one.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Reloaded each time a new row view is inflated; only tf_bold is applied to the row text.
     */
    public Typeface tf;
    public Typeface tf_bold;
    public SessionStore sessionStore=SessionStore.instance;
    /**
     * Overwritten from the tapped row just before the state task starts and read later by the
     * tasks' callbacks, so a task chain acts on whichever row was tapped most recently.
     */
    public String nationalCode,ownerName,firstName,lastName;
    /**
     * Set by the state task just before it starts the list task: getInformation for state "1",
     * getState for state "2". The list task clears both once it opens a screen.
     */
    public boolean getInformation=false,getState=false;

    /**
     * The list is stored by reference, so clearing values in showNetworkErrorMessage empties the
     * same list object the caller passed in.
     */
    public SahamEdalatAddNewNationalCodeInfoAdapter(Activity _activity,Context context, List<SahamEdalatNationalCodeDataItem> values)
    {
        this.activity=_activity;
        this.context = context;
        this.values = values;
    }



    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder{
        public TextView txtData;
        public TextView txtOwner;
        public Button btnRemoveRow;
        public ImageView imgIcon;
        public LinearLayout editRemoveLayout;
        public LinearLayout rowLayout;

        private ViewHolder() {}
    }




    /**
     * Inflates a row only when no recycled view is given, but rebinds text and listeners for the
     * current position on every call. The listeners capture this call's position, so a recycled
     * row always acts on the item it now shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_data_list_item, parent, false);
            holder = new ViewHolder();

            tf=AppUtils.getTypeface(0,context);
            tf_bold=AppUtils.getTypeface(1,context);


            holder.txtData=(TextView)convertView.findViewById(R.id.txtData);
            holder.txtOwner=(TextView)convertView.findViewById(R.id.txtOwner);


            holder.txtData.setTypeface(tf_bold);
            holder.txtOwner.setTypeface(tf_bold);




            holder.btnRemoveRow=(Button)convertView.findViewById(R.id.btnRemoveRow);
            // The relative variant places the icon on the start side, which follows the layout
            // direction, so in a right-to-left layout it sits on the right.
            holder.btnRemoveRow.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_remove, 0, 0, 0);

            holder.imgIcon=(ImageView)convertView.findViewById(R.id.imgIcon);
            // Hidden once at inflation; because recycled rows reuse this view, the icon stays
            // hidden for every row.
            holder.imgIcon.setVisibility(View.GONE);
            holder.editRemoveLayout=(LinearLayout)convertView.findViewById(R.id.editRemoveLayout);
            holder.rowLayout=(LinearLayout)convertView.findViewById(R.id.rowLayout);



            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtData.setTag(Integer.valueOf(position));
        holder.txtOwner.setTag(Integer.valueOf(position));

        holder.txtData.setText(values.get(position).getNationalCode());
        // Owner names are compared with the four-letter text "null", so an owner stored as that
        // word shows as an empty field.
        if(!(values.get(position).getOwnerName()).equals("null"))
            holder.txtOwner.setText(values.get(position).getOwnerName());
        else
            holder.txtOwner.setText("");

        // A session value of "1" hides the edit and remove area; any other value leaves the area's
        // visibility as it already is.
        if(sessionStore.getValue("mehrBroker_is_off_delete").equals("1"))
        {
            holder.editRemoveLayout.setVisibility(View.GONE);
        }

        // The bounds check on release compares touch coordinates, which are relative to the row
        // itself, against the row's own size.
        holder.rowLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                float xValue=event.getX();
                float yValue=event.getY();

                switch (event.getAction())
                {
                    // The pressed color and the clicked border show as soon as the finger lands,
                    // before the row knows whether the release will count as a tap.
                    case MotionEvent.ACTION_DOWN:
                        setTextColor(holder,true, "#316fd3");
                        break;

                    case MotionEvent.ACTION_UP:
                        // a release inside the row opens the selected national code
                        if((xValue>=0 && xValue<=holder.rowLayout.getWidth())
                                && (yValue>=0 && yValue<=holder.rowLayout.getHeight()))
                        {
                            setTextColor(holder,false, "#6e6e6e");


                            // The row's values are copied into adapter fields because the tasks
                            // run later and have no other link to the row. For example, tapping
                            // row 2 and then row 5 before the first chain finishes leaves row 5's
                            // values in the fields for both chains.
                            nationalCode=values.get(position).getNationalCode();
                            ownerName=values.get(position).getOwnerName();
                            firstName=values.get(position).getFirstName();
                            lastName=values.get(position).getLastName();
                            // Starts the chain; the state task's result decides which task, if
                            // any, runs next.
                            new getNationalCodeStateCustomTask().execute();
                        }
                        else
                        {
                            setTextColor(holder,false,"#6e6e6e");
                        }

                        break;

                    // These actions restore the normal colors and border, so the row does not stay
                    // highlighted when a gesture is cancelled or leaves it.
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                        setTextColor(holder,false,"#6e6e6e");
                        break;
                }

                // Returning true claims the gesture from ACTION_DOWN onward, which is what lets
                // the later ACTION_UP and ACTION_CANCEL events reach this listener.
                return true;
            }
        });

        holder.btnRemoveRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String ownerNameTmp=values.get(position).getOwnerName();
                String remveCode=values.get(position).getNationalCode();
                String message;

                // When the owner name is usable, the code and the name are joined and wrapped in
                // double quotes; an empty name or the text "null" leaves just the bare code.
                if(!(ownerNameTmp.equals(""))&& !(ownerNameTmp.equals("null")))
                    message="\"" + remveCode + " با عنوان " + ownerNameTmp + "\"";
                else
                    message=remveCode;




                ((SahamEdalatNationalCodeListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                // The id reaches the alert only through the session store, so it has to be stored
                // before execAlert2Button runs. The alert call itself receives only text and fixed
                // arguments.
                sessionStore.putValue("sahamOwnerIdForDelete",values.get(position).getId());
                AlertActivity.execAlert2Button(context,"حذف کدملی","آیا از حذف کدملی  " + message + "  اطمینان دارید؟",1,0L);
                // Called right after the alert is launched, so the slide animations apply to that
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });




        return convertView;
    }

    /**
     * Gives both texts the same color and chooses the border drawable from isClicked.
     * Color.parseColor throws IllegalArgumentException for a malformed color string.
     */
    public void setTextColor(ViewHolder holder,boolean isClicked,String color)
    {
        holder.txtData.setTextColor(Color.parseColor(color));
        holder.txtOwner.setTextColor(Color.parseColor(color));
        if(isClicked)
            holder.rowLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_internet_package_border_clicked));
        else
            holder.rowLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_internet_package_border));
    }

    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * Both this and getItemId return the position itself. The adapter reads data items straight
     * from values by index instead.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Asks the server for the state of the tapped national code and routes to the next task. As
     * read here, the result holds an error flag at index 1, a message at index 2 and the state at
     * index 3.
     */
    public class getNationalCodeStateCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog==null)
                {
                    progressDialog= (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){}
        }

        @Override
        public Void doInBackground(Void... arg0) {
            String cellphoneNumber=sessionStore.getValue("cellphoneNumber");
            // Runs off the UI thread and reads nationalCode and ownerName, which the touch handler
            // set before execute was called.
            result=sessionStore.api.getNationalCodeState(cellphoneNumber,nationalCode,ownerName);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // A null result is reported here and the task stops.
                if(result==null)
                {
                    showNetworkErrorMessage();
                    return;
                }

                // A result of one element or fewer is treated as a failed exchange and reported as
                // a network error.
                if(result.size()>1)//response succeed
                {
                    // Boolean.parseBoolean returns true only for "true", ignoring case, so any
                    // other flag text, including null, counts as no error.
                    if(!Boolean.parseBoolean(result.get(1)))//response no error
                    {
                        String state_ = result.get(3);

                        // State "0" leads to the captcha step. States "1" and "2" both fetch the
                        // full list but set opposite flags, which later pick the owner information
                        // screen or the main screen. Any other state starts no further task.
                        if(state_.equals("0"))
                        {
                            // The dialog is left showing on purpose, so the next task's
                            // onPreExecute finds it non-null and reuses it.
                            new getCaptchaCustomTask().execute();
                        }
                        else if (state_.equals("1"))
                        {
                            getInformation=true;
                            getState=false;
                            new getNationalCodeListCustomTask().execute();
                        }
                        else if (state_.equals("2"))
                        {
                            getInformation=false;
                            getState=true;
                            new getNationalCodeListCustomTask().execute();
                        }
                    }
                    else//response has error
                    {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((SahamEdalatNationalCodeListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                        // Only when ShowErrorMessage returns false does the generic unsuccessful
                        // screen open, showing the message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity,context, result))//check result is error code or not
                        {
                            MessageScreen.unsuccessfulMessageScreen(context,(Activity) context, "unsuccessful", "", context.getString(R.string.error),result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }else{
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }




    /**
     * Fetches a captcha through the session store and, on success, opens the captcha screen with
     * the tapped code and names. Index 3 of the result is passed as the captcha and index 4 as the
     * captcha code.
     */
    public class getCaptchaCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog==null)
                {
                    progressDialog= (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){}
        }

        @Override
        public Void doInBackground(Void... arg0) {
            String cellphoneNumber=sessionStore.getValue("cellphoneNumber");
            result=sessionStore.getCaptcha(cellphoneNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // As in the state task, a null result stops the task after the network error.
                if (result.size() > 1) {//response succeed
                    // This task ends the chain, so the dialog is dismissed before either branch
                    // runs, whether or not the response reports an error.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    ((SahamEdalatNationalCodeListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                    if (!Boolean.parseBoolean(result.get(1)))//response no error
                    {
                        Intent intent = new Intent(context, SahamEdalatCaptchaActivity.class);
                        intent.putExtra("originActivity","SahamEdalatNationalCodeListActivity");
                        intent.putExtra("nationalCode",nationalCode);
                        // No mobile number is known at this point, so an empty string is sent.
                        intent.putExtra("mobileNumber","");
                        intent.putExtra("firstName",firstName);
                        intent.putExtra("lastName",lastName);
                        intent.putExtra("captcha",result.get(3));
                        intent.putExtra("captchaCode",result.get(4));
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {//response has error
                     if (!ShowErrorMessage.ShowErrorMessage(activity,context, result))//check result is error code or not
                        {
                            MessageScreen.unsuccessfulMessageScreen(context,(Activity) context, "unsuccessful", "", context.getString(R.string.error),result.get(2));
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
     * Fetches every national code saved for the phone number and scans the records for the tapped
     * code. It then opens the screen chosen by getInformation or getState.
     */
    public class getNationalCodeListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public List<String> tmpResult= new ArrayList<String>();

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog==null)
                {
                    progressDialog= (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){}
        }

        @Override
        public Void doInBackground(Void... arg0) {
            String cellphoneNumber=sessionStore.getValue("cellphoneNumber");
            result=sessionStore.api.getNationalCodeList(cellphoneNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try {
                // Called before any result check, so it runs on every outcome of this task.
                AppUtils.hideProgress(activity);
                if(result==null)
                {
                    showNetworkErrorMessage();
                    return;
                }

                if(result.size()>1)//response succeed
                {
                    if(!Boolean.parseBoolean(result.get(1)))//response no error
                    {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Three entries means only the header came back, with no records.
                        if(result.size()==3){
                            AppUtils.showMessage(context,"کدملی یافت نشد.");
                        }else {
                            // each record in the response spans 14 entries
                            for(int i=3;i<result.size();i++){
                                if(tmpResult.size()<14){
                                    tmpResult.add(result.get(i));
                                    if(tmpResult.size()==14){
                                        if(getInformation){
                                            if(tmpResult.get(2).equals(nationalCode)){
                                                ((SahamEdalatNationalCodeListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                                                // Record fields are passed by position: 4 mobile
                                                // number, 5 state, 6 first name, 7 last name, 8
                                                // father's name, 12 city, 13 province.
                                                Intent intent = new Intent(context,SahamEdalatShowOwnerInformationActivity.class);
                                                intent.putExtra("nationalCode", tmpResult.get(2));
                                                intent.putExtra("mobileNumber", tmpResult.get(4));
                                                intent.putExtra("state", tmpResult.get(5));
                                                intent.putExtra("firstName", tmpResult.get(6));
                                                intent.putExtra("lastName", tmpResult.get(7));
                                                intent.putExtra("fatherName", tmpResult.get(8));
                                                intent.putExtra("city", tmpResult.get(12));
                                                intent.putExtra("province", tmpResult.get(13));
                                                context.startActivity(intent);
                                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                                tmpResult.clear();
                                                getInformation=false;
                                                getState=false;
                                            }else {
                                                tmpResult.clear();
                                            }
                                        }else if (getState){
                                            if(tmpResult.get(2).equals(nationalCode)){
                                                ((SahamEdalatNationalCodeListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                                                Intent intent = new Intent(context,SahamEdalatActivity.class);
                                                intent.putExtra("firstName", tmpResult.get(6));
                                                intent.putExtra("lastName", tmpResult.get(7));
                                                // The national code comes from the field rather than
                                                // the record, which holds the same value because the
                                                // match was just checked.
                                                intent.putExtra("nationalCode", nationalCode);
                                                intent.putExtra("mobileNumber", tmpResult.get(4));
                                                intent.putExtra("state", tmpResult.get(5));
                                                context.startActivity(intent);
                                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                                tmpResult.clear();
                                                getInformation=false;
                                                getState=false;
                                            }else {
                                                tmpResult.clear();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else//response has error
                    {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((SahamEdalatNationalCodeListActivity)context).transparentLayout.setVisibility(View.VISIBLE);
                        // Same fallback as in the other tasks: the generic screen opens only when
                        // ShowErrorMessage does not handle the result.
                        if (!ShowErrorMessage.ShowErrorMessage(activity,context, result))//check result is error code or not
                        {
                            MessageScreen.unsuccessfulMessageScreen(context,(Activity) context, "unsuccessful", "", context.getString(R.string.error),result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }else{
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


    /**
     * Called for a null result, for a result that is too short and from every catch block, so an
     * exception inside a success branch, such as an index out of range, also ends here. Unlike the
     * error branches, it sets the overlay to GONE.
     */
    public void showNetworkErrorMessage()
    {
        ((SahamEdalatNationalCodeListActivity)context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The list is cleared and the list view is notified.
        values.clear();
        notifyDataSetChanged();
        // The message text is read from string resources, so it follows the app's current locale.
        AppUtils.showMessage(context,context.getString(R.string.network_failed));
    }
}
