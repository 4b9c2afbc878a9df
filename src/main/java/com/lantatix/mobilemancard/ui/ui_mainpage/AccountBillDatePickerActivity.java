/*
 * Runs a filter screen for an account bill list, where the user picks a transaction type, an
 * optional Persian calendar date range and a transaction count limit. On start the screen reads
 * the stored choices from the shared User singleton and shows them. The date fields and calendar
 * buttons open a DatePickerDialog, and its result comes back through onDateSet into whichever
 * field was marked before the dialog opened. The OK button checks the range and writes the choices
 * back to User. Every way of leaving the screen goes through onBackPressed, which also hides a
 * static overlay on AccountBillActivity.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.persiandate.date.DatePickerDialog;
import com.lantatix.mobilemancard.persiandate.utils.PersianCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the listener for its own date dialogs, so one onDateSet callback serves both the start
 * and end fields; the pickingDateFrom and pickingDateTo flags decide which field gets the result.
 */
public class AccountBillDatePickerActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

	/**
	 * Shared store that the filter choices are read from in onCreate and written to by the OK
	 * button under the keys listState, dateFrom, dateTo and transactionNum.
	 */
	User user = User.getInstance();
	Context context;
	/**
	 * The same fragment tag is used for every date dialog this screen shows.
	 */
	String datePickerTag = "DatePickerDialog";
	String typefaceName = "RANSans(FaNum)_Bold";

	TextView dateFromLabel, dateToLabel, transactionNumLabel;
	EditText dateFromInput, dateToInput, transactionNumInput;
	RadioButton chargeRadio, debitRadio, p2pRadio, cashOutRadio, cashOutFailedRadio;
	Button okButton, cancelButton;
	ImageButton dateFromButton, dateToButton;
	LinearLayout mainLayout, activityLayout;
	Drawable radioOnDrawable, radioOffDrawable;
	/**
	 * Hold the "year/month/day" text from onDateSet, and the OK button reloads them from the input
	 * fields before checking them.
	 */
	String dateFromValue = "", dateToValue = "";
	/**
	 * Selection flags for the five custom radio rows. They start false and are not set from the
	 * stored listState, so pressing OK without tapping a row leaves listState as it was.
	 */
	boolean chargeSelected = false, debitSelected = false, transferSelected = false, cashOutSelected = false, cashOutFailedSelected = false;
	/**
	 * Set by the date field and button clicks just before a dialog opens, and both are cleared in
	 * onDateSet after a date is applied.
	 */
	boolean pickingDateFrom = false, pickingDateTo = false;

	/**
	 * Counts whole calendar days from date1 to date2 by moving a midnight copy of date1 forward
	 * one day at a time until it is no longer before date2. The cost grows with the gap in days.
	 * If date1 is on or after date2 the result is 0. Example: from the 1st to the 4th of a month,
	 * three steps are taken and the result is 3.
	 */
	public static long daysBetween(final Date date1, final Date date2) {
		final Calendar day1 = getDatePart(date1);
		final Calendar day2 = getDatePart(date2);

		long daysBetween = 0;
		while (day1.before(day2)) {
			day1.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}

	/**
	 * Drops the time of day, so two moments on the same day compare as equal in daysBetween. The
	 * calendar uses the default time zone and locale.
	 */
	public static Calendar getDatePart(final Date date)   {
		final Calendar cal = Calendar.getInstance();      // get calendar instance
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
		cal.set(Calendar.MINUTE, 0);                 // clear minutes
		cal.set(Calendar.SECOND, 0);                 // clear seconds
		cal.set(Calendar.MILLISECOND, 0);            // clear milliseconds
		return cal;                                  // return the date part
	}

	@Override
	public void onBackPressed() {
		// The framework back handling runs first, and the rest of this method still runs
		// afterwards. Close buttons, Cancel, a tap outside the panel and a successful OK all end
		// up here.
		super.onBackPressed();

		// The overlay is a static field on another activity, so it can be null when that screen
		// has not set it. The null check lets this screen close in that case too.
		if (AccountBillActivity.transparentLayout != null) {
			AccountBillActivity.transparentLayout.setVisibility(View.GONE);
		}

		finish();
		// Runs right after finish so the closing slide animation replaces the default transition.
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_picker);

		// Portrait is locked only below API 26. On newer versions the orientation is left to the
		// manifest or theme.
		if (Build.VERSION.SDK_INT < 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		context = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		Button rightMenu = (Button) findViewById(R.id.rightMenu);
		Drawable crossDrawable = ContextCompat.getDrawable(context, R.drawable.close);
		rightMenu.setBackground(crossDrawable);

		if(rightMenu != null) {
			rightMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
		rightMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The toolbar must be installed as the support action bar before getSupportActionBar
		// returns it here.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		transactionNumInput = (EditText) findViewById(R.id.transactionNumEditText);
		transactionNumInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The watcher removes itself before calling setText and adds itself back
				// afterwards. Without this, setText would call afterTextChanged again and loop.
				// The add at the end runs even after a parse failure, so the watcher never stays
				// detached.
				transactionNumInput.removeTextChangedListener(this);
				try {
					String orginal = s.toString();
					String converted;

					// cap the transaction count at 50
					int i = Integer.parseInt(orginal);
					// Example: typing "75" parses to 75, which is over 50, so the field is
					// rewritten to "50" and the cursor is moved to the end. An empty or
					// non-numeric value throws NumberFormatException, and the text is left as it
					// is.
					if (i > 50) converted = "50";
					else converted = orginal;

					transactionNumInput.setText(converted);
					transactionNumInput.setSelection(transactionNumInput.getText().length());
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
				transactionNumInput.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		dateFromInput = (EditText) findViewById(R.id.dateFromEditText);
		dateFromInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Marks the start field as the target for the next onDateSet. The dialog opens
					// at today's Persian date, not at the date already in the field.
					pickingDateFrom = true;
					PersianCalendar persianCalendar = new PersianCalendar();
					int year = persianCalendar.getPersianYear();
					int month = persianCalendar.getPersianMonth();
					int day = persianCalendar.getPersianDay();
					DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(AccountBillDatePickerActivity.this, year, month, day);
					datePickerDialog.setTypeface(typefaceName);
					datePickerDialog.show(getFragmentManager(), datePickerTag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dateToInput = (EditText) findViewById(R.id.dateToEditText);
		dateToInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Clears the start flag because onDateSet checks pickingDateFrom first. A flag
					// left set from an earlier start pick would otherwise send this result to the
					// start field.
					pickingDateFrom = false;
					pickingDateTo = true;
					PersianCalendar persianCalendar = new PersianCalendar();
					int year = persianCalendar.getPersianYear();
					int month = persianCalendar.getPersianMonth();
					int day = persianCalendar.getPersianDay();
					DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(AccountBillDatePickerActivity.this, year, month, day);
					datePickerDialog.setTypeface(typefaceName);
					datePickerDialog.show(getFragmentManager(), datePickerTag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dateFromButton = (ImageButton) findViewById(R.id.btnDateFrom);
		Drawable calendarDrawable = ContextCompat.getDrawable(context, R.drawable.calendar);
		dateFromButton.setBackground(calendarDrawable);
		dateFromButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Same as tapping the start field: it marks the start field as the target and
					// opens the dialog at today's date.
					pickingDateFrom = true;
					PersianCalendar persianCalendar = new PersianCalendar();
					int year = persianCalendar.getPersianYear();
					int month = persianCalendar.getPersianMonth();
					int day = persianCalendar.getPersianDay();
					DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(AccountBillDatePickerActivity.this, year, month, day);
					datePickerDialog.setTypeface(typefaceName);
					datePickerDialog.show(getFragmentManager(), datePickerTag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dateToButton = (ImageButton) findViewById(R.id.btnDateTo);
		dateToButton.setBackground(ContextCompat.getDrawable(context, R.drawable.calendar));
		dateToButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Same as tapping the end field: the start flag is cleared so the end branch
					// of onDateSet is the one taken.
					pickingDateFrom = false;
					pickingDateTo = true;
					PersianCalendar persianCalendar = new PersianCalendar();
					int year = persianCalendar.getPersianYear();
					int month = persianCalendar.getPersianMonth();
					int day = persianCalendar.getPersianDay();
					DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(AccountBillDatePickerActivity.this, year, month, day);
					datePickerDialog.setTypeface(typefaceName);
					datePickerDialog.show(getFragmentManager(), datePickerTag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		chargeRadio = (RadioButton) findViewById(R.id.rbtnCharge);
		chargeRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The rows are plain RadioButtons with no RadioGroup, so exclusive choice is done
				// by hand. The chosen row gets the "on" drawable, the other four get "off", and
				// the five flags are set to match. The drawable fields are loaded later in
				// onCreate, but that happens before any click can run this.
				chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
				debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				chargeSelected = true;
				debitSelected = false;
				transferSelected = false;
				cashOutSelected = false;
				cashOutFailedSelected = false;
			}
		});

		debitRadio = (RadioButton) findViewById(R.id.rbtnDebit);
		debitRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
				p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				chargeSelected = false;
				debitSelected = true;
				transferSelected = false;
				cashOutSelected = false;
				cashOutFailedSelected = false;
			}
		});

		p2pRadio = (RadioButton) findViewById(R.id.rbtnP2P);
		p2pRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
				cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				chargeSelected = false;
				debitSelected = false;
				transferSelected = true;
				cashOutSelected = false;
				cashOutFailedSelected = false;
			}
		});

		cashOutRadio = (RadioButton) findViewById(R.id.rbtnCashOut);
		cashOutRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
				cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				chargeSelected = false;
				debitSelected = false;
				transferSelected = false;
				cashOutSelected = true;
				cashOutFailedSelected = false;
			}
		});

		cashOutFailedRadio = (RadioButton) findViewById(R.id.rbtnCashOutFailed);
		cashOutFailedRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
				cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
				chargeSelected = false;
				debitSelected = false;
				transferSelected = false;
				cashOutSelected = false;
				cashOutFailedSelected = true;
			}
		});

		okButton = (Button) findViewById(R.id.btnOKSelectDate);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Maps the one selected flag to the listState value that the restore code below
				// reads. If no flag is set, listState is not written and keeps its stored value.
				if (chargeSelected)
                    user.setValue("listState", "Charge");
                else if (debitSelected)
                    user.setValue("listState", "Debit");
                else if (transferSelected)
                    user.setValue("listState", "TRANSFER_TO_CANTACT");
                else if (cashOutSelected)
                    user.setValue("listState", "CashOut");
                else if (cashOutFailedSelected)
					user.setValue("listState", "CashOutFailed");

				// The stored range is cleared before the checks run. Any early return below
				// therefore leaves dateFrom and dateTo empty in User. Only a range that passes
				// every check is written back.
				user.setValue("dateFrom", "");
                user.setValue("dateTo", "");
				dateFromValue = dateFromInput.getText().toString();
				dateToValue = dateToInput.getText().toString();

				// A range needs both ends. If exactly one field is filled, a toast is shown and
				// the screen stays open. If both are empty, no range is stored.
				if(dateFromValue.equalsIgnoreCase("") && !dateToValue.equalsIgnoreCase("")) {
					Definitions.showToast(context, "لطفا زمان آغاز بازه ی زمانی را وارد کنید.");
					return;
				}
				else if(!dateFromValue.equalsIgnoreCase("") && dateToValue.equalsIgnoreCase("")) {
					Definitions.showToast(context, "لطفا زمان پایان بازه ی زمانی را وارد کنید.");
					return;
				}
				else if(dateFromValue.equalsIgnoreCase("") && dateToValue.equalsIgnoreCase("")) {
					// no date range given
					;
				}
				// dates are year/month/day
				else {
					// The text comes from onDateSet as "year/month/day", with the month already
					// incremented by one. Text in any other shape would make the parsing below
					// fail.
					String[] splitDateFrom = dateFromValue.split("/");
					String[] splitDateTo = dateToValue.split("/");

					// Compares year, then month, then day as numbers, so "1402/10/1" is correctly
					// later than "1402/9/30" even though a text comparison would put it first.
					// Example: "1402/5/10" to "1402/4/30" has equal years and 5 > 4, so it is
					// rejected.
					if(Integer.parseInt(splitDateFrom[0]) > Integer.parseInt(splitDateTo[0])) {
						Definitions.showToast(context, "زمان شروع نباید بعد از زمان پایان باشد.");
						return;
					}
					else if(Integer.parseInt(splitDateFrom[0]) == Integer.parseInt(splitDateTo[0]) && Integer.parseInt(splitDateFrom[1]) > Integer.parseInt(splitDateTo[1])) {
						Definitions.showToast(context, "زمان شروع نباید بعد از زمان پایان باشد.");
						return;
					}
					else if(Integer.parseInt(splitDateFrom[0]) == Integer.parseInt(splitDateTo[0]) && Integer.parseInt(splitDateFrom[1]) == Integer.parseInt(splitDateTo[1]) && Integer.parseInt(splitDateFrom[2]) > Integer.parseInt(splitDateTo[2])) {
						Definitions.showToast(context, "زمان شروع نباید بعد از زمان پایان باشد.");
						return;
					}
					else {
						Date dateFrom;
						Date dateTo;

						// One calendar object is reused for both ends. Each getTime call takes a
						// snapshot before the date is changed again, so dateFrom keeps the start
						// date.
						PersianCalendar persianCalendar = new PersianCalendar();
						// The month passed here is the incremented month parsed from the field
						// text.
						persianCalendar.setPersianDate(Integer.parseInt(splitDateFrom[0]), Integer.parseInt(splitDateFrom[1]), Integer.parseInt(splitDateFrom[2]));
						dateFrom = persianCalendar.getTime();
						persianCalendar.setPersianDate(Integer.parseInt(splitDateTo[0]), Integer.parseInt(splitDateTo[1]), Integer.parseInt(splitDateTo[2]));
						dateTo = persianCalendar.getTime();

						// A span of up to 32 days is accepted, and 33 or more is rejected with a
						// toast. Because daysBetween returns 0 when the start is not before the
						// end, a same-day range passes.
						if(daysBetween(dateFrom, dateTo) > 32) {
							Definitions.showToast(context, "بازه ی زمانی انتخاب شده بیشتر از 1 ماه است.");
							return;
						}
						else {
							user.setValue("dateFrom", dateFromValue);
							user.setValue("dateTo", dateToValue);
						}
					}
				}

				// An empty count field leaves the stored transactionNum unchanged rather than
				// clearing it.
				if(!transactionNumInput.getText().toString().equalsIgnoreCase(""))
					user.setValue("transactionNum", transactionNumInput.getText().toString());

				// Reached only after validation passes or when no range is given, so the screen
				// closes with the new filter saved.
				onBackPressed();
			}
		});

		cancelButton = (Button) findViewById(R.id.btnCancelSelectDate);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		mainLayout = (LinearLayout) findViewById(R.id.DatePickerManiLayout);
		// Tapping the outer area outside the panel closes the screen like Cancel does.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// swallow clicks so they don't reach the outer layout
		activityLayout = (LinearLayout) findViewById(R.id.DatePickerActivityLayout);
		activityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// The drawables are loaded here, after the click listeners above are set. This is still
		// before any click can happen, so the listeners always see them non-null.
		radioOnDrawable = ContextCompat.getDrawable(context, R.drawable.radio_on_button);
		radioOffDrawable = ContextCompat.getDrawable(context, R.drawable.radio_off_button);
		// Restores the radio display from the stored listState and matches it without regard to
		// case. An unknown value shows every row as off. Only the drawables are restored; the
		// selection flags stay false.
		if (user.getValue("listState").equalsIgnoreCase("Charge")) {
			chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
			debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
		}
		else if (user.getValue("listState").equalsIgnoreCase("Debit")) {
			chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
			p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
		}
		else if (user.getValue("listState").equalsIgnoreCase("TRANSFER_TO_CANTACT")) {
			chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
			cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
		}
		else if (user.getValue("listState").equalsIgnoreCase("CashOut")) {
			chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
			cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
		}
		else if (user.getValue("listState").equalsIgnoreCase("CashOutFailed")) {
			chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOnDrawable, null);
		}
		else {
			chargeRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			debitRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			p2pRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
			cashOutFailedRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, radioOffDrawable, null);
		}

		// Fields are filled only from non-empty stored values, so the layout's own hint or default
		// text remains otherwise.
		if(!user.getValue("dateFrom").equalsIgnoreCase("")) {
			dateFromInput.setText(user.getValue("dateFrom"));
		}
		if(!user.getValue("dateTo").equalsIgnoreCase("")) {
			dateToInput.setText(user.getValue("dateTo"));
		}
		if(!user.getValue("transactionNum").equalsIgnoreCase("")) {
			// Setting this text runs the count watcher, so a stored value over 50 is shown as
			// "50".
			transactionNumInput.setText(user.getValue("transactionNum"));
		}
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// Start takes priority over end, so only one field is filled for each dialog result.
		// Example: year 1402, monthOfYear 4, day 9 becomes "1402/5/9", because monthOfYear is
		// stored plus one.
		if(pickingDateFrom) {
			dateFromValue = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
			dateFromInput.setText(dateFromValue);
		}
		else if(pickingDateTo) {
			dateToValue = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
			dateToInput.setText(dateToValue);
		}

		// Both flags are reset, so a later result with neither flag set changes no field.
		pickingDateFrom = false;
		pickingDateTo = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The fonts are reapplied on every resume, and the label views are looked up again each
		// time. The input, radio and button fields used here were already set in onCreate, which
		// always runs before onResume.
		Typeface boldFont = Definitions.getTypeface(this, 0);

		//Toolbar
		TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
		toolbarText.setTypeface(boldFont, Typeface.BOLD);

		dateFromLabel = (TextView) findViewById(R.id.txtDateFrom);
		dateToLabel = (TextView) findViewById(R.id.txtDateTo);
		transactionNumLabel = (TextView) findViewById(R.id.txtTransactionNum);

		dateFromLabel.setTypeface(boldFont, Typeface.BOLD);
		dateToLabel.setTypeface(boldFont, Typeface.BOLD);
		transactionNumLabel.setTypeface(boldFont, Typeface.BOLD);
		dateFromInput.setTypeface(boldFont);
		dateToInput.setTypeface(boldFont);
		transactionNumInput.setTypeface(boldFont);

		chargeRadio.setTypeface(boldFont);
		debitRadio.setTypeface(boldFont);
		p2pRadio.setTypeface(boldFont);
		cashOutRadio.setTypeface(boldFont);
		cashOutFailedRadio.setTypeface(boldFont);

		okButton.setTypeface(boldFont, Typeface.BOLD);
		cancelButton.setTypeface(boldFont, Typeface.BOLD);
	}
}
