/*
 * Runs a voice assistant screen that records a short microphone clip and ends it after silence or
 * a second tap. It uploads the clip for speech-to-text, then sends the text to an understanding
 * service. The reply is either spoken back, or for a phone-charge request turned into an operator
 * lookup, a product lookup and a launch of the payment screen. Calls run in a fixed order:
 * permission request, start recording, amplitude monitor, stop, audio-to-text, understandText,
 * ProductListTask, PurchaseTask. The recorder and its flag are shared between the UI thread and a
 * monitor thread, and understandText stores the amount, operator and number for the tasks.
 */
package com.lantatix.mobilemancard.ui.main_page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.services.api.Api;
import com.lantatix.mobilemancard.services.api.RetrofitClientGata;
import com.lantatix.mobilemancard.services.data.gata.GataAudioToTextResponse;
import com.lantatix.mobilemancard.services.data.gata.GataTextToAudioResponse;
import com.lantatix.mobilemancard.services.data.gata.GataUnderstandTextResponse;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import common.SessionStore;
import common.AppUtils;

import com.lantatix.mobilemancard.datatypes.InternetPackageDurationDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorNameDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeTypeDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorChargeDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorSimTypeDataItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import x3.ErrorHandler;
import com.lantatix.mobilemancard.config.MessageScreen;

import handler.CustomExceptionHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps one request's working values in fields, so later steps read what earlier callbacks stored
 * rather than taking arguments.
 */
public class GataActivity extends AppCompatActivity {

    Activity activity;
    Context context;
    Typeface guideTypeface;
    Typeface textTypeface;
    CustomProgressDialog progressDialog;
    /**
     * Chosen by ProductListTask from the parsed operator and plan lists, then handed to
     * PurchaseTask; both keep their previous value when no match is found.
     */
    String operatorCode;
    String planCode;
    /**
     * Filled by ProductListTask from the flat string list that getOperatorData returns, four
     * strings per item.
     */
    List<OperatorNameDataItem> operators = new ArrayList<>();
    List<OperatorSimTypeDataItem> simCards = new ArrayList<>();
    List<InternetPackageDurationDataItem> chargeTypes = new ArrayList<>();
    List<OperatorChargeTypeDataItem> planTypes = new ArrayList<>();
    /**
     * Rebuilt by PurchaseTask; only its first entry is used to pick the product.
     */
    List<OperatorChargeDataItem> products = new ArrayList<>();
    /**
     * Passed unchanged to PaymentActivity in the bundle.
     */
    List<String> giftResults = new ArrayList<>();
    List<LoanGrantorDataItem> loanGrantors  = new ArrayList<>();
    List<LoanPlanDataItem> loanPlans = new ArrayList<>();
    String productName;
    String operator;
    /**
     * Set from the entities of the last understood request; a request that lacks an entity leaves
     * the previous value in place.
     */
    String destMobileNumber;
    String operatorProductCode;
    /**
     * 0, 1 or 2 from understandText; ProductListTask maps it to an operator code. The default is
     * 0.
     */
    int operatorIndex;
    int amount;



    /**
     * recordedFilePath is rebuilt on every tap; playFilePath is overwritten by each playback.
     */
    String recordedFilePath, playFilePath;
    /**
     * Must stay equal to the case label that onRequestPermissionsResult matches.
     */
    int permissionRequestCode = 200;

    TextView guideTextView, audioTextView, answerTextView;
    ImageView micButton;
    RealtimeBlurView blurLayout;
    /**
     * Source of the access token, the service key, the user id, the cellphone number and the
     * backend api used by the tasks.
     */
    SessionStore session = SessionStore.getInstance();

    /**
     * Written on the UI thread and read by the monitor thread, which compares it by identity to
     * learn whether its recording is still the current one.
     */
    private MediaRecorder recorder = null;
    /**
     * True from a granted permission until stopRecording, a failed prepare or onStop clears it;
     * taps use it to choose start or stop.
     */
    boolean recording = false;

    /**
     * Writes the Base64 audio to a cache file and plays it, because MediaPlayer is given a file
     * path here rather than bytes.
     */
    private void playSoundBase64(String soundBase64){
        try {

            // Uses one fixed file name, so each reply overwrites the previous one.
            playFilePath = getExternalCacheDir().getAbsolutePath();
            playFilePath = playFilePath + "/playFile.mp3";

            FileOutputStream fos = new FileOutputStream(playFilePath);
            byte[] data = Base64.decode(soundBase64.getBytes(), Base64.DEFAULT);
            fos.write(data);
            fos.close();

            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(playFilePath);
            // prepare is synchronous, so it runs on the thread that delivered the network
            // callback.
            mediaPlayer.prepare();
            // Frees the player only when playback ends; a player that never completes is not
            // released here.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();



        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * startRecording does not set the flag itself, so the caller must set recording to true first;
     * a failed prepare clears it again, which keeps the icon from turning red.
     */
    private void setRecording(boolean record){
        if (record){
            startRecording();
            if (recording) AppUtils.tintIcon(context, micButton, R.drawable.icon_microphone, 3, "#B20F35");
        }else {
            stopRecording();
        }
    }

    /**
     * Returns true only for a peak above 4500. The extra getMaxAmplitude call discards its value,
     * and if it throws (for example on a null recorder) the result is false.
     */
    boolean isLoudEnough(int maxAmplitude) {
        boolean isLoudEnough = false;
        int threshold = 4500;

        if (maxAmplitude > threshold) {
            try {
                // MediaRecorder reports the peak since the previous call, so this call also starts
                // a new measuring window.
                recorder.getMaxAmplitude();
                isLoudEnough = true;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return isLoudEnough;
    }

    /**
     * The Thread object is only used as a Runnable handed to runOnUiThread, so stopRecording runs
     * on the UI thread and no extra thread is started.
     */
    private void finishRecordingOnUi() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                stopRecording();
            }
        });
        runOnUiThread(thread);
    }

    /**
     * Requires recordedFilePath to be set first, which the mic click handler does before
     * permission is requested.
     */
    private void startRecording(){
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordedFilePath);

        // On a failed prepare the recorder is freed and cleared, and the method returns before
        // start and before any monitor thread exists.
        try {
            recorder.prepare();
        } catch (Exception e) {
            e.getMessage();
            recorder.release();
            recorder = null;
            recording = false;
            return;
        }
        recorder.start();
        // Gives the speaker up to 3 seconds of silence before the first loud sample.
        monitorAmplitude(3);
    }

    /**
     * Polls the peak every 100 ms and ends the recording once the counter reaches timeInSeconds *
     * 10. With 3 that limit is 30 quiet ticks, about 3 s. A loud tick sets the counter to 20, so
     * 10 quiet ticks (about 1 s) after the last loud one end it.
     */
    private void monitorAmplitude(int timeInSeconds) {
        // Captured so that the loop can tell when a tap or onStop has replaced or cleared the
        // shared recorder.
        final MediaRecorder monitored = recorder;
        // Create a new Thread to monitor amplitude
        Thread amplitudeMonitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (i < (timeInSeconds * 10)) {
                    try {
                        // Sleep for 100 milliseconds
                        Thread.sleep(100);

                        // An identity change means the recording has already been stopped or
                        // released elsewhere, so the thread exits without a second stop and
                        // upload.
                        if (recorder != monitored) {
                            return;
                        }
                        // A quiet tick, or a failed amplitude read, advances the counter by one.
                        if (!isLoudEnough(recorder.getMaxAmplitude())){
                            i++;
                            continue;
                        }
                        // Loud input sets the counter back so that recording goes on
                        i = 20;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached only when the counter runs out while this recorder is still current.
                finishRecordingOnUi();

            }
        });

        // Start the amplitude monitoring thread
        amplitudeMonitorThread.start();
    }

    /**
     * Expects a started, non-null recorder. It stops and frees it, resets the icon colour, and
     * starts the upload chain for the file just written.
     */
    private void stopRecording(){
        recording = false;
        // stop finalizes the output file, which must happen before sendAudioToText reads it.
        recorder.stop();
        recorder.release();
        recorder  = null;
        AppUtils.tintIcon(context, micButton, R.drawable.icon_microphone, 3, "#0f62b2");

        RetrofitClientGata gata = RetrofitClientGata.getInstance();
        Api myApi = gata.getMyApi();

        sendAudioToText(myApi);
    }

    /**
     * Uploads the recorded file as multipart part "sound" with a plain-text channel value. On
     * success it shows the transcript and passes it to understandText.
     */
    void sendAudioToText(Api api){
        try {
            // The whole file at recordedFilePath becomes the request body; the full path is also
            // sent as the part's file name.
            RequestBody fileName = RequestBody.create(MediaType.parse("multipart/form-data"), new File(recordedFilePath));
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("sound", recordedFilePath, fileName);

            RequestBody channel = RequestBody.create(MediaType.parse("text/plain"), "fa");

            // Every Gata call sends the session access token and the stored service key.
            api.convertAudioToText(session.getToken("access_token"), session.getSecret("gata_key"), filePart, channel)
                    .enqueue(new Callback<GataAudioToTextResponse.Response>() {
                        @Override
                        public void onResponse(Call<GataAudioToTextResponse.Response> call, Response<GataAudioToTextResponse.Response> response) {
                            if (response.isSuccessful()){
                                // The transcript is shown with a fixed prefix and forwarded
                                // unchanged.
                                String text = response.body().getData().getText();
                                audioTextView.setText("شما: " + text);
                                understandText(api, text);
                            }else {
                                // An HTTP error status hides the blur layer and shows the generic
                                // network message, while a transport failure only shows the
                                // exception text.
                                showNetworkError();
                            }
                        }

                        @Override
                        public void onFailure(Call<GataAudioToTextResponse.Response> call, Throwable t) {
                            AppUtils.showToast(context, t.getMessage());
                        }
                    });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Asks the service to speak the given text in the "basic" voice and plays the Base64 audio it
     * returns.
     */
    void convertTextToSpeech(Api api, String text){
        MultipartBody bodyTextToAudio = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("text", text)
                .addFormDataPart("language", "fa")
                .addFormDataPart("tech", "basic")
                .build();

        api.convertTextToAudio(session.getToken("access_token"), session.getSecret("gata_key"), bodyTextToAudio)
                .enqueue(new Callback<GataTextToAudioResponse.Response>() {
                    @Override
                    public void onResponse(Call<GataTextToAudioResponse.Response> call, Response<GataTextToAudioResponse.Response> response) {
                        if (response.isSuccessful()){
                            String soundBase64 = response.body().getData().getSoundBase64();
                            playSoundBase64(soundBase64);
                        }else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onFailure(Call<GataTextToAudioResponse.Response> call, Throwable t) {
                        AppUtils.showToast(context, t.getMessage());
                    }
                });
    }

    /**
     * Must run before the click listener and onResume, since both use the views and typefaces it
     * sets.
     */
    void initViews(){
        guideTypeface = AppUtils.getTypeface(context, 0);
        textTypeface = AppUtils.getTypeface(context, 1);

        guideTextView = findViewById(R.id.txtGuideText);
        audioTextView = findViewById(R.id.txtAudioText);
        answerTextView = findViewById(R.id.txtAnswer);


        guideTextView.setTypeface(guideTypeface);
        audioTextView.setTypeface(textTypeface);
        answerTextView.setTypeface(textTypeface);

        micButton = findViewById(R.id.btnGata);
        // The microphone icon is later recoloured in place by tintIcon: red while recording, blue
        // when stopped.
        micButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_microphone));

        blurLayout = findViewById(R.id.transparentLayout);
    }



    /**
     * Resets the screen after a failure by hiding the blur layer and dismissing the progress
     * dialog. Clearing the reference lets the next ProductListTask create a fresh dialog.
     */
    void showNetworkError(){
        blurLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Sends the transcript with the user id for intent analysis and acts on the first response
     * only.
     */
    void understandText(Api api, String text){


        MultipartBody bodyTextToAudio = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("text", text)
                .addFormDataPart("language", "fa")
                .addFormDataPart("userId", session.getValue("userId"))
                .build();

        api.understandText(session.getToken("access_token"), session.getSecret("gata_key"), bodyTextToAudio)
                .enqueue(new Callback<GataUnderstandTextResponse.Response1>() {
                    @Override
                    public void onResponse(Call<GataUnderstandTextResponse.Response1> call, Response<GataUnderstandTextResponse.Response1> response) {
                        if (response.isSuccessful()){
                            // An empty response list is reported as not understood.
                            if (response.body().getResponse().getResponses().size() > 0){
                                // A positive null-entity count means required details are missing,
                                // so the service's prompt is spoken while its text reply is shown.
                                if (response.body().getResponse().getResponses().get(0).getNullEntitysCount() > 0){
                                    convertTextToSpeech(api, response.body().getResponse().getResponses().get(0).getNullEntitysMessage());
                                    answerTextView.setText(response.body().getResponse().getResponses().get(0).getResponse());
                                }else {
                                    // A reply with entities is only acted on for the
                                    // BuyPhoneCharge intent; other intents with entities produce
                                    // no output.
                                    if (response.body().getResponse().getResponses().get(0).getEntities().size() > 0){
                                        if (response.body().getResponse().getResponses().get(0).getIntent().equals("BuyPhoneCharge")){
                                            // Entities may come in any order; each known name
                                            // updates its field and unknown names are ignored.
                                            for (int i = 0; i < response.body().getResponse().getResponses().get(0).getEntities().size(); i++){
                                                if (response.body().getResponse().getResponses().get(0).getEntities().get(i).getName().equals("AMOUNT")){
                                                    String value = response.body().getResponse().getResponses().get(0).getEntities().get(i).getValue();
                                                    // Integer.parseInt throws on non-numeric values, so
                                                    // such an amount is reported as not understood.
                                                    try {
                                                        amount = Integer.parseInt(value);
                                                    } catch (NumberFormatException ex) {
                                                        AppUtils.showToast(context, "جمله نامفهوم بود.");
                                                        return;
                                                    }
                                                }
                                                // Only MCI, MTN and RIT are mapped, to 0, 1 and 2;
                                                // any other value leaves operatorIndex unchanged.
                                                if (response.body().getResponse().getResponses().get(0).getEntities().get(i).getName().equals("mobileoperator")){
                                                    if (response.body().getResponse().getResponses().get(0).getEntities().get(i).getValue().equals("MCI")){
                                                        operatorIndex = 0;
                                                    }else if (response.body().getResponse().getResponses().get(0).getEntities().get(i).getValue().equals("MTN")){
                                                        operatorIndex = 1;
                                                    }else if (response.body().getResponse().getResponses().get(0).getEntities().get(i).getValue().equals("RIT")){
                                                        operatorIndex = 2;
                                                    }
                                                }
                                                if (response.body().getResponse().getResponses().get(0).getEntities().get(i).getName().equals("MOBILENUMBER")){
                                                    destMobileNumber = response.body().getResponse().getResponses().get(0).getEntities().get(i).getValue();
                                                }
                                            }
                                            // The purchase chain starts even if an entity was
                                            // missing, using whatever field values remain from
                                            // before.
                                            new ProductListTask().execute();
                                        }
                                    }else {
                                        // With no entities the reply is treated as conversation,
                                        // so it is spoken and shown.
                                        convertTextToSpeech(api, response.body().getResponse().getResponses().get(0).getResponse());
                                        answerTextView.setText(response.body().getResponse().getResponses().get(0).getResponse());
                                    }
                                }

                            }else {
                                AppUtils.showToast(context, "جمله نامفهوم بود.");
                            }
                        }else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onFailure(Call<GataUnderstandTextResponse.Response1> call, Throwable t) {
                        AppUtils.showToast(context, t.getMessage());
                    }
                });




    }

    /**
     * Plays a slide animation on exit after the activity is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }


    /**
     * Sets up the screen and a mic button that starts recording after permission is granted or
     * stops it on a second tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gata);

        // The portrait lock is applied only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = GataActivity.this;
        context = this;
        CustomExceptionHandler exceptionHandler = new CustomExceptionHandler(this);
        exceptionHandler.register();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        initViews();





        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file path is rebuilt on every tap, so startRecording and sendAudioToText
                // always use the same cache file.
                recordedFilePath = getExternalCacheDir().getAbsolutePath();
                recordedFilePath = recordedFilePath + "/recordedFile.mp3";



                if (!recording){
                    // Recording starts from the permission callback, not here, so a tap only asks
                    // for access.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            permissionRequestCode);

                }else {
                    // A tap while recording stops it early. The monitor thread then ends without
                    // calling stopRecording again.
                    recording = false;
                    setRecording(recording);

                }


            }
        });
    }



    /**
     * Starts recording once microphone access is granted; a refusal closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 200:
                // Only RECORD_AUDIO is requested, so the first result is the one that matters. A
                // value of 0 is PackageManager.PERMISSION_GRANTED. An interrupted request has none.
                if (grantResults.length == 0)
                    break;
                int mir = grantResults[0];
                if (mir==0){
                    // The flag is set before setRecording so that startRecording can clear it on a
                    // failed prepare.
                    recording = true;
                    setRecording(recording);

                }  else {
                    AppUtils.showToast(this, "اجازه دسترسی به میکروفون داده نشد!");
                    // A refusal shows a message and closes the activity.
                    finish();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }





    /**
     * Hides the blur layer that the tasks show before opening the payment or error screen, so
     * returning here restores the normal view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        blurLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(textTypeface);

    }

    /**
     * Frees a recorder that is still running when the screen is no longer visible.
     */
    @Override
    public void onStop(){
        super.onStop();
        if (recorder != null){
            // The recorder is released without stop and the upload is skipped. Clearing the field
            // also makes the monitor thread exit on its next tick.
            recorder.release();
            recorder = null;
            recording = false;
            AppUtils.tintIcon(context, micButton, R.drawable.icon_microphone, 3, "#0f62b2");
        }
    }

    /**
     * Fetches the operator catalogue for the user's number, picks the operator and NORMAL plan for
     * operatorIndex, and hands them to PurchaseTask.
     */
    private class ProductListTask extends AsyncTask<Void, Void, Void> {
        List<String> results = new ArrayList<>();
        /**
         * Collects four strings at a time and is emptied after each item, so every section starts
         * with an empty buffer.
         */
        List<String> chunk = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The dialog is shown only if none is open; it stays open through PurchaseTask, which
            // dismisses it.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs the blocking backend call off the UI thread; a null result signals a network
            // failure.
            results = session.api.getOperatorData(session.getValue("cellphoneNumber"), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (results == null) {
                    showNetworkError();
                    return;
                }

                if (results.size() > 1) {
                    operators.clear();
                    planTypes.clear();

                    // Index 1 is an error flag: "false" continues with parsing, and anything else
                    // goes to the error branch with the message at index 2.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        int i = 4;
                        int k;

                        // The operator count is at index 3 and its items start at index 4. With a
                        // count of 2 they fill indexes 4 to 11, and the loop leaves i at 12, the
                        // next count.
                        k = Integer.parseInt(results.get(3));

                        for (; i < (k * 4 + 4); i++) {
                            if (chunk.size() < 4) {
                                chunk.add(results.get(i));

                                if (chunk.size() == 4) {
                                    OperatorNameDataItem operator = new OperatorNameDataItem(chunk.get(0), chunk.get(1), chunk.get(2), chunk.get(3));
                                    operators.add(operator);
                                    chunk.clear();
                                }
                            }
                        }

                        // Each later section is a count at the current i followed by count × 4
                        // strings. With a sim count of 1 at index 12, items use 13 to 16 and the
                        // next count is at 17.
                        k = Integer.parseInt(results.get(i));
                        int start = i + 1;

                        for (i = start; i < (k * 4 + start); i++) {
                            if (chunk.size() < 4) {
                                chunk.add(results.get(i));

                                if (chunk.size() == 4) {
                                    OperatorSimTypeDataItem simCard = new OperatorSimTypeDataItem(chunk.get(0), chunk.get(1), chunk.get(2), chunk.get(3));
                                    simCards.add(simCard);
                                    chunk.clear();
                                }
                            }
                        }

                        // Charge types use the same count-then-groups layout as the sections
                        // before them.
                        k = Integer.parseInt(results.get(i));
                        start = i + 1;

                        for (i = start; i < (k * 4 + start); i++) {
                            if (chunk.size() < 4) {
                                chunk.add(results.get(i));

                                if (chunk.size() == 4) {
                                    InternetPackageDurationDataItem chargeType = new InternetPackageDurationDataItem(chunk.get(0), chunk.get(1), chunk.get(2), chunk.get(3));
                                    chargeTypes.add(chargeType);
                                    chunk.clear();
                                }
                            }
                        }

                        // Plan types follow the same layout: a count at the current i, then that
                        // many groups of 4.
                        k = Integer.parseInt(results.get(i));
                        start = i + 1;

                        for (i = start; i < (k * 4 + start); i++) {
                            if (chunk.size() < 4) {
                                chunk.add(results.get(i));

                                if (chunk.size() == 4) {
                                    OperatorChargeTypeDataItem planType = new OperatorChargeTypeDataItem(chunk.get(0), chunk.get(1), chunk.get(2), chunk.get(3));
                                    planTypes.add(planType);
                                    chunk.clear();
                                }
                            }
                        }


                        // Picks the operator whose code matches operatorIndex, and within it the
                        // first plan type coded NORMAL. Index 2 maps to RIGHTEL, and indexes 3 and
                        // 4 map to SHATEL and FENNOLIN.
                        if (operatorIndex == 0){
                            for (int m = 0; m < operators.size(); m++){
                                if (operators.get(m).getCode().equals("MCI")){
                                    operatorCode = operators.get(m).getOperatorCode();
                                    operator = operators.get(m).getCode();
                                    for (int n = 0; n < planTypes.size(); n++){
                                        if (planTypes.get(n).getCode().equals("NORMAL")){
                                            planCode = planTypes.get(n).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }else if (operatorIndex == 1){
                            for (int m = 0; m < operators.size(); m++){
                                if (operators.get(m).getCode().equals("MTN")){
                                    operatorCode = operators.get(m).getOperatorCode();
                                    operator = operators.get(m).getCode();
                                    for (int n = 0; n < planTypes.size(); n++){
                                        if (planTypes.get(n).getCode().equals("NORMAL")){
                                            planCode = planTypes.get(n).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        else if (operatorIndex == 2){
                            for (int m = 0; m < operators.size(); m++){
                                if (operators.get(m).getCode().equals("RIGHTEL")){
                                    operatorCode = operators.get(m).getOperatorCode();
                                    operator = operators.get(m).getCode();
                                    for (int n = 0; n < planTypes.size(); n++){
                                        if (planTypes.get(n).getCode().equals("NORMAL")){
                                            planCode = planTypes.get(n).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        else if (operatorIndex == 3){
                            for (int m = 0; m < operators.size(); m++){
                                if (operators.get(m).getCode().equals("SHATEL")){
                                    operatorCode = operators.get(m).getOperatorCode();
                                    operator = operators.get(m).getCode();
                                    for (int n = 0; n < planTypes.size(); n++){
                                        if (planTypes.get(n).getCode().equals("NORMAL")){
                                            planCode = planTypes.get(n).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        else if (operatorIndex == 4){
                            for (int m = 0; m < operators.size(); m++){
                                if (operators.get(m).getCode().equals("FENNOLIN")){
                                    operatorCode = operators.get(m).getOperatorCode();
                                    operator = operators.get(m).getCode();
                                    for (int n = 0; n < planTypes.size(); n++){
                                        if (planTypes.get(n).getCode().equals("NORMAL")){
                                            planCode = planTypes.get(n).getChargeTypeCode();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        // Passes the chosen codes as one array; if nothing matched, the values
                        // from a previous run, or null, are sent.
                        new PurchaseTask().execute(new String[]{operatorCode, planCode});
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurLayout.setVisibility(View.VISIBLE);

                        // When ErrorHandler.handle returns false, the server message at index 2 is
                        // shown on the unsuccessful-message screen.
                        if (!ErrorHandler.handle(activity, context, results)) {
                            String errorMsg = results.get(2);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), errorMsg);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

    /**
     * Loads the charge products for the chosen operator and plan, takes the first usable one, and
     * opens PaymentActivity with the fields gathered by understandText.
     */
    private class PurchaseTask extends AsyncTask<String[], Void, Void> {
        List<String> results = new ArrayList<>();
        List<String> chunk = new ArrayList<>();
        /**
         * Shadow the activity's fields of the same names and hold only the codes passed to
         * execute.
         */
        String operatorCode;
        String planCode;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String[]... scope) {
            // Reads both codes from the single array given to execute.
            operatorCode = scope[0][0];
            planCode = scope[0][1];

            results = session.api.getOperatorChargeList(session.getValue("cellphoneNumber"), operatorCode, planCode);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (results == null) {
                    showNetworkError();
                }

                if (results.size() > 1) {
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        products.clear();
                        // Product data starts at index 3 in groups of six strings; a trailing
                        // group of fewer than six is dropped.
                        int i = 3;

                        for (; i < results.size(); i++) {
                            if (chunk.size() < 6) {
                                chunk.add(results.get(i));

                                if (chunk.size() == 6) {
                                    OperatorChargeDataItem product;
                                    // A group whose fields 3 or 4 hold the literal "null" is
                                    // skipped, because those two are parsed as integers.
                                    if (!chunk.get(3).equals("null") && !chunk.get(4).equals("null")) {
                                        product = new OperatorChargeDataItem(chunk.get(1), chunk.get(5), chunk.get(0), Integer.parseInt(chunk.get(3)), Integer.parseInt(chunk.get(4)));
                                        products.add(product);
                                    }
                                    chunk.clear();
                                }
                            }
                        }

                        // An empty product list makes get(0) throw, which the catch turns into a
                        // network error.
                        operatorProductCode = products.get(0).getProductCode();
                        productName =  products.get(0).getChargeType();

                        // The blur layer stays visible behind the payment screen until onResume
                        // hides it on return.
                        blurLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("giftResult",(ArrayList<String>) giftResults);
                        bundle.putSerializable("loanGrantor", (Serializable) loanGrantors);
                        bundle.putSerializable("loanPlan", (Serializable) loanPlans);
                        // The same bundle is attached both as the "BUNDLE" extra and as top-level
                        // extras.
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtras(bundle);

                        intent.putExtra("originActivity", "OperatorChargeActivity");
                        intent.putExtra("productId", "");
                        intent.putExtra("productPrice", "");
                        intent.putExtra("productName", productName);
                        // The spoken amount is multiplied by 10: an amount of 5000 is sent as
                        // 50000.
                        intent.putExtra("invoiceAmount", amount * 10);
                        intent.putExtra("operator", operator);
                        intent.putExtra("destMobileNumber", destMobileNumber);
                        intent.putExtra("operatorProductCode", operatorProductCode);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        blurLayout.setVisibility(View.VISIBLE);

                        // Same error handling as ProductListTask: the dialog is dismissed, the
                        // blur layer is shown, and the message at index 2 is displayed when
                        // ErrorHandler.handle returns false.
                        if (!ErrorHandler.handle(activity, context, results)) {
                            String errorMsg = results.get(2);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), errorMsg);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }
                } else {
                    showNetworkError();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }
    }

}
