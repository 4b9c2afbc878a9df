package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCoronaMoreDetailsDataItem;
import com.lantatix.mobilemancard.ui.insurance.corona.InsuranceCoronaActivity;

import java.util.List;

import common.AppUtils;

/**
 * The rows of ui/insurance/corona/InsuranceCoronaActivity (written from that screen, as model.InsuranceCoronaInfoAdapter
 * does it for CoronaInsuranceActivity): one row per inquiry with its title, its company's branch count, its description
 * and final amount. A tap on "more details" opens the row's details strip through the screen's updateList, or closes an
 * open one through visibleListItem; one row is open at a time.
 */
public class InsuranceCoronaAdapter extends BaseAdapter implements View.OnClickListener {
    public Activity activity;
    public Context context;
    public List<InsuranceCoronaInquiriesDataItem> groups;
    public List<InsuranceCoronaCompaniesDataItem> infos;
    public List<InsuranceCoronaMoreDetailsDataItem> options;
    public List<InsuranceCoronaMoreDetailsDataItem> details;
    public Typeface tf, tf_bold;

    public InsuranceCoronaAdapter(Activity activity, Context context, List<InsuranceCoronaInquiriesDataItem> groups,
                                  List<InsuranceCoronaCompaniesDataItem> infos, List<InsuranceCoronaMoreDetailsDataItem> options,
                                  List<InsuranceCoronaMoreDetailsDataItem> details) {
        this.activity = activity;
        this.context = context;
        this.groups = groups;
        this.infos = infos;
        this.options = options;
        this.details = details;
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_insurance_corona_group, viewGroup, false);
        }
        InsuranceCoronaInquiriesDataItem group = groups.get(position);

        TextView title = view.findViewById(R.id.txtInsuranceTitle);
        title.setTypeface(tf_bold);
        title.setText(group.getTitle());

        TextView branches = view.findViewById(R.id.txtCompensationBranchCount);
        branches.setTypeface(tf);
        branches.setText("");
        for (InsuranceCoronaCompaniesDataItem info : infos) {
            if (info.getId() == group.getCompanyId()) {
                branches.setText(info.getCompensationBranchCount() + " شعبه پرداخت خسارت");
                break;
            }
        }

        TextView description = view.findViewById(R.id.txtDescription);
        description.setTypeface(tf);
        description.setText(group.getDescription().replace("\r\n", " - "));

        TextView amount = view.findViewById(R.id.txtFinalAmount);
        amount.setTypeface(tf_bold);
        amount.setText(AppUtils.formatAmount(group.getFinalAmount()) + " " + context.getString(R.string.rial));

        // The open row is the screen's selectedValueForGetList (-1: none), so a recycled row shows its own state.
        InsuranceCoronaActivity screen = (InsuranceCoronaActivity) activity;
        boolean open = screen.selectedValueForGetList == position;
        LinearLayout expandedLayout = view.findViewById(R.id.expandedLayout);
        expandedLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        group.setListViewVisibility(open);

        TextView moreDetails = view.findViewById(R.id.txtMoreDetails);
        moreDetails.setTypeface(tf);
        moreDetails.setTag(position);
        moreDetails.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        InsuranceCoronaActivity screen = (InsuranceCoronaActivity) activity;
        boolean open = groups.get(position).isListViewVisibility();
        screen.selectedValueForGetList = -1;
        for (int i = 0; i < groups.size(); i++) {
            if (i != position && groups.get(i).isListViewVisibility()) {
                screen.visibleListItem(i);
            }
        }
        if (!open)
            screen.updateList(position, groups, options, details);
        else
            screen.visibleListItem(position);
    }
}
