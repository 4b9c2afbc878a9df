/*
 * Runs a voice assistant that turns a spoken or typed request into a phone-charge purchase or a
 * card-to-card transfer. A tap on the record button asks for the microphone permission, records to
 * a cache file, and a watcher thread stops the recording after silence. The file then goes to
 * speech-to-text, and the transcript goes to text understanding. The first understood response
 * picks the path. A charge request runs getOperatorDataCustomTask, then
 * getOperatorChargeListCustomTask, then opens PaymentActivity; a transfer runs
 * getSourceCardListCustomTask, then getDestinationCardListCustomTask, then inquiryCardCustomTask,
 * then opens Card2CardConfirmActivity. Each step reads activity fields the step before it set, and
 * the chained tasks share one progress dialog. Server lists come as flat string lists: index 1 is
 * an error flag, index 2 a message, and the records are fixed-width groups of fields from index 3.
 */
package com.lantatix.mobilemancard.ui.gata;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.SessionStore;
import common.AppUtils;
import helpers.ActivityHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.datatypes.InternetPackageDurationDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeTypeDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorNameDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorSimTypeDataItem;
import com.lantatix.mobilemancard.datatypes.QuestionsDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClientGata;
import com.lantatix.mobilemancard.services.data.gata.GataAudioToTextResponse;
import com.lantatix.mobilemancard.services.data.gata.GataTextToAudioResponse;
import com.lantatix.mobilemancard.services.data.gata.GataUnderstandTextEntitiesModel;
import com.lantatix.mobilemancard.services.data.gata.GataUnderstandTextResponse;
import com.lantatix.mobilemancard.services.data.gata.GataUnderstandTextResponseModel;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.ui.card2card.Card2CardConfirmActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * GataActivity - Voice Assistant Activity
 * 
 * This activity implements a voice-enabled assistant (Gata) that allows users to:
 * - Record voice messages
 * - Convert speech to text
 * - Understand natural language requests
 * - Start a phone charge purchase or a card-to-card transfer from a recognized request
 * - Display results and provide voice feedback
 * 
 * The activity integrates with:
 * - Gata API (speech-to-text, text-to-speech, text understanding)
 * - Banking services (card lists, card inquiry, operator charges)
 * - Airbnb Lottie (voice recording animation)
 */
public class GataActivity extends AppCompatActivity implements View.OnClickListener {

    // API client for communication with the Gata service
    public RetrofitClientGata client;                   // Gata service client
    /**
     * Set in onCreate from the shared Gata client and passed as the service argument to every
     * speech and text-understanding call; it must be assigned before initUI runs, because initUI
     * already sends the greeting to text-to-speech.
     */
    public Api service;                                 // Gata API service interface
    /**
     * Both activity and context point at this activity; the inner task classes and the Retrofit
     * callbacks use them to show dialogs, toasts and message screens and to start the next
     * screens.
     */
    public Activity activity;                           // Activity reference
    public Context context;                             // Context for operations
    
    // UI components for display and interaction
    public TextView txtGuideText, txtAudio, txtAnswer;  // Text display fields
    /**
     * Its text is sent by the send button or its container only when it is not the empty string,
     * and then goes straight to text understanding without speech-to-text.
     */
    public EditText txtRequest;                         // Manual text input field
    public Button btnSendRequest;                       // Submit text request button
    public ImageView btnGuide, btnKeyboard;             // Toggle buttons
    public LinearLayout gataRequestLayout;              // Request input layout
    public LinearLayout gataGuideLayout;                // Guide display layout
    public RelativeLayout requestLayout;                // Container for input
    public LinearLayout sendRequestLayout;              // Send button container
    public LottieAnimationView voiceRecordAnimation;    // Recording animation
    public LottieAnimationView btnVoiceRecord;          // Voice record button
    /**
     * Made visible just before an error screen or a new activity opens, and hidden again in
     * onResume and in showNetworkErrorMessage, so it covers the screen only while another screen
     * is being shown over it.
     */
    public RealtimeBlurView transparentLayout;          // Loading overlay
    /**
     * Shared by the chained tasks: getGuideCustomTask, getSourceCardListCustomTask and
     * getOperatorDataCustomTask create it only when it is null, and the last task of a chain
     * dismisses it and sets it back to null so the next chain builds a fresh one.
     */
    public CustomProgressDialog progressDialog;         // Progress indicator
    
    // Session management
    public SessionStore userSession = SessionStore.instance; // Current user session
    /**
     * Loaded in initUI with AppUtils.getTypeface index 0 and index 1; the second one styles the
     * transcript, the answer and the toolbar title.
     */
    public Typeface tf, tf_bold;                        // Font typefaces
    
    // Transaction variables - parsed from voice commands
    public String destinationCard, destMobileNumber;    // Target card holder/phone
    /**
     * Raw value of the ORIGINACCOUNT entity; a card is picked when this text contains that card's
     * holder name, so it can be a longer phrase than the holder name itself.
     */
    public String sourceCard;                           // Source card holder
    /**
     * Filled from the matched source and destination cards; only destinationCardNumberPlain is
     * sent on to the confirmation screen, next to the numbers the inquiry response returns.
     */
    public String sourceCardNumber, destinationCardNumber, destinationCardNumberPlain;
    /**
     * IDs of the matched cards, read by inquiryCardCustomTask in the background; they must be set
     * by both card-list tasks before the inquiry starts.
     */
    public String sourceCardId, destinationCardId;      // Card IDs for processing
    /**
     * Copied from the matched source card and sent both to the inquiry call and, unchanged, to the
     * confirmation screen.
     */
    public String gateway;                              // Payment gateway of the source card
    /**
     * Set to -1 before each understood request and overwritten by the AMOUNT entity if there is
     * one; for MTN charges it is raised by nine percent before the payment screen opens.
     */
    public int invoiceAmount;                           // Parsed amount
    public String operator;                             // Mobile operator code
    /**
     * understandText assigns -1 when no known operator entity is present, 0 for MCI, 1 for MTN and
     * 2 for RIT; getOperatorDataCustomTask turns this index into the server's operator code.
     */
    public int selectedOperator;                        // Operator index
    
    // Lists for operator and package data
    public List<OperatorNameDataItem> operatorCodeValues = new ArrayList<>();         // Available operators
    public List<OperatorSimTypeDataItem> operatorSimTypeValues = new ArrayList<>();   // SIM card types
    public List<InternetPackageDurationDataItem> internetPackageDurationValues = new ArrayList<>(); // Package durations
    public List<OperatorChargeTypeDataItem> operatorChargeTypeValues = new ArrayList<>(); // Charge types
    public List<OperatorChargeDataItem> operatorChargeValues = new ArrayList<>();     // Available charges
    /**
     * Reused by both card-list tasks, each of which clears it before parsing, so once the
     * destination task has run it holds destination cards rather than source cards.
     */
    public List<CardDataItem> cardValues = new ArrayList<>();      // User's cards list
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();           // Loan providers
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();                // Loan plans
    public List<String> giftResult = new ArrayList<>();                              // Passed on to the payment screen
    
    // Transaction control flags
    public String operatorCode, productName, chargeProductCode;       // Product details
    public String chargeType;                           // Charge type code
    /**
     * Set when a card matches and reset to false before the next task starts, so every run of a
     * card-list task begins from false.
     */
    public boolean getDestinationCard = false;          // Flag for card fetching
    public boolean getSourceCard = false;               // Flag for source card
    /**
     * Toggled by btnKeyboard; true while the typed-request row is shown and the record button is
     * hidden.
     */
    public boolean keyboardActive = false;              // Keyboard visibility state
    /**
     * Becomes true only in updateList after the guide questions have loaded; a second tap on
     * btnGuide sets it back and restores the request layout.
     */
    public boolean guideActive = false;                 // Guide visibility state
    
    // Voice recording variables
    public int AUDIO_PERMISSION_REQUEST = 200;          // Permission request code
    /**
     * Non-null only while a recording is running; the UI thread sets it to null on stop, on
     * failure and in onStop, and the watcher thread treats null as its signal to end.
     */
    private MediaRecorder recorder = null;              // Audio recorder instance
    /**
     * Both paths point at fixed names in the external cache directory, so each new recording or
     * played answer overwrites the previous file.
     */
    public String recordedFileName, playFileName;       // File paths for audio
    /**
     * True from the moment the permission is granted until a stop; a tap on the record button
     * while it is true stops the recording by hand.
     */
    public boolean start = false;                       // Recording state
    /**
     * Lottie JSON text read from assets in initUI and handed to the two animation views.
     */
    public String voiceRecordJson = "", voiceJson = ""; // Animation JSON data
    
    // Guide questions for user assistance
    public List<QuestionsDataItem> values = new ArrayList<>();
    /**
     * Created in onCreate and used by the Retrofit error paths; the task classes call the static
     * ShowErrorMessage method instead.
     */
    public ShowErrorMessage showErrorMessage;           // Error handler

    /**
     * Activity lifecycle method - Initialize the voice assistant interface.
     * Sets up UI components, event listeners, and the voice recording functionality.
     * 
     * @param savedInstanceState Bundle containing saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gata);
        
        // Force portrait orientation for older Android versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // From Android O on, portrait is not forced here.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        // Configure soft input for proper keyboard behavior
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Initialize context references
        activity = this;
        context = this;
        // The shared session object is pointed at this activity so its own calls have a current
        // context while this screen is open.
        userSession.context = GataActivity.this;
        showErrorMessage = new ShowErrorMessage(activity, context);
        new ActivityHelper(context).apply();
        
        // Set up toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // calls must stay in this order.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        // Initialize the Gata API client
        client = RetrofitClientGata.getInstance();

        // Must run before initUI, which already uses service to speak the greeting.
        service = client.getMyApi();

        // Initialize UI elements and styling
        initUI();

        // Set up click listeners for all interactive elements
        btnSendRequest.setOnClickListener(this);
        sendRequestLayout.setOnClickListener(this);
        btnKeyboard.setOnClickListener(this);
        btnGuide.setOnClickListener(this);
        btnVoiceRecord.setOnClickListener(this);
    }

    /**
     * Initializes all UI components and fonts.
     * Sets up the interface styling and loads animation resources.
     */
    public void initUI(){
    	// Load regular and bold typefaces
    	tf = AppUtils.getTypeface(0, context);
    	// Index 1 gives the bold face and index 0 the regular one; updateList asks for index 1
    	// again on its own.
    	tf_bold = AppUtils.getTypeface(1, context);
        
        // Load Lottie animation files for voice recording feedback
        voiceRecordJson = AppUtils.readAsset(context, "loading/voice_record.json");
        // Both animations are read as text once here and passed to setAnimationFromJson below
        // under their cache keys.
        voiceJson = AppUtils.readAsset(context, "loading/voice.json");

        // Generate personalized greeting based on user's name
        String strValue;
        // An empty stored first name selects the generic greeting; otherwise the name is placed
        // inside the greeting text.
        if(userSession.getPreference("firstName").equals("")) {
            strValue = "سلام. چطوری می تونم کمکت کنم؟";
        }else{
            strValue = "سلام " + userSession.getPreference("firstName") + " جان. چطوری می تونم کمکِت کنم؟";
        }
        
        // Initialize and display the main guide text
        txtGuideText = findViewById(R.id.txtGuideText);
        txtGuideText.setTypeface(tf);
        // The same greeting is then sent to text-to-speech, so it is heard as well as shown; if
        // that call fails, only the text stays.
        txtGuideText.setText(strValue);
        
        // Convert welcome text to audio and play it
        convertTextToAudio(service, strValue);

        // Initialize text display fields for transcription and response
        txtAudio = findViewById(R.id.txtAudioText);
        txtAnswer = findViewById(R.id.txtAnswer);
        
        // The transcript and the assistant's answer use the bold face, the guide text and the
        // typed request the regular one.
        txtAudio.setTypeface(tf_bold);
        txtAnswer.setTypeface(tf_bold);
        
        // Set up manual text input
        txtRequest = findViewById(R.id.txtRequest);
        txtRequest.setTypeface(tf);
        
        // Configure send button with custom icon
        btnSendRequest = findViewById(R.id.btnSendRequest);
        btnSendRequest.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gata_send_request));
        
        // Initialize toggle buttons with inactive state icons
        btnGuide = findViewById(R.id.btnGuide);
        btnKeyboard = findViewById(R.id.btnKeyboard);
        
        // Both toggles start with their inactive icons, which matches keyboardActive and
        // guideActive starting as false.
        btnGuide.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_help_deactive));
        btnKeyboard.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_keyboard_deactive));
       
        // Initialize Lottie animations for voice feedback
        voiceRecordAnimation = findViewById(R.id.voiceRecordAnimation);
        // The second argument is the cache key Lottie stores the parsed animation under.
        voiceRecordAnimation.setAnimationFromJson(voiceRecordJson, "voice_record");

        // Initialize voice record button with idle animation
        btnVoiceRecord = findViewById(R.id.btnVoiceRecord);
        // The record button is itself a Lottie view; its idle animation starts playing at once and
        // stays visible until a recording begins.
        btnVoiceRecord.setAnimationFromJson(voiceJson, "voice");
        
        btnVoiceRecord.playAnimation();
        
        // Initialize layout containers for dynamic UI management
        requestLayout = findViewById(R.id.requestLayout);
        // These containers are swapped between visible and gone by the keyboard and guide toggles
        // and by the recording state.
        sendRequestLayout = findViewById(R.id.sendRequestLayout);
        gataRequestLayout = findViewById(R.id.gataRequestLayout);
        gataGuideLayout = findViewById(R.id.gataGuideLayout);
        
        // Initialize blur effect overlay for loading states
        transparentLayout = findViewById(R.id.transparentLayout);
    }
    
    /**
     * Handles click events for all interactive elements.
     * Manages voice recording, keyboard toggle, guide display, and request submission.
     * 
     * @param v The view that was clicked
     */
    @Override
    public void onClick(View v)
    {
    	// One listener serves every clickable view, so the case is chosen by the clicked view's
    	// id.
    	switch (v.getId()){
	    	case R.id.btnSendRequest:
	    	case R.id.sendRequestLayout:
                // Text that is not empty is copied into the transcript field as if it had been
                // spoken and goes straight to understandText, skipping speech-to-text.
                if(!txtRequest.getText().toString().equals("")) {
                    txtAudio.setVisibility(View.VISIBLE);
                    txtAudio.setText(txtRequest.getText().toString());
                    understandText(service, txtRequest.getText().toString());
                    // The keyboard is hidden only after a request has been sent; tapping send with
                    // an empty field changes nothing.
                    AppUtils.hideKeyboard(activity);
                }
	    		break;
	    	case R.id.btnKeyboard:
	    		// First tap: show the text row, hide the record button and the recording
	    		// animation, and force the soft keyboard open on the request field.
	    		if(!keyboardActive){
	    			keyboardActive = true;
	    			
	    			requestLayout.setVisibility(View.VISIBLE);
	    			
	    			btnVoiceRecord.setVisibility(View.GONE);
	    			voiceRecordAnimation.setVisibility(View.GONE);
	    			btnKeyboard.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_keyboard_active));

                    // Focus goes to the request field first so the forced keyboard types into it.
                    txtRequest.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }else{
	    			keyboardActive = false;

	    			// Second tap: hide the text row, bring the record button back, and close the
	    			// keyboard.
	    			requestLayout.setVisibility(View.GONE);
	    			btnVoiceRecord.setVisibility(View.VISIBLE);
	    			voiceRecordAnimation.setVisibility(View.GONE);
	    			btnKeyboard.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_keyboard_deactive));

                    View view = txtRequest;
                    // The hide request uses the request field's window token; the field is focused
                    // first when nothing, or no text field, holds focus.
                    if (activity.getCurrentFocus() == null || !(activity.getCurrentFocus() instanceof EditText))
                        view.requestFocus();
                    InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
	    		break;
	    	case R.id.btnGuide:
	    		// When the guide is closed, the question list is fetched in the background; the
	    		// guide only opens in updateList after a successful fetch, so a failed fetch
	    		// leaves it closed.
	    		if(!guideActive){
	    			new getGuideCustomTask().execute();
	    		}else{
                    // Closing the guide puts back a short prompt text and swaps the guide layout
                    // for the request layout.
                    guideActive = false;
                    txtGuideText.setText("چطوری می\u200cتونم کمک کنم؟");

                    btnGuide.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_help_deactive));

                    gataRequestLayout.setVisibility(View.VISIBLE);
                    gataGuideLayout.setVisibility(View.GONE);
                }
	    		break;
	    	case R.id.btnVoiceRecord:
                // The path is built on every tap, before the start-or-stop decision, so it is
                // already set for the upload that follows a stop.
                recordedFileName = getExternalCacheDir().getAbsolutePath();
                recordedFileName += "/recordedFile.mp3";
	    		// When not recording, only the permission is requested; the recording itself
	    		// starts from onRequestPermissionsResult once access is granted.
	    		if(!start){
    				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_PERMISSION_REQUEST);
    			}else{
                    // A tap while recording stops it by hand; stopRecording sets recorder to null,
                    // which also ends the watcher thread.
                    start = false;
    				onRecord(start);
    			}
	    		break;
    	}
    }
    
    /**
     * Shows a network error message.
     * Used when API calls fail or network is unavailable.
     */
    public void showNetworkErrorMessage(){
    	// Shared failure handler: it hides the overlay, closes the progress dialog of whatever
    	// chain is running and shows the network-failure toast.
    	transparentLayout.setVisibility(View.GONE);
    	
		// Setting the dialog to null lets the next task chain create and show a new one.
		if(progressDialog != null && progressDialog.isShowing()){
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
		AppUtils.showToast(context, getString(R.string.network_failed));
    }
    
    /**
     * Handles runtime permission request results.
     * Ensures microphone permission is granted before allowing voice recording.
     * 
     * @param requestCode The code passed in requestPermissions
     * @param permissions The requested permissions array
     * @param grantResults The grant results for the corresponding permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // Results for other request codes, or an empty grant array, are ignored apart from the
        // super call.
        if (requestCode == AUDIO_PERMISSION_REQUEST && grantResults.length > 0) {
        	// A refused microphone permission shows a toast and closes the whole screen.
        	if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showToast(this, "اجازه دسترسی به میکروفون داده نشد!");
                finish();
            }else{
            	// A grant starts recording straight away, so one tap of the record button both
            	// asks for access and begins recording.
            	start = true;
    			onRecord(start);
    		}
        }
        // The super call runs after the handling above for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles back navigation.
     * Closes the activity with a slide animation.
     */
    @Override
    public void onBackPressed() {
        // finish is called after the default back handling so the slide animation below is applied
        // to this screen's exit.
        super.onBackPressed();
        
        finish();
        // The exit uses a top-slide animation pair, unlike the slide-up pair used when other
        // screens are opened.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Activity stop lifecycle - Clean up recording resources.
     */
    @Override
    public void onStop() {
        super.onStop();
        
        // The recorder is released when the screen stops so the microphone is freed. The polling
        // thread then sees a null recorder and ends.
        if (recorder != null) {
            // Releasing here frees the microphone when the screen is no longer visible; a
            // recording in progress is dropped without an upload.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Activity resume lifecycle - Hides the overlay and styles the toolbar title.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Screens opened from here are preceded by showing the overlay, so it is hidden again when
        // the user comes back.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Async task to fetch user guide questions.
     * Retrieves help documentation from the server.
     */
    public class getGuideCustomTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Flat response from getAllQuestions: index 1 is the error flag, index 2 the message, and
         * question records from index 3.
         */
        public List<String> result = new ArrayList<>();
        /**
         * Collects the fields of one question record until it has six.
         */
        public List<String> tmpResult = new ArrayList<>();

        /**
         * The constructor is private, so instances are created only inside GataActivity.
         */
        private getGuideCustomTask() {}

        @Override
        public void onPreExecute() {
            try{
                // A dialog that is already showing is reused rather than stacked.
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... nn) {
            // The call blocks, which is why it runs in doInBackground; the service name selects
            // the assistant's guide questions.
            String phoneNumber = userSession.getPreference("cellphoneNumber");
            String serviceName = "gata_guide";
            result = userSession.api.getAllQuestions(phoneNumber, serviceName);

            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try{
                if(result == null){
                    showNetworkErrorMessage();
                }
                // At least two items are needed to read the error flag at index 1; a shorter list
                // is reported as a network failure.
                if(result.size() > 1){
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Boolean.parseBoolean returns true only for "true" (any case), so any other
                    // flag value is taken as success.
                    if(!Boolean.parseBoolean(result.get(1))){

                        values.clear();
                        // Records are read from index 3 in groups of six, for example a list of 15
                        // items gives two questions from indexes 3–8 and 9–14; a trailing group of
                        // fewer than six fields is dropped.
                        for(int i = 3; i < result.size(); i++) {
                            if(tmpResult.size() < 6) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 6) {
                                    // Only the fourth and fifth fields of each group and the
                                    // third, read as a boolean, are kept.
                                    QuestionsDataItem obj = new QuestionsDataItem(tmpResult.get(3), tmpResult.get(4), Boolean.parseBoolean(tmpResult.get(2)));
                                    values.add(obj);
                                    tmpResult.clear();
                                }
                            }
                        }
                        // The guide view is rebuilt from the refreshed list and then switched on.
                        updateList();

                    }else{

                        // The overlay is shown before the error handler runs; if that handler
                        // returns false, the overlay is hidden again and the message at index 2 is
                        // shown as a toast instead.
                        transparentLayout.setVisibility(View.VISIBLE);
                        if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)){
                            transparentLayout.setVisibility(View.GONE);
                            AppUtils.showToast(context, result.get(2));
                        }

                    }
                }else{
                    showNetworkErrorMessage();
                }
            } catch(Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Updates the guide display with fetched questions.
     * Creates dynamic expandable/collapsible FAQ items.
     */
    public void updateList(){
    	// Converts dp to pixels with rounding, for example 15 dp at density 1.5 gives (int) (22.5
    	// + 0.5) = 23 px.
    	float DppValue = context.getResources().getDisplayMetrics().density;
    	
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outer margins of each question block: 15 dp left and right and 5 dp above and below.
        params.setMargins((int) (15 * DppValue+0.5f), (int) (5 * DppValue+0.5f), (int) (15 * DppValue+0.5f), (int) (5 * DppValue+0.5f));
        
        // The question button row is 60 dp tall, and the question text inside it is 60 dp tall as
        // well.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * DppValue + 0.5f));
        buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        
        // The 50 dp left margin leaves room for the 30 dp arrow icon, which sits at the left with
        // its own 10 dp margin.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * DppValue + 0.5f));
        textParams.setMargins((int) (50 * DppValue + 0.5f), (int) (0 * DppValue + 0.5f), (int) (5 * DppValue + 0.5f), (int) (0 * DppValue + 0.5f));
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) (30 * DppValue + 0.5f), (int) (30 * DppValue + 0.5f));
        iconParams.setMargins((int) (10 * DppValue + 0.5f), (int) (0 * DppValue + 0.5f), (int) (0 * DppValue + 0.5f), (int) (0 * DppValue + 0.5f));
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        
        // Arrays are sized to the number of questions and made final so that each row's click
        // listener can reach every row and collapse the others.
        LinearLayout questionLayout[] = new LinearLayout[values.size()];
        final RelativeLayout questionsButton[] = new RelativeLayout[values.size()];
        final Button textView[] = new Button[values.size()];
        final ImageView imageView[] = new ImageView[values.size()];
        final TextViewEx answerTextView[] = new TextViewEx[values.size()];

        // The bold face is used for the questions and tf for the answers.
        Typeface typeface = AppUtils.getTypeface(1, context);
        try {
            // Old rows are removed first, so opening the guide again does not add duplicate
            // questions.
            gataGuideLayout.removeAllViews();
        	for (int i = 0; i < values.size(); i++) {
        		
        		questionLayout[i]  = new LinearLayout(context);
        		
        		questionLayout[i].setOrientation(LinearLayout.VERTICAL);
        		questionLayout[i].setLayoutParams(params);
        	    
        	    questionsButton[i] = new RelativeLayout(context);
        	    
        	    // Ids and tags just repeat the row index; the click listeners use the captured
        	    // finalI rather than these values.
        	    questionsButton[i].setId(i);
        	    questionsButton[i].setTag(i);
        	    
        	    questionsButton[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
        	    questionsButton[i].setLayoutParams(buttonParams);

                textView[i] = new Button(context);
        	    
        	    textView[i].setId(i);
        	    textView[i].setTag(i);

        	    // Removing the default button background lets the row's shape drawable show
        	    // through.
        	    textView[i].setBackgroundResource(0);
        	    textView[i].setText(values.get(i).getQuestion());
        	    
        	    textView[i].setTextColor(ContextCompat.getColor(context, R.color.main_page_text_color));
        	    textView[i].setTextSize(12);
        	    textView[i].setTypeface(typeface);

        	    // setPadding takes raw pixels, so this right padding is not scaled by density like
        	    // the margins are.
        	    textView[i].setPadding(0,0,20,0);
                textView[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        	    
        	    textView[i].setLayoutParams(textParams);
        	    
        	    imageView[i] = new ImageView(context);
        	    imageView[i].setId(i);
        	    imageView[i].setTag(i);
        	    
        	    imageView[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        	    
        	    imageView[i].setLayoutParams(iconParams);

        	    questionsButton[i].addView(textView[i]);
        	    questionsButton[i].addView(imageView[i]);
        	    
        	    answerTextView[i] = new TextViewEx(context);
        	    
        	    answerTextView[i].setId(i);
        	    answerTextView[i].setTag(i);
        	    
        	    answerTextView[i].setText(values.get(i).getAnswer(), true);
        	    
        	    answerTextView[i].setTextColor(Color.parseColor("#4c5660"));
        	    answerTextView[i].setTextSize(12);
        	    answerTextView[i].setTypeface(tf);
        	    
        	    answerTextView[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_gata_guide_down_clicked));
        	    answerTextView[i].setPadding(15, 10, 15, 20);
        	    // Every answer starts hidden, so the guide opens with all questions collapsed.
        	    answerTextView[i].setVisibility(View.GONE);

        	    answerTextView[i].setLayoutParams(layoutParams);
        	    
        	    questionLayout[i].addView(questionsButton[i]);
        	    questionLayout[i].addView(answerTextView[i]);

                // A final copy of the loop index, so each listener knows which row it belongs to.
                final int finalI = i;

                // Tapping a question toggles its own answer and collapses every other row, so at
                // most one answer is open at a time.
                textView[i].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int index = 0; index < questionsButton.length; index++) {
                                if(finalI == index){
                                    if(answerTextView[index].getVisibility() == View.VISIBLE){
                                        questionsButton[index].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                                        imageView[index].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
                                        answerTextView[index].setVisibility(View.GONE);
                                    }else{
                                        questionsButton[index].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_gata_guide_up_clicked));
                                        imageView[index].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_up));
                                        answerTextView[index].setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    questionsButton[index].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                                    imageView[index].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
                                    answerTextView[index].setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                );
                // Same accordion behaviour for the arrow icon; the only difference is the
                // background drawable used when the row opens.
                imageView[i].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int index = 0; index < questionsButton.length; index++) {
                                if(finalI == index){
                                    if(answerTextView[index].getVisibility() == View.VISIBLE){
                                        questionsButton[index].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                                        imageView[index].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
                                        answerTextView[index].setVisibility(View.GONE);
                                    }else{
                                        questionsButton[index].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_questions_button_up_clicked));
                                        imageView[index].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_up));
                                        answerTextView[index].setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    questionsButton[index].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                                    imageView[index].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
                                    answerTextView[index].setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                );
                // Rows are appended to the guide layout, which is cleared before the loop.
                gataGuideLayout.addView(questionLayout[i]);
            }

        	// Guide mode is switched on only after every row has been built; an exception while
        	// building skips this.
        	guideActive = true;
            txtGuideText.setText("راهنمای استفاده از دستیار صوتی");

            btnGuide.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_help_active));

            // The guide replaces the request layout, so voice or typed input is hidden while the
            // guide is open.
            gataRequestLayout.setVisibility(View.GONE);
            gataGuideLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Controls audio recording state (start or stop).
     * Manages UI animations and triggers recording/stopping actions.
     * 
     * @param start True to start recording, false to stop
     */
    private void onRecord(boolean start) {
        // startRecording sets recorder to null when it fails, and the early return leaves the UI
        // in its idle state.
        if (start) {
            startRecording();
            if (recorder == null) {
                return;
            }

            // The previous transcript and answer are cleared so that stale text does not show
            // during the new recording.
            txtAudio.setVisibility(View.INVISIBLE);
            txtAnswer.setVisibility(View.INVISIBLE);

            txtAudio.setText("");
            txtAnswer.setText("");

            // The record button is swapped for the looping recording animation until stopRecording
            // swaps them back.
            btnVoiceRecord.setVisibility(View.GONE);
            voiceRecordAnimation.setVisibility(View.VISIBLE);
            voiceRecordAnimation.playAnimation();
        } else {
            // This branch stops by hand, in the same way the watcher thread does after silence.
            stopRecording();
        }
    }

    /**
     * Starts audio recording with an automatic stop on silence.
     * Configures MediaRecorder for AMR-WB and starts the silence timer.
     */
    private void startRecording() {
        try {
            // A new recorder is created for every recording, since each stop also releases the
            // previous one.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs the source, then the output format, then the encoder, in this
            // order, before prepare.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            // 16 kbps at a 16 kHz sampling rate for AMR-WB, which is a wideband codec.
            recorder.setAudioEncodingBitRate(16 * 1000);
            recorder.setAudioSamplingRate(16000);
            // The output file must be set before prepare; it is the cache path set in onClick.
            recorder.setOutputFile(recordedFileName);
            recorder.prepare();

            recorder.start();
            
            // The argument is in seconds; with 3 the watcher runs for at most 30 ticks of 100 ms.
            startRecordingThread(3);
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup error the partly set up recorder is released and start is reset, so the
            // next tap asks for permission and tries again.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            start = false;
        }
    }
    
    /**
     * Polls the recorder every 100 ms and stops recording once the given
     * number of seconds has passed; loud input resets the timer partway.
     */
    private void startRecordingThread(int second){
    	// The recording is watched on a plain background thread so the UI thread is not held up by
    	// the sleeps.
    	Thread t = new Thread(new Runnable() {
            public void run() {
            	int timer = 0;
            	// Counts 100 ms ticks up to second × 10, for example 30 ticks for three seconds.
            	while(timer < (second * 10)){
            		try {
            			Thread.sleep(100);
	                    // This runs on a background thread while the UI thread may release the
	                    // recorder. A null recorder ends the watcher without another stop. Other
	                    // exceptions are caught and only logged without advancing the timer.
	                    if (recorder == null) {
	                        return;
	                    }
	                    // A loud sample sets timer to 20 whatever its current value, leaving 10
	                    // ticks (about one second) before the stop. Speech right at the start
	                    // therefore ends the recording about a second after the last loud sample,
	                    // while a recording with no loud sample stops after three seconds.
	                    if(checkValue(recorder.getMaxAmplitude())) {
                            timer = 20;
                        }else
	                        timer++;
            		} catch(Exception e) {
            			e.printStackTrace();
            		}
            	}
            	// Reached only when the timer runs out; the null-recorder return above skips it,
            	// so a recording stopped by hand is not stopped a second time.
            	runThread();
            }
        });
        t.start();
    }
    
    /**
     * Hands the stop to the UI thread, because stopRecording changes views.
     */
    private void runThread(){
    	// runOnUiThread only calls the run method of the Thread object; that thread is never
    	// started.
    	runOnUiThread(new Thread(new Runnable() {
			public void run() {
				stopRecording();
			}
		}));
	}
    
    /**
     * Returns true when the amplitude is above the speech threshold
     * and the recorder can still be read.
     */
    public boolean checkValue(int data){
        // Returns true only when the amplitude is above 4500 and a second amplitude read does not
        // throw.
        boolean result = false;
        // The threshold is compared with MediaRecorder.getMaxAmplitude, whose values range from 0
        // to 32767.
        if(data > 4500) {
            try {
                // This read only checks that the recorder can still be used; its value is
                // discarded. If the recorder was released in the meantime, the exception is caught
                // and the method returns false.
                recorder.getMaxAmplitude();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Stops the audio recording and initiates speech-to-text conversion.
     * Releases MediaRecorder resources and sends the audio file to the API.
     */
    private void stopRecording() {
    	try {
            // start is cleared first so the next tap on the record button starts a new recording.
            start = false;

            // The recorder must be stopped before it is released; setting it to null afterwards
            // makes the watcher thread end on its next tick.
            recorder.stop();
            recorder.release();
            recorder = null;

            // If stop or release throws, the catch below skips this UI reset and the upload.
            btnVoiceRecord.setVisibility(View.VISIBLE);
            voiceRecordAnimation.setVisibility(View.GONE);
            voiceRecordAnimation.cancelAnimation();

            // The finished file at recordedFileName is uploaded right away for transcription.
            convertAudioToText(service);

        } catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Decodes base64 audio from API and plays it.
     * Used for playing Gata's voice responses.
     * 
     * @param encodedAudio Base64 encoded audio data
     */
    private void decodeAudio(String encodedAudio) {
        try {
            // Each spoken answer is written to the same cache file, overwriting the previous one.
            playFileName = getExternalCacheDir().getAbsolutePath();
            playFileName += "/playFile.mp3";

            // The decoded bytes must be written and the stream closed before the player opens the
            // file.
            FileOutputStream fos = new FileOutputStream(playFileName);
            // Flag 0 is Base64.DEFAULT.
            fos.write(Base64.decode(encodedAudio.getBytes(), 0));
            fos.close();

            MediaPlayer mPlayer = new MediaPlayer();
            // The player releases itself when playback ends; there is no field holding it.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mPlayer.setDataSource(playFileName);
            // prepare is the blocking variant and runs on the caller's thread, here the main
            // thread from the Retrofit callback; any failure is only logged, and no sound plays.
            mPlayer.prepare();
            mPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Converts recorded audio to text using the speech recognition API.
     * Processes the recording and sends it to understand the user's intent.
     * 
     * @param service The API service interface
     */
    public void convertAudioToText(final Api service){
    	try {
			// The recording is sent as a multipart part named "sound", with the full cache path as
			// its file name.
			MediaType mediaType = MediaType.parse("multipart/form-data");
			final File file = new File(recordedFileName);
			
			RequestBody fileBody = RequestBody.create(mediaType, file);
			MultipartBody.Part multiPart = MultipartBody.Part.createFormData("sound", recordedFileName, fileBody);

			// The language is sent as a plain-text part with the value "fa".
			RequestBody language = RequestBody.create(MediaType.parse("text/plain"), "fa");

			// Each Gata call carries the session's access token and Gata key taken from the shared
			// session.
			Call<GataAudioToTextResponse.Response> response = service.convertAudioToText(userSession.getSessionValue("access_token"), userSession.getSessionValue("gata_key"), multiPart, language);
			
			HttpUrl requestUrl = response.request().url();
			
			// enqueue runs the call off the main thread; on Android, Retrofit delivers the
			// callbacks on the main thread, which is why views are changed directly inside them.
			response.enqueue(new Callback<GataAudioToTextResponse.Response>() {
	            @Override
	            public void onResponse(Call<GataAudioToTextResponse.Response> call, Response<GataAudioToTextResponse.Response> response) {
	                // HTTP success alone is not enough: the body carries its own error flag,
	                // checked next.
	                if(response.isSuccessful()) {
	                	// A successful body's transcript is shown and passed on to understandText,
	                	// which chains speech-to-text into intent recognition.
	                	if(!response.body().isHasError()) {
                            txtAudio.setVisibility(View.VISIBLE);
	                        final String text = response.body().getData().getText();
	                        txtAudio.setText(text);
	                        understandText(service,text);
	                      
	                    } else {
	                    	// When the body reports an error, only its status message is shown and
	                    	// nothing is chained.
	                    	AppUtils.showToast(context, response.body().getStatusMessage());
	                    }
	                } else {
	                	try {
	                		// For HTTP errors, the overlay is shown before an error screen may
	                		// open over it.
	                		transparentLayout.setVisibility(View.VISIBLE);
	                		
	                		// The error body is read as JSON with code and message fields; if it
	                		// is not JSON, the exception is reported as a network failure.
	                		JSONObject obj = new JSONObject(response.errorBody().string());
	                    	String errorCode = obj.getString("code");
	                    	String errorMessage = obj.getString("message");
	                    	
	                    	// The shared error handler is tried first; when it returns false, the
	                    	// generic unsuccessful screen shows the server message instead.
	                    	if(!showErrorMessage.ShowErrorMessage(activity, context, errorCode, errorMessage, transparentLayout)){
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), errorMessage);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	                		}
	                	} catch (Exception exception) {
	                		showNetworkErrorMessage();
	                	}
	                }
	            }
	
	            @Override
	            public void onFailure(Call<GataAudioToTextResponse.Response> call, Throwable t) {
	            	// Transport failures show the exception message as a toast and also the
	            	// generic network-failure toast.
	            	AppUtils.showToast(context, t.getMessage());
	            	showNetworkErrorMessage();
	            }
	        });
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Converts text to speech and plays the audio response.
     * Used for Gata to speak its responses to the user.
     * 
     * @param service The API service interface
     * @param text The text to convert to speech
     */
    public void convertTextToAudio(final Api service, String text){

        // Text-to-speech form fields: the text, language "fa", tech "basic" and speaker "0".
        MultipartBody requestBody = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("text", text)
            .addFormDataPart("language", "fa")
            .addFormDataPart("tech", "basic")
            .addFormDataPart("speaker", "0")
            .build();

        // Used for the greeting, for the answers and for the not-understood messages; each call
        // plays its answer when it arrives.
        Call<GataTextToAudioResponse.Response> response = service.convertTextToAudio(userSession.getSessionValue("access_token"), userSession.getSessionValue("gata_key"), requestBody);
			
        HttpUrl requestUrl = response.request().url();
			
        response.enqueue(new Callback<GataTextToAudioResponse.Response>() {
            @Override
            public void onResponse(Call<GataTextToAudioResponse.Response> call, Response<GataTextToAudioResponse.Response> response) {
                // A successful body's base64 sound is handed to decodeAudio, which writes the file
                // and plays it.
                if(response.isSuccessful()) {
                    if(!response.body().isHasError()) {
                        final String encodedAudio = response.body().getData().getSoundBase64();
                        decodeAudio(encodedAudio);
	                    } else {
	                    	AppUtils.showToast(context, response.body().getStatusMessage());
	                    }
	                } else {
	                	try {
	                		transparentLayout.setVisibility(View.VISIBLE);
	                		
	                		JSONObject obj = new JSONObject(response.errorBody().string());
	                    	String errorCode = obj.getString("code");
	                    	String errorMessage = obj.getString("message");
	                    	
	                    	if(!showErrorMessage.ShowErrorMessage(activity, context, errorCode, errorMessage, transparentLayout)){
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), errorMessage);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	                		}
	                	} catch (Exception exception) {
	                		showNetworkErrorMessage();
	                	}
	                }
	            }
	
	            @Override
	            public void onFailure(Call<GataTextToAudioResponse.Response> call, Throwable t) {
	            	AppUtils.showToast(context, t.getMessage());
	            	showNetworkErrorMessage();
	            }
	        });
    }
    
    /**
     * Understands the user's text input and extracts intent/entities.
     * Processes natural language to identify phone charge purchases and card transfers.
     * Extracts relevant information like amounts, mobile operators and numbers,
     * and source/destination account holders.
     * 
     * @param service The API service interface
     * @param text The text to understand
     */
    public void understandText(final Api service, final String text){

        // Like the other calls, but the user id from the session is added as a form field.
        MultipartBody requestBody = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("text", text)
            .addFormDataPart("language", "fa")
            .addFormDataPart("userId", userSession.getSessionValue("userId"))
            .build();

        // Only the first entry of the returned responses list is looked at below.
        Call<GataUnderstandTextResponse.Response1> response = service.understandText(userSession.getSessionValue("access_token"), userSession.getSessionValue("gata_key"), requestBody);
			
        HttpUrl requestUrl = response.request().url();
			
        response.enqueue(new Callback<GataUnderstandTextResponse.Response1>() {
            @Override
            public void onResponse(Call<GataUnderstandTextResponse.Response1> call, Response<GataUnderstandTextResponse.Response1> response) {
                if(response.isSuccessful()) {

                    // The answer field is shown on every HTTP success and may be hidden again
                    // below when an action starts.
                    txtAnswer.setVisibility(View.VISIBLE);

                    // A missing response object shows and speaks a fixed no-answer message.
                    if(response.body().getResponse() != null){
                        // An empty responses list is treated as not understood.
                        if(response.body().getResponse().getResponses().size() > 0) {

                            // When the server counts missing entities, its nullEntitysMessage is
                            // spoken while its response text is shown, so the spoken and written
                            // texts come from different fields.
                            if (((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getNullEntitysCount() > 0) {
	                                
                                convertTextToAudio(service, ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getNullEntitysMessage());
                                txtAnswer.setText(((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getResponse());
	                                
                            } else {

                                // Entities present means the request can be acted on; with no
                                // entities, the response text is just shown and spoken.
                                if (((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().size() > 0) {
	                                        
                                    // Both texts are hidden while a purchase or transfer chain
                                    // runs.
                                    txtAudio.setVisibility(View.INVISIBLE);
                                    txtAnswer.setVisibility(View.INVISIBLE);

                                    // Resetting these fields keeps values from an earlier request
                                    // from being reused; a request without an AMOUNT entity leaves
                                    // invoiceAmount at -1.
                                    invoiceAmount = -1;
                                    selectedOperator = -1;
                                    destMobileNumber = "";
                                    sourceCard = "";
                                    destinationCard = "";

                                    // Entities are scanned in order; if the same name appears
                                    // twice, the later value wins.
                                    if (((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getIntent().equals("BuyPhoneCharge")) {

                                        for (int i = 0; i < ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().size(); i++) {
                                            // Entity names are compared with equals, so the case
                                            // matters: AMOUNT and MOBILENUMBER are upper-case and
                                            // mobileoperator is lower-case.
                                            if (((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getName().equals("AMOUNT")) {
                                                // The AMOUNT entity value is parsed as an integer;
                                                // text that is not a number that fits in an int is
                                                // reported as not understood.
                                                try {
                                                    invoiceAmount = Integer.parseInt(((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getValue());
                                                } catch (NumberFormatException ex) {
                                                    AppUtils.showToast(context, "جمله نامفهوم بود.");
                                                    return;
                                                }
                                            }
                                            if (((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getName().equals("mobileoperator")) {
                                                // Only MCI, MTN and RIT are mapped, to 0, 1 and 2;
                                                // any other operator value leaves selectedOperator
                                                // at -1.
                                                if (((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getValue().equals("MCI")) {
                                                    selectedOperator = 0;
                                                } else if (((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getValue().equals("MTN")) {
                                                    selectedOperator = 1;
                                                } else if (((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getValue().equals("RIT")) {
                                                    selectedOperator = 2;
                                                }
                                            }
                                            // The number is kept as given and sent unchanged to
                                            // the payment screen as destMobileNumber.
                                            if (((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getName().equals("MOBILENUMBER")) {
                                                destMobileNumber = ((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getValue();
                                            }
                                        }

                                        // Starts the charge chain; its first task creates the
                                        // progress dialog.
                                        new getOperatorDataCustomTask().execute();

                                    } else if (((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getIntent().equals("Transfer")) {
                                        // Any intent other than BuyPhoneCharge or Transfer leaves
                                        // both texts hidden and starts no task.
                                        for (int i = 0; i < ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().size(); i++) {
                                            if (((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getName().equals("AMOUNT")) {
                                                try {
                                                    invoiceAmount = Integer.parseInt(((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getValue());
                                                } catch (NumberFormatException ex) {
                                                    AppUtils.showToast(context, "جمله نامفهوم بود.");
                                                    return;
                                                }
                                            }
                                            // ORIGINACCOUNT and DESTINATIONACCOUNTHOLDER values
                                            // are later matched by substring against card holder
                                            // names.
                                            if (((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getName().equals("ORIGINACCOUNT")) {
                                                sourceCard = ((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getValue();
                                            }
                                            if (((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getName().equals("DESTINATIONACCOUNTHOLDER")) {
                                                destinationCard = ((GataUnderstandTextEntitiesModel) ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getEntities().get(i)).getValue();
                                            }
                                        }

                                        // Starts the transfer chain with the source card list; the
                                        // destination list is fetched only if a source card
                                        // matches.
                                        new getSourceCardListCustomTask().execute();
                                    }
                                } else {
                                    // With no entities, the server's own response is shown and
                                    // spoken; without one, the fixed not-understood message is
                                    // used.
                                    if (((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getResponse() != null) {
                                        convertTextToAudio(service, ((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getResponse());
                                        txtAnswer.setText(((GataUnderstandTextResponseModel) response.body().getResponse().getResponses().get(0)).getResponse());
                                    } else {
                                        txtAnswer.setText("جمله نامفهوم بود.");
                                        convertTextToAudio(service, "جمله نامفهوم بود.");
                                    }
                                }
                            }
                        } else {
                            // The same fixed message is both shown and spoken, so the user hears
                            // why nothing happened.
                            txtAnswer.setText("جمله نامفهوم بود.");
                            convertTextToAudio(service, "جمله نامفهوم بود.");
                        }
                    } else {
                        // Used when the body has no response object at all.
                        txtAnswer.setText("پاسخی دریافت نشد.");
                        convertTextToAudio(service, "پاسخی دریافت نشد.");
                    }

                } else {
                	try {
                		// Same HTTP error handling as in the other two calls: overlay, shared
                		// handler, then the generic unsuccessful screen.
                		transparentLayout.setVisibility(View.VISIBLE);
                		
                		JSONObject obj = new JSONObject(response.errorBody().string());
                    	String errorCode = obj.getString("code");
                    	String errorMessage = obj.getString("message");
                    	
                    	if(!showErrorMessage.ShowErrorMessage(activity, context, errorCode, errorMessage, transparentLayout)){
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), errorMessage);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                		}
                	} catch (Exception exception) {
                		showNetworkErrorMessage();
                	}
                }
            }

            @Override
            public void onFailure(Call<GataUnderstandTextResponse.Response1> call, Throwable t) {
            	// A transport failure also closes any progress dialog through
            	// showNetworkErrorMessage.
            	AppUtils.showToast(context, t.getMessage());
            	showNetworkErrorMessage();
            }
        });
    }

    /**
     * Async task to inquire about card information before transfer.
     * Retrieves card details and transfer eligibility, then opens the transfer confirmation.
     */
    public class inquiryCardCustomTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Flat inquiry response; the indexes read below are its fixed positions.
         */
        public List<String> result = new ArrayList<>();

        private inquiryCardCustomTask() {}

        /**
         * Nothing to do here: the progress dialog created by getSourceCardListCustomTask is still
         * showing.
         */
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... nn) {
            // The fields are read on the background thread when the task runs, after both
            // card-list tasks have set them.
            String sourceCardID = sourceCardId;
            String destinationCardID = destinationCardId;
            String phoneNumber = userSession.getPreference("cellphoneNumber");
            int amount = invoiceAmount;
            String transactionGateway = gateway;
            // The blocking inquiry gets both card ids, the user's number, the parsed amount and
            // the source card's gateway.
            result = userSession.api.inquiryCard(sourceCardID, destinationCardID, phoneNumber, amount, transactionGateway);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try{
                if(result == null){
                    showNetworkErrorMessage();
                }
                // The chain ends here, so the dialog is dismissed before either outcome.
                if(result.size() > 1){
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The overlay covers the screen in both cases, since either the confirmation
                    // screen or the error screen opens over it.
                    transparentLayout.setVisibility(View.VISIBLE);
                    // The transfer goes ahead only when the error flag at index 1 is false and
                    // index 8 parses as true; otherwise the message at index 2 is shown.
                    if(!Boolean.parseBoolean(result.get(1)) && Boolean.parseBoolean(result.get(8))){

                        Intent toCard2CardConfirmActivity = new Intent(context, Card2CardConfirmActivity.class);

                        // Indexes 3–6 carry the card numbers and ids, 11 the holder, and 12–14 the
                        // transaction, tracking and approval values; the amount, the plain
                        // destination number and the gateway come from activity fields instead.
                        toCard2CardConfirmActivity.putExtra("sourceCardNumber", result.get(3));
                        toCard2CardConfirmActivity.putExtra("destinationCardNumber", result.get(4));
                        toCard2CardConfirmActivity.putExtra("sourceCardId", result.get(5));
                        toCard2CardConfirmActivity.putExtra("destinationCardId", result.get(6));
                        toCard2CardConfirmActivity.putExtra("cardHolder", result.get(11));
                        toCard2CardConfirmActivity.putExtra("card2CardAmount", invoiceAmount);
                        toCard2CardConfirmActivity.putExtra("card2CardDescription", "");
                        toCard2CardConfirmActivity.putExtra("transactionId", result.get(12));
                        toCard2CardConfirmActivity.putExtra("trackingNumber", result.get(13));
                        toCard2CardConfirmActivity.putExtra("approvalCode", result.get(14));
                        toCard2CardConfirmActivity.putExtra("destinationCardNumberPlain", destinationCardNumberPlain);
                        toCard2CardConfirmActivity.putExtra("gateway", gateway);
                        
                        startActivity(toCard2CardConfirmActivity);

                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }else{
                        // A rejected inquiry opens the unsuccessful screen with the server
                        // message.
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }else{
                    showNetworkErrorMessage();
                }
            } catch(Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Async task to retrieve list of user's destination cards.
     * Fetches cards that can receive transfers.
     */
    public class getDestinationCardListCustomTask extends AsyncTask<Void, Void, Void>
    {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getDestinationCardListCustomTask() {}

        /**
         * No dialog is created here; the one from getSourceCardListCustomTask is still showing.
         */
        @Override
        public void onPreExecute(){
        }

        @Override
        public Void doInBackground(Void... nn) {
            // The same card-list call as the source task, asked for the destination list.
            result = userSession.getCardList("destination");
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try{
                if(result == null){
                    showNetworkErrorMessage();
                }
                // A one-item list holding "-1" is treated as a network failure; any longer list
                // goes on to the error flag.
                if(result.size() > 1 || !result.get(0).equals("-1")){
                    // A true flag opens the unsuccessful screen with the message at index 2.
                    if(!Boolean.parseBoolean(result.get(1))){
                        // Exactly three items means the response has only its header and no cards,
                        // so the message at index 2 is shown as a toast.
                        if(result.size() != 3){
                            cardValues.clear();
                            // Cards are read from index 3 in groups of 18 fields, for example 39
                            // items give two cards from indexes 3–20 and 21–38.
                            for(int i = 3; i < result.size(); i++){
                                if(tmpResult.size() < 18) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 18) {
                                        // Fields 9 and 10 are parsed as booleans; all the others
                                        // are passed on as strings.
                                        CardDataItem obj = new CardDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2),
                                                tmpResult.get(3), tmpResult.get(4), tmpResult.get(5), tmpResult.get(6), tmpResult.get(7), tmpResult.get(8),
                                                Boolean.parseBoolean(tmpResult.get(9)), Boolean.parseBoolean(tmpResult.get(10)), tmpResult.get(11),
                                                tmpResult.get(12), tmpResult.get(13), tmpResult.get(14), tmpResult.get(15), tmpResult.get(16), tmpResult.get(17));
                                        
                                        cardValues.add(obj);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            
                            for(int i = 0; i < cardValues.size(); i++){

                                // The first card whose holder name appears inside the spoken
                                // destination text is chosen, so the list order decides between
                                // several matches.
                                if(destinationCard.contains(cardValues.get(i).getHolder())){
                                    getDestinationCard = true;
                                    
                                    // The plain number goes to the confirmation screen and the
                                    // card id to the inquiry.
                                    destinationCardNumberPlain = cardValues.get(i).getCardNumberPlain();
                                    destinationCardNumber = cardValues.get(i).getCardNumber();
                                    destinationCardId = cardValues.get(i).getCardID();
                                    break;
                                }
                            }

                            // The flag is cleared before the next task starts so a later transfer
                            // begins unmatched.
                            if(getDestinationCard){
                                getDestinationCard = false;

                                new inquiryCardCustomTask().execute();

                            }else{
                                // No match ends the chain: the dialog is closed and a
                                // card-not-found toast is shown.
                                if(progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                AppUtils.showToast(context, "کارت مقصد یافت نشد.");
                            }
                        }else{
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showToast(context, result.get(2));
                        }
                    }else{
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Server-side errors open the unsuccessful screen over the overlay.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }else{
                    showNetworkErrorMessage();
                }
            } catch(Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Async task to retrieve list of user's source cards.
     * Fetches cards that can initiate transfers.
     */
    public class getSourceCardListCustomTask extends AsyncTask<Void, Void, Void>
    {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getSourceCardListCustomTask() {}

        @Override
        public void onPreExecute() {
            // First task of the transfer chain, so it creates the dialog that the destination and
            // inquiry tasks keep using.
            try{
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){

            }
        }

        @Override
        public Void doInBackground(Void... nn) {
            // Parsed in the same layout as the destination list: header, then 18-field records.
            result = userSession.getCardList("source");
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try{
                if(result == null){
                    showNetworkErrorMessage();
                }
                if(result.size() > 1 || !result.get(0).equals("-1")){
                    if(!Boolean.parseBoolean(result.get(1))){
                        if(result.size() != 3){
                            cardValues.clear();
                            for(int i = 3; i < result.size(); i++){
                                if(tmpResult.size() < 18) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 18) {
                                        CardDataItem obj = new CardDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2),
                                                tmpResult.get(3), tmpResult.get(4), tmpResult.get(5), tmpResult.get(6), tmpResult.get(7), tmpResult.get(8),
                                                Boolean.parseBoolean(tmpResult.get(9)), Boolean.parseBoolean(tmpResult.get(10)), tmpResult.get(11),
                                                tmpResult.get(12), tmpResult.get(13), tmpResult.get(14), tmpResult.get(15), tmpResult.get(16), tmpResult.get(17));

                                        cardValues.add(obj);
                                        tmpResult.clear();
                                    }
                                }
                            }

                            for(int i = 0; i < cardValues.size(); i++){

                                // Matched by substring against the ORIGINACCOUNT text, with the
                                // first matching card winning.
                                if(sourceCard.contains(cardValues.get(i).getHolder())){
                                    getSourceCard = true;
                                    sourceCardNumber = cardValues.get(i).getCardNumber();
                                    sourceCardId = cardValues.get(i).getCardID();
                                    // The source card's gateway is later sent to the inquiry and
                                    // to the confirmation screen.
                                    gateway = cardValues.get(i).getGateway();
                                    break;
                                }
                            }

                            // The flag is cleared before the chain moves on to the destination
                            // list.
                            if(getSourceCard){
                                getSourceCard = false;
                                
                                // The destination task refills cardValues, so the source card's
                                // details must already be copied into fields at this point.
                                new getDestinationCardListCustomTask().execute();

                            }else{
                                // No matching source card ends the chain with a toast.
                                if(progressDialog != null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                AppUtils.showToast(context, "کارت مبدا یافت نشد.");
                            }
                        }else{
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showToast(context, result.get(2));
                        }
                    }else{
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }else{
                    showNetworkErrorMessage();
                }
            } catch(Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
    
    /**
     * Async task to fetch available mobile operator charges.
     * Retrieves charge options for an operator code and charge type, then opens the payment screen.
     */
    public class getOperatorChargeListCustomTask extends AsyncTask<String[], Void, Void>
    {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getOperatorChargeListCustomTask() {}

        @Override
        public void onPreExecute() {
        }

        /**
         * These task fields hide the activity's chargeType inside the task; they hold the two
         * values passed to execute.
         */
        public String code, chargeType;

        @Override
        public Void doInBackground(String[]... values) {
            // values[0] is the array given to execute: operatorCode first, then chargeType.
            code = values[0][0];
            chargeType = values[0][1];
            String phoneNumber = userSession.getPreference("cellphoneNumber");
            String argOperatorCode = code;
            String argChargeType = chargeType;
            // The blocking charge-list call for the user's number, operator code and charge type.
            result = userSession.api.getOperatorChargeList(phoneNumber, argOperatorCode, argChargeType);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try{
                if(result == null){
                    showNetworkErrorMessage();
                }
                // Lists of fewer than two items are reported as a network failure.
                if(result.size() > 1) {
                    if(!Boolean.parseBoolean(result.get(1))){
                        // End of the charge chain, so the dialog is dismissed.
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        
                        operatorChargeValues.clear();
                        // Charge records are read from index 3 in groups of six fields.
                        for(int i = 3; i < result.size(); i++) {
                            if(tmpResult.size() < 6) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 6) {
                                    // Records whose fourth or fifth field is the text "null" are
                                    // skipped; the others have those two fields parsed as
                                    // integers.
                                    if(!tmpResult.get(3).equals("null") && !tmpResult.get(4).equals("null")) {
                                        // The item is built from fields 1, 5 and 0 plus the two
                                        // integers.
                                        OperatorChargeDataItem obj = new OperatorChargeDataItem(tmpResult.get(1), tmpResult.get(5), tmpResult.get(0), Integer.parseInt(tmpResult.get(3)), Integer.parseInt(tmpResult.get(4)));

                                        operatorChargeValues.add(obj);
                                    }
                                    tmpResult.clear();
                                }
                            }
                        }

                        // The first kept record gives the product code and name; if every record
                        // was skipped, get(0) throws, and the catch reports a network failure.
                        chargeProductCode = operatorChargeValues.get(0).getProductCode();
                        productName = operatorChargeValues.get(0).getChargeType();
                        
                        // MTN amounts get nine percent added, truncated by the cast, for example
                        // 10000 becomes 10000 × 0.09 + 10000 = 10900 and 10005 becomes 10905 (from
                        // 10905.45).
                        if(operator.equals("MTN")){
                            invoiceAmount = (int) (invoiceAmount * 0.09 + invoiceAmount);
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent toPaymentActivity = new Intent(context, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        // The same bundle is attached both as the BUNDLE extra and spread out into
                        // the top-level extras.
                        bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                        toPaymentActivity.putExtra("BUNDLE", bundle);
                        toPaymentActivity.putExtras(bundle);
                        // The payment screen gets the origin name OperatorChargeActivity, with an
                        // empty productId and productPrice.
                        toPaymentActivity.putExtra("originActivity", "OperatorChargeActivity");
                        toPaymentActivity.putExtra("productId", "");
                        toPaymentActivity.putExtra("productPrice", "");

                        toPaymentActivity.putExtra("productName", productName);
                        // The amount sent already includes the MTN adjustment.
                        toPaymentActivity.putExtra("invoiceAmount", invoiceAmount);
                        toPaymentActivity.putExtra("operator", operator);
                        toPaymentActivity.putExtra("destMobileNumber", destMobileNumber);
                        toPaymentActivity.putExtra("operatorProductCode", chargeProductCode);
                        startActivity(toPaymentActivity);
                        
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }else{
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The shared handler is tried first; the generic unsuccessful screen opens
                        // only when it returns false.
                        if(!ShowErrorMessage.ShowErrorMessage(activity,context,result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }else{
                    showNetworkErrorMessage();
                }
            } catch(Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
    	}
    }

    /**
     * Async task to fetch mobile operator data.
     * Retrieves available operators, SIM types, internet package durations and charge types from the API.
     */
    public class getOperatorDataCustomTask extends AsyncTask<Void, Void, Void>
    {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getOperatorDataCustomTask() {}

        @Override
        public void onPreExecute() {
            // First task of the charge chain, so it creates the dialog that
            // getOperatorChargeListCustomTask dismisses.
            if(progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... nn) {
            String phoneNumber = userSession.getPreference("cellphoneNumber");
            // The blocking operator-data call for the user's number, with the flag set to true.
            result = userSession.api.getOperatorData(phoneNumber, true);
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            try{
                if(result == null){
                    showNetworkErrorMessage();
                }
                if(result.size() > 1) {
                    // These two lists are emptied before the error flag is checked, so an error
                    // response also leaves them empty.
                    operatorCodeValues.clear();
                    operatorChargeTypeValues.clear();

                    // A true flag skips parsing and shows the error screens instead.
                    if(!Boolean.parseBoolean(result.get(1))){

                        // Each section starts with an item count, followed by four fields per item
                        int operatorCount = Integer.parseInt(result.get(3));
                        int i;
                        // For example, an operator count of 3 at index 3 gives records at indexes
                        // 4–15, and the loop ends with i at 16, where the SIM type count is read.
                        for(i = 4; i < operatorCount * 4 + 4; i++) {
                            if(tmpResult.size() < 4) {
                                tmpResult.add(result.get(i));
                                if (tmpResult.size() == 4) {
                                    OperatorNameDataItem obj = new OperatorNameDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));

                                    operatorCodeValues.add(obj);
                                    tmpResult.clear();
                                }
                            }
                        }

                        int simTypeCount = Integer.parseInt(result.get(i));
                        int simTypeStart = i + 1;
                        int j;
                        // Continuing the example, 2 SIM types counted at index 16 take indexes
                        // 17–24, and j ends at 25, the duration count.
                        for(j = simTypeStart; j < simTypeCount * 4 + simTypeStart; j++) {
                            if(tmpResult.size() < 4) {
                                tmpResult.add(result.get(j));
                                if (tmpResult.size() == 4) {
                                    OperatorSimTypeDataItem obj = new OperatorSimTypeDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));

                                    operatorSimTypeValues.add(obj);
                                    tmpResult.clear();
                                }
                            }
                        }

                        int durationCount = Integer.parseInt(result.get(j));
                        int durationStart = j + 1;
                        // With 1 duration counted at 25, its record takes 26–29; the charge-type
                        // count then sits at 30 and its records start at 31.
                        for(int k = durationStart; k < durationCount * 4 + durationStart; k++) {
                            if(tmpResult.size() < 4) {
                                tmpResult.add(result.get(k));
                                if (tmpResult.size() == 4) {
                                    InternetPackageDurationDataItem obj = new InternetPackageDurationDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));

                                    internetPackageDurationValues.add(obj);
                                    tmpResult.clear();
                                }
                            }
                        }

                        // Charge-type records are read up to the end, starting one index after the
                        // charge-type count that follows the last duration field.
                        for(int n = durationCount * 4 + durationStart + 1; n < result.size(); n++) {
                            // The charge-type count itself is not read; every group of four fields
                            // up to the end of the list becomes a record.
                            if(tmpResult.size() < 4) {
                                tmpResult.add(result.get(n));
                                if (tmpResult.size() == 4) {
                                    OperatorChargeTypeDataItem obj = new OperatorChargeTypeDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));

                                    operatorChargeTypeValues.add(obj);
                                    tmpResult.clear();
                                }
                            }
                        }
                        
                        // Turns the operator index into the server record whose code is MCI, MTN,
                        // RIGHTEL, SHATEL or FENNOLIN; with -1, no branch runs and operatorCode,
                        // operator and chargeType keep whatever they held before.
                        if(selectedOperator == 0){
                            for(int m = 0; m < operatorCodeValues.size(); m++) {
                                if(operatorCodeValues.get(m).getCode().equals("MCI")) {
                                    operatorCode = operatorCodeValues.get(m).getOperatorCode();
                                    operator = operatorCodeValues.get(m).getCode();
                                    
                                    for(int t = 0; t < operatorChargeTypeValues.size(); t++) {
                                        // In each branch, the charge type used is the first one
                                        // whose code is NORMAL.
                                        if(operatorChargeTypeValues.get(t).getCode().equals("NORMAL")) {
                                            chargeType = operatorChargeTypeValues.get(t).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }else if(selectedOperator == 1){
                            for(int m = 0; m < operatorCodeValues.size(); m++) {
                                if(operatorCodeValues.get(m).getCode().equals("MTN")) {
                                    operatorCode = operatorCodeValues.get(m).getOperatorCode();
                                    operator = operatorCodeValues.get(m).getCode();

                                    for(int t = 0; t < operatorChargeTypeValues.size(); t++) {
                                        if(operatorChargeTypeValues.get(t).getCode().equals("NORMAL")) {
                                            chargeType = operatorChargeTypeValues.get(t).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }else if(selectedOperator == 2){
                            for(int m = 0; m < operatorCodeValues.size(); m++) {
                                // Index 2, which understandText sets for the RIT entity value, is
                                // matched here against the server code RIGHTEL, and operator takes
                                // that server code.
                                if(operatorCodeValues.get(m).getCode().equals("RIGHTEL")) {
                                    operatorCode = operatorCodeValues.get(m).getOperatorCode();
                                    operator = operatorCodeValues.get(m).getCode();

                                    for(int t = 0; t < operatorChargeTypeValues.size(); t++) {
                                        if(operatorChargeTypeValues.get(t).getCode().equals("NORMAL")) {
                                            chargeType = operatorChargeTypeValues.get(t).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }else if(selectedOperator == 3){
                            for(int m = 0; m < operatorCodeValues.size(); m++) {
                                if(operatorCodeValues.get(m).getCode().equals("SHATEL")) {
                                    operatorCode = operatorCodeValues.get(m).getOperatorCode();
                                    operator = operatorCodeValues.get(m).getCode();

                                    for(int t = 0; t < operatorChargeTypeValues.size(); t++) {
                                        if(operatorChargeTypeValues.get(t).getCode().equals("NORMAL")) {
                                            chargeType = operatorChargeTypeValues.get(t).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }else if(selectedOperator == 4){
                            for(int m = 0; m < operatorCodeValues.size(); m++) {
                                if(operatorCodeValues.get(m).getCode().equals("FENNOLIN")) {
                                    operatorCode = operatorCodeValues.get(m).getOperatorCode();
                                    operator = operatorCodeValues.get(m).getCode();

                                    for(int t = 0; t < operatorChargeTypeValues.size(); t++) {
                                        if(operatorChargeTypeValues.get(t).getCode().equals("NORMAL")) {
                                            chargeType = operatorChargeTypeValues.get(t).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        
                        // The operator code and charge type are passed as a single array, which
                        // the charge task reads as values[0].
                        new getOperatorChargeListCustomTask().execute(new String[]{operatorCode,chargeType});
                    }else{
                        // Error path: the dialog is closed, the overlay shown, and the shared
                        // handler or the unsuccessful screen reports the message.
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        if(!ShowErrorMessage.ShowErrorMessage(activity,context,result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }else{
                    showNetworkErrorMessage();
                }
            } catch(Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
