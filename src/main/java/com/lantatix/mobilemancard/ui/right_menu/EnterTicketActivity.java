/*
 * Builds the screen for filing a support ticket: the user picks a service group and then a service
 * type from a list screen, writes a description, and can attach one gallery image before
 * submitting. Picks come back through result callbacks that fill the two text fields and store
 * subjectId, and the image pick stores currentPhotoPath and shows a downscaled preview. The submit
 * button checks the three fields in order and then runs enterTicketCustomTask. That task sends the
 * session phone number, subjectId, description and photo path to session.api, then routes the
 * reply to a success screen, an error screen or a network error message. The translucent overlay
 * is shown while another screen is in front and hidden again in onResume.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import e6.FilePathResolver;
import launcher.ActivityLauncher;
import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class EnterTicketActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both point at this activity from onCreate on, so anonymous listeners and the inner task can
     * reach it without qualified this.
     */
    public Context context;
    public Activity activity;
    /**
     * Created during construction, so its registration exists before onCreate runs; each launch
     * passes its own callback for the result.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);
    public Typeface tf, tf_bold;

    public SessionStore session = SessionStore.instance;
    /**
     * Stays null until a service type is picked, and is sent as-is with the ticket.
     */
    public String subjectId;
    /**
     * Filled from the "result" intent extra and passed unchanged to ListActivity on every list
     * launch.
     */
    public List<String> result = new ArrayList<>();
    /**
     * Kept non-null only while shown; every dismiss also sets it back to null so the next submit
     * creates a new one.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Stays empty when no image was chosen; after a pick it holds the resolved path prefixed with
     * "file:".
     */
    public String currentPhotoPath = "";
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    public int REQUEST_SYSTEM_PICTURE = 1001;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    public int  READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 101;

    public TextView txtServicesGroupText, txtServicesTypeText, btnAddFile, txtDescriptionText;
    public EditText txtServicesGroup, txtServicesType, descriptionEditText;
    public Button btnOpenServicesGroup, btnOpenServicesType, btnOpenAddFile, btnEnterTicket;
    public RealtimeBlurView transparentLayout;
    public ScrollView parentScrollView;
    public ImageView imgFileImage;


    /**
     * initUI must run before any listener is attached, because each listener below reads view
     * fields that initUI assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_ticket);
        // Only below API 26 (O) is the screen locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The keyboard stays hidden on entry, and the window resizes when it opens so the
        // ScrollView can still reach the lower fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        activity = this;

        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();
        initUI();
        // Without extras, result keeps its empty list.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
        // Lets the description field scroll inside the parent ScrollView.
        descriptionEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The parent is stopped from intercepting on every event and allowed again on
                // ACTION_UP; returning false leaves normal EditText handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // The button position is read once here and reused by the release check below.
        final float viewX = btnEnterTicket.getX();
        final float viewY = btnEnterTicket.getY();
        // No OnClickListener is set on this button, so this touch listener is the only path to
        // submission; returning false still lets the default handling run.
        btnEnterTicket.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnEnterTicket.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // confirmClickButton runs only if the release point lies in the box from
                        // the position captured in onCreate plus the button's current width and
                        // height; the pressed background is reset either way.
                        if (x >= viewX && x <= viewX + btnEnterTicket.getWidth() && y >= viewY && y <= viewY + btnEnterTicket.getHeight()){
                            confirmClickButton();
                        }
                        btnEnterTicket.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        final float buttonX = btnAddFile.getX();
        final float buttonY = btnAddFile.getY();
        // Touches on the text label drive the icon next to it: the icon shows its pressed drawable
        // on press and its plain one on release or any of the listed cancel-like actions.
        btnAddFile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnOpenAddFile.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_add_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= buttonX && x <= buttonX + btnAddFile.getWidth() && y >= buttonY && y <= buttonY + btnAddFile.getHeight()){
                            // Only the first permission in the storage list is checked, but the
                            // full list is requested; once granted, the gallery opens right away.
                            if(ContextCompat.checkSelfPermission(context, AppUtils.getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity, AppUtils.getStoragePermissions(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                            } else {
                                openSystemAlbum();
                            }
                        }
                        btnOpenAddFile.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_add));
                        break;
                    case MotionEvent.ACTION_CANCEL :
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_SCROLL:
                        btnOpenAddFile.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_add));
                        break;
                }
                // Returning true consumes every event, so this label has no other click handling.
                return true;
            }
        });

        // Both the field and its arrow button of each picker share onClick, as does the add-file
        // icon.
        txtServicesGroup.setOnClickListener(this);
        txtServicesType.setOnClickListener(this);
        btnOpenServicesGroup.setOnClickListener(this);
        btnOpenServicesType.setOnClickListener(this);
        btnOpenAddFile.setOnClickListener(this);

    }

    /**
     * Replaces the empty list with the "result" string list from the launching intent.
     */
    public void getBundleExtra(Bundle extra){
        result = extra.getStringArrayList("result");
    }

    /**
     * Checks run in order group, type, description, so only the first empty field gets a message
     * and nothing is sent until all three have text.
     */
    public void confirmClickButton() {
        if(txtServicesGroup.getText().toString().equals("")){
            AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u06af\u0631\u0648\u0647 \u062e\u062f\u0645\u0627\u062a \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f.");
        }
        else if(txtServicesType.getText().toString().equals("")){
            AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0646\u0648\u0639 \u062e\u062f\u0645\u0627\u062a \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f.");
        }
        else if(descriptionEditText.getText().toString().equals("")){
            AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u062a\u0648\u0636\u06cc\u062d\u0627\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
        }
        else {
            new enterTicketCustomTask().execute();
        }
        // Runs on every tap, whether or not validation passed.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Cancelled or failed picks leave the fields unchanged.
     */
    private void onServiceGroupSelected(ActivityResult result){
        int resultCode = result.getResultCode();
        if (resultCode == RESULT_OK) {
            Intent data = result.getData();
            final String subject = data.getStringExtra("subject");
            txtServicesGroup.setText(subject);
            // Clearing the type after a new group makes the type check in confirmClickButton fail
            // until a type is picked for the new group.
            txtServicesType.setText("");
        }
    }

    /**
     * This picker is the only place subjectId is set, together with the visible type text.
     */
    private void onServiceTypeSelected(ActivityResult result){
        int resultCode = result.getResultCode();
        if (resultCode == RESULT_OK) {
            Intent data = result.getData();
            final String subject = data.getStringExtra("subject");
            subjectId = data.getStringExtra("subjectId");
            txtServicesType.setText(subject);
        }
    }

    /**
     * A fresh intent and bundle are built per tap; each list launch tags its origin so
     * ListActivity knows which list to show, and the overlay stays visible until onResume hides
     * it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ListActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()){

            case R.id.txtServicesGroup:
            case R.id.btnOpenServicesGroup:
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity","EnterTicketActivity-serviceGroup");
                bundle.putStringArrayList("result", (ArrayList<String>) result);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, this::onServiceGroupSelected);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.txtServicesType:
            case R.id.btnOpenServicesType:
                // The type list depends on the chosen group, so it only opens once the group field
                // has text and receives that text as supportTicketServiceGroup.
                if (txtServicesGroup.getText().toString().equals(""))
                    AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u06af\u0631\u0648\u0647 \u062e\u062f\u0645\u0627\u062a\u06cc \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f.");
                else {
                    transparentLayout.setVisibility(View.VISIBLE);
                    intent.putExtra("originActivity", "EnterTicketActivity-serviceType");
                    intent.putExtra("supportTicketServiceGroup", txtServicesGroup.getText().toString());
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    activityLauncher.launch(intent, this::onServiceTypeSelected);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                break;
            case R.id.btnOpenAddFile:
                // Same permission path as the touch listener on the add-file label.
                if(ContextCompat.checkSelfPermission(context, AppUtils.getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, AppUtils.getStoragePermissions(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                } else {
                    openSystemAlbum();
                }
                break;
        }
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Shared failure path: hides the overlay, dismisses and clears any progress dialog so the next
     * submit can make a new one, then shows the network failure string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }

    /**
     * Handles results from startActivityForResult only; the list pickers report through
     * activityLauncher callbacks instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 100, whatever its result code, closes this screen through
        // onBackPressed.
        if (requestCode == 100) {
            onBackPressed();
        } else if (requestCode == REQUEST_SYSTEM_PICTURE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // A null or empty resolved path leaves the preview and currentPhotoPath as they were.
            String imgPath = FilePathResolver.getPath(context, uri);
            if (imgPath != null && !TextUtils.isEmpty(imgPath)) {
                imgFileImage.setVisibility(View.VISIBLE);
                // The file is decoded downsampled to about the screen size for the preview.
                Bitmap bitmap = decodeScaledBitmap(imgPath);
                imgFileImage.setImageBitmap(bitmap);
                // Only the path is kept for upload; the decoded bitmap serves the preview alone.
                currentPhotoPath = "file:" + imgPath;
                imgFileImage.requestFocus();
                // Posted so the scroll happens after the preview's new layout, bringing the image
                // into view at the bottom.
                parentScrollView.post(new Runnable() {
                    public void run() {
                        parentScrollView.scrollTo(0, parentScrollView.getBottom());
                    }
                });
            }
        }
    }

    /**
     * Any image MIME type is offered; the chosen item returns in onActivityResult under
     * REQUEST_SYSTEM_PICTURE.
     */
    public void openSystemAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_SYSTEM_PICTURE);
    }

    /**
     * A first pass reads only the image size, then the sample size doubles while either dimension
     * would still be at least the screen size after one more halving. For a 4000x3000 image on a
     * 1080x1920 screen: 4000/2=2000≥1080 gives 2, then 4000/4=1000 and 3000/4=750 both fall short,
     * so it decodes at size 2, about 2000x1500.
     */
    private Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Only the storage request code is handled here; other codes only go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            // An empty grantResults, which is what an interrupted prompt returns, counts as a
            // denial and shows the denial message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSystemAlbum();
            } else {
                AppUtils.showMessage(this,"\u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062d\u0627\u0641\u0638\u0647 \u06af\u0648\u0634\u06cc \u062c\u0647\u062a \u0627\u0631\u0633\u0627\u0644 \u062a\u0635\u0648\u06cc\u0631 \u062f\u0627\u062f\u0647 \u0646\u0634\u062f!");
            }
        }
    }

    /**
     * Also reached from onActivityResult for request code 100; the closing animation runs after
     * finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Labels get tf and entered values get tf_bold; every view field used later in the activity is
     * assigned here.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtServicesGroupText = findViewById(R.id.txtServicesGroupText);
        txtServicesGroup = findViewById(R.id.txtServicesGroup);
        txtServicesTypeText = findViewById(R.id.txtServicesTypeText);
        txtServicesType = findViewById(R.id.txtServicesType);
        txtServicesGroupText.setTypeface(tf);
        txtServicesGroup.setTypeface(tf_bold);
        txtServicesTypeText.setTypeface(tf);
        txtServicesType.setTypeface(tf_bold);

        btnOpenServicesGroup = findViewById(R.id.btnOpenServicesGroup);
        btnOpenServicesType = findViewById(R.id.btnOpenServicesType);
        btnOpenServicesGroup.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_arrow_down));
        btnOpenServicesType.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_arrow_down));

        txtDescriptionText = findViewById(R.id.txtDescriptionText);
        txtDescriptionText.setTypeface(tf);
        descriptionEditText = findViewById(R.id.descriptionEditText);
        descriptionEditText.setTypeface(tf_bold);
        // The description is capped at 255 characters and scrolls inside its own box once it grows
        // past its height.
        descriptionEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(255)} );
        descriptionEditText.setVerticalScrollBarEnabled(true);
        descriptionEditText.setMovementMethod(new ScrollingMovementMethod());

        btnAddFile = findViewById(R.id.btnAddFile);
        btnAddFile.setTypeface(tf_bold);
        btnOpenAddFile = findViewById(R.id.btnOpenAddFile);
        btnOpenAddFile.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_add));
        parentScrollView = findViewById(R.id.parentScrollView);
        imgFileImage = findViewById(R.id.imgFileImage);

        btnEnterTicket = findViewById(R.id.btnEnterTicket);
        btnEnterTicket.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Returning from the list screen or a message screen lands here, so the overlay shown before
     * launching is hidden again.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * The private constructor limits creation to this activity, which makes a new instance per
     * submit since an AsyncTask runs only once.
     */
    public class enterTicketCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Shadows the activity's result list, so onPostExecute reads the server reply and not the
         * picker data.
         */
        public List<String> result = new ArrayList<>();
        public String description;

        private enterTicketCustomTask() {
        }

        /**
         * A dialog left over from an earlier run is reused instead of stacking a second one.
         */
        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The description is read here on the UI thread so doInBackground does not touch
                // views.
                description = descriptionEditText.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs off the main thread; the intents parameter is unused because all inputs come from
         * outer fields and description.
         */
        @Override
        public Void doInBackground(Intent... intents) {
            // A null reply is treated as no network response by onPostExecute.
            result = session.api.enterTicket(session.getValue("cellphoneNumber"),subjectId,description,currentPhotoPath);
            return null;
        }

        /**
         * Entry 1 of the reply is parsed as a boolean and entry 2 holds the text shown to the
         * user.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // Null and replies with fewer than two entries both take the network error path.
                if (result == null) {
                    showNetworkErrorMessage();
                } else if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    // A false flag, including any text other than "true" in any case, counts as
                    // success and opens the success screen with entry 2 as its message.
                    if (Boolean.parseBoolean(result.get(1)) == false) {
                        MessageScreen.successfulMessageScreen(context, activity,"successfulOperation",  "", getString(R.string.attention), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // The generic error screen opens only when ShowErrorMessage returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }
}
