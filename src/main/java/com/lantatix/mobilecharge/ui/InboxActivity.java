/*
 * Lists stored inbox messages, newest first, and reloads them from the local DB each time the
 * screen resumes. LoadInboxTask opens a DB over MsgDataItem rows, reads them in descending
 * Occurance order into the shared messages field, and closes the table. onPostExecute then shows
 * either the empty-state text with no adapter, or a MessagesInboxAdapter over that list. Results
 * returned from child screens change the same table: request code 0 marks the returned message as
 * read, and request code 1 deletes the message whose key arrives as AdditionalData.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.datatypes.MsgDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.core.Inbox;
import common.AppUtils;
import com.lantatix.mobilemancard.core.DB;
import com.lantatix.mobilemancard.model.MessagesInboxAdapter;
import com.lantatix.mobilemancard.R;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InboxActivity extends AppCompatActivity {

	/**
	 * Written by the task's worker step and read by onPostExecute and showMessages; null means the
	 * last load failed.
	 */
	private List<MsgDataItem> messages;
	Button topButton;
	TextView noMessageText;
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	  private void applyLayoutDirection() {
	      int sdk = Build.VERSION.SDK_INT;
	      // The version check guards setLayoutDirection, which is available only from API 17,
	      // before the window is forced to right-to-left.
	      if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {

	    	  InboxActivity.this.getWindow().getDecorView().setLayoutDirection(
	    	            View.LAYOUT_DIRECTION_RTL);
	    
	      }
	    } 
	
	
	
	private class LoadInboxTask extends AsyncTask<Intent,Void,Void>{

		CustomProgressDialog m_dlg;
		int retryCount = 0;


		@Override
		protected void onPreExecute(){
			// The dialog is shown on the UI thread before the database read begins.
			m_dlg = (CustomProgressDialog)CustomProgressDialog
					.ctor(

							InboxActivity.this );
			m_dlg.show();
		}
		
		@Override
		protected Void doInBackground(Intent... paramsx) {

			// Reset first, so that any early return below leaves null, which onPostExecute treats
			// the same as no messages.
			InboxActivity.this.messages = null;
			DB <MsgDataItem>table;



			try {

					// If opening the database throws, the load ends here with messages still null.
					table =  new DB<>(

							Inbox.datapath,
							MsgDataItem.class , Inbox.DATABASE_NAME );


			}catch (Exception ex){
				Log.d("inbooooox" , ex.toString());

				return null;
			}

			// Rows are sorted descending on the Occurance column, and that sort sets the order of
			// the displayed list.
			Cursor cursor = table.GetCursorDescending( "Occurance" );

			try {
				// A conversion failure is only printed; messages stays null and the table is still
				// closed below.
				InboxActivity.this.messages = table.GetArrayList( cursor );

			} catch ( Exception e ) {
				e.printStackTrace();
			}

			table.Close();// closing the table


			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){

			try{
				// Dismissal errors are swallowed so the list update below still happens.
				if(null != m_dlg && m_dlg.isShowing())
					m_dlg.dismiss();

			}catch (Exception ex){
				m_dlg = null;
			}

			// Null (failed load) and empty are handled the same way; the adapter is removed,
			// so the list shows no earlier contents.
			if ( InboxActivity.this.messages == null || InboxActivity.this.messages.size() == 0 )
			{// no messages to show
				((ListView) InboxActivity.this.findViewById(R.id.list_view)).setAdapter(null);
				noMessageText.setVisibility(View.VISIBLE);
				return;
			} else
				noMessageText.setVisibility(View.GONE);

			showMessages();
			
		}

	}

	/**
	 * Reached only when messages is non-null and non-empty; each call replaces the previous
	 * adapter with a new one.
	 */
	private void showMessages(){
		Log.d("InboxActivity" , "Updating List");
		MessagesInboxAdapter msgAdap = new MessagesInboxAdapter(
				this,
				messages );
		ListView m_listview = (ListView) InboxActivity.this.findViewById(R.id.list_view);
		m_listview.setAdapter(msgAdap);
	}

	/**
	 * Removes rows whose Occurance column equals the given value; if the database cannot be
	 * opened, nothing happens.
	 */
	public void deleteMessage(long occurance){
		Log.d("InboxActivity" , "Deleting");
		DB<MsgDataItem> table;
		try {
			table =  new DB<>(

					Inbox.datapath,
					MsgDataItem.class , Inbox.DATABASE_NAME );

		}catch (Exception ex){
			return;
		}
		table.Delete("Occurance" , occurance);
		table.Close();// closing the table
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Android delivers this before onResume, so the reload started there reflects the read mark or
	 * the deletion made here.
	 */
	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data ) {
		// For request 0 with RESULT_OK, the Occurance extra names the opened message; a missing
		// extra yields -1, and any negative value stops here.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK){
			long occur = data.getLongExtra("Occurance", -1);
			Log.d("InboxActivity", "Occurance " + occur);
			if(occur < 0) return;

			DB<MsgDataItem> table;
			try {
				table = new DB<>(
						Inbox.datapath,
						MsgDataItem.class, Inbox.DATABASE_NAME);
			} catch (Exception ex) {
				return;
			}
			// Looks up the row by Occurance, takes the first match, sets Isread to 1 and writes it
			// back under the same key.
			Cursor cursor = table.GetCursor("Occurance", occur);
			Log.d("InboxActivity", "Cursor " + cursor.getCount());
			List<MsgDataItem> items = null;
			try {
				items = table.GetArrayList(cursor);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			MsgDataItem item = items.get(0);

			item.Isread = 1;
			table.Update(item, "Occurance", occur);
			table.Close();// closing the table
		}

		// For request 1 with RESULT_OK, the message keyed by AdditionalData is deleted; a missing
		// extra yields -1 and is ignored.
		if ( requestCode == 1 && resultCode == Activity.RESULT_OK )
		{
			long occurance = data.getLongExtra("AdditionalData" , -1);
			if(occurance >= 0) {
				deleteMessage(occurance);
			}
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InboxActivity.this.setContentView(R.layout.activity_inbox);
		applyLayoutDirection();
		AppUtils.prepareActivity(InboxActivity.this);
		// Looked up once here, because onResume sets their typeface on every resume.
		topButton = (Button) findViewById(R.id.top_button);
		noMessageText = (TextView) findViewById(R.id.no_message_exists);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean returnValue = true;
		Intent i = null;

		int id = item.getItemId();
		// Known ids open their screen or the share action and report the click as handled; other
		// ids defer to the superclass.
		switch(id) {
			case R.id.action_about_us:  i = new Intent(this,
					AboutUsActivity.class);
				startActivity(i);
				break;
			case R.id.action_guide:  i = new Intent(this,
					GuidelineActivity.class);
				startActivity(i);
				break;
			case R.id.action_about_app:  i = new Intent(this,
					AboutAppActivity.class);
				startActivity(i);
				break;
			case R.id.action_send_to_friend:
				AppUtils.sendToFriend(InboxActivity.this);
				break;
			case R.id.action_contact_us:  i = new Intent(this,
					CommentActivity.class);
				startActivity(i);
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Typeface tf = AppUtils.getTypeface(this);
		topButton.setTypeface(tf);
		noMessageText.setTypeface(tf);
		// A new task is needed on each resume because an AsyncTask instance cannot be executed
		// twice.
		LoadInboxTask task = new LoadInboxTask();
		task.execute( (Intent[]) null );
	}

}
