package com.lantatix.mobilecharge.ui;

import androidx.fragment.app.Fragment;

/**
 * The login tab of the charge app's LoginActivity, which builds it once with itself as host and
 * swaps it into its container_body.
 */
public class LoginFragment extends Fragment {

    final LoginActivity host;

    /** The constructor the fragment manager calls when it restores the tab in a recreated activity. */
    public LoginFragment() {
        this(null);
    }

    public LoginFragment(LoginActivity host) {
        this.host = host;
    }
}
