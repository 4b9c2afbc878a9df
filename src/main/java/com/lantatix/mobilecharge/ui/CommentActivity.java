package com.lantatix.mobilecharge.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import common.AppUtils;
import com.lantatix.mobilemancard.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The charge app's "contact us" screen, opened from the menus of its other screens. The app has
 * no server call for comments, so the written comment is handed to the device's share sheet.
 */
public class CommentActivity extends AppCompatActivity
{

    EditText commentText;
    Button sendButton;

    @TargetApi(17)
    private void enableRtlLayout()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        enableRtlLayout();

        AppUtils.setupActivity(this);

        commentText = (EditText) findViewById(R.id.comment_text);
        sendButton = (Button) findViewById(R.id.send_comment);
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, commentText.getText().toString());
                startActivity(Intent.createChooser(send, getString(R.string.contact_us)));
                finish();
            }
        });
    }
}
