package com.lantatix.mobilemancard.ui.bimeh.intro;

import androidx.fragment.app.Fragment;

import com.lantatix.mobilemancard.R;

/** Page 1 of the bimeh intro. */
public class IntroFragment1 extends Fragment {

    public IntroFragment1() {
        super(R.layout.fragment_bimeh_intro1);
    }
}
