package t4;

import android.app.Activity;
import android.view.View;

import com.lantatix.mobilemancard.R;

/**
 * The back button of a screen's toolbar (the view back_button): a press goes back as the
 * system's back key does.
 */
public class BackButtonHandler {

    private final Activity activity;

    public BackButtonHandler(Activity activity) {
        this.activity = activity;
    }

    public void clickBackButton() {
        View backButton = activity.findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(v -> activity.onBackPressed());
        }
    }
}
