package com.lantatix.mobilemancard.ui.bimeh.intro;

import androidx.fragment.app.Fragment;

import com.lantatix.mobilemancard.R;

/** Page 3 of the bimeh intro. */
public class IntroFragment3 extends Fragment {

    public IntroFragment3() {
        super(R.layout.fragment_bimeh_intro3);
    }
}
