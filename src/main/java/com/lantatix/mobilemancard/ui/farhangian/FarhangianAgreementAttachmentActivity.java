/*
 * Lets the user attach one image per agreement page. Intent extras supply the agreement details,
 * the page count and the attachments already on file, and displayAgreementAttachment builds one
 * row per page with preview, camera and gallery controls plus a status line. A camera or gallery
 * tap records the row in finalPosition, asks for a missing permission (resuming in
 * onRequestPermissionsResult), then launches the intent through activityLauncher. The result
 * callback sets currentPhotoPath and currentPhotoName and, 400 ms later, runs
 * loanUploadAgreementCustomTask, which uploads in the background and then marks the row uploaded
 * or shows the server's error.
 */
package com.lantatix.mobilemancard.ui.farhangian;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import a.DimensionUtils;
import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import e6.FilePathResolver;
import launcher.ActivityLauncher;
import unnamed.StringHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.FarhangianAgreementAttachmentDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FarhangianAgreementAttachmentActivity extends AppCompatActivity {

    /**
     * Launches the camera and picker intents; each launch passes the callback that should receive
     * that particular result.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);
    /**
     * Runs after a capture started from clickCameraButton. The image was already written to the
     * file behind currentPhotoPath, so only the name is set here: with agreementName "a",
     * agreementId "7" and row 2 it becomes "a-7-2". Any result other than RESULT_OK, such as a
     * cancelled capture, uploads nothing and leaves the row as it was.
     */
    private final ActivityLauncher.OnActivityResult<ActivityResult> cameraCaptureCallback = result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            currentPhotoName = this.agreementName + "-" + this.agreementId + "-" + this.finalPosition;
            // The no-argument Handler posts to this thread's looper, so the upload task is started
            // on the main thread 400 ms after the result arrives.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            new FarhangianAgreementAttachmentActivity.loanUploadAgreementCustomTask().execute();
                        }}, 400);
        }
    };
    /**
     * Same handling as cameraCaptureCallback, used when the capture was launched from
     * onRequestPermissionsResult after the camera permission was granted.
     */
    private final ActivityLauncher.OnActivityResult<ActivityResult> cameraPermissionCallback = result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            currentPhotoName = this.agreementName + "-" + this.agreementId + "-" + this.finalPosition;
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            new FarhangianAgreementAttachmentActivity.loanUploadAgreementCustomTask().execute();
                        }}, 400);
        }
    };
    /**
     * Turns the picked content Uri into a filesystem path through FilePathResolver and prefixes it
     * with "file:", the same form the camera flow stores. If the resolver returns null or an empty
     * string, no path or name is set and no upload starts. resultData is read without a null
     * check, so a RESULT_OK result must carry an Intent.
     */
    private final ActivityLauncher.OnActivityResult<ActivityResult> albumPickCallback = result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent resultData = result.getData();
            Uri currentPhotoUri = resultData.getData();
            String filePath = FilePathResolver.getPath(this.context, currentPhotoUri);
            if (filePath != null && !TextUtils.isEmpty(filePath)) {
                currentPhotoPath = "file:" + filePath;
                currentPhotoName = this.agreementName + "-" + this.agreementId + "-" + this.finalPosition;
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                new FarhangianAgreementAttachmentActivity.loanUploadAgreementCustomTask().execute();
                            }
                        }, 400);
            }
        }
    };

    public Button btnReturn;
    public TextViewEx txtContractAgreementHelp;

    public CustomProgressDialog progressDialog;
    public Activity activity;
    public Context context;

    public LinearLayout agreementAttachmentLayout;
    /**
     * One preview button per page row, indexed by row; rebuilt by displayAgreementAttachment and
     * updated at finalPosition by the upload task.
     */
    public Button[] btnPreview;
    /**
     * Replaced in getBundleExtra by the list from the intent; list position supplies filePathes
     * and each item's order decides which row shows as uploaded.
     */
    public List<FarhangianAgreementAttachmentDataItem> agreementAttachmentValues = new ArrayList<>();

    public Typeface tf, tf_bold;
    public String agreementId;
    public String agreementName;
    public String agreementDescription;
    /**
     * Sizes every per-row array, so it must be set before filePathes and the rows are created.
     */
    public int numberPage;
    /**
     * The name is set by the result callbacks, the path by the camera launch or the gallery
     * callback; doInBackground reads both.
     */
    public String currentPhotoName, currentPhotoPath;
    /**
     * Its api field performs the upload and getString supplies the cellphone number sent with it.
     */
    public SessionStore apiClient = SessionStore.instance;
    /**
     * Request codes matched in onRequestPermissionsResult to tell the camera request from the
     * storage request.
     */
    public int MY_CAMERA_PERMISSION_CODE = 100;
    public int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 103;
    /**
     * Row whose camera or gallery button was last released inside its bounds; -1 until then. The
     * photo file name, the callbacks and the upload all index with it.
     */
    public int finalPosition = -1;
    /**
     * Blur overlay shown while another screen sits on top of this one; onResume and
     * showNetworkErrorMessage hide it.
     */
    public RealtimeBlurView transparentLayout;
    public TextView[] txtAgreementCheck;
    /**
     * Path per row that the preview screen opens; filled from existing attachments and from index
     * 7 of a successful upload reply.
     */
    public String[] filePathes;

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then finishes explicitly and applies the slide animation
        // for leaving this screen.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farhangian_agreement_attachment);

        // lock to portrait mode below android oreo
        if (Build.VERSION.SDK_INT < 26) setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;
        new ActivityHelper(this).apply();

        // custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title text view is used instead of the action bar title; onResume
        // fills it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before getBundleExtra, which writes the description into
        // txtContractAgreementHelp and builds the rows into agreementAttachmentLayout.
        initUI();

        Bundle bundle;
        // Without extras no rows are built and the agreement fields stay null.
        if ((bundle = getIntent().getExtras()) != null) getBundleExtra(bundle);

        // Read here, before the first layout pass; event coordinates are relative to the button,
        // so the release test below checks the button's own width and height.
        final float viewX = btnReturn.getX();
        final float viewY = btnReturn.getY();

        btnReturn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                // Down swaps in the pressed shape and release restores it; releasing outside the
                // bounds only restores the background without going back.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if(x >= viewX && x <= (viewX + btnReturn.getWidth()) && y >= viewY && y <= (viewY + btnReturn.getHeight())) onBackPressed();
                        btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A camera grant repeats clickCameraButton's launch but passes cameraPermissionCallback;
        // finalPosition still holds the row chosen before the permission prompt.
        if(requestCode == MY_CAMERA_PERMISSION_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), DimensionUtils.buildFileName(new StringBuilder().append(agreementName).append("-").append(agreementId).append("-"), finalPosition, ".jpg"));
                    // The upload gets this "file:" path, while the camera gets a FileProvider
                    // content Uri for the same file under the authority packageName + ".provider".
                    currentPhotoPath = StringHelper.newBuilder("file:").append(photoFile.getAbsolutePath()).toString();

                    Uri photoURI = FileProvider.getUriForFile(context, getPackageName() + ".provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    activityLauncher.launch(takePictureIntent, cameraPermissionCallback);
                }
            } else AppUtils.showToast(context, "اجازه دسترسی به دوربین داده نشد.");
        }
        else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            // Only the first result is checked, so the grant of the first storage permission
            // decides whether the album opens.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSystemAlbum();
            } else AppUtils.showToast(context, "اجازه دسترسی به حافظه گوشی جهت ارسال تصویر داده نشد!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the overlay that clickPreviewButton or the error screen left visible, each time
        // this activity returns to the front.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        // agreementName comes from the intent extras read in onCreate, which runs before onResume.
        txtToolbarText.setText(agreementName);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Uploads the current photo for finalPosition; it reads the activity's shared fields, and the
     * Intent parameters go unused.
     */
    public class loanUploadAgreementCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Replaced by the API reply in doInBackground; a null reply means the request failed.
         */
        public List<String> result = new ArrayList<String>();

        /**
         * Private constructor, so only the activity creates instances.
         */
        private loanUploadAgreementCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog left from an earlier upload is reused rather than stacked; the
                // dismissing paths reset the field to null so the next upload creates a fresh one.
                if(progressDialog == null) {  // Create a progresdialog
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    // Show progressdialog
                    progressDialog.show();
                }
            } catch (Exception e){e.printStackTrace();}
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs off the main thread and sends the cellphone number from the session, the file
            // path and name, the row index and the agreement id.
            result = apiClient.api.loanUploadAgreementFarhangian(apiClient.getString("cellphoneNumber"), currentPhotoPath, currentPhotoName, finalPosition, agreementId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null result shows the network error once and stops here, before the result is
                // read below.
                if(result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // Close the progressdialog
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Index 1 is parsed as a boolean, and false takes the success branch; any text
                // other than "true", ignoring case, also parses to false. A reply shorter than the
                // indexes read here throws and falls to the catch.
                if(!Boolean.parseBoolean(result.get(1))) {
                    AppUtils.showToast(context, "فایل با موفقیت ارسال شد.");

                    // Index 7 becomes the row's path so the preview button opens the newly
                    // uploaded file.
                    filePathes[finalPosition] = result.get(7);
                    btnPreview[finalPosition].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                    btnPreview[finalPosition].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                    btnPreview[finalPosition].setEnabled(true);

                    txtAgreementCheck[finalPosition].setText("فایل بارگذاری شده است.");
                    txtAgreementCheck[finalPosition].setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.shape_circle_green), null);
                } else {
                    // The overlay stays up under the error screen until onResume hides it on
                    // return.
                    transparentLayout.setVisibility(View.VISIBLE);

                    // Index 2 supplies the message shown on the error screen.
                    MessageScreen.unsuccessfulMessageScreen(context,
                            (Activity) context,
                            "unsuccessful",
                            "",
                            getString(R.string.error),
                            result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                // Any exception here, such as an out-of-range index, ends in the same network
                // failure toast.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Resets the screen after a failed upload: hides the overlay, closes and clears the progress
     * dialog so the next upload recreates it, and shows the network failure toast.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Loads typeface 0 into tf and typeface 1 into tf_bold, and binds the static views; the
     * per-page rows are added later into agreementAttachmentLayout.
     */
    public void initUI(){
        tf = AppUtils.loadTypeface(0, context);
        tf_bold = AppUtils.loadTypeface(1, context);

        btnReturn = (Button)findViewById(R.id.btnReturn);
        btnReturn.setTypeface(tf_bold);

        txtContractAgreementHelp = (TextViewEx) findViewById(R.id.txtContractAgreementHelp);
        txtContractAgreementHelp.setTypeface(tf);

        agreementAttachmentLayout = (LinearLayout) findViewById(R.id.agreementAttachmentLayout);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Builds the container used for the camera and gallery buttons, a centred LinearLayout whose
     * caption is added later. Its id is the row index, so several views in one row share that id.
     */
    public LinearLayout createButton(int id, int background, boolean isEnable, ViewGroup.LayoutParams param){
        final LinearLayout button = new LinearLayout(context);

        button.setId(id);
        button.setBackground(ContextCompat.getDrawable(context, background));
        button.setEnabled(isEnable);
        button.setGravity(Gravity.CENTER);

        button.setLayoutParams(param);

        return button;
    }

    /**
     * Builds the preview button in the bold font; the one-argument setTextSize treats textSize as
     * scaled pixels.
     */
    public Button createButton(int id, String text, float textSize, int textColor, int background, boolean isEnable, ViewGroup.LayoutParams param){
        final Button button = new Button(context);

        button.setId(id);
        button.setText(text);
        button.setTypeface(tf_bold);
        button.setTextSize(textSize);
        button.setTextColor(ContextCompat.getColor(context, textColor));
        button.setBackground(ContextCompat.getDrawable(context, background));
        button.setEnabled(isEnable);
        button.setGravity(Gravity.CENTER);

        button.setLayoutParams(param);

        return button;
    }

    /**
     * Builds a caption with its icon drawn at the right edge, 5 px from the text; used for the
     * camera and gallery labels.
     */
    public TextView createText(int id, String text, float textSize, int textColor, int drawable, ViewGroup.LayoutParams param){
        final TextView textView = new TextView(context);

        textView.setId(id);
        textView.setText(text);
        textView.setTypeface(tf_bold);
        textView.setTextSize(textSize);
        textView.setTextColor(ContextCompat.getColor(context, textColor));
        textView.setCompoundDrawablePadding(5);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawable), null);

        textView.setLayoutParams(param);

        return textView;
    }

    /**
     * Builds a status line with 10 px right padding and the given gravity; the caller sets its
     * right-hand icon afterwards.
     */
    public TextView createTextView(int id, String text, Typeface font, float textSize, int textColor, int gravity, ViewGroup.LayoutParams param){
        final TextView textView = new TextView(context);

        textView.setId(id);
        textView.setText(text);
        textView.setTypeface(font);
        textView.setTextSize(textSize);
        textView.setTextColor(ContextCompat.getColor(context, textColor));
        textView.setPadding(0, 0, 10, 0);
        textView.setCompoundDrawablePadding(10);
        textView.setGravity(gravity);

        textView.setLayoutParams(param);

        return textView;
    }

    /**
     * Rebuilds the page rows from numberPage, agreementAttachmentValues and filePathes; filePathes
     * must already hold numberPage entries, as getBundleExtra arranges before calling this.
     */
    public void displayAgreementAttachment(){
        float scale = context.getResources().getDisplayMetrics().density;

        // dp values converted to pixels
        int horizontalMargin = (int) (20 * scale + 0.5f);
        // The added 0.5 rounds to the nearest pixel: at density 1.5, 5 dp gives (int)(7.5 + 0.5) =
        // 8 px and 10 dp gives 15 px.
        int buttonMargin = (int) (5 * scale + 0.5f);
        int dividerMargin = (int) (10 * scale + 0.5f);

        LinearLayout.LayoutParams attachmentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        attachmentLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        LinearLayout.LayoutParams agreementLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * scale + 0.5f));
        // Camera and gallery each take weight 1 and the preview weight 0.8, so the preview gets
        // 0.8 / 2.8, about 29% of the row width before margins.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        buttonLayoutParams.setMargins(buttonMargin, 0, buttonMargin, 0);
        LinearLayout.LayoutParams previewLayoutParams = new LinearLayout.LayoutParams(0, (int) (37 * scale + 0.5f), 0.8F);
        previewLayoutParams.setMargins(buttonMargin, 0, buttonMargin, 0);
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (25 * scale + 0.5));
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 1 dp divider with 10 dp of space above and below.
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * scale + 0.5f));
        viewLayoutParams.setMargins(0, dividerMargin, 0, dividerMargin);

        // Clearing first keeps a repeated call from stacking a second set of rows.
        agreementAttachmentLayout.removeAllViews();

        // With numberPage 0 every array is empty and the container is left blank.
        final LinearLayout[] agreementLayout = new LinearLayout[numberPage];
        final LinearLayout[] btnLayout = new LinearLayout[numberPage];
        final View[] divider = new View[numberPage];
        final LinearLayout[] btnCamera = new LinearLayout[numberPage];
        final LinearLayout[] btnGallery = new LinearLayout[numberPage];
        final TextView[] txtCamera = new TextView[numberPage];
        final TextView[] txtGallery = new TextView[numberPage];
        btnPreview = new Button[numberPage];
        txtAgreementCheck = new TextView[numberPage];

        for(int item=0; item<numberPage; item++) {
            agreementLayout[item] = new LinearLayout(context);
            agreementLayout[item].setOrientation(LinearLayout.VERTICAL);
            agreementLayout[item].setLayoutParams(attachmentLayoutParams);

            btnLayout[item] = new LinearLayout(context);
            btnLayout[item].setGravity(Gravity.CENTER);
            btnLayout[item].setOrientation(LinearLayout.HORIZONTAL);
            btnLayout[item].setLayoutParams(agreementLayoutParams);

            btnCamera[item] = createButton(item, R.drawable.shape_button, true, buttonLayoutParams);

            btnGallery[item] = createButton(item, R.drawable.shape_button, true, buttonLayoutParams);

            btnPreview[item] = createButton(item, "مشاهده تصویر", 10, R.color.text_color_1, R.drawable.shape_edit_text_disable, false, previewLayoutParams);

            txtCamera[item] = createText(item, "دوربین", 10, R.color.white, R.drawable.icon_farhangian_camera, textParam);

            txtGallery[item] = createText(item, "گالری", 10, R.color.white, R.drawable.icon_farhangian_gallery, textParam);

            divider[item] = new View(context);
            divider[item].setBackgroundColor(ContextCompat.getColor(context, R.color.hint_color));
            divider[item].setLayoutParams(viewLayoutParams);

            // Captured while the view is not yet attached or laid out, so the origin is the view's
            // own top-left and the ACTION_UP test checks that the finger lifted inside the button.
            final float cameraX = btnCamera[item].getX();
            final float cameraY = btnCamera[item].getY();

            // Copies the loop index into a final local so the listener keeps its own row.
            final int finalItem5 = item;
            btnCamera[item].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btnCamera[finalItem5].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                            break;
                        case MotionEvent.ACTION_UP:
                            if (x >= cameraX && x <= (cameraX + btnCamera[finalItem5].getWidth()) && y >= cameraY && y <= (cameraY + btnCamera[finalItem5].getHeight())) {
                                // finalPosition must be set before clickCameraButton, since the
                                // photo file name and the later upload use it.
                                finalPosition = finalItem5;
                                clickCameraButton();
                            }

                            btnCamera[finalItem5].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                            break;
                    }

                    // Returning true on ACTION_DOWN is what lets this container receive the
                    // ACTION_UP that follows.
                    return true;
                }
            });

            final float galleryX = btnGallery[item].getX();
            final float galleryY = btnGallery[item].getY();

            final int finalItem4 = item;
            btnGallery[item].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();

                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            btnGallery[finalItem4].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                            break;
                        case MotionEvent.ACTION_UP:
                            // Same release test as the camera button; only a release inside the
                            // bounds opens the picker.
                            if(x >= galleryX && x <= (galleryX + btnGallery[finalItem4].getWidth()) && y >= galleryY && y <= (galleryY + btnGallery[finalItem4].getHeight())) {
                                finalPosition = finalItem4;
                                clickGalleryButton();
                            }

                            btnGallery[finalItem4].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                            break;
                    }
                    return true;
                }
            });

            final int finalItem3 = item;
            btnPreview[item].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPreviewButton(finalItem3);
                }
            });

            // Preview paths come from list position, while the uploaded marker below matches
            // getOrder(); rows past the end of the list keep a null path.
            if(agreementAttachmentValues.size() > item)
                filePathes[item] = agreementAttachmentValues.get(item).getFilePath();

            txtAgreementCheck[item] = createTextView(item, "فایل بارگذاری نشده است.", tf_bold, 10, R.color.text_color_2, Gravity.RIGHT|Gravity.CENTER, textViewParam);
            txtAgreementCheck[item].setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.shape_circle_red), null);

            btnCamera[item].addView(txtCamera[item]);
            btnGallery[item].addView(txtGallery[item]);
            btnLayout[item].addView(btnPreview[item]);
            btnLayout[item].addView(btnCamera[item]);
            btnLayout[item].addView(btnGallery[item]);
            agreementLayout[item].addView(btnLayout[item]);
            agreementLayout[item].addView(txtAgreementCheck[item]);

            // Dividers go only between rows: with numberPage 3, rows 0 and 1 get one and row 2
            // does not.
            if(item < numberPage - 1) agreementLayout[item].addView(divider[item]);

            // Marks the row uploaded when any attachment's order equals the row index; the break
            // stops at the first match.
            for(int j=0; j<agreementAttachmentValues.size(); j++) {
                if(agreementAttachmentValues.get(j).getOrder() == item) {
                    btnPreview[item].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                    btnPreview[item].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_internet_package_border_clicked));
                    btnPreview[item].setEnabled(true);

                    txtAgreementCheck[item].setText("فایل بارگذاری شده است.");
                    txtAgreementCheck[item].setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.shape_circle_green), null);
                    break;
                }
            }
        }

        // Rows are attached only after all are built, in index order.
        for(int item=0; item<numberPage; item++)
            agreementAttachmentLayout.addView(agreementLayout[item]);
    }

    /**
     * Without the camera permission it only asks for it, and onRequestPermissionsResult finishes
     * the launch. With it, the capture writes into a file in the app's external pictures
     * directory; if no app can handle the capture intent, nothing happens.
     */
    public void clickCameraButton(){
        String[] permission_list = new String[1];
        permission_list[0] = Manifest.permission.CAMERA;

        if(ContextCompat.checkSelfPermission(context, permission_list[0]) !=  PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, permission_list, MY_CAMERA_PERMISSION_CODE);
        }
        else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), DimensionUtils.buildFileName(new StringBuilder().append(agreementName).append("-").append(agreementId).append("-"), finalPosition, ".jpg"));
                currentPhotoPath = StringHelper.newBuilder("file:").append(photoFile.getAbsolutePath()).toString();

                Uri photoURI = FileProvider.getUriForFile(context, getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activityLauncher.launch(takePictureIntent, cameraCaptureCallback);
            }
        }
    }

    public void clickGalleryButton() {
        // Only the first storage permission is checked, but the whole set is requested; the answer
        // returns under READ_EXTERNAL_STORAGE_PERMISSION_REQUEST.
        if(ContextCompat.checkSelfPermission(context, AppUtils.storagePermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, AppUtils.storagePermissions(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
        } else {
            openSystemAlbum();
        }
    }

    /**
     * Offers any app that can return an image; the result goes to albumPickCallback.
     */
    public void openSystemAlbum() {
        Intent i = new Intent ();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        activityLauncher.launch(i, albumPickCallback);
    }

    /**
     * Shows the overlay and opens the preview screen with the row's stored path; a row with no
     * path sends a null imagePath.
     */
    public void clickPreviewButton(int position){
        try{
            transparentLayout.setVisibility(View.VISIBLE);

            Intent finance = new Intent(context, FarhangianDisplayAgreementActivity.class);
            finance.putExtra("imagePath", filePathes[position]);
            startActivity(finance);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } catch (Exception e){e.printStackTrace();}
    }

    public void getBundleExtra(Bundle bundle){
        // The attachment list comes from a nested bundle under BUNDLE in the activity's intent,
        // not from the bundle argument, so that nested bundle must be present.
        agreementAttachmentValues = (ArrayList<FarhangianAgreementAttachmentDataItem>)getIntent().getBundleExtra("BUNDLE").getSerializable("loanAgreementAttachment");

        agreementId = bundle.getString("agreementId");
        agreementName = bundle.getString("agreementName");
        // getInt returns 0 when the key is missing, which yields no rows.
        numberPage = bundle.getInt("numberPage");
        agreementDescription = bundle.getString("agreementDescription");
        txtContractAgreementHelp.setText(agreementDescription, true);

        // Allocated before displayAgreementAttachment, which fills it from the attachment list.
        filePathes = new String[numberPage];

        displayAgreementAttachment();
    }
}
