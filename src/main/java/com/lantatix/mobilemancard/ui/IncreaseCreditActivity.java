/*
 * Lets the user enter an amount to top up and hands them to a browser page that performs the
 * payment. Typing is reformatted with thousands separators, and an animation runs on the fee
 * label. Submitting starts a chain of background tasks on the main-thread callbacks: fetch the
 * profile, then fetch a signature, then write a self-submitting HTML form to the external cache.
 * An expired-token reply triggers a refresh task that re-runs whichever step failed. The progress
 * dialog created at the start stays up across the chain and is dismissed by whichever step ends
 * it.
 */
package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IncreaseCreditActivity extends AppCompatActivity implements OnClickListener, OnEditorActionListener
{
	TextView increaseCreditText,feeText;
	EditText creditAmountEdit;
	Button increaseButton;
	Animation shakeAnimation;
	CustomProgressDialog progressDialog;
	Context context;
	/**
	 * Target of the generated payment form; set by createHTMLFile and nulled by writeToFile on an
	 * IOException, which increaseCreditCustomTask reads as failure.
	 */
	File htmlFile;

	/**
	 * Created on the activity's thread, so sendUpdatesToUI always runs on the UI thread where it
	 * may touch feeText.
	 */
	private final Handler handler = new Handler();

	/**
	 * Shared key/value store read and written by every task here (tokens, userId, signature
	 * fields), so later steps depend on values stored by earlier ones.
	 */
	User user = User.getInstance();
	/**
	 * Holds the comma-formatted text while typing, but submitAmount overwrites it with the plain
	 * scaled number that getSignatureCustomTask and the form then send.
	 */
	String amount = "";
	/**
	 * Set before a token refresh so getRefreshTokenCustomTask knows which step to re-run; the
	 * profile flag is checked first when both are set.
	 */
	boolean needsProfileRetry = false;
	boolean needsSignatureRetry = false;
	/**
	 * Keeps sendUpdatesToUI re-posting itself; clearing it stops the loop after the current run.
	 */
	boolean feeAnimating = false;

	/**
	 * Ensures an ExtractedApk folder exists under the external cache and points htmlFile at
	 * htmlFile.html inside it; if the folder can't be made, htmlFile keeps its previous value.
	 */
	private void createHTMLFile()
	{
		try
		{
			File externalCacheDir = new File(getExternalCacheDir() + "/ExtractedApk");
			boolean success;
			if (externalCacheDir.isDirectory())
			{
				success =  true;
			}
			else
			{
				success = externalCacheDir.mkdirs();
			}
			if(success)
			{
			htmlFile = new File(externalCacheDir.getPath() + "/htmlFile.html");

			// The result of createNewFile is not acted on; FileOutputStream in writeToFile creates
			// or truncates the file anyway.
			if(!htmlFile.exists() && !htmlFile.createNewFile())
			{
			}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Prefills the amount field with a formatted value and starts the fee animation, mirroring the
	 * text watcher's logic, e.g. "2500" becomes "2,500".
	 */
	private void setAmountForIncreaseCredit(String cash)
	{
		try
		{
			String cashString = cash;
			Long cashLong = 0L;

			// Commas are stripped before parsing so an already formatted value parses; a
			// non-numeric value skips to the catch and leaves the field untouched.
			cashLong = Long.parseLong(cashString.contains(",") ? cashString.replaceAll(",","") : cashString);
			// Locale.US is forced so the grouping separator is always a comma, which the
			// comma-stripping code elsewhere relies on.
			DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
			formatter.applyPattern("#,###,###,###");
			String formattedString = formatter.format(cashLong);
			creditAmountEdit.setText(formattedString);
			// Moves the cursor to the end, since setText would otherwise leave it at the start.
			creditAmountEdit.setSelection(creditAmountEdit.getText().length());
			amount = creditAmountEdit.getText().toString();

			if(amount.length() > 0)
			{
				feeText.setVisibility(View.VISIBLE);
				shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
				feeAnimating = true;
				handler.postDelayed(sendUpdatesToUI, 500); // half-second delay (takes millis)
			}
			else
			{
				feeText.setVisibility(View.INVISIBLE);
				feeAnimating = false;
				handler.removeCallbacks(sendUpdatesToUI);
			}
		}
		catch(NumberFormatException ex)
		{
			ex.printStackTrace();
		}
		// Zeroing the stored balance means the prefill in initViews happens only once, because a
		// later check of "0" fails the greater-than-zero test.
		user.setValue("accountBalance", "0");
	}
	
	/**
	 * Writes data to htmlFile through a default-charset writer; on any IOException htmlFile is set
	 * to null so the caller sees the failure.
	 */
	private void writeToFile(String data)
	{
		try
		{
	        createHTMLFile();
	        FileOutputStream fos = new FileOutputStream(htmlFile);
	        try
	        {
	        OutputStreamWriter osw = new OutputStreamWriter(fos);
	        osw.write(data);
	        // Closing the writer pushes its buffered characters into fos before the flush; the
	        // finally block closes fos in every case.
	        osw.close();
	        fos.flush();
	        }
	        finally
	        {
	        fos.close();
	        }
	    }
		catch (IOException e)
		{
			htmlFile = null;
			e.printStackTrace();
			Log.e("Exception", "File write failed: " + e.toString());
	    } 
	}

	/**
	 * Shakes the fee label and, while feeAnimating is true, re-posts itself every 3000 ms, giving
	 * a repeating shake until the field is emptied or the activity is destroyed.
	 */
	private Runnable sendUpdatesToUI = new Runnable()
	{
		public void run()
		{
			feeText.startAnimation(shakeAnimation);
			if(feeAnimating)
				handler.postDelayed(this, 3000); // 3 second delay (takes millis)
		}
	};
	
    /**
     * Only the increase button is routed here; any other view id is ignored.
     */
    public void onClick(View arg0)
    {
    	switch (arg0.getId())
    	{
	    	case R.id.btnIncreaseCredit:
	    		submitAmount();
	    		break;

    		default:
    			break;
    	}
    }
    
    /**
     * Validates the typed amount and, if it is in range, starts the profile-signature-form chain.
     * Any parse error, such as text that is not a number, is swallowed by the catch.
     */
    void submitAmount()
    {
        try
        {
        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	// Hides the keyboard first so it doesn't cover the progress dialog or error screens.
        	imm.hideSoftInputFromWindow(creditAmountEdit.getWindowToken(), 0);

        	amount = creditAmountEdit.getText().toString();
            if(amount.length() == 0)
            {
                Definitions.showToast(context, getString(R.string.please_enter_amount));
            }
            else if(amount.length() > 0)
            {
				// Removes the thousands separators added by the text watcher, e.g. "12,345"
				// becomes "12345".
				if(amount.contains(","))
					amount = amount.replace(",", "");

				// The entered figure is multiplied by ten before checking and sending, e.g. typed
				// 5,000 becomes 50000; the limits below apply to this scaled value.
				amount = String.valueOf(Integer.valueOf(amount)*10);

				// Scaled values below 1000 (typed under 100) and above 500000000 get a toast; e.g.
				// typed 99,999,999 scales to 999,999,990 and is rejected as too high.
				if(Integer.valueOf(amount) < 1000)
				{
					Definitions.showToast(context, getString(R.string.increase_credit_amount_error));
				}
				else if(Integer.valueOf(amount) > 500000000)
				{
					Definitions.showToast(context, "حداکثر مبلغ قابل شارژ 50000000 تومان است.");
				}
				else
				{
					// First step of the chain; its onPreExecute shows the progress dialog that
					// later steps dismiss.
					new getUserProfileCustomTask().execute();
				}
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the toolbar with a back arrow, finds the views, and installs the formatting watcher
     * and the submit listeners. The whole setup is wrapped so a failure is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_icrease_credit);
			context = this;
			Toolbar toolbar = findViewById(R.id.toolbar);
			Button rightMenuButton = findViewById(R.id.rightMenu);
			rightMenuButton.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
			if (rightMenuButton != null)
				rightMenuButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						onBackPressed();
					}
				});
			LinearLayout rightMenuLayout = findViewById(R.id.rightMenuLayout);
			// The surrounding layout also acts as back, giving a larger tap target than the
			// button.
			rightMenuLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
            initViews();
            // Reformats every edit with comma grouping and toggles the fee label and its shake
            // loop depending on whether the field is empty.
            creditAmountEdit.addTextChangedListener(new TextWatcher()
			{
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s)
				{
                    // The listener is detached while setText runs, because setText would otherwise
                    // call afterTextChanged again and recurse.
                    creditAmountEdit.removeTextChangedListener(this);

					String cashString = s.toString();
					Long cashLong = 0L;
					try
					{
						cashLong = Long.parseLong(cashString.contains(",") ? cashString.replaceAll(",","") : cashString);
						DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
						formatter.applyPattern("#,###,###,###");
						String formattedString = formatter.format(cashLong);
						creditAmountEdit.setText(formattedString);
						creditAmountEdit.setSelection(creditAmountEdit.getText().length());
					}
					catch(NumberFormatException ex)
					{
						ex.printStackTrace();
					}
					// Reattached only after the rewrite, so the next user keystroke is handled
					// again.
					creditAmountEdit.addTextChangedListener(this);
					amount = creditAmountEdit.getText().toString();

					// Each non-empty edit posts a fresh first shake after 500 ms; emptying the
					// field hides the label and cancels pending shakes.
					if(amount.length() > 0)
					{
						feeText.setVisibility(View.VISIBLE);
						shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
						feeAnimating = true;
						handler.postDelayed(sendUpdatesToUI, 500); // half-second delay (takes millis)
					}
					else
					{
						feeText.setVisibility(View.INVISIBLE);
						feeAnimating = false;
						handler.removeCallbacks(sendUpdatesToUI);
					}
                }
            });

			creditAmountEdit.setOnEditorActionListener(this);
            increaseButton.setOnClickListener(this);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Submits on a hardware Enter key or the keyboard's Done action; the check groups as (event
     * present and Enter) or Done.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)
        {
            submitAmount();
        }
        // Returning false lets the system carry out its default handling of the action as well.
        return false;
    }

    /**
     * Looks up views, sets fonts and limits, and prefills the amount from a positive stored
     * balance.
     */
    void initViews()
    {
		Typeface typeface = Definitions.getTypeface(context, 0);
        
		creditAmountEdit = (EditText) findViewById(R.id.creditAmountEditText);
    	// The 10-character limit counts the inserted commas, so "99,999,999" (8 digits) already
    	// fills it.
    	creditAmountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		creditAmountEdit.setTypeface(typeface);
        
		increaseButton = (Button) findViewById(R.id.btnIncreaseCredit);
		increaseButton.setTypeface(typeface, Typeface.BOLD);
        
		increaseCreditText = (TextView) findViewById(R.id.txtIncreaseCredit);
		feeText = (TextView) findViewById(R.id.txtFee);
        increaseCreditText.setTypeface(typeface, Typeface.BOLD);
		feeText.setTypeface(typeface, Typeface.BOLD);

    	transparentLayout = (View) findViewById(R.id.transparentLayout); 
        // Alpha 200 of 255 leaves the overlay mostly opaque when it is later made visible behind
        // error screens.
        transparentLayout.getBackground().setAlpha(200);

        // A positive stored balance is prefilled, raised to at least 100, e.g. "40" is shown as
        // "100" and "2500" as "2,500".
        if(!user.getValue("accountBalance").equalsIgnoreCase("") && Integer.parseInt(user.getValue("accountBalance")) > 0)
        {
        	if(Integer.parseInt(user.getValue("accountBalance")) < 100)
            {
            	setAmountForIncreaseCredit("100");
            }
        	else
        	{
        		setAmountForIncreaseCredit(user.getValue("accountBalance"));
        	}
        }
    }
    
    /**
     * Static, so it outlives this activity instance; onDestroy clears it only when it belongs to
     * this instance.
     */
    public static View transparentLayout;
    
    @Override
    protected void onResume()
    {
        super.onResume();
		Typeface typeface = Definitions.getTypeface(context, 0);
		TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
		toolbarText.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacks(sendUpdatesToUI);
        // Comparing the view's context to this keeps a newer instance's overlay from being cleared
        // by an older one being destroyed.
        if (transparentLayout != null && transparentLayout.getContext() == this)
            transparentLayout = null;
        super.onDestroy();
    }

    /**
     * Step one: fetches the profile with the current access token. Element 1 of the reply is an
     * error flag ("false" means success), element 0 the error code and element 2 the message.
     */
    private class getUserProfileCustomTask extends AsyncTask<Intent, Void, Void>
	{
		List<String> response = new ArrayList<String>();

		@Override
		protected void onPreExecute()
		{
			try
			{
				// The dialog is created only if none exists, so a rerun after a token refresh
				// reuses the one already shown.
				if(progressDialog == null)
				{
					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Intent... arg0)
		{
			response = user.getUserProfile(user.getValue("access_token"));
			return null;
		}

		@Override
		protected void onPostExecute(Void params)
		{
			try
			{
				if(response.size() > 1)
				{
					// On success element 11 is stored as userId, which the signature request and
					// the form then read.
					if(!Boolean.parseBoolean(response.get(1)))
					{
						user.setValue("userId", response.get(11));
						new getSignatureCustomTask().execute();
					}
					else
					{
						// Code "21" or "not_active_token" means the token expired: refresh it and
						// re-run this step instead of showing an error.
						if(response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token"))
						{
							needsProfileRetry = true;
							new getRefreshTokenCustomTask().execute();
						}
						else
						{
							if(progressDialog != null && progressDialog.isShowing())
							{
								progressDialog.dismiss();
								progressDialog = null;
							}

							// The overlay is shown behind the message screen; the code in element
							// 0 selects which message screen type is opened.
							transparentLayout.setVisibility(View.VISIBLE);
							if(response.get(0).equalsIgnoreCase("not_complete_pod_profile"))
							{
								MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
								overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
							}
							else if(response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") || response.get(0).equalsIgnoreCase("not_matched_token_username") || response.get(0).equalsIgnoreCase("inactiveted_user"))
							{
								MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
								overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
							}
							else
							{
								MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
								overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
							}
						}
					}
				}
				else
				{
					// A reply with fewer than two elements is treated as a network failure.
					if(progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
						progressDialog = null;
					}

					Definitions.showToast(context, getString(R.string.network_failed));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog = null;
				}

				Definitions.showToast(context, getString(R.string.network_failed));
			}
		}
	}
    
    /**
     * Step two: requests a payment signature for the scaled amount and stores its fields for the
     * form. Errors are handled like the profile step, with its own retry flag.
     */
    private class getSignatureCustomTask extends AsyncTask<Intent, Void, Void>
	{
		List<String> response = new ArrayList<String>();
		
	    @Override
		protected Void doInBackground(Intent... arg0)
		{
	        String deviceUid = user.getValue("deviceUID");
	        // Uses the userId stored by the profile step and the amount already multiplied by ten
	        // in submitAmount.
	        response = user.getSignature(user.getValue("access_token"), user.getValue("cellphoneNumber"), amount, user.getValue("userId"), deviceUid, Definitions.getDeviceName());
	        return null;
		}
		
	    @Override
		protected void onPostExecute(Void params)
		{
			try
	        {
                if(response.size() > 1)
                {
                    if(!Boolean.parseBoolean(response.get(1)))
                    {
                        // Elements 3 to 7 hold the sign, keyId, algorithm, timestamp and redirect
                        // address; they are saved to user because increaseCreditCustomTask reads
                        // them from there, not from this reply.
                        String signateUrl = response.get(3);
                        String keyId = response.get(4);
                        String algorithm = response.get(5);
                        String timeStamp = response.get(6);
                        String redirectAddress = response.get(7);
                    
                        user.setValue("sign", signateUrl);
                        user.setValue("keyId", keyId);
                        user.setValue("algorithm", algorithm);
                        user.setValue("timeStamp", timeStamp);
            	        user.setValue("redirectAddress", redirectAddress);

                        new increaseCreditCustomTask().execute();
                    }
                    else
                    {
                        // Same expiry codes as the profile step; the flag tells the refresh task
                        // to re-run the signature request.
                        if(response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token"))
                        {
							needsSignatureRetry = true;
							new getRefreshTokenCustomTask().execute();
                        }
                        else
                        {
                            if(progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            if(response.get(0).equalsIgnoreCase("not_complete_pod_profile"))
                            {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete",
                                        getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else if(response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet") ||
                                    response.get(0).equalsIgnoreCase("not_matched_token_username") || response.get(0).equalsIgnoreCase("inactiveted_user"))
                            {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound",
                                        getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else
                            {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                        getString(R.string.error), response.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                }
                else
                {
                    if(progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
        	}
            catch(Exception ex)
            {
            	ex.printStackTrace();
                if(progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Definitions.showToast(context, getString(R.string.network_failed));
            }
		}
		
		@Override
		protected void onPreExecute()
		{
		}
	}

	/**
	 * Exchanges the refresh token for new tokens and, on success, re-runs the step whose flag is
	 * set. On failure it dismisses the dialog and shows a toast.
	 */
	private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void>
	{
		List<String> response = new ArrayList<String>();

		@Override
		@RequiresApi(api = Build.VERSION_CODES.KITKAT)
		protected Void doInBackground(Intent... arg0)
		{
			response = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
			return null;
		}

		@Override
		protected void onPostExecute(Void params)
		{
			try
			{
				// Element 1 equal to "false" means success; elements 3, 4 and 6 carry the new
				// access token, its lifetime and the new refresh token, stored before the retry
				// reads them.
				if(response.get(1).equalsIgnoreCase("false"))
				{
					user.setValue("access_token", response.get(3));
					user.setValue("expires_in", response.get(4));
					user.setValue("refresh_token", response.get(6));

					// Profile is checked first, so if both flags are set only the profile step
					// re-runs, and it leads on to the signature step itself.
					if(needsProfileRetry)
					{
						new getUserProfileCustomTask().execute();
					}
					else if(needsSignatureRetry)
					{
						new getSignatureCustomTask().execute();
					}
				}
				else
				{
					if(progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
						progressDialog = null;
					}

					Definitions.showToast(context, getString(R.string.error_refresh_token));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog = null;
				}

				Definitions.showToast(context, getString(R.string.network_failed));
			}
		}

		@Override
		protected void onPreExecute()
		{

		}
	}

    /**
     * Final step: writes an HTML page that auto-submits a POST form, then opens it in a browser
     * and closes this screen.
     */
    private class increaseCreditCustomTask extends AsyncTask<Intent, Void, Void>
    {
        @Override
        protected void onPostExecute(Void params)
        {
            try
            {
                if(progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // A null htmlFile means the file could not be written, so there is nothing to
                // open.
                if (htmlFile == null)
                {
                    Definitions.showToast(context, getString(R.string.network_failed));
                    return;
                }
                // The activity is finished before the browser starts; the later startActivity
                // still works because the intent carries FLAG_ACTIVITY_NEW_TASK.
                finish();
                
				if (Build.VERSION.SDK_INT >= 24)
					try
					{
						Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
						m.invoke(null);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

                Intent i = new Intent();
                // Targets one fixed browser component; if it is absent startActivity throws and
                // the catch falls back to the default handler.
                i.setComponent(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
                i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.fromFile(htmlFile));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                // Recorded before leaving so a later screen can tell which flow opened the payment
                // page.
                user.setValue("ipgPage", "buyCharge");
                
                startActivity(i);
            }
            catch (Exception ex)
            {
                // Fallback: resolves whichever app handles a plain https URL and opens the same
                // local file in it.
                if(progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Resolving needs only the scheme to find the default web handler; ri would be
                // null if nothing handles it.
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
                PackageManager pm = getPackageManager();
                ResolveInfo ri = pm.resolveActivity(urlIntent, PackageManager.MATCH_DEFAULT_ONLY);
                String packageName = ri.activityInfo.packageName;
                String activityName = ri.activityInfo.name;

                Intent i = new Intent();
                i.setClassName(packageName, activityName);
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.fromFile(htmlFile));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }

        /**
         * Builds the form in the background and writes it to the cache file; any failure is only
         * logged, leaving onPostExecute to check htmlFile.
         */
        @Override
        protected Void doInBackground(Intent... arg0)
        {
            try
            {
				// The body's onLoad submits the form immediately, so the browser posts the hidden
				// fields without user action; values are concatenated unescaped from user and
				// amount.
				String htmlString =	"<html><body onLoad=document.getElementById('form').submit()>" +
												"<form id='form' method='POST' action='https://pay.pod.land/v1/pbc/directbuycredit'>" +
												"<input type='hidden' name='userid' value='" + user.getValue("userId") + "'/>" +
												"<input type='hidden' name='amount' value='" + amount + "'/>" +
												"<input type='hidden' name='wallet' value='" + user.getValue("wallet") + "'/>" + //User Wallet
												"<input type='hidden' name='keyid' value='" + user.getValue("keyId") + "'/>" +
												"<input type='hidden' name='timestamp' value='" + user.getValue("timeStamp") + "'/>" +
												"<input type='hidden' name='algorithm' value='" + user.getValue("algorithm") + "'/>" +
												"<input type='hidden' name='sign' value='" + user.getValue("sign") + "'/>" +
												"<input type='hidden' name='redirecturi' value='" + user.getValue("redirectAddress") + "'/>" +
												"</form></body></html>";
                
				// writeToFile first calls createHTMLFile, so htmlFile is set here before
				// onPostExecute reads it.
				writeToFile(htmlString);
            }
            catch (Exception ex)
            {
            	ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {

        }
    }
}
