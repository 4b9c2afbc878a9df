/*
 * Collects the details of each extra insured person on a health insurance request, one page at a
 * time, and sends them to the server. getBundleExtra reads the request id, product id, member list
 * and a flat string list from the intent. displayExtraInsuredDatails parses that list into insured
 * entries and their required files, sizes the per-page view arrays and builds the first page. Each
 * page takes a national code, a relationship picked in ListActivity, and one image per required
 * file; the image comes from the camera or the gallery, passes through permission checks and
 * onActivityResult, and is uploaded by a background task. confirmClickButton validates the current
 * page and either builds the next page or posts all pages, then chains a logistics request before
 * opening the receiver details screen. viewPosition (current page) and finalPosition (current file
 * row) are the shared state that links these callbacks.
 */
package com.lantatix.mobilemancard.ui.insurance.health;

import android.Manifest;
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
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceExtraInsuredDetailsDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceExtraInsuredRequiredFilesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;
import e6.FilePathResolver;
import helpers.ActivityHelper;
import launcher.ActivityLauncher;

/**
 * Most fields are arrays indexed by page position, one slot per extra insured, plus the index
 * fields that say which page and which file row the pending callbacks belong to.
 */
public class HealthExtraInsuredActivity extends AppCompatActivity {
    public Context context;
    public Activity activity;
    public Button btnNextPage;
    /**
     * These arrays are sized in displayExtraInsuredDatails, and a slot is filled only when
     * onAddView builds that page.
     */
    public TextView[] txtExtraInsuredNationalCodeText;
    public TextView[] txtExtraInsuredRelationShipText;
    public TextView[] txtExtraInsuredBirthDateText;
    public TextView[] txtExtraInsuredBirthDate;
    /**
     * These hold only the rows of the page now shown, because updateRequiredFilesList replaces
     * both arrays on every call. Their indexes are row indexes within the current insured's files.
     */
    public TextView[] txtRequiredFilesTitle;
    public EditText[] txtExtraInsuredNationalCode;
    public EditText[] txtExtraInsuredRelationShip;
    public ImageView[] imgRequiredFilesImage;
    public LinearLayout[] requiredFileLayout;
    public LinearLayout[] extraInsuredLinearlayout;
    public ScrollView[] parentScrollView;
    public Typeface tf;
    public Typeface tf_bold;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    public RelativeLayout extraInsuredLayout;
    public LinearLayout activityLayout;
    /**
     * The relationship picker is launched through this field, and its callback receives
     * ListActivity's result.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);
    /**
     * Holds the last picked relationship id, or -1 when the picker's result carries no "id" extra.
     */
    public int extraInsuredRelationShipId;
    /**
     * Holds the flat string list from the intent extras; only entries from index 3 on are parsed.
     */
    public List<String> result = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> membersValues = new ArrayList<>();
    /**
     * Holds one entry per extra insured, and its order fixes each insured's page position.
     */
    public List<InsuranceExtraInsuredDetailsDataItem> values = new ArrayList<>();
    /**
     * Holds every required file of every insured, each tagged with its insured's id. The tmp list
     * holds references to the same objects, so setUpload(true) on a tmp item also marks the item
     * in this list.
     */
    public List<InsuranceExtraInsuredRequiredFilesDataItem> extraInsuredRequiredFilesValues = new ArrayList<>();
    public List<InsuranceExtraInsuredRequiredFilesDataItem> tmpExtraInsuredRequiredFilesValues = new ArrayList<>();
    public SessionStore apiClient = SessionStore.instance;

    /**
     * The ids and national codes are filled per page in confirmClickButton and the relationship
     * ids in the picker callback. All three arrays are sent together by
     * postExtraInsuredCustomTask.
     */
    public String[] extraInsuredIds;
    public String[] extraInsuredNationalCodes;
    public Integer[] extraInsuredRelationShipIds;
    /**
     * Holds the "file:"-prefixed path of the captured or chosen image. It is parsed back into a
     * URI to read the bitmap, and sent unchanged to the upload call.
     */
    public String currentPhotoPath = "";
    public String currentPhotoName = "";
    public Bitmap mImageBitmap;
    /**
     * Stays -100 until it is read from the extras.
     */
    public int requestId = -100;
    /**
     * Holds the row index of the required file whose camera or gallery button was pressed last.
     * The camera file name, onActivityResult and the upload task all read it.
     */
    public int finalPosition = 0;
    /**
     * Holds the index of the page being edited. confirmClickButton moves it forward and the back
     * key moves it back.
     */
    public int viewPosition = 0;
    public String productId;
    /**
     * These two request codes route activity results, while the next two route permission results.
     */
    public int CAMERA_REQUEST = 1000;
    public int REQUEST_SYSTEM_PICTURE = 1001;
    public int MY_CAMERA_PERMISSION_CODE = 100;
    public int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_extra_insured);

        // Orientation is fixed to portrait only below API 26.
        if (Build.VERSION.SDK_INT < 26) {
            //noinspection SourceLockedOrientationActivity
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
        activity = this;

        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.apply();

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The title is hidden; the toolbar's own txtToolbarText, styled in onResume, shows the
        // heading instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // This must run before the extras are read, because parsing ends in onAddView, which needs
        // the typefaces and extraInsuredLayout.
        initUI();

        Bundle bundleExtra = getIntent().getExtras();
        // Without extras nothing is parsed, no page is built and the per-page arrays stay null.
        if (bundleExtra != null) {
            getBundleExtra(bundleExtra);
        }

        // x and y are read once here, before the layout pass. The ACTION_UP bounds test combines
        // these values with the button's width and height at the moment of release.
        float x = btnNextPage.getX();
        float y = btnNextPage.getY();
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                float touchedX = e.getX();
                float touchedY = e.getY();

                // Press swaps in the pressed background and release restores it; other actions
                // leave the background alone. Returning false leaves the event unconsumed.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Confirms only when the release falls inside the rectangle starting at
                        // (x, y). For example, with x=0, y=0, width 300 and height 50, a release
                        // at (120, 30) confirms and one at (120, 70) does not.
                        if (touchedX >= x && touchedX <= x + btnNextPage.getWidth() &&
                                touchedY >= y && touchedY <= y + btnNextPage.getHeight()) {
                            confirmClickButton();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });
    }

    public void initUI() {
        // tf and tf_bold are reused by every page and file row built later.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);
        extraInsuredLayout = findViewById(R.id.extraInsuredLayout);

        activityLayout = findViewById(R.id.activityLayout);
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void getBundleExtra(Bundle bundle) {
        // membersValues comes from the nested "BUNDLE" bundle, while the other values come from
        // the top-level extras passed in.
        Bundle args = getIntent().getBundleExtra("BUNDLE");
        membersValues = (ArrayList<InsuranceBasicInsurerDataItem>) args.getSerializable("membersValues");

        result = bundle.getStringArrayList("result");
        requestId = bundle.getInt("requestId");
        productId = bundle.getString("productId");

        // Parsing ends by building the page at viewPosition, which is 0 at this point.
        displayExtraInsuredDatails();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the pages and leaves the screen only from the
        // first one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This keeps the index inside the per-page arrays before stepping back.
            if (viewPosition == values.size())
                viewPosition--;
            if (viewPosition > 0) {
                // The current page is hidden and the previous one shown. Its file rows are then
                // rebuilt with empty image views, while their uploaded flags stay set on the
                // shared items.
                extraInsuredLinearlayout[viewPosition].setVisibility(View.GONE);
                extraInsuredLinearlayout[--viewPosition].setVisibility(View.VISIBLE);
                updateRequiredFilesList(viewPosition);
            } else {
                // On the first page, back closes the activity.
                finish();
                overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void displayExtraInsuredDatails() {
        // Holds the three entries of one required file and is cleared after each file item is
        // made.
        List<String> extraInsuredRequiredFiles = new ArrayList<>();
        List<String> tmpDetails = new ArrayList<>();
        // From index 3 on, each insured takes three entries (the last one being its required file count),
        // followed by three entries per required file.
        for (int i = 3; i < result.size(); i++) {
            // For example, result = [a, b, c, id1, d1, "1", t1, f1, x1, id2, d2, "0"] makes the
            // insured (id1, d1) with one file (t1, f1, x1), then the insured (id2, d2) with no
            // files.
            if (tmpDetails.size() < 3) {
                tmpDetails.add(result.get(i));
                if (tmpDetails.size() == 3) {
                    // The insured item takes the first two entries; the third is used only as the
                    // file count.
                    InsuranceExtraInsuredDetailsDataItem item = new InsuranceExtraInsuredDetailsDataItem(tmpDetails.get(0), tmpDetails.get(1));
                    values.add(item);
                    // This skips past the count entry so that the file entries start at i.
                    i++;
                    // The count entry times three gives the number of file entries to read;
                    // Integer.parseInt throws if the entry is not a decimal integer.
                    int requiredFilesCount = Integer.parseInt(tmpDetails.get(2)) * 3;
                    int j;
                    // The loop reads exactly count*3 entries, so result must hold them all, or
                    // result.get(j) throws.
                    for (j = i; j < requiredFilesCount + i; j++) {
                        if (extraInsuredRequiredFiles.size() < 3) {
                            extraInsuredRequiredFiles.add(result.get(j));
                            if (extraInsuredRequiredFiles.size() == 3) {
                                // Each file item is tagged with its insured's first entry, which
                                // the filters later compare with getId(), and it starts with its
                                // uploaded flag false.
                                InsuranceExtraInsuredRequiredFilesDataItem requiredFilesItem = new InsuranceExtraInsuredRequiredFilesDataItem(
                                        tmpDetails.get(0),
                                        extraInsuredRequiredFiles.get(0),
                                        extraInsuredRequiredFiles.get(1),
                                        extraInsuredRequiredFiles.get(2),
                                        false);
                                extraInsuredRequiredFilesValues.add(requiredFilesItem);
                                extraInsuredRequiredFiles.clear();
                            }
                        }
                    }
                    // Setting i to j-1 lets the outer loop's i++ land on the next insured's first
                    // entry. In the example, j ends at 9, i becomes 8, and the next pass reads id2
                    // at 9. With a count of 0, j stays 6, i becomes 5, and the next pass reads
                    // index 6.
                    i = j - 1;
                    tmpDetails.clear();
                }
            }
        }
        // The arrays are sized once to the insured count, but only page 0 is built now; later
        // pages are built as the user confirms.
        extraInsuredIds = new String[values.size()];
        extraInsuredNationalCodes = new String[values.size()];
        extraInsuredRelationShipIds = new Integer[values.size()];

        txtExtraInsuredNationalCode = new EditText[values.size()];
        txtExtraInsuredRelationShip = new EditText[values.size()];
        txtExtraInsuredBirthDate = new TextView[values.size()];
        txtExtraInsuredBirthDateText = new TextView[values.size()];
        txtExtraInsuredRelationShipText = new TextView[values.size()];
        txtExtraInsuredNationalCodeText = new TextView[values.size()];

        requiredFileLayout = new LinearLayout[values.size()];
        parentScrollView = new ScrollView[values.size()];
        extraInsuredLinearlayout = new LinearLayout[values.size()];

        // viewPosition is 0 here, so the first insured's page is built.
        onAddView(viewPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the blur overlay that is shown before other screens open, so it disappears on
        // return.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = this.findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Builds the page for one insured and stacks it above the pages already in extraInsuredLayout.
     */
    public void onAddView(int position) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated without a parent; its layout params are supplied when it is wrapped
        // below.
        View view = layoutInflater.inflate(R.layout.layout_insurance_extra_insured, null);

        txtExtraInsuredNationalCode[position] = view.findViewById(R.id.txtExtraInsuredNationalCode);
        txtExtraInsuredRelationShip[position] = view.findViewById(R.id.txtExtraInsuredRelationShip);
        txtExtraInsuredNationalCode[position].setTypeface(tf_bold);
        txtExtraInsuredRelationShip[position].setTypeface(tf_bold);

        txtExtraInsuredBirthDate[position] = view.findViewById(R.id.txtExtraInsuredBirthDate);
        txtExtraInsuredBirthDateText[position] = view.findViewById(R.id.txtExtraInsuredBirthDateText);
        txtExtraInsuredRelationShipText[position] = view.findViewById(R.id.txtExtraInsuredRelationShipText);
        txtExtraInsuredNationalCodeText[position] = view.findViewById(R.id.txtExtraInsuredNationalCodeText);
        txtExtraInsuredBirthDate[position].setTypeface(tf_bold);
        txtExtraInsuredBirthDateText[position].setTypeface(tf);
        txtExtraInsuredRelationShipText[position].setTypeface(tf);
        txtExtraInsuredNationalCodeText[position].setTypeface(tf);

        requiredFileLayout[position] = view.findViewById(R.id.requiredFileLayout);
        parentScrollView[position] = view.findViewById(R.id.parentScrollView);
        // The birth date is shown as plain text taken from the parsed data.
        txtExtraInsuredBirthDate[position].setText(values.get(position).getBirthDate());
        txtExtraInsuredRelationShip[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay stays visible while the picker is open and is cleared in onResume.
                AppUtils.hideKeyboard(activity);
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, ListActivity.class);
                intent.putExtra("originActivity", "HealthExtraInsuredActivity");
                Bundle bundle = new Bundle();
                // The picker receives the member list to choose a relationship from.
                bundle.putSerializable("healthInsuranceMembersValues", (Serializable) membersValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                intent.putExtras(bundle);
                // The callback captures this page's position, so a selection fills the text and id
                // of the page that launched the picker.
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        extraInsuredRelationShipId = data.getIntExtra("id", -1);
                        String title = data.getStringExtra("title");
                        txtExtraInsuredRelationShip[position].setText(title);
                        extraInsuredRelationShipIds[position] = extraInsuredRelationShipId;
                    }
                });
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        // The file rows are built before the page is attached.
        updateRequiredFilesList(position);

        extraInsuredLinearlayout[position] = new LinearLayout(context);
        extraInsuredLinearlayout[position].setTag(position);
        // The page and its wrapper take the screen's width (without parameters, they would be as narrow as their texts,
        // leaving the picture buttons outside the page).
        extraInsuredLinearlayout[position].addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Adding at getChildCount puts the newest page last, so it draws above the earlier
        // full-size pages and covers them.
        extraInsuredLayout.addView(extraInsuredLinearlayout[position], extraInsuredLayout.getChildCount(),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds the required-file rows of the insured at viewPosition inside the container of page
     * position.
     */
    public void updateRequiredFilesList(int position) {
        // Dimensions in dp are turned into px with rounding. For example, at density 2.0 a height
        // of 180 dp gives 360.5, truncated to 360 px, and a 10 dp margin gives 20 px.
        final float px = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (180 * px + 0.5f));
        int margin2 = (int) (10 * px + 0.5f);
        int margin3 = (int) (5 * px + 0.5f);
        params.setMargins(margin2, margin3, margin2, margin3);

        RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A value of 0 dp gives 0 px, since 0.5 truncates to 0.
        int margin4 = (int) (0 * px + 0.5f);
        int margin5 = (int) (15 * px + 0.5f);
        txtParam.setMargins(margin4, margin4, margin5, margin4);

        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (150 * px + 0.5f));

        // With weights of 2.3 and 0.5, the image takes about 2.3/2.8, roughly 82% of the row
        // width, and the button column about 18%.
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.3f);
        imageParam.setMargins(margin4, margin3, margin4, margin4);

        LinearLayout.LayoutParams uploadParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, .5f);

        int margin6 = (int) (40 * px + 0.5f);
        // The camera button is 40 by 40 dp; the gallery button below is 40 dp wide and 35 dp tall.
        LinearLayout.LayoutParams cameraParam = new LinearLayout.LayoutParams(margin6, margin6);
        cameraParam.setMargins(margin4, margin4, margin2, margin3);

        int margin7 = (int) (35 * px + 0.5f);
        LinearLayout.LayoutParams systemPictureParam = new LinearLayout.LayoutParams(margin6, margin7);
        systemPictureParam.setMargins(margin4, margin3, margin2, margin4);

        // Removing the old rows first keeps rows from repeating when a page is refreshed.
        requiredFileLayout[position].removeAllViews();
        // The tmp list is rebuilt from the shared items, so its upload flags reflect earlier
        // uploads.
        tmpExtraInsuredRequiredFilesValues.clear();
        for (int i = 0; i < extraInsuredRequiredFilesValues.size(); i++) {
            if (extraInsuredRequiredFilesValues.get(i).getInsuredId().equals(values.get(viewPosition).getId()))
                tmpExtraInsuredRequiredFilesValues.add(extraInsuredRequiredFilesValues.get(i));
        }
        try {
            // The container, button and layout arrays are local, but the title and image arrays
            // are fields, so the upload task can reach the image view of the row later.
            LinearLayout[] layout = new LinearLayout[tmpExtraInsuredRequiredFilesValues.size()];
            LinearLayout[] linearLayout = new LinearLayout[tmpExtraInsuredRequiredFilesValues.size()];
            LinearLayout[] uploadLayout = new LinearLayout[tmpExtraInsuredRequiredFilesValues.size()];
            Button[] btnCamera = new Button[tmpExtraInsuredRequiredFilesValues.size()];
            Button[] btnSystemPicture = new Button[tmpExtraInsuredRequiredFilesValues.size()];
            txtRequiredFilesTitle = new TextView[tmpExtraInsuredRequiredFilesValues.size()];
            imgRequiredFilesImage = new ImageView[tmpExtraInsuredRequiredFilesValues.size()];
            for (int i = 0; i < tmpExtraInsuredRequiredFilesValues.size(); i++) {
                layout[i] = new LinearLayout(context);
                // Every view in row i gets id i, which lets the click handlers map a pressed
                // button back to its row.
                layout[i].setId(i);
                layout[i].setOrientation(LinearLayout.VERTICAL);
                layout[i].setLayoutParams(params);

                linearLayout[i] = new LinearLayout(context);
                linearLayout[i].setOrientation(LinearLayout.HORIZONTAL);
                linearLayout[i].setLayoutParams(linearParam);

                txtRequiredFilesTitle[i] = new TextView(context);
                txtRequiredFilesTitle[i].setId(i);
                txtRequiredFilesTitle[i].setText(tmpExtraInsuredRequiredFilesValues.get(i).getTitle());
                txtRequiredFilesTitle[i].setTypeface(tf_bold);
                txtRequiredFilesTitle[i].setTextSize(11);
                txtRequiredFilesTitle[i].setTextColor(ContextCompat.getColor(context, R.color.text_color_1));
                txtRequiredFilesTitle[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                txtRequiredFilesTitle[i].setLayoutParams(txtParam);

                imgRequiredFilesImage[i] = new ImageView(context);
                imgRequiredFilesImage[i].setId(i);
                imgRequiredFilesImage[i].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text_disable_with_shadow));
                imgRequiredFilesImage[i].setPadding(5, 5, 5, 5);
                imgRequiredFilesImage[i].setLayoutParams(imageParam);

                uploadLayout[i] = new LinearLayout(context);
                uploadLayout[i].setId(i);
                uploadLayout[i].setGravity(Gravity.CENTER);
                uploadLayout[i].setOrientation(LinearLayout.VERTICAL);
                uploadLayout[i].setLayoutParams(uploadParam);

                btnCamera[i] = new Button(context);
                btnCamera[i].setId(i);
                btnCamera[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_camera));
                btnCamera[i].setGravity(Gravity.CENTER);
                btnCamera[i].setLayoutParams(cameraParam);

                btnSystemPicture[i] = new Button(context);
                btnSystemPicture[i].setId(i);
                btnSystemPicture[i].setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_gallery));
                btnSystemPicture[i].setGravity(Gravity.CENTER);
                btnSystemPicture[i].setLayoutParams(systemPictureParam);

                btnCamera[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scan sets finalPosition to the row whose button id matches. Since
                        // button ids equal row indexes, this is the clicked row.
                        for (int j = 0; j < tmpExtraInsuredRequiredFilesValues.size(); j++) {
                            if (btnCamera[j].getId() == v.getId())
                                finalPosition = j;
                        }
                        boolean hasCameraPermission1 = ContextCompat.checkSelfPermission(context,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                        // Without the camera permission, the click only asks for it.
                        // onRequestPermissionsResult then opens the camera for the same
                        // finalPosition.
                        if (!hasCameraPermission1) {
                            String[] MY_CAMERA_PERMISSION = {
                                    Manifest.permission.CAMERA
                            };

                            ActivityCompat.requestPermissions(activity, MY_CAMERA_PERMISSION,
                                    MY_CAMERA_PERMISSION_CODE);

                        } else {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // When no app can handle the capture intent, nothing happens.
                            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                                // The photo is saved in the app's pictures directory, named after
                                // the row's file name plus ".jpg", so a retake for the same file
                                // reuses that path.
                                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), tmpExtraInsuredRequiredFilesValues.get(finalPosition).getFileName() + ".jpg");
                                currentPhotoPath = "file:" + file.getAbsolutePath();
                                // The camera app writes through a FileProvider content URI, whose
                                // authority must match a provider declared for this package.
                                // currentPhotoPath keeps the plain file path for reading the image
                                // back.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".provider", file));

                                // The result returns to onActivityResult with CAMERA_REQUEST.
                                startActivityForResult(cameraIntent, CAMERA_REQUEST);

                            }
                        }

                    }
                });

                btnSystemPicture[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < tmpExtraInsuredRequiredFilesValues.size(); j++) {
                            if (btnSystemPicture[j].getId() == v.getId())
                                finalPosition = j;
                        }

                        // Only the first storage permission decides the check, but the request
                        // asks for all of them.
                        boolean hasStoragePermission1 = ContextCompat.checkSelfPermission(context, AppUtils.getStoragePermissions()[0]) == PackageManager.PERMISSION_GRANTED;

                        if (!hasStoragePermission1) {
                            ActivityCompat.requestPermissions(activity, AppUtils.getStoragePermissions(),
                                    READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                        } else {
                            openSystemAlbum();
                        }
                    }
                });
                uploadLayout[i].addView(btnCamera[i]);
                uploadLayout[i].addView(btnSystemPicture[i]);

                linearLayout[i].addView(uploadLayout[i]);
                linearLayout[i].addView(imgRequiredFilesImage[i]);

                layout[i].addView(txtRequiredFilesTitle[i]);
                layout[i].addView(linearLayout[i]);
            }

            // Rows are attached only after every row is built, so an exception part way through
            // leaves the container empty. The scroll view then moves to the top of the new list.
            for (int i = 0; i < tmpExtraInsuredRequiredFilesValues.size(); i++)
                requiredFileLayout[position].addView(layout[i]);
            parentScrollView[position].fullScroll(ScrollView.FOCUS_UP);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openSystemAlbum() {
        Intent intent = new Intent();
        // Any image type can be picked; the result returns to onActivityResult with
        // REQUEST_SYSTEM_PICTURE.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_SYSTEM_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {
                // The photo is read back from the "file:" URI stored when the camera was launched.
                mImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(currentPhotoPath));
                currentPhotoName = tmpExtraInsuredRequiredFilesValues.get(finalPosition).getFileName();

                // The upload task starts 400 ms later, through a handler bound to the current
                // (main) thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new healthPostRequiredFileCustomTask().execute();
                    }
                }, 400);
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.showToast(context, getString(R.string.error));
            }

        } else if (requestCode == REQUEST_SYSTEM_PICTURE && resultCode == RESULT_OK) {
            try {
                final Uri imageUri = data.getData();
                // The content URI is turned into a file path; when no path results, the pick is
                // dropped without a message.
                String filePath = FilePathResolver.getPath(context, imageUri);
                if (filePath == null || TextUtils.isEmpty(filePath))
                    return;
                // The bitmap is used only for the thumbnail after a successful upload; the path
                // itself is what gets uploaded.
                mImageBitmap = BitmapFactory.decodeFile(filePath);
                currentPhotoPath = "file:" + filePath;
                currentPhotoName = tmpExtraInsuredRequiredFilesValues.get(finalPosition).getFileName();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new healthPostRequiredFileCustomTask().execute();
                    }
                }, 400);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, the camera is launched exactly as from the button, for the stored
        // finalPosition; a denial shows a toast.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), tmpExtraInsuredRequiredFilesValues.get(finalPosition).getFileName() + ".jpg");
                    currentPhotoPath = "file:" + file.getAbsolutePath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".provider", file));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);

                }
            } else {
                AppUtils.showToast(context, "اجازه دسترسی به دوربین داده نشد.");
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            // When granted, the gallery opens; a denial shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSystemAlbum();
            } else {
                AppUtils.showToast(this, "اجازه دسترسی به حافظه گوشی جهت ارسال تصویر داده نشد!");
            }
        }
    }

    /**
     * Validates the current page, records its values, then either moves to the next page or
     * submits all pages.
     */
    public void confirmClickButton() {
        // Rebuilds the tmp list for the insured at viewPosition, so the upload check covers only
        // this page's files.
        tmpExtraInsuredRequiredFilesValues.clear();
        for (int i = 0; i < extraInsuredRequiredFilesValues.size(); i++) {
            if (extraInsuredRequiredFilesValues.get(i).getInsuredId().equals(values.get(viewPosition).getId()))
                tmpExtraInsuredRequiredFilesValues.add(extraInsuredRequiredFilesValues.get(i));
        }
        // The national code must be non-empty and at least 10 characters long; each failure shows
        // a toast and keeps the page.
        if (txtExtraInsuredNationalCode[viewPosition].getText().length() == 0) {
            AppUtils.showToast(context, "لطفا کدملی را وارد کنید.");
            return;
        } else if (txtExtraInsuredNationalCode[viewPosition].getText().length() < 10) {
            AppUtils.showToast(context, "لطفا کدملی را به درستی وارد کنید.");
            return;
        }
        // The relationship field's text is set only by the picker callback, so this checks that a
        // relationship was picked.
        if (txtExtraInsuredRelationShip[viewPosition].getText().length() == 0) {
            AppUtils.showToast(context, "لطفا نسبت بیمه شده را با بیمه شده اصلی انتخاب کنید.");
            return;
        }

        // Every file row of this insured must be marked uploaded; an insured with no required
        // files passes.
        for (int i = 0; i < tmpExtraInsuredRequiredFilesValues.size(); i++) {
            if (!tmpExtraInsuredRequiredFilesValues.get(i).isUpload()) {
                AppUtils.showToast(context, "لطفا تمام تصاویر مورد نظر را ارسال نمایید.");
                return;
            }
        }
        // The id and national code are stored only after every check has passed.
        extraInsuredIds[viewPosition] = values.get(viewPosition).getId();
        extraInsuredNationalCodes[viewPosition] = txtExtraInsuredNationalCode[viewPosition].getText().toString();

        // For example, with 3 insureds, confirming pages 0 and 1 builds the next page, and
        // confirming page 2 submits.
        if (viewPosition < values.size() - 1)
            onAddView(++viewPosition);
        else {
            new postExtraInsuredCustomTask().execute();
        }
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Uploads one image for the current insured and current file row, and marks that row uploaded
     * on success.
     */
    public class healthPostRequiredFileCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Holds the server response, shadowing the activity's result field inside this task.
         */
        public List<String> result = new ArrayList<>();

        private healthPostRequiredFileCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when none exists, so chained tasks reuse the one
                // already showing.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            // The call reads the insured at viewPosition and the path and name set in
            // onActivityResult just before the task started.
            result = apiClient.service.healthPostRequiredFilesInsurance(requestId, values.get(viewPosition).getId(),
                    currentPhotoPath,
                    currentPhotoName);
            return null;
        }

        @Override
        public void onPostExecute(Void result_post) {
            try {
                // A null response is treated as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Index 1 of the response not parsing to true counts as success; otherwise index 2
                // carries the message shown.
                if (!Boolean.parseBoolean(result.get(1))) {
                    AppUtils.showToast(context, "فایل با موفقیت ارسال شد.");
                    // The thumbnail goes into row finalPosition of the current page, and the flag
                    // is set on the shared item that confirmClickButton later checks.
                    Glide.with(context)
                            .load(mImageBitmap).into(imgRequiredFilesImage[finalPosition]);
                    tmpExtraInsuredRequiredFilesValues.get(finalPosition).setUpload(true);

                } else {
                    // The overlay stays visible behind the message screen until onResume clears
                    // it.
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Submits the collected ids, national codes and relationship ids of all pages, and starts the
     * logistics task on success.
     */
    public class postExtraInsuredCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private postExtraInsuredCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            // Each array is indexed by page, and the last page's confirmation fills the remaining
            // slots before this call runs.
            result = apiClient.service.healthPostExtraInsuredInsurance(requestId,
                    extraInsuredIds,
                    extraInsuredNationalCodes,
                    extraInsuredRelationShipIds);
            return null;
        }

        @Override
        public void onPostExecute(Void result_post) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // On success the progress dialog stays open, so getLogisticsRequirementCustomTask
                // reuses it.
                if (!Boolean.parseBoolean(result.get(1)))
                    new getLogisticsRequirementCustomTask().execute();
                else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Setting progressDialog to null makes the next task create a fresh dialog.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Fetches the logistics requirement for the request and opens the receiver details screen on
     * success.
     */
    public class getLogisticsRequirementCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getLogisticsRequirementCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            // This call goes to apiClient directly rather than through apiClient.service.
            result = apiClient.getLogisticsRequirement(requestId);
            return null;
        }

        @Override
        public void onPostExecute(Void result_post) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The overlay is shown before either outcome opens another screen.
                transparentLayout.setVisibility(View.VISIBLE);

                if (!Boolean.parseBoolean(result.get(1))) {

                    Intent intent = new Intent(context, InsuranceReceiverDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("requestId", requestId);
                    // The whole response list is passed on to the receiver details screen.
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    intent.putExtra("productName", "بیمه درمان");
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
