/*
 * Feeds a ViewPager with one page per wallet account, each showing the account type name and its
 * balance followed by the rial string. The page count is the pagesCount constructor argument
 * rather than the list size, and instantiateItem reads values at each position below it. Each page
 * is built in instantiateItem, added to the container and returned as its own key.
 * isViewFromObject matches that key by identity, and destroyItem removes the same view.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TaraWalletAccountDataItem;

import java.util.ArrayList;
import java.util.List;

public class TaraWalletAccountInfoAdapter extends PagerAdapter {

    public List<TaraWalletAccountDataItem> values;
    public Activity activity;
    public Context context;
    /**
     * Reassigned by each instantiateItem call, so they point to the page built last, which the
     * pager may have built ahead of the visible one.
     */
    public TextView txtTaraText,txtTaraWalletCreditText,txtTaraWalletCredit;
    public int pagesCount;

    public TaraWalletAccountInfoAdapter(Activity activity, Context context, ArrayList<TaraWalletAccountDataItem> listData, int pagesCount) {
        this.activity = activity;
        this.context = context;
        this.values = listData;
        this.pagesCount=pagesCount;
    }

    @Override
    public int getCount() {
        return pagesCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layoutView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_tara_wallet_account, container, false);

        Typeface tf=AppUtils.getTypeface(0,context);
        Typeface tf_bold=AppUtils.getTypeface(1,context);

        txtTaraText=(TextView)layoutView.findViewById(R.id.txtTaraText);
        txtTaraWalletCreditText=(TextView)layoutView.findViewById(R.id.txtTaraWalletCreditText);
        txtTaraWalletCredit=(TextView)layoutView.findViewById(R.id.txtTaraWalletCredit);

        txtTaraText.setTypeface(tf_bold);
        txtTaraWalletCreditText.setTypeface(tf);
        txtTaraWalletCredit.setTypeface(tf_bold);

        txtTaraText.setText(values.get(position).getAccountTypeName());
        // The balance goes through AppUtils.formatAmount, then a space and the rial string are
        // appended.
        txtTaraWalletCredit.setText(AppUtils.formatAmount(values.get(position).getBalance())+" " +context.getString(R.string.rial));

        // PagerAdapter does not attach pages itself, so the view must be added here; destroyItem
        // later removes this same object.
        container.addView(layoutView);
        return layoutView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
