/*
 * Runs as a background service that polls an update server for a JSON version descriptor, compares
 * it with the installed versionCode, and downloads, signature-checks and launches the installer
 * for a newer APK. A self-reposting tick runnable fires onTick when the persisted nextTryTime
 * passes. onTick starts a VersionCheckTask, whose result sets versionInfo, canDownload,
 * downloadState and the next check time. Incoming messages (handleMessage) trigger checks, start a
 * DownloadTask, postpone or stop checking, and results go out through sendMessage as what codes 0,
 * 1, 4, 5 and 6. All these fields are shared between the tick loop, both tasks' UI-thread
 * callbacks and the message handler.
 */
package com.lantatix.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.lantatix.mobilemancard.R;
import common.SessionStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * downloadState moves 0 (nothing pending) to 1 (newer version known, or last download failed) to 2
 * (downloading, set in onPreExecute) to 3 (downloaded, install launched).
 */
public class UpdateService extends MessageService{
	
	String prefsName = "com.lantatix.updatetest";
	/**
	 * The version file URL is serverUrl + "mancard_versioninfo.upd", and an APK URL is serverUrl +
	 * "mancard_" + versionName + ".apk".
	 */
	String serverUrl = System.getProperty("mobilemancard.server", "http://update-server.example/");
	String filePrefix = "mancard_";
	String versionFileName = "versioninfo.upd";
	String downloadDir = "/sdcard/download/";
	int downloadState = 0;
	/**
	 * canDownload is 1 only while a newer version may be offered. A decline, an up-to-date result,
	 * a stop request or a started install reset it to 0, and a cancelled download sets it back to
	 * 1.
	 */
	int canDownload = 0;
	/**
	 * Stays -1 until a download reads the content length; onDestroy compares it with the file on
	 * disk to find a partial APK.
	 */
	long fileSize = -1;
	
	/**
	 * Stays 0 if the package lookup in onCreate fails; onTick then only reschedules and never
	 * checks.
	 */
	int versionCode = 0;
	/**
	 * While true, the tick loop stops reposting itself. It is set when the next try is more than
	 * 12 hours away, on destroy and on message 5, and is cleared (with the loop restarted) by
	 * message 1 or a forced version.
	 */
	boolean freeMode = false;
	/**
	 * Absolute epoch milliseconds of the next check; a value of 0 also stops the tick loop.
	 */
	long nextTryTime = 0;
	DownloadTask downloadTask;
	VersionInfo versionInfo = null;
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	int notificationId = 1111999;
	 

	
	/**
	 * Polls every 10 seconds and calls onTick(0) once nextTryTime has passed. Example: after the
	 * 24-hour schedule, tta is about 86,400,000 ms, above the 43,200,000 ms limit, so freeMode is
	 * set and the loop ends until onCreate or a message restarts it.
	 */
	Runnable tickRunnable = new Runnable(){ public void run() {
		
		long tta = nextTryTime - System.currentTimeMillis();
		
		// Lets Set free mode 
		if (tta>60L*60L*1000L*12L) freeMode=true;
		
		if (nextTryTime > 0 && !freeMode) {
			
			new Handler().postDelayed(this, 1000L *10L);
			
			Log.d("UpdateService", "Checking time is__ " + (tta));
			
			// onTick always moves nextTryTime into the future, so the next poll does not fire
			// again.
			if (tta <= 0) onTick(0);
			
		}else Log.d("UpdateService", "N Action any more...");
		
	}};
	
	/**
	 * Maps DownloadTask codes to arg1 of a what-4 message: -1 to -2, -2 to -4, -3 to -5, -4 to -6,
	 * -5 to -7, and anything else to -1. It then retries after 29 seconds.
	 */
	private void handleError(int errorCode) {
		
		Log.d("UpdateService", "Error Handler: "+errorCode);
		
		if (errorCode == -1)
			sendMessage(Message.obtain(null, 4, -2, 0));
		else if (errorCode == -2)
			sendMessage(Message.obtain(null, 4, -4, 0));
		else if (errorCode == -3)
			sendMessage(Message.obtain(null, 4, -5, 0));
		else if (errorCode == -4)
			sendMessage(Message.obtain(null, 4, -6, 0));
		else if (errorCode == -5)
			sendMessage(Message.obtain(null, 4, -7, 0));
		else
			sendMessage(Message.obtain(null, 4, -1, 0));
		
		nextTryTime = scheduleCheck(29 * 1000);
		
	}
	
	
	private void saveNextTry(long data) {
	    SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putLong("nexttry", data);
	    editor.apply();
	}
	
	private long loadNextTry(){	    
	    SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
	    // The default of 1 lies in the past, so on first run onCreate treats the check as due now.
	    return settings.getLong("nexttry", 1);
	}
	
	/**
	 * Persists and returns the absolute time but does not set nextTryTime; every caller assigns
	 * the result itself.
	 */
	private long scheduleCheck(int inMillis) {
		long nextTry = System.currentTimeMillis() + inMillis;
		saveNextTry(nextTry);
		Log.d("UpdateService", "Post Delayed: " + inMillis);
		return nextTry;
	}
	
	
	/**
	 * mode 0 is the timer path and reports nothing. mode 1 is a user request: it shows a toast
	 * while a download runs, and before the check it sends what 5 and marks the task to report its
	 * outcome.
	 */
	private void onTick(int mode) {
		
		Log.d("UpdateService", "On Tmer Tick..........");
		
		if (versionCode == 0) {
			Log.d("UpdateService", "This should never happen, verCode = " + 0);
			nextTryTime = scheduleCheck(10 * 60 * 1000);
		}else if (downloadState == 2) {
			// If Download in progress
			// try again few seconds later
			if (mode == 1)
				Toast.makeText(UpdateChecker.getContext(), R.string.is_downloading_please_wait, Toast.LENGTH_LONG).show();
			// A download is running (state 2), so the version check is deferred 29 seconds instead
			// of competing with it.
			nextTryTime = scheduleCheck(29 * 1000);
		}else{
			// Set to 10 minutes before the asynchronous check starts so the tick loop cannot fire
			// again meanwhile; onPostExecute replaces this time with one based on the result.
			nextTryTime = scheduleCheck(10 * 60 * 1000);
			// give a chance to download in progress...
			// lets see if there is a ne version
			Log.d("UpdateService", "is Going to Check version next try is set for ten minutes");
			if (mode == 0)
				new VersionCheckTask().execute(new String[]{serverUrl + filePrefix + versionFileName , "FREE_REPORT"});
			else{
				try {
					sendMessage(Message.obtain(null, 5, 0, 0));
				} catch (Exception e) {}
				new VersionCheckTask().execute(new String[]{serverUrl + filePrefix + versionFileName , "RETURN_REPORT"});
			}
			
		}
	}
	
	
	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
			= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Reads the whole stream as UTF-8 in 4096-char chunks; closing the stream is left to the
	 * caller.
	 */
	private static String readStream(InputStream is) throws IOException {
		  char[] buf = new char[4096]; 
		  java.io.Reader r = new InputStreamReader(is, "UTF8");
		  StringWriter s = new StringWriter();
		  while (true) {
		    int n = r.read(buf);
		    if (-1 == n)  break;
		    s.write(buf, 0, n);
		  }
		  return s.toString();
	}
	
	/**
	 * Takes {url, report mode}, fetches the version file off the UI thread, and maps the body or a
	 * sentinel string to state changes in onPostExecute.
	 */
	public class VersionCheckTask extends AsyncTask {
		
		boolean reportRequested = false;

		/**
		 * Returns the response body, or one of the sentinels "_URL_Error", "_No_Connection" or
		 * "_SERVER_ERROR". A FileNotFoundException, which URLConnection throws when the resource
		 * is missing, becomes "_SERVER_ERROR".
		 */
		protected String checkVersion(String... params) {
			
			if ( params[1]=="RETURN_REPORT" )
				reportRequested = true;
			
			String urlToDownload = params[0];
			String result = "";
		    Log.d("Update", "Checking begining ");
		     
		    URL url = null;
			try {
				url = new URL(urlToDownload);
			} catch (MalformedURLException e) {
				Log.d("Update", "URL Parse Error: " + e);
				result = "_URL_Error";
				return result;
			}
		     
			try {
				URLConnection connection = url.openConnection();
				InputStream in = connection.getInputStream();
				try {
					result = readStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Log.d("Update", "Connection Error: " + e);
				result = "_No_Connection";
				if (e instanceof FileNotFoundException)
					result = "_SERVER_ERROR";
				if (e instanceof ConnectException)
					result = "_No_Connection";
				return result;
			}
		     
		    return result;
		}
		
		/**
		 * Runs on the UI thread. If a report was requested it sends what 6 first and then the
		 * outcome. Fetch failures retry in 29 seconds, unparsable JSON in 10 minutes, an
		 * up-to-date version in 24 hours, and a newer version sets canDownload 1 and downloadState
		 * 1 and announces it.
		 */
		protected void onPostExecute(Object obj) {
	        String result = obj.toString();
			Log.d("UpdateSerivce", "Version Checked.");
			if ( reportRequested )
				sendMessage(Message.obtain(null, 6, 0, 0));
			if (result.equals("") || result.equals("_URL_Error")) {
				nextTryTime = scheduleCheck(29 * 1000);
				versionInfo = null;
				if ( reportRequested )
					sendMessage(Message.obtain(null, 4, -2, 0));
			}
			else if (result.equals("_No_Connection")){
				nextTryTime = scheduleCheck(29 * 1000);
				versionInfo = null;
				if ( reportRequested )
					sendMessage(Message.obtain(null, 4, -5, 0));
			}
			else if (result.equals("_SERVER_ERROR")){
				nextTryTime = scheduleCheck(29 * 1000);
				versionInfo = null;
				if ( reportRequested )
					sendMessage(Message.obtain(null, 4, -6, 0));
			}
			else {
				versionInfo = parseVersionInfo(result);
				if (versionInfo == null) {
					canDownload = 0;
					nextTryTime = scheduleCheck(10 * 60 * 1000);
					if ( reportRequested )
						sendMessage(Message.obtain(null, 4, -6, 0));
				}
				else if (versionInfo.versionCode <= versionCode) {
					canDownload = 0;
					// ok then wait a full day
					nextTryTime = scheduleCheck(60 * 60 * 1000 * 24);
					Log.d("UpdateService", versionCode + ", " + versionInfo.versionCode + ", Version is allready uptodate~~~~~~~~~~~~~~~~");
					downloadState = 0;
					// Cleared so a later message 0 finds nothing to re-announce.
					versionInfo = null;
					if ( reportRequested )
						sendMessage(Message.obtain(null, 0, 0, 0));
				}else{
					// ok we have a new version to download
					canDownload = 1;
					downloadState = 1;
					Log.d("UpdateService", "There is new a Version for update*******************");
					nextTryTime = scheduleCheck(10 * 60 * 1000);
					
					// tell the activities about the new version
					notifyDownloaded();
				}
			}
	    }

		@Override
		protected Object doInBackground(Object[] params) {
			return checkVersion((String[]) params);
		}
	}
	
	
	/**
	 * Takes {url, local path} and returns a code string: "0" saved or already present, "-1" bad
	 * URL, "-2" write failure, "-3" no network or connection error, "-4" missing on the server,
	 * "-5" cancelled.
	 */
	public class DownloadTask extends AsyncTask {
		
		boolean cancelled = false;

		protected String downloadFile(String... params) {
			String urlToDownload = params[0];
			String toFileName = params[1];
			
			// for notify download percent
			int currentPercentComplited = 0;
			
			
			Log.d("Update", "download begining");
			 
			File file = new File(toFileName);
			// An existing file counts as a finished download. onDestroy deletes short files so
			// that a partial APK is not taken for a complete one, and the signature check in
			// installApk still runs on it.
			if (file.exists()) {
				Log.d("Update", "FFFFFFFFFFFile allready downloaded once");
				return "0";
			}
			
			// creating notification to track download progress
			startNotification();
		     
			// ok, is there upnet?
		    if (!isNetworkAvailable(UpdateService.this))
		    		return "-3";
		     
	    	try {
	    		// downloadFile runs on a worker thread, so the toast is posted to the main looper.
	    		new Handler(Looper.getMainLooper()).post(new Runnable(){ public void run() {
	    			try {
	    				Toast.makeText(UpdateChecker.getContext(), R.string.update_started, Toast.LENGTH_LONG).show();
	    			}catch(Exception e) {}
	    		}});
	    	}catch(Exception e) {}
		    
			Log.d("Update", "IsOnline");
		    
		    // ok, lets fetch
		    Log.d("Update", "IsAvailable");
		    String result = "-1";
		    URL url = null;
			try {
				url = new URL(urlToDownload);
			} catch (MalformedURLException e) {
				return result;
			}
		    
			URLConnection connection;
			InputStream in;
			try {
				connection = url.openConnection();
				in = connection.getInputStream();
			} catch (IOException e) {
				Log.d("Update", "Connection Error: " + e);
				if (e instanceof FileNotFoundException)
					return "-4";
				return "-3";
			}
			FileOutputStream fo = null;
			try {
				byte[] buffer = new byte[1000];
				result = "-2";
				try {
					fo = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					return result;
				}
				int readed = 0;
				long totalReaded = 0;
				long totalSize = connection.getContentLength();
				// pass size to parant
				fileSize = totalSize;
				
				// Cancellation is checked after each read but before the write, so the chunk read
				// when cancelling is dropped.
				while ((readed = in.read(buffer)) > 0) {
					if (cancelled) {
						Log.d("Update", "FFFFFFFFFFFFFFFFFFile Update cancelleeeeeed");
						break;
					}
					totalReaded += readed;
					
					// updating notificaition message and progress
					int currentPercent = (int) ((totalReaded*100) / totalSize);
					// we update progress if is diffrent from last one
					if ( currentPercentComplited != currentPercent ) {
						try {
							notificationBuilder.setProgress(100, currentPercent, false).
												setContentText("Download in progress ( " + currentPercent + " % )");
							notificationManager.notify(notificationId, notificationBuilder.build());
						}catch(Exception e) {}
						
					}
					currentPercentComplited = currentPercent;
					fo.write(buffer, 0, readed);
				}
				fo.flush();
				fo.close();
			} catch (IOException ex) {
				return result;
			} finally {
				try { in.close(); } catch (IOException e) {}
				if (fo != null) try { fo.close(); } catch (IOException e) {}
			}
			result = "0";
			// A cancelled download deletes the partial file and restores canDownload so the
			// version can be offered again.
			if (cancelled) {
				// we just deleting file
				try {
					file.delete();
					Log.d("Update", "FFFFFFFFFFFFFFFFFFFFFFFFFFFile Deleted");
				}catch(Exception e){
					Log.d("Update", "FFFFFFFFFFFFFFFFFFFFFFFFFFFile Delete Exception");
				}
				canDownload = 1;
				result = "-5";
			}else
				Log.d("Update", "FFFFFFFFFFFFFFFFFFFFFFFFFFFile Saved");
			return result;
		}
		
		/**
		 * Only sets flags. The worker loop sees the flag on its next read and stops there.
		 */
		public void cancelDownload() {
			cancelled = true;
			canDownload = 1;
			Log.d("UpdateService", "My asynctack cancelled.....");
		}
		
		
		/**
		 * Runs from onPostExecute on the UI thread and clears the progress notification first.
		 * Negative codes return to state 1 and go to handleError; "0" moves to state 3 and
		 * installs.
		 */
		protected void handleDownloadResult(String fileCat) {
			int res = Integer.parseInt(fileCat);
			try {
				notificationManager.cancel(notificationId);
			}catch(Exception e) {}
			if (res<0){
				// ok , lets jsut reset download state
				downloadState = 1;
				handleError(res);
			}else{
				downloadState = 3;
				Log.d("UpdateService", "New App Downloaded, Go For install*******************");
				goForInstall();
			}
	    }
		
		/**
		 * Runs on the UI thread before doInBackground, so onTick sees state 2 as soon as the task
		 * starts.
		 */
		protected void onPreExecute() {
			downloadState = 2;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadFile((String[])params);
		}
		
		protected void onPostExecute(Object obj) {
			String filetext = obj.toString();
			handleDownloadResult(filetext);
		}
	}
	
	/**
	 * Rebuilds the same path that message 2 downloaded to, so versionInfo must still hold the
	 * downloaded version. Install failures, including a signature mismatch, show a toast instead
	 * of propagating.
	 */
	private void goForInstall() {
		canDownload=0;
		Log.d("UpdateService", "Download done, GoForInstall");
		String appName = downloadDir+filePrefix+versionInfo.versionName+".apk";
		try {
			installApk(appName);
		} catch (Exception e) {
			Toast.makeText(UpdateChecker.getContext(), R.string.update_instal_error, Toast.LENGTH_LONG).show();
			Log.d("Update", "Error On launching app, "+e.toString());
		}
	}
	
	/**
	 * All four keys must be present with the right types, or the result is null. Example:
	 * {"AppVersionCode":13,"AppVersion":"1.3","Message":"...","ForceUpdate":0}.
	 */
	public VersionInfo parseVersionInfo(String text){
		
		VersionInfo vi = new VersionInfo();
		try {
		JSONObject jso = new JSONObject(text);
		
		vi.versionCode = jso.getInt("AppVersionCode");
		vi.versionName = jso.getString("AppVersion");
		vi.message = jso.getString("Message");
		vi.forceUpdate = jso.getInt("ForceUpdate");
		
		Log.d("UpdateService", "Json Parsed: " + vi.versionCode + ", " + vi.versionName + ", " + vi.message);
		
			
		} catch (Exception e1) {
			vi = null;
			Log.d("UpdateService", "Json NNNot Parsable");
		}
		return vi;
		
	}
	
	/**
	 * Sends what 1 with the version name and message. ForceUpdateVersion is added only when
	 * forceUpdate is 1.
	 */
	void notifyDownloaded(){
		
		Message ett = new Message(); 
		Bundle bnd = new Bundle();
		bnd.putString("Downloaded_Version_name", versionInfo.versionName);
		bnd.putString("Downloaded_Message", versionInfo.message);
		if (versionInfo.forceUpdate == 1) {
			// Force Update
			bnd.putInt("ForceUpdateVersion", versionInfo.versionCode);
		}
		ett.what = 1;
		ett.setData(bnd);
		sendMessage(ett);
	}
	
	/**
	 * A file whose signatures differ from the running app is deleted and rejected before any
	 * installer intent is built.
	 */
	public void installApk(String name) throws Exception {
		
		Log.d("Update", "Installing: " + name);
		
		File apkfile = new File(name);
		if (!isSignedLikeThisApp(apkfile)) {
			try {
				apkfile.delete();
			} catch (Exception e) {}
			throw new SecurityException("Package signature does not match installed application");
		}
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        // Needed because the activity is started from a context outside an activity task.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UpdateChecker.getContext().startActivity(installIntent);
        
	}
	
	/**
	 * Requires the archive to have this app's package name and a non-empty signature set equal to
	 * the installed one. Comparing as sets ignores order and duplicates.
	 */
	private boolean isSignedLikeThisApp(File apkfile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName))
			return false;
		try {
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSigs = archiveInfo.signatures;
			Signature[] ownSigs = ownInfo.signatures;
			if (archiveSigs == null || ownSigs == null || archiveSigs.length == 0 || ownSigs.length == 0)
				return false;
			return new HashSet<Signature>(Arrays.asList(archiveSigs)).equals(new HashSet<Signature>(Arrays.asList(ownSigs)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	@Override
    public void onCreate() {
		super.onCreate();
        Log.d("UpdateSerivce", "Service Started.");
        // Restores the persisted schedule so a check skipped by a restart is not lost.
        nextTryTime = loadNextTry();
        
        long cmills = System.currentTimeMillis();
        Log.d("UpdateService", "System Curent Mills: " + cmills);
        Log.d("UpdateService", "   NextTryInMillSec: " + nextTryTime);
        Log.d("UpdateService", "       TimeToUpdate: " + (nextTryTime-cmills));
        // A check due within 10 minutes, or overdue, is moved to now. Example: a saved time 5
        // minutes ahead becomes cmills.
        if (nextTryTime-cmills <= 60L*10L*1000L) 
        	nextTryTime = cmills;
        
        
        Log.d("UpdateService", "   NextTryInMillSec: " + nextTryTime);
        
        // Lets get the versionCode
	    PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		
		Log.d("UpdateService", "Version in use is " + versionCode);
        
	    // Starts the tick loop, which fires onTick(0) on its first run if nextTryTime is already
	    // due.
	    new Handler().postDelayed(tickRunnable, 0);
        
    }

	
	@Override
    public void onDestroy() {
        Log.d("MyService", "Service Destroyed. ");
        super.onDestroy();
        // Stops the tick loop on its next run.
        freeMode = true;
        try {
			// Throws if startNotification never registered the receiver, which the catch absorbs.
			unregisterReceiver(notificationReceiver);
        }catch(Exception e){}
        try {
        	downloadTask.cancelDownload();
			notificationManager.cancel(notificationId);
        }catch(Exception e) {}
        // check files, If Unfinished, we delete ...
        try {
        	Log.d("UpdateService", "realsize = "+fileSize);
        	// fileSize is positive only once a download has read a content length, so a file
        	// shorter than that is a partial APK and is deleted.
        	if( fileSize > 0 && versionInfo!=null ) {
                File file = new File(downloadDir+filePrefix+versionInfo.versionName+".apk");
    			if (file.exists()) {
    				Log.d("UpdateService", "file on disk = "+file.length());
    				if (file.length()<fileSize)
						file.delete();
    			}
        	}
        }catch(Exception e) {}
        stopSelf();
    }
	
	/**
	 * "lantatix_update_percent" sets the progress bar, and "lantatix_update_cancel", sent when the
	 * notification is dismissed, cancels the download. The click action does nothing.
	 */
	BroadcastReceiver notificationReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent it) {
			if (it.getAction().equals("lantatix_update_percent")){
				int percent = it.getExtras().getInt("percent");
				try {
					notificationBuilder.setProgress(100, percent, false);
					notificationManager.notify(notificationId, notificationBuilder.build());
				}catch(Exception e){}
			}
			if (it.getAction().equals("lantatix_update_cancel")){
				// notification dismissed, cancel the running download
				try {
					downloadTask.cancelDownload();
				}catch(Exception e) {}
			}
			if (it.getAction().equals("lantatix_update_click")){
			}
			
		} 
	};
	
	/**
	 * Called once per download, so the receiver is registered again each time.
	 */
	public void startNotification() {
		Log.d("UpdateService", "Start Notification...........");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("lantatix_update_cancel");
		intentFilter.addAction("lantatix_update_click");
		intentFilter.addAction("lantatix_update_percent");
		registerReceiver(notificationReceiver, intentFilter);
		
		Intent myIntent = new Intent ("lantatix_update_cancel");
		// Dismissing the notification fires the cancel broadcast handled by notificationReceiver.
		PendingIntent mypintent = PendingIntent.getBroadcast(UpdateChecker.getContext(), 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		// Gets an instance of the NotificationManager service
		try {
			notificationManager = (NotificationManager)
				    getSystemService(Context.NOTIFICATION_SERVICE);
			// Builds the notification and issues it.
			notificationBuilder = new NotificationCompat.Builder(UpdateChecker.getContext());
			notificationBuilder.setContentTitle("Download")
				.setContentText("Download in progress")
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(false)
				.setDeleteIntent(mypintent);
			// A forced update makes the notification ongoing, so it cannot be swiped away to
			// cancel the download.
			if (versionInfo.forceUpdate == 1) {
				// meaning Force Update
				notificationBuilder.setOngoing(true);
			}
			notificationBuilder.setProgress(100, 0, false);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}catch(Exception e){}
	}

	/**
	 * Accepts what 0 (re-offer a pending version), 1 (check now with a report), 2 (start the
	 * download), 3 (decline) and 5 (stop checking).
	 */
	@Override
	public void handleMessage(Message msg){
		
		// check the forced update version and offer a pending update
		if ( msg.what==0 ) {
			String forceVersion = SessionStore.getInstance().getValue("ForceUpdateVersion");
			Log.d("UpdateService", "Whaaaaaaaaaaaaaaaaaats UP?????, force update = "+forceVersion);
			// Example: stored "15" with installed 12 starts a fresh check and returns without
			// re-offering the cached version. An unparsable value leaves force at 0 and falls
			// through.
			if ( versionCode!=0 && forceVersion!=null && !forceVersion.equals(null) && forceVersion!="" ) {
				int force = 0;
				try {
					Log.d("UpdateService", "inside try 1");
					force = Integer.parseInt(forceVersion);
					Log.d("UpdateService", "inside try force Version "+force);
					if ( force > versionCode ){
						Log.d("UpdateService", "inside second if ");
						onTick(0);
						if (freeMode) {
							freeMode = false;
							(new Handler()).postDelayed(tickRunnable, 0);
						}
					}
				}catch(Exception e){}
				if (force > versionCode)
					return;
			}
			
			// Otherwise the known version is re-announced only when versionInfo is set, its name
			// has at least 2 characters, canDownload is 1 and no download has started.
			if ( versionInfo==null ) {
				Log.d("UpdateService", "FileStructure is null()()()()()()().........");
				return;
			}
			if (versionInfo.versionName==null || versionInfo.versionName.length()<2){
				Log.d("UpdateService", "FffffileStructure is null()()()()()()().........");
				return;
			}
			if (canDownload==0) {
				Log.d("UpdateService", "YouCanDownloadNow is Zer000000000000");
				return;
			}
			if (downloadState==1)
				notifyDownloaded();
		}
		
		// check for an update on request and report the result
		if ( msg.what==1 ) {
			// A user request always checks immediately and restarts the tick loop if it had
			// stopped.
			onTick(1);
			if (freeMode) {
				freeMode = false;
				(new Handler()).postDelayed(tickRunnable, 0);
			}
		}
		
		// user clicked on dialog, yes i want to download this!
		if ( msg.what==2 ) {
			// yes, user agreed to downloadTask, lets check preconditions...
			if ( versionInfo==null ) {
				// Errors here use arg1 -2 for missing version data and -3 for unmounted external
				// storage.
				sendMessage(Message.obtain(null, 4, -2, 0));
				return;
			}
			if (versionInfo.versionName==null || versionInfo.versionName.length()<2){
				// must never happen
				sendMessage(Message.obtain(null, 4, -2, 0));
				return;
			}
			// check for external storage availablity 
			String status = Environment.getExternalStorageState();
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				sendMessage(Message.obtain(null, 4, -3, 0));
				return;
			}
			// ok lets download
			nextTryTime = scheduleCheck(10 * 60 * 1000);
			downloadTask = new DownloadTask();
			downloadTask.execute(new String[]{serverUrl+filePrefix+versionInfo.versionName+".apk",  downloadDir+filePrefix+versionInfo.versionName+".apk"});
		}
		
		
		if ( msg.what==3 ) {
			// canceled so do not download for next 48 hrs
			canDownload = 0;
			Log.d("UpdateService", "Do not download");
			// A decline suppresses offers and postpones the next check by 48 hours.
			nextTryTime = scheduleCheck(48*60*60*1000);		
		}
		
		// stop the periodic checks
		if ( msg.what==5 ) {
			// Stops the tick loop and withdraws any offer until a later message 1 or a forced
			// version restarts checking.
			canDownload = 0;
			freeMode = true;
			Log.d("UpdateService", "Set Me Free...");
		}
		
	}
}
