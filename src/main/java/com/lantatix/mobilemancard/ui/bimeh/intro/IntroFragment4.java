package com.lantatix.mobilemancard.ui.bimeh.intro;

import androidx.fragment.app.Fragment;

import com.lantatix.mobilemancard.R;

/** Page 4 of the bimeh intro. */
public class IntroFragment4 extends Fragment {

    public IntroFragment4() {
        super(R.layout.fragment_bimeh_intro4);
    }
}
