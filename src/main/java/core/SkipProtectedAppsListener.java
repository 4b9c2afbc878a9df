package core;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.lorredex.push.AdpPushClient;

/** Remembers "don't show this again" for the protected-apps guide. */
public class SkipProtectedAppsListener implements CompoundButton.OnCheckedChangeListener {
    final AdpPushClient client;
    final SharedPreferences.Editor editor;

    public SkipProtectedAppsListener(AdpPushClient client, SharedPreferences.Editor editor) {
        this.client = client;
        this.editor = editor;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        editor.putBoolean("skipProtectedAppsMessage", checked).apply();
    }
}
