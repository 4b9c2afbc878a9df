/*
 * Lists the stored notification messages, newest first by "Occurance". A background task loads
 * them from the Inbox database on every onResume. An empty or failed load shows a placeholder text
 * instead of the list. Results from activities started for result write to the same database:
 * request code 0 marks the returned message as read, and request code 1 deletes the one keyed by
 * "AdditionalData". The static isAppInForeground flag decides whether a back press also reopens
 * MainActivity.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.core.DB;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.MessagesInboxAdapter;

import java.util.List;

public class NotificationInboxActivity extends AppCompatActivity {
	Context context;
	ListView listView;
	/**
	 * Written by the background task and read on the main thread in onPostExecute; it is null when
	 * the database could not be opened.
	 */
	private List<MsgDataItem> values;

	CustomProgressDialog progressDialog;

	TextView noMessageText;

	/**
	 * Static, so it is shared by every instance; when false, onBackPressed starts MainActivity and
	 * sets it back to true.
	 */
	public static boolean isAppInForeground = true;

	/**
	 * Builds a new adapter over the current values on each call.
	 */
	private void updateList() {
		MessagesInboxAdapter adapter = new MessagesInboxAdapter(this, values);
		listView.setAdapter(adapter);
	}

	private class CustomTask extends AsyncTask<Intent, Void, Void> {

		int state = 0;

		@Override
		protected Void doInBackground(Intent... params) {
			// Cleared first, so a failed open leaves null, which onPostExecute shows as no
			// messages.
			values = null;
			DB<MsgDataItem> db;
			try {
				db = new DB<>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);
			} catch (Exception e) {
				return null;
			}
			// Sorting "Occurance" in descending order puts the newest message first.
			Cursor cursor = db.GetCursorDescending("Occurance");
			try {
				values = db.GetArrayList(cursor);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Still reached when GetArrayList fails, because that exception is caught above.
			db.Close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				// A null list and an empty list both show the placeholder and remove the adapter.
				if (values != null && values.size() != 0) {
					noMessageText.setVisibility(TextView.GONE);
					updateList();
				} else {
					noMessageText.setVisibility(TextView.VISIBLE);
					listView.setAdapter(null);
				}
			} catch (Exception ex) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				// Any exception while updating the views ends in the network_failed toast.
				Definitions.showToast(context, getString(R.string.network_failed));
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				if (progressDialog == null) {
					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Opens its own database connection, removes the message keyed by ts_occurance, and closes it;
	 * it returns silently if the database cannot be opened.
	 */
	public void DeleteMsg(long ts_occurance) {

		Log.d("NotifInboxActivity", "Deleting");

		DB<MsgDataItem> db;
		try {
			db = new DB<>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);
		} catch (Exception e) {
			return;
		}

		db.Delete("Occurance", ts_occurance);
		db.Close();
	}

	/**
	 * Request code 0 comes back from NotificationMessageActivity, whose finish() always returns
	 * RESULT_OK with "Occurance". Request code 1 carries the key in "AdditionalData".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// Defaults to -1 when the extra is missing, and the check below then skips the
				// update.
				long ts_occurance = data.getLongExtra("Occurance", -1);

				if (ts_occurance >= 0) {
					DB<MsgDataItem> db;
					try {
						db = new DB<>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);
					} catch (Exception e) {
						return;
					}

					// mark the opened message as read
					Cursor cursor = db.GetCursor("Occurance", ts_occurance);
					Log.d("NotifInboxActivity", "Cursor " + cursor.getCount());
					List<MsgDataItem> item_list;
					try {
						item_list = db.GetArrayList(cursor);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// Sets Isread on the first match and writes it back under the same "Occurance"
					// key.
					MsgDataItem item = item_list.get(0);
					item.Isread = 1;
					db.Update(item, "Occurance", ts_occurance);

					db.Close();
				}
			}
		}

		// Request code 1 passes its key in "AdditionalData" and leads to a delete instead of a
		// read mark.
		if (requestCode == 1) {
			if(resultCode == RESULT_OK){
				long ts_occurance = data.getLongExtra("AdditionalData", -1);
				if (ts_occurance >= 0) {
					DeleteMsg(ts_occurance);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(!isAppInForeground){
			isAppInForeground = true;
			Intent nextStep_intent = new Intent(getApplicationContext(), MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses a running MainActivity by clearing the activities
			// above it.
			nextStep_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nextStep_intent);
			finish();
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox);

		context = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		Button btnRightMenu = (Button) findViewById(R.id.rightMenu);
		btnRightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
		if (btnRightMenu != null) {
			btnRightMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NotificationInboxActivity.this.onBackPressed();
				}
			});
		}
		LinearLayout rightMenu = (LinearLayout) findViewById(R.id.rightMenuLayout);
		rightMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationInboxActivity.this.onBackPressed();
			}
		});

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		listView = (ListView) findViewById(R.id.list_view);
		noMessageText = (TextView) findViewById(R.id.no_message_exists);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Typeface splashFaceNormal = Definitions.getTypeface(context, 0);
		TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
		txtToolbarText.setTypeface(splashFaceNormal, Typeface.BOLD);

		noMessageText.setTypeface(splashFaceNormal);

		// Android calls onActivityResult before onResume, so this reload shows any read mark or
		// delete just made.
		CustomTask customTask = new CustomTask();
		customTask.execute();
	}
}
