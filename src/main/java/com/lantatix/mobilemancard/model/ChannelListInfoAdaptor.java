/*
 * Shows channel entries as list rows and, on tap, fetches a stream URL for the chosen channel and
 * opens the player screen. Each entry is a string made of an id, " - ", and a number; the row
 * shows the number and a tap keeps the id. The tap starts an AsyncTask whose onPreExecute shows a
 * progress dialog and stores a request JSON and its digest in the User values. Its doInBackground
 * then calls RESTAPI.getUrl, and its onPostExecute dismisses the dialog and acts on the size of
 * the result. The channelId and progressDialog fields are shared between the adapter and the task.
 */
package com.lantatix.mobilemancard.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Config;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.Digest;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.services.RESTAPI;
import com.lantatix.mobilemancard.ui.ui_aio.AIOStreamActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChannelListInfoAdaptor extends ArrayAdapter<String> {

    Context context;
    Vector<String> values;
    TextView txtChannelName;

    RESTAPI restAPI = RESTAPI.getInstance();
    User user = User.getInstance();
    /**
     * Written by a row's click handler and read by the task in onPreExecute and doInBackground, so
     * it holds the most recently tapped channel.
     */
    String channelId = "";
    /**
     * Created only when null and set back to null after dismissal, so a tap while the dialog is
     * showing reuses it.
     */
    CustomProgressDialog progressDialog;

    public ChannelListInfoAdaptor(Context context, Vector<String> values){
        super(context, R.layout.layout_channel_list_item, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is ignored.
        View itemView = inflater.inflate(R.layout.layout_channel_list_item, parent, false);
        final int i = position;
        try {
            Typeface myFont = Definitions.getTypeface(context, 0);
            txtChannelName = itemView.findViewById(R.id.txtChannelName);
            txtChannelName.setTypeface(myFont);
            // An entry "42 - 7" shows as the channel word followed by 7. An entry without " - "
            // throws; the catch prints the error and the row is returned with no text and no click
            // handler.
            String channelNumber = values.get(i).split(" - ")[1];
            String channelName = "کانال " + channelNumber;
            txtChannelName.setText(channelName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String channelInfo = values.get(i);
                    // For "42 - 7" the id 42 is stored both in the adapter field and in the User
                    // values under "channelId".
                    channelId = channelInfo.split(" - ")[0];
                    user.setValue("channelId", channelId);

                    // Each tap creates a new task, since an AsyncTask instance can be executed
                    // only once.
                    getUrlCustomTask getStartersTask = new getUrlCustomTask();
                    getStartersTask.execute();
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }

        return itemView;
    }
    /**
     * Holds the reply of RESTAPI.getUrl in result, which doInBackground fills and onPostExecute
     * reads on the UI thread.
     */
    private class getUrlCustomTask extends AsyncTask<Intent, Void, Void> {
        List<String> result = new ArrayList<>();
        @Override
        protected Void doInBackground(Intent... intent) {

            // Runs off the UI thread and only fills result; all UI work waits for onPostExecute.
            result = restAPI.getUrl(user.getValue("aio_channelType"), user.getValue("aio_playbackType"), channelId, user.getValue("aio_locale"),
                    user.getValue("sessionId"), user.getValue("profileGuid"), Config.audioFormats, Config.pictureTypes, Config.protocols);

            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            try {
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // One element is taken as the stream URL and two elements as an error code and
                // message. Any other count, including an empty list, gives a generic error toast.
                if (result.size() == 1) {
                    String url = result.get(0);
                    // The URL reaches the player screen through the User values under "url", not
                    // as an intent extra.
                    user.setValue("url", url);
                    context.startActivity(new Intent(context, AIOStreamActivity.class));
                }
                else if (result.size() == 2) {
                    Toast.makeText(context, "خطا با کد " + result.get(0) + " و پیغام " + result.get(1), Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(context, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // The dialog is dismissed on this path as well, so a failure while handling the
                // result does not leave it showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ex.printStackTrace();
                Toast.makeText(context, "exception in profilesGet: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            // The JSON is built by hand from fixed indexes, so Config.audioFormats needs at least
            // 3 entries, pictureTypes at least 4 and protocols at least 5. Otherwise the array
            // access throws before the background call starts.
            String validJson = "{\"audioFormats\":[\"" + Config.audioFormats[0] + "\",\"" + Config.audioFormats[1]
                    + "\",\"" + Config.audioFormats[2] + "\"],\"locale\":\"" + user.getValue("aio_locale")
                    + "\",\"pictureTypes\":[\"" + Config.pictureTypes[0] + "\",\"" + Config.pictureTypes[1]
                    + "\",\"" + Config.pictureTypes[2] + "\",\"" + Config.pictureTypes[3]
                    + "\"],\"profileGuid\":\"" + user.getValue("profileGuid")
                    + "\",\"protocols\":[\"" + Config.protocols[0] + "\",\"" + Config.protocols[1]
                    + "\",\"" + Config.protocols[2] + "\",\"" + Config.protocols[3] + "\",\"" + Config.protocols[4]
                    + "\"],\"sessionId\":\"" + user.getValue("sessionId") + "\",\"channelId\":\"" + channelId
                    + "\",\"channelType\":\"" + user.getValue("aio_channelType")
                    + "\",\"playbackType\":\"" + user.getValue("aio_playbackType") + "\"}";
            user.setValue("validJson", validJson);
            // AsyncTask runs onPreExecute on the UI thread before doInBackground, so the request
            // JSON and the digest over the getUrl address and that JSON are stored before the REST
            // call is made.
            String getUrlApi_digest = Digest.calculatingTheAPIDigest(user.getValue("aio_getUrlAddress"), validJson);
            user.setValue("getUrlDigest", getUrlApi_digest);
        }
    }
}
