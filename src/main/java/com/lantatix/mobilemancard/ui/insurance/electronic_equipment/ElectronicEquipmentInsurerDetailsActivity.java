package com.lantatix.mobilemancard.ui.insurance.electronic_equipment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.datatypes.InsuranceRequiredFilesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceAddressActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceReceiverDetailsActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import common.AppUtils;
import common.SessionStore;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import e6.FilePathResolver;
import helpers.ActivityHelper;
import launcher.ActivityLauncher;
import pickermodel.PersianDateSelectionEvent;

/**
 * The insurer's details of an electronic-equipment policy, for the order its callers pass (uniqueId, requestId,
 * productId): the insurer and the address, as the third-party form asks them, sent to electronic-equipment/<request
 * id>/info; then each required file from the camera or the gallery; then the delivery step
 * (InsuranceReceiverDetailsActivity).
 */
public class ElectronicEquipmentInsurerDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);
    public Activity activity;
    public Context context;
    public CustomProgressDialog progressDialog;
    public SessionStore sessionStore = SessionStore.DEFAULT;
    public Typeface tf, tf_bold;
    public LinearLayout firstLevelLayout, secondLevelLayout, requiredFileLayout;
    public EditText txtInsurerFirstName, txtInsurerLastName, txtInsurerNationalCode, txtInsurerCellphoneNumber,
            txtInsurerFixLinePhoneNumber, txtInsurerState, txtInsurerCity, txtInsurerPostalCode, txtInsurerAddress;
    public TextView txtInsurerBirthDate, txtChoiceAddress;
    public ImageView[] imgRequiredFilesImage;
    public Button btnNextPage;
    public RealtimeBlurView transparentLayout;
    public List<InsuranceRequiredFilesDataItem> requiredFilesValues = new ArrayList<>();
    public String productId, uniqueId, currentPhotoPath = "", currentPhotoName = "", state = "", city = "", address = "", postalCode = "";
    public int requestId = -100, finalPosition = -100, addressId = -100, provinceId = -100, cityId = -100;
    public Bitmap mImageBitmap;
    public static int MY_CAMERA_PERMISSION_CODE = 100, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 101, CAMERA_REQUEST = 1000, REQUEST_SYSTEM_PICTURE = 1001;

    /** The form's layout: the third-party insurer's, whose fields this form asks. */
    public int layout() {
        return R.layout.activity_insurance_third_party_insurer_details;
    }

    /** The policy's name on the delivery step. */
    public String productName() {
        return "بیمه تجهیزات الکترونیک";
    }

    /** Sends the insurer of the order (background thread); the call's last two values carry the product and the offer its callers passed. */
    public List<String> info(String firstName, String lastName, String mobileNumber, String nationalCode, String birthDate, String phoneNumber) {
        return sessionStore.webService.electronicEquipmentInfo(requestId, addressId, address, cityId, postalCode, firstName, lastName,
                mobileNumber, nationalCode, birthDate, phoneNumber, productId, uniqueId);
    }

    /** What the form asks beyond the insurer; null when all is given, else the message to show. */
    public String missing() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        activity = this;
        context = this;
        new ActivityHelper(this).setup();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtInsurerFirstName = findViewById(R.id.txtInsurerFirstName);
        txtInsurerLastName = findViewById(R.id.txtInsurerLastName);
        txtInsurerNationalCode = findViewById(R.id.txtInsurerNationalCode);
        txtInsurerBirthDate = findViewById(R.id.txtInsurerBirthDate);
        txtInsurerCellphoneNumber = findViewById(R.id.txtInsurerCellphoneNumber);
        txtInsurerFixLinePhoneNumber = findViewById(R.id.txtInsurerFixLinePhoneNumber);
        txtInsurerState = findViewById(R.id.txtInsurerState);
        txtInsurerCity = findViewById(R.id.txtInsurerCity);
        txtInsurerPostalCode = findViewById(R.id.txtInsurerPostalCode);
        txtInsurerAddress = findViewById(R.id.txtInsurerAddress);
        txtChoiceAddress = findViewById(R.id.txtChoiceAddress);
        firstLevelLayout = findViewById(R.id.firstLevelLayout);
        secondLevelLayout = findViewById(R.id.secondLevelLayout);
        requiredFileLayout = findViewById(R.id.requiredFileLayout);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);
        transparentLayout = findViewById(R.id.transparentLayout);
        findViewById(R.id.activityLayout).setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

        txtInsurerNationalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        txtInsurerCellphoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtInsurerFixLinePhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        txtInsurerPostalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        btnNextPage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // lifted on the button
                if (event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight()) confirmClickButton();
                btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
            }
            return false;
        });
        txtInsurerBirthDate.setOnClickListener(this);
        txtInsurerState.setOnClickListener(this);
        txtInsurerCity.setOnClickListener(this);
        txtChoiceAddress.setOnClickListener(this);
    }

    public void getBundleExtra(Bundle bundle) {
        productId = bundle.getString("productId");
        uniqueId = bundle.getString("uniqueId");
        requestId = bundle.getInt("requestId");
    }

    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtInsurerBirthDate) {
            pickerShow();
        } else if (v.getId() == R.id.txtInsurerState) {
            call(() -> sessionStore.getProvinces(requestId), result -> list(result, "InsurerDetailsActivity-state", r -> {
                provinceId = r.getIntExtra("id", -1);
                txtInsurerState.setText(r.getStringExtra("name"));
                txtInsurerCity.setText("");
            }));
        } else if (v.getId() == R.id.txtInsurerCity) {
            if (txtInsurerState.getText().toString().equals("") || provinceId == -100) {
                AppUtils.showToast(context, "لطفا ابتدا استان را انتخاب کنید.");
            } else {
                call(() -> sessionStore.getCities(requestId, provinceId), result -> list(result, "InsurerDetailsActivity-city", r -> {
                    cityId = r.getIntExtra("id", -1);
                    txtInsurerCity.setText(r.getStringExtra("name"));
                }));
            }
        } else if (v.getId() == R.id.txtChoiceAddress) {
            call(() -> sessionStore.getAddresses(requestId), result -> {
                if (result.size() > 3) {
                    Intent intent = new Intent(context, InsuranceAddressActivity.class);
                    intent.putStringArrayListExtra("result", (ArrayList<String>) result);
                    startActivityForResult(intent, 102);
                } else {
                    AppUtils.showToast(context, "آدرسی ثبت نشده است.");
                }
            });
        }
        AppUtils.hideKeyboard(activity);
    }

    /** Opens ListActivity on a list the server answered; the row chosen comes back to picked. */
    public void list(List<String> result, String origin, java.util.function.Consumer<Intent> picked) {
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra("originActivity", origin);
        intent.putStringArrayListExtra("result", (ArrayList<String>) result);
        activityLauncher.launch(intent, r -> {
            if (r.getResultCode() == RESULT_OK) picked.accept(r.getData());
        });
    }

    public void confirmClickButton() {
        if (firstLevelLayout.getVisibility() == View.VISIBLE) {
            String name = "[ \u067e\u0686\u062c\u062d\u062e\u0647\u0639\u063a\u0641\u0642\u062b\u0635\u0636\u0634\u0633\u06cc\u0628\u0644\u0627\u062a\u0646\u0645\u06a9\u06af\u0648\u0626\u062f\u0630\u0631\u0632\u0637\u0638\u0698\u0624\u0622\u0627\u0625\u0623\u0621\u064b\u064c\u064d\u064e\u064f\u0650\u0651\\s]+";
            String message = null;
            if (txtInsurerFirstName.getText().length() < 2 || !txtInsurerFirstName.getText().toString().matches(name)) {
                message = "لطفا نام را به درستی وارد کنید. نام فقط می تواند شامل حروف فارسی باشد.";
            } else if (txtInsurerLastName.getText().length() < 2 || !txtInsurerLastName.getText().toString().matches(name)) {
                message = "لطفا نام خانوادگی را به درستی وارد کنید. نام خانوادگی فقط می تواند شامل حروف فارسی باشد.";
            } else if (txtInsurerNationalCode.getText().length() < 10) {
                message = "لطفا کدملی را به درستی وارد کنید.";
            } else if (txtInsurerBirthDate.getText().length() == 0) {
                message = "لطفا تاریخ تولد را وارد کنید.";
            } else if (txtInsurerCellphoneNumber.length() < 11 || !txtInsurerCellphoneNumber.getText().toString().startsWith("09")) {
                message = "لطفا شماره موبایل را به صورت صحیح وارد کنید. شماره موبایل باید با 09 شروع شود.";
            } else if (txtInsurerFixLinePhoneNumber.length() < 11 || !txtInsurerFixLinePhoneNumber.getText().toString().startsWith("0")) {
                message = "لطفا شماره تلفن ثابت را به صورت صحیح وارد کنید. شماره تلفن ثابت باید با 0 شروع شود.";
            } else if (txtInsurerState.getText().length() == 0) {
                message = "لطفا نام استان را وارد کنید.";
            } else if (txtInsurerCity.getText().length() == 0) {
                message = "لطفا نام شهر را وارد کنید.";
            } else if (txtInsurerPostalCode.getText().length() < 10) {
                message = "لطفا کدپستی را به درستی وارد کنید.";
            } else if (!txtInsurerAddress.getText().toString().matches("[\\p{InArabic}0-9 \\-_*. ]+")) {
                message = "لطفا آدرس را به درستی وارد کنید. آدرس فقط می تواند شامل حروف و اعداد فارسی باشد.";
            } else {
                message = missing();
            }
            if (message != null) {
                AppUtils.showToast(context, message);
                return;
            }
            // A saved address picked and left as it is goes as it is; another is registered first
            if (txtInsurerState.getText().toString().equals(state) && txtInsurerCity.getText().toString().equals(city)
                    && txtInsurerAddress.getText().toString().equals(address) && txtInsurerPostalCode.getText().toString().equals(postalCode)) {
                sendInfo();
            } else {
                addressId = -100;
                if (cityId == -100) {
                    AppUtils.showToast(context, "لطفا شهر را انتخاب کنید.");
                    return;
                }
                String newAddress = txtInsurerAddress.getText().toString(), newPostalCode = txtInsurerPostalCode.getText().toString();
                call(() -> sessionStore.postAddress(newAddress, cityId, newPostalCode), result -> {
                    addressId = Integer.parseInt(result.get(3));
                    sendInfo();
                });
            }
        } else if (secondLevelLayout.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < requiredFilesValues.size(); i++) {
                if (imgRequiredFilesImage[i].getDrawable() == null) {
                    AppUtils.showToast(context, "لطفا تمام تصاویر مورد نظر را ارسال نمایید.");
                    return;
                }
            }
            call(() -> sessionStore.getLogisticsRequirements(requestId), result -> {
                Intent intent = new Intent(context, InsuranceReceiverDetailsActivity.class);
                intent.putExtra("requestId", requestId);
                intent.putStringArrayListExtra("result", (ArrayList<String>) result);
                intent.putExtra("productName", productName());
                intent.putExtra("productId", productId);
                startActivity(intent);
            });
        }
        AppUtils.hideKeyboard(activity);
    }

    /** The insurer sent, then the files the order requires asked for. */
    public void sendInfo() {
        String firstName = txtInsurerFirstName.getText().toString(), lastName = txtInsurerLastName.getText().toString(),
                mobileNumber = txtInsurerCellphoneNumber.getText().toString(), nationalCode = txtInsurerNationalCode.getText().toString(),
                birthDate = txtInsurerBirthDate.getText().toString(), phoneNumber = txtInsurerFixLinePhoneNumber.getText().toString();
        address = txtInsurerAddress.getText().toString();
        postalCode = txtInsurerPostalCode.getText().toString();
        state = txtInsurerState.getText().toString();
        city = txtInsurerCity.getText().toString();
        call(() -> info(firstName, lastName, mobileNumber, nationalCode, birthDate, phoneNumber),
                done -> call(() -> sessionStore.getRequiredFiles(requestId), this::updateRequiredFilesList));
    }

    /** The required files (five values each after the answer's three), a row each: its title, its camera and gallery buttons, its image. */
    public void updateRequiredFilesList(List<String> result) {
        requiredFilesValues.clear();
        for (int i = 3; i + 4 < result.size(); i += 5) {
            requiredFilesValues.add(new InsuranceRequiredFilesDataItem(Integer.parseInt(result.get(i)), result.get(i + 1), result.get(i + 2),
                    Boolean.parseBoolean(result.get(i + 3)), result.get(i + 4)));
        }
        firstLevelLayout.setVisibility(View.GONE);
        secondLevelLayout.setVisibility(View.VISIBLE);
        requiredFileLayout.removeAllViews();
        imgRequiredFilesImage = new ImageView[requiredFilesValues.size()];
        int px = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < requiredFilesValues.size(); i++) {
            final int position = i;
            LinearLayout item = new LinearLayout(context), row = new LinearLayout(context), buttons = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            buttons.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(requiredFilesValues.get(i).getTitle());
            title.setTypeface(tf_bold);
            Button camera = new Button(context), gallery = new Button(context);
            camera.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_camera));
            gallery.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_required_file_gallery));
            camera.setOnClickListener(v -> {
                finalPosition = position;
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                } else {
                    takePicture();
                }
            });
            gallery.setOnClickListener(v -> {
                finalPosition = position;
                if (ContextCompat.checkSelfPermission(context, AppUtils.getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, AppUtils.getStoragePermissions(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                } else {
                    openSystemAlbum();
                }
            });
            imgRequiredFilesImage[i] = new ImageView(context);
            buttons.addView(camera, px, px);
            buttons.addView(gallery, px, px);
            row.addView(buttons);
            row.addView(imgRequiredFilesImage[i], new LinearLayout.LayoutParams(0, 4 * px, 1f));
            item.addView(title);
            item.addView(row);
            requiredFileLayout.addView(item);
        }
    }

    public void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), requiredFilesValues.get(finalPosition).getFileName() + ".jpg");
            currentPhotoPath = "file:" + photoFile.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".provider", photoFile));
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    public void openSystemAlbum() {
        Intent albumIntent = new Intent();
        albumIntent.setType("image/*");
        albumIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(albumIntent, REQUEST_SYSTEM_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (granted) takePicture();
            else AppUtils.showToast(context, "اجازه دسترسی به دوربین داده نشد.");
        } else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            if (granted) openSystemAlbum();
            else AppUtils.showToast(context, "اجازه دسترسی به حافظه گوشی جهت ارسال تصویر داده نشد!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        try {
            if (requestCode == CAMERA_REQUEST) {
                mImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(currentPhotoPath));
            } else if (requestCode == REQUEST_SYSTEM_PICTURE) {
                String imagePath = FilePathResolver.getPath(context, data.getData());
                if (imagePath == null || imagePath.isEmpty()) return;
                mImageBitmap = BitmapFactory.decodeFile(imagePath);
                currentPhotoPath = "file:" + imagePath;
            } else if (requestCode == 102) {
                // the saved address picked: id, state, city, address and postal code joined by " __ "
                String[] picked = data.getStringExtra("data").split(" __ ");
                if (picked.length < 5) return;
                addressId = Integer.parseInt(picked[0]);
                // The saved address carries no province or city id, so ids picked before it no
                // longer match the shown names and must be picked again.
                provinceId = cityId = -100;
                txtInsurerState.setText(state = picked[1]);
                txtInsurerCity.setText(city = picked[2]);
                txtInsurerAddress.setText(address = picked[3]);
                txtInsurerPostalCode.setText(postalCode = picked[4]);
                return;
            } else {
                return;
            }
            currentPhotoName = requiredFilesValues.get(finalPosition).getFileName();
            String path = currentPhotoPath, name = currentPhotoName;
            ImageView image = imgRequiredFilesImage[finalPosition];
            Bitmap bitmap = mImageBitmap;
            new Handler().postDelayed(() -> call(() -> sessionStore.postRequiredFile(requestId, path, name), result -> {
                AppUtils.showToast(context, "فایل با موفقیت ارسال شد.");
                Glide.with(context).load(bitmap).into(image);
            }), 400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pickerShow() {
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog picker = new ir.hamsaa.persiandatepicker.PersianDatePickerDialog(this);
        picker.positiveButtonString = "تایید";
        picker.negativeButtonString = "انصراف";
        picker.todayButtonString = "امروز";
        picker.todayButtonVisible = true;
        picker.t = Color.parseColor("#ebebeb");
        picker.p = Color.parseColor("#ebebeb");
        picker.q = Color.BLUE;
        picker.actionTextColor = Color.BLUE;
        picker.actionTextSize = 14;
        picker.negativeTextSize = 14;
        picker.o = 14;
        picker.setDefaultDate(1365, 12, 29);
        picker.minYear = 1300;
        picker.maxYear = Color.WHITE;
        picker.titleType = 1;
        picker.showInBottomSheet = true;
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog.typeface = tf;
        picker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent event) {
                PersianDateSelectionEvent.PersianDate date = ((PersianDateSelectionEvent) event).date;
                txtInsurerBirthDate.setText(String.format(java.util.Locale.ROOT, "%d/%02d/%02d", date.year, date.month, date.day));
            }

            public void onDismissed() {
            }
        };
        picker.show();
    }

    /** Runs a server call in the background; its answer goes to done unless it is missing or an error, which the screen shows. */
    public void call(Callable<List<String>> request, java.util.function.Consumer<List<String>> done) {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected void onPreExecute() {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }

            @Override
            protected List<String> doInBackground(Void... unused) {
                try {
                    return request.call();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<String> result) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                progressDialog = null;
                try {
                    if (result == null || result.size() < 2) {
                        showNetworkErrorMessage();
                    } else if (!Boolean.parseBoolean(result.get(1))) {
                        done.accept(result);
                    } else if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showNetworkErrorMessage();
                }
            }
        }.execute();
    }

    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
