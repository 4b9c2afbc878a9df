/*
 * Keeps charge acknowledgements that could not reach the server in a local database and sends them
 * again later. SaveData stores one record on a background task through the static Add. Evacuate,
 * while the static hasAck flag is set, starts a background task that reads every stored record,
 * sends each through RESTAPI.sendAck and deletes it once the send succeeds. The constructor has to
 * run first, because it sets the static dataPath that both background paths use to reopen the
 * database, and the evacuation task returns early while dataPath is null.
 */
package com.lantatix.mobilemancard.services;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import common.AppUtils;

import com.lantatix.mobilemancard.core.DB;
import com.lantatix.mobilemancard.datatypes.AckDataItem;

import java.util.List;

public class AckEvacuation {
	public static Context context;
	public RESTAPI rest;
	public DB<AckDataItem> db;
	public static String DATABASE_NAME = "AckNotSent";

	public static String dataPath;		//  store absolute path of AckNotSent DB
	
	/**
	 * Static, and it starts true, so the first Evacuate call always starts a task. It is set again
	 * when Add returns 0 and cleared after a full pass or any read failure.
	 */
	public static boolean hasAck = true;
	/**
	 * Keeps evacuation passes from overlapping: doInBackground sets it and onPostExecute clears
	 * it.
	 */
	public boolean inprogress;

	public AckEvacuation(Context context)
	{
		rest = RESTAPI.getInstance();
		this.inprogress = false;
		AckEvacuation.context = context;

		try
		{
			db = new DB<AckDataItem>(context, AckDataItem.class, DATABASE_NAME);
		}
		catch(Exception e)
		{
			hasAck = true;
			AppUtils.showMessage(AckEvacuation.context, "Charge Logs Couldn't Load");
			return;
		};

		// Resolved only after the database opened; if opening fails the constructor returns
		// earlier and dataPath keeps its earlier value, which is null on the first run.
		dataPath = AckEvacuation.context.getDatabasePath(DATABASE_NAME).getPath();
		
		
		// The constructor opens the database only to create it and learn its path; each later
		// access reopens it by path.
		db.Close();
	}
	
	/**
	 * Opens a fresh connection by path, adds the record and closes it again. It returns -1 if
	 * opening fails, otherwise the result of DB.Add, and a 0 result marks hasAck so the next
	 * Evacuate sends the record.
	 */
	private static int Add(Object obj)
	{
		DB<AckDataItem> db;
		
		try
		{
			 db = new DB<AckDataItem>(dataPath, AckDataItem.class, DATABASE_NAME);
		}
		catch(Exception e)
		{
			return -1;
		}
		
		int ans = db.Add(obj);
		
		db.Close();
		
		if(ans == 0)
			hasAck = true;
			
		return ans;
	}
	
	public static void SaveData(String user, String id, String result)
	{
		AckDataItem AckData = new AckDataItem(user, id, result);

		// The write runs on an AsyncTask instead of the calling thread.
		setData task = new setData();
		task.execute(AckData);
	}
	
	/**
	 * Returns 0 on both branches; how the pass ends is not reported back to the caller.
	 */
	public int Evacuate() {
		if (hasAck) {
			taskEvacuate task = new taskEvacuate();
			task.execute("");

			return 0;
		} else
			return 0;
	}
	
	public static class setData extends AsyncTask<AckDataItem, Void, Void>{

        private setData() {}

        @Override
        public Void doInBackground(AckDataItem... v) {
            Add(v[0]);
            return null;
        }
    }

	public class taskEvacuate extends AsyncTask<String, Void, String> {

		private taskEvacuate() {}

		@Override
		public String doInBackground(String... params) {
			Cursor cur;
			List<AckDataItem> AckList;

			if(inprogress)
				return "";

			inprogress = true;

			if( dataPath == null )
				return "";

			try
			{
				db = new DB<AckDataItem>(dataPath, AckDataItem.class, DATABASE_NAME);
			}
			catch(Exception e)
			{
				hasAck = false;
				return "";
			}

			try
			{
				cur = db.GetCursor();
			}
			catch (Exception e)
			{
				hasAck = false;
				e.toString();
				return "";
			}
			
			try
			{
				AckList = db.GetArrayList(cur);
			}
			catch (Exception e)
			{
				hasAck = false;
				e.toString();
				return "";
			}

			if( AckList == null )
			{
				hasAck = false;
				return "";
			}

			// Records go out in list order, and each is deleted by its Occurance value only after
			// sendAck succeeds. The first failure ends the pass with "-1" and leaves hasAck as it
			// was, so the unsent records stay stored for a later Evacuate.
			int size = AckList.size();
			for( int i = 0 ; i < size ; i++ ){
				if( rest.sendAck(AckList.get(i).User, AckList.get(i).id, AckList.get(i).result) )
					db.Delete("Occurance", AckList.get(i).Occurance);
				else
					return "-1";
			}
			
			hasAck = false;
			
			return "0";
		}
		
        @Override
        public void onPostExecute(String result) {
            // Runs after doInBackground on every return path, so the guard is released.
            inprogress = false;
        }

	}

}
