package com.lantatix.mobilemancard.ui.bimeh.intro;

import androidx.fragment.app.Fragment;

import com.lantatix.mobilemancard.R;

/** Page 2 of the bimeh intro. */
public class IntroFragment2 extends Fragment {

    public IntroFragment2() {
        super(R.layout.fragment_bimeh_intro2);
    }
}
