package com.lantatix.mobilecharge.ui;

import androidx.fragment.app.Fragment;

/**
 * The register tab of the charge app's LoginActivity (a fragment, despite its name), which builds
 * it once with itself as host and swaps it into its container_body.
 */
public class RegisterActivity extends Fragment {

    final LoginActivity host;

    public RegisterActivity(LoginActivity host) {
        this.host = host;
    }
}
