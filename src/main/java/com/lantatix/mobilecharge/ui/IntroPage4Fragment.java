package com.lantatix.mobilecharge.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantatix.mobilemancard.R;

/** Intro slide 4 of the pager shown after the splash on the first run. */
public class IntroPage4Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_page, container, false);
        ((TextView) view.findViewById(R.id.txtIntroText)).setText(R.string.intro_page_4);
        return view;
    }
}
