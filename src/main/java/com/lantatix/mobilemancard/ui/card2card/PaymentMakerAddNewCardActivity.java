/*
 * Lists the user's saved source cards and a scrolling strip of active bank icons, and runs the
 * add, delete and card-info requests behind them. onCreate builds the views and starts
 * ActiveBankListTask, whose success starts CardListTask; most clicks start AddSourceCardTask or
 * TokenCheckTask, and a resume with a non-empty paymentMakerKeyId starts ShaparakKeyTask, which
 * leads to CardInfoTask and then Card2CardActivity. The request tasks share one loadingDialog and
 * read a SessionStore reply as a List<String>; for most of them index 0 holds a code, index 1 an
 * error flag and index 2 a message. When a reply's index 0 is "pod_auth_exception", the task sets
 * its pending flag and RefreshTokenTask replays that request after storing new tokens.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import adapters.CardListAdapter;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import models.CardItem;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;

public class PaymentMakerAddNewCardActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Read by onResume and ShaparakKeyTask; while it equals the empty default nothing is requested
	 * on resume, and any other value makes each resume start ShaparakKeyTask. Being static, it is
	 * shared by every instance of this activity.
	 */
	public static String paymentMakerKeyId = "";

	/**
	 * Set to the current instance in onCreate and handed to AppUtils.closeKeyboard after each card
	 * list load.
	 */
	public static Activity activity;
	public Typeface typeface;
	/**
	 * One 100 by 100 pixel LayoutParams object shared by every bank icon, so a change to it
	 * reaches every icon that uses it.
	 */
	public LinearLayout.LayoutParams iconLayoutParams;
	public Context context;
	/**
	 * Singleton through which every request and stored value goes; its context is set in onCreate
	 * before any task runs.
	 */
	public SessionStore storage = SessionStore.getInstance();
	public Button addCardButton;
	public ImageButton nextButton;
	public TextView headerText, cardListStatusText, addCardText, bankListStatusText, reportText, loadingText;
	public RelativeLayout addCardLayout;
	public ListView cardListView;
	/**
	 * Shared by the request tasks: each one creates and shows it only when it is null and sets it
	 * back to null after dismissing, so chained requests keep one dialog open until a task ends
	 * the chain.
	 */
	public CustomProgressDialog loadingDialog;
	public HorizontalScrollView scrollView;
	public LinearLayout bankIconsLayout;
	/**
	 * Rows shown by the list adapter; CardListTask clears and refills it on each successful load.
	 */
	public ArrayList<CardItem> cards = new ArrayList<>();

	/**
	 * Dimming overlay, made visible before a failure message screen or before moving to
	 * Card2CardActivity, and hidden on every resume and after generic errors.
	 */
	public static View transparentLayout;

	/**
	 * Id of the card DeleteCardTask removes; it is sent as it stands, so it must be set before the
	 * delete starts.
	 */
	public String cardId;
	public String serviceType = "card2card";
	/**
	 * Set from index 4 of a successful add-card reply and later sent by ShaparakKeyTask and
	 * CardInfoTask.
	 */
	public String transactionId;

	/**
	 * Each flag marks a request that failed for an expired token; RefreshTokenTask checks them in
	 * a fixed order after a successful refresh.
	 */
	public boolean pendingTokenCheck = false, pendingBankList = false, pendingAddCard = false, pendingDeleteCard = false, pendingCardList = false;
	private boolean pendingCardInfo = false;
	/**
	 * Keeps the scroll listener from being added again on each call of autoSmoothScroll.
	 */
	private boolean scrollListenerAdded = false;
	/**
	 * Runs scrollRunnable; onDestroy removes its pending callbacks to end the loop.
	 */
	private final Handler scrollHandler = new Handler();

	/**
	 * Looks up and styles the views; it needs setContentView and context set first, and it must
	 * run before onCreate attaches the click listeners, since these fields are null until then.
	 */
	public void initViews()
	{
		typeface = AppUtils.getTypeface(context, 0);

		addCardButton = findViewById(R.id.button_addCardToList);
		addCardButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_button_press));

		loadingText = findViewById(R.id.text_loadingCardList);
		loadingText.setTypeface(typeface);

		addCardText= findViewById(R.id.text_addCard);
		cardListStatusText = findViewById(R.id.text_cardListStatus);
		bankListStatusText = findViewById(R.id.text_activeBankStatus);

		this.addCardText.setTypeface(typeface, Typeface.BOLD);
		cardListStatusText.setTypeface(typeface);
		bankListStatusText.setTypeface(typeface);

		headerText = findViewById(R.id.textView_headerText);
		headerText.setTypeface(typeface);

		reportText = findViewById(R.id.text_goToReportInPayment);
		reportText.setTypeface(typeface, Typeface.BOLD);

		nextButton = findViewById(R.id.imageButton_nextButton);
		nextButton.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_button_press));

		cardListView = findViewById(R.id.listView_cardList);
		addCardLayout = findViewById(R.id.layout_addCardToList);
		RelativeLayout cardListLayout = findViewById(R.id.layout_cardList);

		scrollView = findViewById(R.id.activeBankIcons_container);
		bankIconsLayout = findViewById(R.id.layout_bankIconsList);
		iconLayoutParams = new LinearLayout.LayoutParams(100, 100);

		transparentLayout = findViewById(R.id.layout_transparent);
		// Alpha 200 of 255 leaves the overlay partly see-through.
		transparentLayout.getBackground().setAlpha(200);
	}

	/**
	 * Posts itself again before scrolling, so it fires every 2 seconds, and each run makes
	 * autoSmoothScroll queue one scroll 2 seconds later. The first run comes 3 seconds after the
	 * icons are added, so the first scroll happens at about 5 seconds.
	 */
	public Runnable scrollRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			scrollHandler.postDelayed(scrollRunnable, 2000);
			autoSmoothScroll();
		}
	};

	public void autoSmoothScroll()
	{
		// The scroll listener is added only on the first call. It detects when the end of the
		// content is reached and jumps back to the start after 2 seconds.
		if (!scrollListenerAdded)
		{
		scrollListenerAdded = true;
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
		{
			@Override
			public void onScrollChanged()
			{
				if (scrollView != null)
				{
					int scrollViewWidth = scrollView.getWidth();
					// Content width is the right edge of the last child plus the right padding.
					int scrollViewContentWidth = scrollView.getChildAt(scrollView.getChildCount() - 1).getRight()+scrollView.getPaddingRight(); // + padding
					// Example: a 400 pixel wide view whose child ends at 900 with no padding,
					// scrolled to 500, gives 900 - (400 + 500) = 0, so the strip is at its end and
					// jumps back to the start 2 seconds later.
					int scrollDifference = scrollViewContentWidth - (scrollViewWidth + scrollView.getScrollX());
					if (scrollDifference==0)
					{
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								scrollView.scrollTo(0,0);
							}
						}, 2000);
					}
				}
			}
		});
		}

		// Each call queues one 500 pixel step after 2 seconds; together with the repeating
		// runnable the strip moves one step roughly every 2 seconds.
		scrollView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				scrollView.smoothScrollBy(500, 0);
			}
		}, 2000);
	}

	/**
	 * Reapplies the add-card button background on every touch, before the event reaches any view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		addCardButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_button_press));
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy()
	{
		scrollHandler.removeCallbacks(scrollRunnable);
		super.onDestroy();
	}

	/**
	 * Binds a new adapter over cards, passing this activity as the adapter's click listener; any
	 * exception is only printed.
	 */
	public void showCardList()
	{
		try
		{
			loadingText.setVisibility(View.VISIBLE);
			CardListAdapter adapter = new CardListAdapter(PaymentMakerAddNewCardActivity.this, cards, this);
			cardListView.setAdapter(adapter);
			cardListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A result for request code 1 with RESULT_OK clears the list and deletes the card named by
	 * cardId; DeleteCardTask then reloads the list.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				cardListView.setAdapter(null);
				new DeleteCardTask().execute();
			}
		}
	}

	/**
	 * Order matters: the layout and context must be set before initViews, and initViews must run
	 * before the listeners below are attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card2card_maker_add_new_card);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		context = this;
		activity = this;
		storage.setContext(context);
		Intent intent = getIntent();
		String action = intent.getAction();
		Uri data = intent.getData();

		Toolbar toolbar = findViewById(R.id.toolbar);

		// Cancel icon (go back to previous activity)
		Button backButton = findViewById(R.id.button_cancel_card);
		backButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_button));
		if (backButton != null) backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});

		LinearLayout cancelLayout = findViewById(R.id.layout_cancelButton);
		cancelLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		initViews();

		// Starts the load chain: bank icons first, then the card list on success.
		new ActiveBankListTask().execute();

		this.addCardButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		this.addCardText.setOnClickListener(this);
		this.addCardLayout.setOnClickListener(this);
		this.reportText.setOnClickListener(this);
	}

	/**
	 * Does nothing when the connectivity check returns false. The add-card layout, its label and
	 * the next button all start AddSourceCardTask, while the add-card button checks the token
	 * first through TokenCheckTask.
	 */
	@Override
	public void onClick(View view)
	{
		if (!AppUtils.checkingInternetConnection(context)) return;

		switch (view.getId())
		{
			case R.id.layout_addCardToList:
			case R.id.text_addCard:
			case R.id.imageButton_nextButton: new AddSourceCardTask().execute(); break;
			case R.id.text_goToReportInPayment:
			{
				// Stores a flag under getReportList before opening Card2CardListActivity.
				storage.setValue("getReportList", "true");
				startActivity(new Intent(context, Card2CardListActivity.class));
			}break;
			case R.id.button_addCardToList: new TokenCheckTask().execute(); break;
		}
	}

	/**
	 * Loads active banks and shows one icon per distinct bank. After the three header entries the
	 * reply holds rows of three fields whose first field names the bank: a size of 9 gives two
	 * rows, at indices 3 to 5 and 6 to 8, and a size of exactly 3 means no active bank.
	 */
	public class ActiveBankListTask extends AsyncTask<Void, Void, Void>
	{
		public List<String> bankList = new ArrayList<>();
		public List<String> bankRow = new ArrayList<>();
		public List<String> bankIcons = new ArrayList<>();

		@Override
		public void onPreExecute()
		{
			try
			{
				if (loadingDialog == null)
				{
					loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					loadingDialog.show();
				}
			}

			catch (Exception ignored)
			{

			}
		}

		/**
		 * Runs off the main thread and only keeps the reply; all view work waits for
		 * onPostExecute.
		 */
		@Override
		public Void doInBackground(Void... voids)
		{
			bankList = storage.getActiveBankList();
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			try
			{
				// A null reply closes the dialog, shows a fixed status text and a toast, and stops
				// here.
				if(bankList == null)
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					bankListStatusText.setVisibility(View.VISIBLE);
					bankListStatusText.setText("خطا در برقراری ارتباط با سرور");
					AppUtils.showToast(context, getString(R.string.unknown_error));
					return;
				}

				// A reply of fewer than three entries has no message at index 2 and is handled as
				// a generic error.
				if(bankList.size() >= 3)
				{
					// Boolean.parseBoolean is true only for the text true, ignoring case, so any
					// other flag value counts as success.
					if (!Boolean.parseBoolean(bankList.get(1)))
					{
						if(bankList.size() == 3)
						{
							bankListStatusText.setVisibility(View.VISIBLE);
							bankListStatusText.setText("بانک فعالی موجود نیست.");
						}

						else
						{
							for (int i = 3; i < bankList.size(); i++)
							{
								// Fields are gathered three at a time; leftover fields that do not
								// fill a row, such as indices 6 and 7 of a size-8 reply, never
								// produce an icon.
								if(bankRow.size() < 3)
								{
									bankRow.add(bankList.get(i));  //------------ Add each row (bankRow) of bank list to an ArrayList [bankRow]
									if (bankRow.size() == 3)
									{
										// The drawable resource id is kept as text and parsed back
										// to an int when the ImageView is built.
										bankIcons.add(String.valueOf(AppUtils.bankIcon(bankRow.get(0))));   // ------------- Add active bank's icons to [bankIcons] ArrayList
										bankRow.clear();  // ---------------- Empty ArrayList [bankRow]
									}
								}
							}

							// Iterates over a snapshot array so removing from bankIcons is
							// allowed; each pass removes the last copy of a repeated value and
							// keeps the first. Example: [A, B, A, A] becomes [A, B, A], then [A,
							// B].
							for(Object listItem: bankIcons.toArray())
							{
								if (bankIcons.indexOf(listItem) != bankIcons.lastIndexOf(listItem))
								{
									bankIcons.remove(bankIcons.lastIndexOf(listItem));  // If same bank is in bankIcons more than 1 times, Remove the last icon.
								}
							}

							for(int i = 0; i < bankIcons.size(); i++)
							{
								// The shared params get the same 20 pixel margins and centre
								// gravity each time, so every icon is laid out alike.
								iconLayoutParams.setMargins(20, 20, 20, 20);
								iconLayoutParams.gravity = Gravity.CENTER;
								ImageView imageView = new ImageView(context);
								imageView.setBackground(ContextCompat.getDrawable(context, Integer.parseInt(bankIcons.get(i))));
								imageView.setLayoutParams(iconLayoutParams);
								bankIconsLayout.addView(imageView);
							}
							// Auto-scroll starts only when at least one bank row exists.
							// scrollRunnable then reschedules itself every 2 seconds until the
							// activity is destroyed.
							scrollHandler.postDelayed(scrollRunnable, 3000);
							bankListStatusText.setVisibility(View.GONE);
						}

						// Runs after any successful reply, even one with no banks; the loading
						// dialog is left open for CardListTask to reuse.
						new CardListTask().execute();
					}

					else if (bankList.get(0).equals("pod_auth_exception"))
					{
						// The bank list is loaded again once RefreshTokenTask stores a new token.
						pendingBankList = true;
						new RefreshTokenTask().execute();
					}

					else
					{
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}

						transparentLayout.setVisibility(View.VISIBLE);
						// Shows the server message from index 2 on a failure screen over the
						// dimming overlay.
						MessageScreen.unsuccessfulMessageScreen(context, ((Activity)context), "unsuccessful", "", getString(R.string.go_to_back), bankList.get(2));
						overridePendingTransition(R.anim.pull_out_from_left, R.anim.push_out_to_right);
					}
				}

				else
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					transparentLayout.setVisibility(View.GONE);
					bankListStatusText.setVisibility(View.VISIBLE);
					bankListStatusText.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
					AppUtils.showToast(context, getString(R.string.unknown_error));

				}
			}

			catch(Exception e)
			{
				e.printStackTrace();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				transparentLayout.setVisibility(View.GONE);
				bankListStatusText.setVisibility(View.VISIBLE);
				bankListStatusText.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
				AppUtils.showToast(context, getString(R.string.unknown_error));
			}
		}
	}

	/**
	 * Loads the saved cards. After the three header entries each card takes four fields, passed in
	 * order to CardItem with an empty fifth value: a size of 11 gives two cards, from indices 3 to
	 * 6 and 7 to 10, and a size of exactly 3 shows the no-cards text.
	 */
	public class CardListTask extends AsyncTask<Void, Void, Void>
	{
		public List<String> cardList = new ArrayList<>();
		public List<String> pendingCardRow = new ArrayList<>();

		@Override
		public void onPreExecute()
		{
			try
			{

				// Hides the loading label while the request runs; showCardList makes it visible
				// again.
				loadingText.setVisibility(View.GONE);

				if (loadingDialog == null)
				{
					loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					loadingDialog.show();
				}
			}

			catch (Exception ignored)
			{

			}
		}

		@Override
		public Void doInBackground(Void... voids)
		{
			cardList = storage.getCardList();
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			try
			{
				if(cardList == null)
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}

					cardListStatusText.setVisibility(View.VISIBLE);
					cardListStatusText.setText("خطا در برقراری ارتباط با سرور");
					cardListView.setAdapter(null);
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}

				// Unlike the bank list, two entries are enough here; a successful two-entry reply
				// skips the loop and shows an empty list.
				if(cardList.size() > 1)
				{
					if (!Boolean.parseBoolean(cardList.get(1))) // if (error == "false")
					{
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}

						cardListStatusText.setVisibility(View.GONE);
						cardListView.setAdapter(null);
						// Cleared before parsing so a reload after a delete replaces the old rows
						// instead of adding to them.
						cards.clear();
						if(cardList.size() == 3)
						{
							cardListStatusText.setVisibility(View.VISIBLE);
							cardListStatusText.setText("کارتی ثبت نشده است.");
							cardListView.setAdapter(null);
						}
						else
						{
							for (int i = 3; i < cardList.size(); i++)
							{
								// As with bank rows, a trailing group of fewer than four fields is
								// dropped.
								if(pendingCardRow.size() < 4)
								{
									pendingCardRow.add(cardList.get(i));
									if (pendingCardRow.size() == 4)
									{
										CardItem item = new CardItem(pendingCardRow.get(0), pendingCardRow.get(1), pendingCardRow.get(2), pendingCardRow.get(3), "");
										cards.add(item);
										pendingCardRow.clear();
									}
								}
							}

							showCardList();
							cardListStatusText.setVisibility(View.GONE);
							cardListView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
						}
					}

					else if (cardList.get(0).equals("pod_auth_exception"))
					{
						// The card list is loaded again once a new token is stored.
						pendingCardList = true;
						new RefreshTokenTask().execute();
					}

					else
					{
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}

						transparentLayout.setVisibility(View.VISIBLE);
						MessageScreen.unsuccessfulMessageScreen(context, ((Activity)context), "unsuccessful", "", getString(R.string.go_to_back), cardList.get(2));
						overridePendingTransition(R.anim.pull_out_from_left, R.anim.push_out_to_right);
					}
				}

				else
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					transparentLayout.setVisibility(View.GONE);
					cardListStatusText.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
					cardListStatusText.setVisibility(View.VISIBLE);
					cardListView.setAdapter(null);
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				transparentLayout.setVisibility(View.GONE);
				cardListStatusText.setVisibility(View.VISIBLE);
				cardListStatusText.setText("خطایی رخ داده است. لطفا مجددا تلاش کنید.");
				cardListView.setAdapter(null);
				AppUtils.showToast(context, getString(R.string.unknown_error));
			}

			// Outside the try, so the keyboard is closed after every outcome, including a caught
			// exception.
			AppUtils.closeKeyboard(activity, context);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Hides the overlay whenever the screen comes back to the foreground.
		transparentLayout.setVisibility(View.GONE);

		// bold typeface for the add-card label
        TextView addCardTextView = findViewById(R.id.text_addCardInPayment);
        addCardTextView.setTypeface(typeface, Typeface.BOLD);

		// A non-empty key id starts the key request on each resume, which then leads to
		// CardInfoTask.
		if(!paymentMakerKeyId.equals(""))
		{
			new ShaparakKeyTask().execute();
		}
	}

	/**
	 * Checks the access token for serviceType before adding a card; unlike the other tasks it
	 * hands the work to AsyncTaskHelper.TokenRequest and gets the reply through onTaskComplete.
	 */
	public class TokenCheckTask implements TaskCallback<List<String>>
	{
		public AsyncTaskHelper tokenChecker = new AsyncTaskHelper(context);
		public CreditViewUpdater helpUi = new CreditViewUpdater(context);

		public void execute()
		{
			if (loadingDialog == null)
			{
				loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				loadingDialog.show();
			}

			// The dialog is shown before the request so onTaskComplete can either dismiss it or
			// leave it open for the refresh.
			tokenChecker.new TokenRequest(context, this, serviceType).execute();
		}

		@Override
		public void onTaskComplete(List<String> tokenErrorList)
		{
			if(tokenErrorList.size() > 0)
			{
				// Code 21 or not_active_token at index 0 means the token must be refreshed, and
				// the check is repeated through pendingTokenCheck. Any other reply, an empty one
				// included, goes to CreditViewUpdater after the dialog closes.
				if (tokenErrorList.get(0).equals("21") || tokenErrorList.get(0).equals("not_active_token"))
				{
					pendingTokenCheck = true;
					new RefreshTokenTask().execute();
				}

				else
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					helpUi.updateGetHelpUI(tokenErrorList);
				}
			}

			else
			{
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				helpUi.updateGetHelpUI(tokenErrorList);
			}
		}
	}

	/**
	 * Exchanges the stored phone number and refresh token for new tokens, then replays the first
	 * request whose pending flag is set.
	 */
	public class RefreshTokenTask extends AsyncTask<Intent, Void, Void>
	{
		public List<String> tokenResult = new ArrayList<>();

		@Override
		public void onPreExecute()
		{

		}

		// Get new access_token from server
		@Override
		public Void doInBackground(Intent... intent)
		{
			tokenResult = storage.getRefreshToken(storage.getValue("cellphoneNumber"), storage.getValueEncoded("refresh_token"));
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			try
			{
				// Success is the exact text false at index 1, compared with equals rather than
				// parseBoolean. Indices 3, 4 and 6 are stored as the access token, its expiry and
				// the new refresh token, and the dialog stays open for the replayed task.
				if (tokenResult.get(1).equals("false"))
				{
					storage.setValueEncoded("access_token", tokenResult.get(3));
					storage.setValue("expires_in", tokenResult.get(4));
					storage.setValueEncoded("refresh_token", tokenResult.get(6));

					// Only the first pending flag that is set is acted on, in this fixed order.
					// Each flag is reset to false when its request is replayed.
					if (pendingTokenCheck)
					{
						pendingTokenCheck = false;
						new TokenCheckTask().execute();
					}

					else if (pendingBankList)
					{
						pendingBankList = false;
						new ActiveBankListTask().execute();
					}

					else if(pendingCardList)
					{
							pendingCardList = false;
							new CardListTask().execute();
					}

					else if(pendingAddCard)
					{
						pendingAddCard = false;
						new AddSourceCardTask().execute();
					}

					else if(pendingDeleteCard)
					{
						pendingDeleteCard = false;
						new DeleteCardTask().execute();
					}

					else if(pendingCardInfo)
					{
						pendingCardInfo = false;
						new CardInfoTask().execute();
					}
				}

				else if (tokenResult.get(0).equals("pod.invalid_grant"))
				{
					storage.setValue("haveBeenLoggedInBefore", "false");
					startActivity(new Intent(context, RegisterActivity.class));
					finish();
					AppUtils.showToast(context, tokenResult.get(2));
				}

				else
				{
					// Any other reply ends the chain: the dialog closes and no pending request is
					// replayed.
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					AppUtils.showToast(context, getString(2131755203));
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				AppUtils.showToast(context, getString(R.string.unknown_error));
			}
		}
	}

	/**
	 * Deletes the card with id cardId; a successful reply starts CardListTask, which reuses the
	 * open dialog and rebuilds the list.
	 */
	public class DeleteCardTask extends AsyncTask<Void, Void, Void>
	{
		public List<String> deleteResult = new ArrayList<>();

		@Override
		public void onPreExecute()
		{
			try
			{
				if (loadingDialog == null)
				{
					loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					loadingDialog.show();
				}
			}

			catch (Exception ignored)
			{

			}
		}

		@Override
		public Void doInBackground(Void... voids)
		{
			deleteResult = storage.deleteCard(cardId);
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			try
			{
				if(deleteResult == null)
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}

				if(deleteResult.size() > 1)
				{
					if (!Boolean.parseBoolean(deleteResult.get(1)))
					{
						new CardListTask().execute();
					}

					else if (deleteResult.get(0).equals("pod_auth_exception"))
					{
						// The delete is repeated with the same cardId after the refresh.
						pendingDeleteCard = true;
						new RefreshTokenTask().execute();
					}

					else
					{
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}

						transparentLayout.setVisibility(View.VISIBLE);
						MessageScreen.unsuccessfulMessageScreen(context, ((Activity)context), "unsuccessful", "", getString(R.string.go_to_back), deleteResult.get(2));
						overridePendingTransition(R.anim.pull_out_from_left, R.anim.push_out_to_right);
					}
				}

				else
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					transparentLayout.setVisibility(View.GONE);
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				transparentLayout.setVisibility(View.GONE);
				AppUtils.showToast(context, getString(R.string.unknown_error));
			}
		}
	}

	/**
	 * Asks the server to start adding a source card, passing the text android.
	 */
	public class AddSourceCardTask extends AsyncTask<Void, Void, Void>
	{
		public List<String> addCardResult = new ArrayList<>();

		@Override
		public void onPreExecute()
		{
			try
			{
				if (loadingDialog == null)
				{
					loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					loadingDialog.show();
				}
			}

			catch (Exception ignored)
			{

			}
		}

		@Override
		public Void doInBackground(Void... voids)
		{
			addCardResult = storage.addNewSourceCard("android");
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			try
			{
				if(addCardResult == null)
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}

				if(addCardResult.size() > 1)
				{
					if (!Boolean.parseBoolean(addCardResult.get(1)))
					{
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						// Index 4 holds the transaction id, kept both in storage and in
						// transactionId for the later key and card-info requests; index 5 is
						// opened as a URI with ACTION_VIEW, handing the flow to whichever app
						// handles that link.
						storage.setValue("transactionId", addCardResult.get(4));
						transactionId = addCardResult.get(4);
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(addCardResult.get(5)));
						startActivity(intent);
					}

					else if (addCardResult.get(0).equals("pod_auth_exception"))
					{
						pendingAddCard = true;
						new RefreshTokenTask().execute();
					}

					else
					{
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						transparentLayout.setVisibility(View.VISIBLE);
						MessageScreen.unsuccessfulMessageScreen(context, ((Activity)context), "unsuccessful", "", getString(R.string.go_to_back), addCardResult.get(2));
						overridePendingTransition(R.anim.pull_out_from_left, R.anim.push_out_to_right);
					}
				}

				else
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					transparentLayout.setVisibility(View.GONE);
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				transparentLayout.setVisibility(View.GONE);
				AppUtils.showToast(context, getString(R.string.unknown_error));
			}
		}
	}

	/**
	 * Fetches the details of the card added under transactionId; on success it opens
	 * Card2CardActivity with that card as the source.
	 */
	public class CardInfoTask extends AsyncTask<Void, Void, Void>
	{
		public List<String> cardInfo = new ArrayList<>();

		@Override
		public void onPreExecute()
		{
			try
			{
				if (loadingDialog == null)
				{
					loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					loadingDialog.show();
				}
			}

			catch (Exception ignored)
			{

			}
		}

		@Override
		public Void doInBackground(Void... voids)
		{
			cardInfo = storage.getCardInfo(transactionId);
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			try
			{
				if(cardInfo == null)
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}

				if(cardInfo.size() > 1)
				{
					if(!Boolean.parseBoolean(cardInfo.get(1)))
					{
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						// The overlay is shown while switching screens, and onResume hides it
						// again on return.
						transparentLayout.setVisibility(View.VISIBLE);
						Intent intent = new Intent(context, Card2CardActivity.class);
						intent.putExtra("addNewCardActivity", "PaymentMakerAddNewCardActivity");
						// Index 4 becomes the source card number and index 3 the source card id;
						// the holder name is sent empty and addNewCardActivity names this screen.
						intent.putExtra("sourceCardNumber", cardInfo.get(4));
						intent.putExtra("sourceCardId", cardInfo.get(3));
						intent.putExtra("sourceCardHolder", "");
						startActivity(intent);
						overridePendingTransition(R.anim.pull_out_from_left, R.anim.push_out_to_right);
					}
					else if (cardInfo.get(0).equals("pod_auth_exception"))
					{
						// After a token refresh, pendingCardInfo reruns the card info request.
						pendingCardInfo = true;
						new RefreshTokenTask().execute();
					}
					else
					{
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						transparentLayout.setVisibility(View.VISIBLE);
						MessageScreen.unsuccessfulMessageScreen(context, ((Activity)context), "unsuccessful", "", getString(R.string.go_to_back), cardInfo.get(2));
						overridePendingTransition(R.anim.pull_out_from_left, R.anim.push_out_to_right);
					}
				}

				else
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					transparentLayout.setVisibility(View.GONE);
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}
			}

			catch(Exception e)
			{
				e.printStackTrace();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				transparentLayout.setVisibility(View.GONE);
				AppUtils.showToast(context, getString(R.string.unknown_error));
			}
		}
	}

	/**
	 * Requests the key for transactionId and paymentMakerKeyId; a reply of exactly four entries
	 * counts as success, and index 2 is stored under shaparakKeyData before CardInfoTask runs with
	 * the dialog still open.
	 */
	public class ShaparakKeyTask extends AsyncTask<Void, Void, Void>
	{
		public List<String> keyResult = new ArrayList<>();

		@Override
		public void onPreExecute()
		{
			try
			{
				if (loadingDialog == null)
				{
					loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					loadingDialog.show();
				}
			}

			catch (Exception ignored)
			{

			}
		}

		@Override
		public Void doInBackground(Void... voids)
		{
			keyResult = storage.getKeyFromShaparak(transactionId, paymentMakerKeyId);
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			try
			{
				if(keyResult == null)
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}

				// There is no token-refresh branch here; any size other than four ends in the
				// generic error toast.
				if(keyResult.size() == 4)
				{
					storage.setValue("shaparakKeyData", keyResult.get(2));
					new CardInfoTask().execute();
				}

				else
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					transparentLayout.setVisibility(View.GONE);
					AppUtils.showToast(context, getString(R.string.unknown_error));
				}
			}

			catch(Exception e)
			{
				e.printStackTrace();
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				transparentLayout.setVisibility(View.GONE);
				AppUtils.showToast(context, getString(R.string.unknown_error));
			}
		}
	}
}
