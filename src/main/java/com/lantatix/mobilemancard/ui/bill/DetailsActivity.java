/*
 * Shows a list of key/value detail rows for a bill or a taxi payment, and for electric bills lets
 * the user fetch the last bill document. onCreate finds the views, then readExtras uses the
 * originActivity extra to choose which lists to read and which populate method builds the rows
 * through addDetailRow. onResume sets the toolbar title from the same extra and the bill type.
 * Releasing the electric bill button runs BillDocumentTask, which shows a progress dialog and
 * fetches the document through SessionStore in the background. It then opens a PDF viewer, an
 * image screen or an error message. The progress dialog and loading overlay are shared fields that
 * both the task and showNetworkError reset.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import x3.ErrorHandler;

public class DetailsActivity extends AppCompatActivity {

	Button electricBillButton;

	LinearLayout detailsLayout;

    RealtimeBlurView loadingOverlay;

    Typeface typefaceRegular;
    Typeface typefaceBold;

	SessionStore dataManager = SessionStore.getInstance();

	/**
	 * Bill rows. readExtras may replace these lists with the ones from the intent extras and then
	 * appends keys and values to them.
	 */
	List<String> billKeys = new ArrayList<String>();
	List<String> billDetailValues = new ArrayList<String>();

	/**
	 * Extra rows: appended after billKeys for bills, or shown alone for taxi payments.
	 */
	List<String> keys = new ArrayList<String>();
	List<String> values = new ArrayList<String>();

	/**
	 * Read from extras. Bill origins are matched with contains and the taxi origin with equals,
	 * both here and in onResume.
	 */
	String originActivity;
	String billType;
	String billIdentifier;

	Context context;
	Activity activity;

	/**
	 * Shared between BillDocumentTask and showNetworkError. The field is set to null on dismissal,
	 * so the next task creates a fresh dialog.
	 */
	JsonCustomProgressDialog progressDialog;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_details);

		activity = this;
		// Both must be assigned before initViews and the task, which pass them to helpers.
		context = this;

		ActivityHelper initializer = new ActivityHelper(this);
		initializer.initialize();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		initViews();

		// readExtras runs after initViews because it fills detailsLayout and may show
		// electricBillButton.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			readExtras(extras);
		}

		electricBillButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				switch (motionEvent.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						electricBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
						break;

					case MotionEvent.ACTION_UP:

						// Each release starts a new task. With no break, control falls through to
						// the cases below, so the normal background is restored as well.
						new BillDocumentTask().execute();
						
					case MotionEvent.ACTION_CANCEL:
					// These events all restore the normal small-button shape.
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_HOVER_MOVE:
					case MotionEvent.ACTION_SCROLL:
					case MotionEvent.ACTION_BUTTON_RELEASE:
						electricBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
						break;
				}

				// Returning false leaves the event unconsumed, so default handling continues.
				return false;
			}
		});
	}
	@Override
	protected void onResume()
	{
		super.onResume();

        // Hides the overlay that the task's error path shows, so it is cleared whenever the screen
        // comes back to the foreground.
        loadingOverlay.setVisibility(View.GONE);

		TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
		txtToolbarText.setTypeface(typefaceBold);
		// Mirrors readExtras: a bill origin picks a title per BillType, and the taxi origin must
		// match exactly. Any other bill type leaves the title unchanged.
		if (originActivity.contains("AddNewBillActivity"))
		{
			if (billType.equals(SessionStore.BillType.BillType_EL.toString()))
			{
				txtToolbarText.setText("جزییات قبض برق");
			}
			else if (billType.equals(SessionStore.BillType.BillType_WA.toString()))
			{
				txtToolbarText.setText("جزییات قبض آب");
			}
			else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString()))
			{
				// Reached for both gas bill types, the plain one and the one keyed by bill id.
				txtToolbarText.setText("جزییات قبض گاز");
			}
			else if (billType.equals(SessionStore.BillType.BillType_TC.toString()))
			{
				txtToolbarText.setText("جزییات قبض تلفن");
			}
			else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString()))
			{
				txtToolbarText.setText("جزییات قبض تلفن فناپ تلکام");
			}
			else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString()))
			{
				txtToolbarText.setText("جزییات قبض عوارض مسکونی");
			}
			else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString()))
			{
				txtToolbarText.setText("جزییات قبض پسماند مسکونی");
			}
			else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString()))
			{
				txtToolbarText.setText("جزییات قبض عوارض کسبی");
			}
			else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString()))
			{
				txtToolbarText.setText("جزییات قبض پسماند کسبی");
			}
		}
		else if (originActivity.equals("TaxiPaymentActivity"))
		{
			txtToolbarText.setText("جزییات تاکسی تهران");
		}
	}

	void addDetailRow(String key, String value)
	{
		// Converts dp to pixels rounded to the nearest whole pixel. For example, 10 dp at density
		// 2.625 gives 26.25 + 0.5 = 26.75, cut to 26 px.
		int dp10 = (int) ((10 * context.getResources().getDisplayMetrics().density) + 0.5f);
		int dp5 = (int) ((5 * context.getResources().getDisplayMetrics().density) + 0.5f);
		int dp30 = (int) ((30 * context.getResources().getDisplayMetrics().density) + 0.5f);

		TableLayout.LayoutParams layoutParameter;
        // Each row is a fixed 30 dp tall horizontal strip across the full width.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp30);

		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(lllp);
		row.setOrientation(LinearLayout.HORIZONTAL);

		TextView textViewKey = new TextView(context);
		textViewKey.setText(key);
		textViewKey.setTextSize(11);
		textViewKey.setTextColor(ContextCompat.getColor(context, R.color.key_text_color));
		textViewKey.setTypeface(typefaceRegular);
		textViewKey.setEllipsize(TextUtils.TruncateAt.END);
		textViewKey.setMaxLines(1);
		textViewKey.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// The key and value cells carry layout weights 2 and 1.2. Both are single-line and
		// end-ellipsized, so long text is cut rather than wrapping past the 30 dp row height.
		layoutParameter = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);
		textViewKey.setLayoutParams(layoutParameter);

		TextView textViewValue = new TextView(context);
		textViewValue.setText(value);
		textViewValue.setTextSize(11);
		textViewValue.setTextColor(ContextCompat.getColor(context, R.color.value_text_color));
		textViewValue.setTypeface(typefaceBold);
		textViewValue.setEllipsize(TextUtils.TruncateAt.END);
		textViewValue.setMaxLines(1);
		textViewValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		layoutParameter = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1.2);
		textViewValue.setLayoutParams(layoutParameter);

		// The value view is added before the key, so it takes the first position in the row. The
		// key is right-aligned and the value left-aligned within their cells.
		row.addView(textViewValue);
		row.addView(textViewKey);

        // Separator: a 10 dp tall view with 5 dp above and below, added after every row including
        // the last.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp10);
        llp.setMargins(0, dp5, 0, dp5);

		View line = new View(context);
		line.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_horizontal_line));
		line.setLayoutParams(llp);

		detailsLayout.addView(row);
		detailsLayout.addView(line);
	}

	void readExtras(Bundle extras)
	{
		// The origin decides which extras are read. An origin matching neither branch leaves every
		// list empty and adds no rows.
		originActivity = extras.getString("originActivity");

		if (originActivity.contains("AddNewBillActivity"))
		{
			billType = extras.getString("billType");
			billKeys = extras.getStringArrayList("billKeys");
			billDetailValues = extras.getStringArrayList("billDetailValues");
			keys = extras.getStringArrayList("keys");
			values = extras.getStringArrayList("values");
			billIdentifier = extras.getString("billIdentifier");

			if (billType.equals(SessionStore.BillType.BillType_EL.toString()))
			{
				// Only electric bills turn on the last-document button here.
				electricBillButton.setVisibility(View.VISIBLE);
			}

			// When the intent carries no billKeys, both bill lists restart empty, so only keys and
			// values are shown. The two lists are replaced together to stay index-aligned.
			if (billKeys == null)
			{
				billKeys = new ArrayList<String>();
				billDetailValues = new ArrayList<String>();
			}

			// Extra keys and values go after the bill rows, keeping the key at index i paired with
			// the value at index i.
			billKeys.addAll(keys);
			billDetailValues.addAll(values);

			populateBillDetails();
		}
		else if (originActivity.equals("TaxiPaymentActivity"))
		{
			keys = extras.getStringArrayList("keys");
			values = extras.getStringArrayList("values");

			populateTaxiDetails();
		}

	}

	//******Functions for UI******//
	void initViews()
	{
		typefaceRegular = AppUtils.getTypeface(context, 0);
		typefaceBold = AppUtils.getTypeface(context, 1);

		electricBillButton = (Button) findViewById(R.id.btnPictureLastElectricBill);
		electricBillButton.setTypeface(typefaceRegular);

		detailsLayout = (LinearLayout) findViewById(R.id.linearLayout);

        loadingOverlay = (RealtimeBlurView) findViewById(R.id.transparentLayout);
	}

	void populateBillDetails()
	{
		// Row i pairs billKeys[i] with billDetailValues[i]. A failing row, such as a missing value
		// or an unparsable date, is caught and skipped, and the remaining rows are still added.
		for (int i = 0; i < billKeys.size(); i++)
		{
			try
			{
				String key = billKeys.get(i);
				String value = billDetailValues.get(i);

				// The literal text "null" is shown as a dash placeholder.
				if (value.equals("null"))
				{
					value = "-----";
				}
				else
				{
					SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					SimpleDateFormat date_sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

					// Positions 1 and 2 hold dates for electric, water and gas bills. Electric
					// values use the UTC pattern with T and Z, water and gas values use the
					// month/day/year pattern, and the parsed date is rendered by
					// SolarDateTimeConvertor. Other bill types show these values as sent.
					if (i == 1)
					{
						if (billType.equals(SessionStore.BillType.BillType_EL.toString()))
						{
							value = SolarDateTimeConvertor.getCurrentShamsiDateTime(date_sdf.parse(value));
						}
						else if (billType.equals(SessionStore.BillType.BillType_WA.toString()) || billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString()))
						{
							value = SolarDateTimeConvertor.getCurrentShamsiDateTime(date_sdf1.parse(value));
						}
					}
					else if (i == 2)
					{
						if (billType.equals(SessionStore.BillType.BillType_EL.toString()))
						{
							value = SolarDateTimeConvertor.getCurrentShamsiDateTime(date_sdf.parse(value));
						}
						else if (billType.equals(SessionStore.BillType.BillType_WA.toString()) || billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString()))
						{
							value = SolarDateTimeConvertor.getCurrentShamsiDateTime(date_sdf1.parse(value));
						}
					}
				}
				// Values longer than 30 characters are cut to 30 plus "...", so a 42-character
				// value becomes 33 characters.
				if (value.length() > 30)
				{
					value = value.substring(0, 30) + "...";
				}

				addDetailRow(key, value);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	void populateTaxiDetails()
	{
		// Taxi rows pair keys and values by index with no formatting or truncation. Unlike the
		// bill loop, an exception here is not caught.
		for (int i = 0; i < keys.size(); i++)
		{
			String key = keys.get(i);
			String value = values.get(i);

			addDetailRow(key, value);
		}
	}

    void showNetworkError()
    {
        // Hides the overlay and dismisses any open progress dialog before the message, leaving the
        // screen ready for another attempt.
        loadingOverlay.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
	
	//******AsyncTasks******//
	private class BillDocumentTask extends AsyncTask<Intent, Void, Void>
	{
		/**
		 * Filled on the background thread and read in onPostExecute on the main thread. If the
		 * fetch returns null, the size check throws and the catch reports a network error.
		 */
		List<String> results = new ArrayList<String>();

		@Override
		protected Void doInBackground(Intent... intents) {

			// Fetches the document for the stored cellphone number and the bill identifier from
			// the extras, off the main thread.
			results = dataManager.fetchBillDocument(dataManager.getStoredValue("cellphoneNumber"), billIdentifier);

			return null;
		}

		protected void onPostExecute(Void result)
		{
			try
			{
				// The result list is positional: index 1 is an error flag, 2 the error message, 3
				// the file name and 4 the Base64 document. Fewer than two entries counts as a
				// network failure.
				if (results.size() > 1)
				{
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Boolean.parseBoolean yields true only for "true" in any letter case, so any
					// other flag text takes the success path.
					if (!Boolean.parseBoolean(results.get(1)))
					{
						String receivedFileName = results.get(3);
						String receivedDocument = results.get(4);

						// Decoding happens before the file type check, so invalid Base64 throws
						// and ends in the network error message.
						byte[] decodedBytes = Base64.decode(receivedDocument, Base64.DEFAULT);

						if (receivedFileName.contains(".pdf"))
						{
							// The PDF goes into a fixed folder under the external cache directory.
							// Opening the stream with append set to false overwrites any earlier
							// copy with the same name.
							File inputFile = new File(getExternalCacheDir() + "/" + "electricBillLastDocumentDir");
							inputFile.mkdirs();
							File outputFile = new File(inputFile.getPath() + "/" + "electricBillLastDocument" + receivedFileName);
							outputFile.createNewFile();
							FileOutputStream textoutputStream = new FileOutputStream(outputFile, false);
							try
							{
								textoutputStream.write(decodedBytes);
								textoutputStream.flush();
							}
							finally
							{
								textoutputStream.close();
							}

							// From API 24 on, the file is shared through the FileProvider
							// authority built from the package name plus ".provider", with read
							// permission granted to the viewer. Older versions pass a plain file
							// Uri with the PDF MIME type.
							if (Build.VERSION.SDK_INT >= 24)
							{
								Uri inputFileProvider = FileProvider.getUriForFile(context, getPackageName() + ".provider", outputFile);

								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(inputFileProvider);
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivity(intent);
							}
							else
							{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.setDataAndType(Uri.fromFile(outputFile), "application/pdf");
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								startActivity(intent);
							}
						}
						else if (receivedFileName.contains(".jpg"))
						{
							// Images are not written to disk. The Base64 text is stored in the
							// session store under imageDecode, and
							// ElectricBillLastDocumentActivity is started.
							dataManager.saveValue("imageDecode", receivedDocument);
							startActivity(new Intent(context, ElectricBillLastDocumentActivity.class));
						}
					}
					else
					{
                        // Error path: the overlay stays visible until onResume hides it.
                        loadingOverlay.setVisibility(View.VISIBLE);

                        // When ErrorHandler.handle returns false, a generic unsuccessful screen
                        // shows the server message from index 2 with an upward slide.
                        if (!ErrorHandler.handle(activity, context, results))
                        {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), results.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
					}
				}
				else
				{
					showNetworkError();
				}
			}
			catch (Exception e)
			{
				// Any failure here, including a short result list or a file write error, is
				// reported as a network error, which also dismisses the dialog.
				e.printStackTrace();
				showNetworkError();
			}
		}

		protected void onPreExecute()
		{
			try
			{
				// The dialog is created only when none exists. Both the result handling and
				// showNetworkError null the field after dismissing it.
				if (progressDialog == null)
				{
					progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
					progressDialog.show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
