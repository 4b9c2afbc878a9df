package com.lantatix.mobilecharge.ui;

import androidx.fragment.app.Fragment;

/**
 * The register tab of the charge app's LoginActivity (a fragment, despite its name), which builds
 * it once with itself as host and swaps it into its container_body.
 */
public class RegisterActivity extends Fragment {

    final LoginActivity host;

    /** The constructor the fragment manager calls when it restores the tab in a recreated activity. */
    public RegisterActivity() {
        this(null);
    }

    public RegisterActivity(LoginActivity host) {
        this.host = host;
    }
}
