package com.lantatix.mobilecharge.ui;

import androidx.fragment.app.Fragment;

/**
 * The login tab of the charge app's LoginActivity, which builds it once with itself as host and
 * swaps it into its container_body.
 */
public class LoginFragment extends Fragment {

    final LoginActivity host;

    public LoginFragment(LoginActivity host) {
        this.host = host;
    }
}
