/*
 * Shows a share-holder's portfolio, received as flat string lists in the launching intent, and
 * lets the user pick holdings to sell within a percentage cap read from SessionStore. onCreate
 * builds the views and then hands the extras to getBundleExtra. That chains into getPortfolio,
 * then getCompanies, which attaches the list adapter. isCheckedCheckBoxItem takes an item and its
 * checked state and keeps the parallel selection lists tmpValues, isin, volume and paymentType in
 * step with the selected total. Releasing the order button with a selection runs
 * getContractCustomTask, which fetches the contract and either opens SahamEdalatAgreementActivity
 * with the selection or shows an error screen.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import a.DimensionUtils;
import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SahamEdalatCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.SahamEdalatPortfolioDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SahamEdalatGetPortfolioInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SahamEdalatManagementActivity extends AppCompatActivity {
	public String firstName, lastName, nationalCode;
	public Context context;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to the instance being
	 * destroyed, so a newer instance's reference is left in place.
	 */
	public static Activity activity;
	public TextView txtShareHolderText, txtShareHolder,
	txtTotalAssetsText, txtTotalAssets, txtTotalAssetsFee,
	txtDateTime,
	txtNumberOfSharesText, txtTotalValueText, txtSymbolText,
	txtPercentOfTotalAssets, txtPercentOfTotalAssetsText,
	txtSelectedTotalAssets, txtSelectedTotalAssetsText, txtSelectedTotalAssetsFee,
	txtPriceOfSymbolOrders, txtPriceOfSymbolOrdersText, txtPriceOfSymbolOrdersFee;
	public Button btnSymbolOrder;
	public Typeface tf, tf_bold;
	public ListView sahamListView;
	public LinearLayout activityLayout;
	public RealtimeBlurView transparentLayout;
	public CustomProgressDialog progressDialog;
	/**
	 * Both amounts are divided by 10 before display. totalAssets is only ever added to, in
	 * getPortfolio, so it assumes that method runs once per instance.
	 */
	public long totalAmountOfSharesInSalesQueue, totalAssets = 0;
	/**
	 * portfolioResult and companiesResult come from the intent. companyTitle and companyIsin are
	 * parallel lists built in getCompanies, index i of one matching index i of the other.
	 */
	public List<String> portfolioResult, companiesResult, companyTitle = new ArrayList<>(), companyIsin = new ArrayList<>();
	public List<SahamEdalatPortfolioDataItem> portfolioValues = new ArrayList<>();
	public List<SahamEdalatCompaniesDataItem> companiesValues = new ArrayList<>();
	/**
	 * The current sell selection; entry i here matches entry i of isin, volume and paymentType.
	 */
	public ArrayList<SahamEdalatPortfolioDataItem> tmpValues = new ArrayList<>();
	public SessionStore settings = SessionStore.instance;
	public List<String> isin = new ArrayList<>();
	/**
	 * paymentType gets the value 1 for each newly selected holding; volume holds each holding's
	 * selected volume.
	 */
	public List<Integer> volume = new ArrayList<>(), paymentType = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saham_edalat_management);

		activity = this;
		context = this;
		new ActivityHelper(this).setup();
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		initUI();

		Bundle extras = getIntent().getExtras();
		if(extras != null){
			getBundleExtra(extras);
		}

		// Read once here, so the ACTION_UP bounds check uses these captured positions rather than
		// any position taken later.
		final float btnLocationX = btnSymbolOrder.getX();
		final float btnLocationY = btnSymbolOrder.getY();
		btnSymbolOrder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();

				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						btnSymbolOrder.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
						break;

					case MotionEvent.ACTION_UP:
						// only a release inside the button counts as a click
						if(x >= btnLocationX && x <= btnLocationX + btnSymbolOrder.getWidth() && y >= btnLocationY && y <= btnLocationY + btnSymbolOrder.getHeight()){
							// Button is clicked
							if(isin.size()>0 && volume.size()>0 && paymentType.size()>0){
								// Starts only when all three selection lists are non-empty;
								// otherwise the user gets a message instead of a request.
								new getContractCustomTask().execute();
							}else {
								AppUtils.showMessage(context, "هیچ نمادی جهت فروش انتخاب نشده است.");
							}
						}
						// The normal background is restored on every release, whether or not the
						// release counted as a click.
						btnSymbolOrder.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
						AppUtils.hideKeyboard(activity);
						break;
				}

				// Returning false lets the button's own onTouchEvent run too; a clickable Button
				// claims the gesture, so ACTION_UP still reaches this listener.
				return false;
			}
		});

	}

	public void initUI(){
		// Index 0 is stored as tf and index 1 as tf_bold; the rest of the file uses them as the
		// regular and bold faces.
		tf = AppUtils.getTypeface(0, context);
		tf_bold = AppUtils.getTypeface(1, context);

		txtShareHolderText = (TextView) findViewById(R.id.txtShareHolderText);
		txtShareHolder = (TextView) findViewById(R.id.txtShareHolder);
		txtShareHolderText.setTypeface(tf);
		txtShareHolder.setTypeface(tf_bold);
		txtTotalAssetsText = (TextView) findViewById(R.id.txtTotalAssetsText);
		txtTotalAssetsText.setTypeface(tf_bold);
		txtTotalAssets = (TextView) findViewById(R.id.txtTotalAssets);
		txtTotalAssetsFee = (TextView) findViewById(R.id.txtTotalAssetsFee);
		txtTotalAssets.setTypeface(tf_bold);
		txtTotalAssetsFee.setTypeface(tf);
		txtDateTime = (TextView) findViewById(R.id.txtDateTime);
		txtDateTime.setTypeface(tf_bold);

		txtNumberOfSharesText = (TextView) findViewById(R.id.txtNumberOfSharesText);
		txtTotalValueText = (TextView) findViewById(R.id.txtTotalValueText);
		txtSymbolText = (TextView) findViewById(R.id.txtSymbolText);
		txtNumberOfSharesText.setTypeface(tf_bold);
		txtTotalValueText.setTypeface(tf_bold);
		txtSymbolText.setTypeface(tf_bold);
		txtNumberOfSharesText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable), null);
		txtTotalValueText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable), null);
		txtSymbolText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable), null);

		txtPercentOfTotalAssets = (TextView) findViewById(R.id.txtPercentOfTotalAssets);
		txtPercentOfTotalAssetsText = (TextView) findViewById(R.id.txtPercentOfTotalAssetsText);
		txtPercentOfTotalAssets.setTypeface(tf_bold);
		txtPercentOfTotalAssetsText.setTypeface(tf_bold);
		// The label embeds the maximum order percentage stored in settings; the same value is
		// parsed as an int wherever the cap is computed.
		txtPercentOfTotalAssetsText.setText("ارزش حدودی "+settings.getValue("mehrBroker_max_percent_of_order")+" درصد از سهام عدالت");

		txtSelectedTotalAssets = (TextView) findViewById(R.id.txtSelectedTotalAssets);
		txtSelectedTotalAssetsFee = (TextView) findViewById(R.id.txtSelectedTotalAssetsFee);
		txtSelectedTotalAssetsText = (TextView) findViewById(R.id.txtSelectedTotalAssetsText);
		txtSelectedTotalAssets.setTypeface(tf_bold);
		txtSelectedTotalAssetsFee.setTypeface(tf);
		txtSelectedTotalAssetsText.setTypeface(tf);

		txtPriceOfSymbolOrders = (TextView) findViewById(R.id.txtPriceOfSymbolOrders);
		txtPriceOfSymbolOrdersFee = (TextView) findViewById(R.id.txtPriceOfSymbolOrdersFee);
		txtPriceOfSymbolOrdersText = (TextView) findViewById(R.id.txtPriceOfSymbolOrdersText);
		txtPriceOfSymbolOrders.setTypeface(tf_bold);
		txtPriceOfSymbolOrdersFee.setTypeface(tf);
		txtPriceOfSymbolOrdersText.setTypeface(tf);
		// set button
		btnSymbolOrder = (Button)findViewById(R.id.btnSymbolOrder);
		btnSymbolOrder.setTypeface(tf_bold);
		// init list view
		sahamListView = (ListView)findViewById(R.id.sahamListView);

		activityLayout = (LinearLayout)findViewById(R.id.activityLayout);
		activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

		transparentLayout = (RealtimeBlurView)findViewById(R.id.transparentLayout);
	}

	public void getBundleExtra(Bundle bundle){
		firstName = bundle.getString("firstName");
		lastName = bundle.getString("lastName");
		nationalCode = bundle.getString("nationalCode");
		// Bundle.getLong yields 0 when the key is absent, so a missing queue amount counts as
		// nothing already queued for sale.
		totalAmountOfSharesInSalesQueue = bundle.getLong("totalAmountOfSharesInSalesQueue");
		// getStringArrayList yields null for an absent key, and getPortfolio and getCompanies call
		// size() on these lists, so both keys must be present.
		portfolioResult = bundle.getStringArrayList("portfolioResult");
		companiesResult = bundle.getStringArrayList("companiesResult");
		DimensionUtils.setNameText(new StringBuilder().append(firstName).append(" "), lastName, txtShareHolder);
		// Integer division drops the last digit, e.g. 123457 becomes 12345.
		txtPriceOfSymbolOrders.setText(AppUtils.formatNumber(totalAmountOfSharesInSalesQueue/10));
		getPortfolio(portfolioResult);
	}

	// builds the portfolio items and shows the total assets
	public void getPortfolio(List<String> portfolioResult){
		List<String> tmp = new ArrayList<>();
		// Exactly three entries means the reply has no items. Past index 2 the entries form groups
		// of five; with 13 entries, indices 3 to 12 give two items. A trailing group shorter than
		// five is dropped.
		if(portfolioResult.size()!=3) {
			for (int i = 3; i < portfolioResult.size(); i++) {
				// entries after the first three come in groups of five
				if (tmp.size() < 5) {
					tmp.add(portfolioResult.get(i));
					if (tmp.size() == 5) {
						// Fields 0 and 2 must parse as ints or Integer.parseInt throws
						// NumberFormatException. Field 2 feeds both the second and third
						// arguments, field 3 goes in as a string, and fields 1 and 4 are not read.
						SahamEdalatPortfolioDataItem data = new SahamEdalatPortfolioDataItem(Integer.parseInt(tmp.get(0)), Integer.parseInt(tmp.get(2)), Integer.parseInt(tmp.get(2)), tmp.get(3), false);
						portfolioValues.add(data);
						tmp.clear();
					}
				}
			}
			Date date = new Date();
			// The timestamp is the device's time at parse, converted to a solar date.
			txtDateTime.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(date));

			for(int i=0; i<portfolioValues.size(); i++){
				// Adds price times volume for each item; price 5000 and volume 200 add 1,000,000.
				totalAssets += (portfolioValues.get(i).getPrice()*portfolioValues.get(i).getVolume());
			}
			txtTotalAssets.setText(AppUtils.formatNumber(totalAssets/10));
			// The cap divides by 10 before applying the percentage. With totalAssets 1,000,009 and
			// 60 percent: 1,000,009/10 = 100000, and 100000*60/100 = 60000. isCheckedCheckBoxItem
			// repeats this formula.
			txtPercentOfTotalAssets.setText(AppUtils.formatNumber(((totalAssets/10)*Integer.parseInt(settings.getValue("mehrBroker_max_percent_of_order")))/100)+" تومان");

			getCompanies(companiesResult);
		}else {
			AppUtils.showMessage(context, "هیچ نمادی وجود ندارد.");
			sahamListView.setAdapter(null);
		}
	}

	// builds the company titles and isins and fills the list
	public void getCompanies(List<String> companiesResult){
		List<String> tmp = new ArrayList<>();
		// Past index 2 the entries form title/isin pairs; an unpaired last entry is dropped.
		if(companiesResult.size()!=3) {
			for(int i=3; i<companiesResult.size(); i++){
				// entries after the first three come in pairs
				if(tmp.size()<2){
					tmp.add(companiesResult.get(i));
					if(tmp.size() == 2){
						SahamEdalatCompaniesDataItem data = new SahamEdalatCompaniesDataItem(tmp.get(0), tmp.get(1));
						companiesValues.add(data);
						tmp.clear();
					}
				}
			}

			for(int i=0; i<companiesValues.size(); i++){
				companyTitle.add(companiesValues.get(i).getTitle());
				companyIsin.add(companiesValues.get(i).getIsin());
			}

			// Reached only after both lists parsed, so the adapter sees matching portfolio and
			// company data.
			updatePortfolioList();
		}else {
			AppUtils.showMessage(context, "هیچ نمادی وجود ندارد.");
			sahamListView.setAdapter(null);
		}
	}

	public void updatePortfolioList(){
		// Passing the activity itself gives the adapter access to its public methods and fields.
		SahamEdalatGetPortfolioInfoAdapter adapter = new SahamEdalatGetPortfolioInfoAdapter(this, context, portfolioValues, companyTitle, companyIsin);
		sahamListView.setAdapter(adapter);
	}

	public class getContractCustomTask extends AsyncTask<Void, Void, Void> {
		public List<String> result = new ArrayList<>();

		@Override
		public void onPreExecute() {
			try{
				// A dialog is created and shown only when none exists; any exception while doing
				// so is swallowed so the request still runs.
				if(progressDialog == null){
					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();
				}
			}catch(Exception ex){}
		}

		@Override
		public Void doInBackground(Void... params) {
			String userName = settings.getValue("cellphoneNumber"),
			nationalCode = SahamEdalatManagementActivity.this.nationalCode;
			// Runs off the main thread; a null result is treated as a network failure in
			// onPostExecute.
			result = settings.client.getContract(userName, nationalCode);
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			try{
				if(result==null) {
					showNetworkErrorMessage();
					return;
				}

				// Indices read later: 1 is the dialog flag, 2 the error text, 3 the user
				// commitment and 4 the conditions. The agreement path needs at least five entries;
				// an IndexOutOfBoundsException falls to the catch and shows the network error.
				if(result.size()>1){
					if(progressDialog!=null && progressDialog.isShowing()){
						progressDialog.dismiss();
						progressDialog=null;
					}
					// The blur overlay stays visible until onResume or showNetworkErrorMessage
					// hides it.
					transparentLayout.setVisibility(View.VISIBLE);

					// Boolean.parseBoolean returns false for anything other than "true" in any
					// case, so any other flag value leads to the agreement screen.
					if(!Boolean.parseBoolean(result.get(1))) { // do not show Dialog
						// go next
						Intent intent = new Intent(context, SahamEdalatAgreementActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("nationalCode", nationalCode);
						bundle.putString("userCommitment", result.get(3));
						bundle.putString("conditions", result.get(4));
						// These casts hold because the three fields are created as ArrayList
						// instances.
						bundle.putStringArrayList("isin", (ArrayList<String>) isin);
						bundle.putIntegerArrayList("volume", (ArrayList<Integer>) volume);
						bundle.putIntegerArrayList("paymentType", (ArrayList<Integer>) paymentType);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
					} else { // show Dialog
						// Falls back to the generic unsuccessful screen with the server text at
						// index 2 when ShowErrorMessage returns false.
						if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
							MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
					}
				}else{
					showNetworkErrorMessage();
				}
			}catch(Exception ex){
				ex.printStackTrace();
				showNetworkErrorMessage();
			}
		}
	}

	/**
	 * Returns false when a check is rejected and true otherwise. A checked item is inserted, or
	 * replaced if its isin is already selected, and the total is then recomputed. A total of zero
	 * removes the item and returns false. If queued amount plus total exceeds the cap, the item is
	 * removed and the method returns false. An unchecked item is removed and the method returns
	 * true.
	 */
	public boolean isCheckedCheckBoxItem(SahamEdalatPortfolioDataItem item, boolean isChecked) {
		try {
			if(isChecked) {
				boolean isExist=false;
				for(int i=0; i<tmpValues.size(); i++){
					if(tmpValues.get(i).getIsin().equals(item.getIsin())){
						// Replacing in place keeps the existing paymentType entry and the item's
						// position.
						tmpValues.set(i, item);
						isin.set(i, item.getIsin());
						volume.set(i, item.getSelectedAssetsVolume());
						isExist = true;
						break;
					}
				}
				if(!isExist) {
					tmpValues.add(item);
					isin.add(item.getIsin());
					volume.add(item.getSelectedAssetsVolume());
					paymentType.add(1);
				}

				long total = 0;
				for(int i=0; i<tmpValues.size(); i++){
					total += (tmpValues.get(i).getPrice() * tmpValues.get(i).getSelectedAssetsVolume());
				}

				// The total is zero when every selected volume is zero.
				if(total>0) {
					long sumOfTotalAmountOfShares = totalAmountOfSharesInSalesQueue + total;
					// Example: totalAssets 1,000,000 at 60 percent gives a cap of 60000. A queue
					// of 200,000 plus a selection of 450,000 gives 650000/10 = 65000, which
					// exceeds 60000, so the item is rejected.
					if((sumOfTotalAmountOfShares/10) > (((totalAssets/10)*Integer.parseInt(settings.getValue("mehrBroker_max_percent_of_order")))/100)) {
						for(int i=0; i<tmpValues.size(); i++) {
							if (tmpValues.get(i).getIsin().equals(item.getIsin())) {
								isin.remove(i);
								volume.remove(i);
								paymentType.remove(i);
								// Removal goes by equals; the item sits in tmpValues either from
								// the set above or from the add, so this call finds it.
								tmpValues.remove(item);
								break;
							}
						}

						// Recomputed after the removal so the label shows the selection that
						// remains rather than the rejected total.
						long rs = 0;
						for(int i=0; i<tmpValues.size(); i++) {
							rs += (tmpValues.get(i).getPrice() * tmpValues.get(i).getSelectedAssetsVolume());
						}
						txtSelectedTotalAssets.setText(AppUtils.formatNumber(rs/10));

						AppUtils.showMessage(context, "کل مبلغ سهام\u200cهای انتخاب شده جهت فروش بیشتر از "+settings.getValue("mehrBroker_max_percent_of_order")+" درصد کل مبلغ سهام\u200cهای شما شده است.");
						return false;
					}else {
						txtSelectedTotalAssets.setText(AppUtils.formatNumber(total / 10));
					}
					return true;
				}else {

					// The item is dropped so a zero-value selection never stays in the parallel
					// lists.
					for(int i=0; i<tmpValues.size(); i++) {
						if (tmpValues.get(i).getIsin().equals(item.getIsin())) {
							isin.remove(i);
							volume.remove(i);
							paymentType.remove(i);
							tmpValues.remove(item);
							break;
						}
					}

					txtSelectedTotalAssets.setText(AppUtils.formatNumber(total / 10));
					return false;
				}
			} else if(!isChecked) { // If we unchecked the check box
				for(int i=0; i<tmpValues.size(); i++){
					if(tmpValues.get(i).getIsin().equals(item.getIsin())){
						isin.remove(i);
						volume.remove(i);
						paymentType.remove(i);
						break;
					}
				}
				// Removal goes by equals on the item itself, separate from the index-based
				// removals just above.
				tmpValues.remove(item);

				long total = 0;
				for(int i=0; i<tmpValues.size(); i++){
					total += (tmpValues.get(i).getPrice()*tmpValues.get(i).getSelectedAssetsVolume());
				}
				txtSelectedTotalAssets.setText(AppUtils.formatNumber(total/10));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception was caught above; the check is then kept.
		return true;
	}

	/**
	 * Shared error path for a null result, a result shorter than two entries and any exception in
	 * onPostExecute; it also hides the blur overlay and drops the dialog.
	 */
	public void showNetworkErrorMessage(){
		transparentLayout.setVisibility(View.GONE);
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
		AppUtils.showMessage(context, getString(R.string.network_failed));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Replaces the default exit animation with the slide transition.
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Make Main Layout Visible
		transparentLayout.setVisibility(View.GONE);

		// Init of Manual Fonts of Toolbar
		TextView toolbarName = (TextView) findViewById(R.id.txtToolbarText);
		// tf_bold was set in initUI during onCreate, which always runs before onResume.
		toolbarName.setTypeface(tf_bold);
	}

	@Override
	protected void onDestroy() {
		// The comparison stops a finishing old instance from clearing a reference that a newer
		// instance has already taken.
		if(activity == this){
			activity = null;
		}
		super.onDestroy();
	}
}
