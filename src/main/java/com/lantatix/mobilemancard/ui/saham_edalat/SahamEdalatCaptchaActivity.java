package com.lantatix.mobilemancard.ui.saham_edalat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;

import common.AppUtils;
import common.SessionStore;
import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The captcha step of the justice-shares registration. The screens before it pass the owner
 * (nationalCode, mobileNumber, firstName, lastName) and the captcha the server sent ("captcha",
 * the image as Base64, and its "captchaCode"). The text typed from the image is sent with them
 * (registerInSahamEdalat, step "1"); on success the server texts a code and the code screen opens.
 * SahamEdalatShowOwnerInformationActivity closes this screen through {@link #activity}.
 */
public class SahamEdalatCaptchaActivity extends AppCompatActivity {

    /** The open captcha screen, for the screens after it to close; null once it is gone. */
    public static Activity activity;

    public Context context;
    public SessionStore apiClient = SessionStore.instance;
    public CustomProgressDialog progressDialog;

    public String originActivity, nationalCode, mobileNumber, firstName, lastName, captcha, captchaCode;

    public ImageView imgCaptcha;
    public EditText captchaEditText;
    public Button btnConfirmCaptcha;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat_captcha);
        activity = this;
        context = this;

        new ActivityHelper(this).init();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            originActivity = bundle.getString("originActivity");
            nationalCode = bundle.getString("nationalCode");
            mobileNumber = bundle.getString("mobileNumber");
            firstName = bundle.getString("firstName");
            lastName = bundle.getString("lastName");
            captcha = bundle.getString("captcha");
            captchaCode = bundle.getString("captchaCode");
        }

        ((TextView) findViewById(R.id.txtToolbarText)).setText("کد امنیتی");
        imgCaptcha = findViewById(R.id.imgCaptcha);
        captchaEditText = findViewById(R.id.captchaEditText);
        btnConfirmCaptcha = findViewById(R.id.btnConfirmCaptcha);
        showCaptcha();

        btnConfirmCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClickButton();
            }
        });
    }

    /** The captcha image, when the server's text decodes as one. */
    public void showCaptcha() {
        try {
            String data = captcha == null ? "" : captcha.substring(captcha.indexOf(',') + 1);
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) imgCaptcha.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void confirmClickButton() {
        String text = AppUtils.normalizeDigits(captchaEditText.getText().toString().trim());
        if (text.isEmpty()) {
            AppUtils.showToast(context, "لطفا کد امنیتی را وارد کنید.");
            return;
        }
        AppUtils.hideKeyboard(this);
        new registerCustomTask(text).execute();
    }

    @Override
    public void onDestroy() {
        if (activity == this) activity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /** Sends the typed captcha with the owner; "false" at index 1 is success. */
    public class registerCustomTask extends AsyncTask<Void, Void, Void> {
        public final String captchaText;
        public List<String> result = new ArrayList<>();

        public registerCustomTask(String captchaText) {
            this.captchaText = captchaText;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            result = apiClient.service.registerInSahamEdalat(nationalCode, mobileNumber, captchaCode, "1", captchaText);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (result == null || result.size() < 2) {
                AppUtils.showMessage(context, getString(R.string.network_failed));
            } else if (!Boolean.parseBoolean(result.get(1))) {
                Intent intent = new Intent(context, SahamEdalatSetRegisterCodeActivity.class);
                intent.putExtra("nationalCode", nationalCode);
                intent.putExtra("mobileNumber", mobileNumber);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (!ShowErrorMessage.ShowErrorMessage(SahamEdalatCaptchaActivity.this, context, result)) {
                MessageScreen.unsuccessfulMessageScreen(context, SahamEdalatCaptchaActivity.this, "unsuccessful", "",
                        getString(R.string.error), result.size() > 2 ? result.get(2) : "");
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        }
    }
}
