package m5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceActivity;

import common.AppUtils;
import j5.InsurancePlan;

import java.util.List;

/**
 * The plans of MotorCycleInsuranceActivity (rows of layout_insurance_third_party): the company's
 * logo, the final amount, and the arrows or the details text that expand or collapse the row
 * through the activity's expandItem/collapseItem (one row expanded at a time).
 */
public class InsurancePlanAdapter extends BaseAdapter implements View.OnClickListener {

    public Activity activity;
    public Context context;
    public List<InsurancePlan> plans;
    public List<InsuranceThirdPartyCompaniesDataItem> details;

    public InsurancePlanAdapter(Activity activity, Context context, List<InsurancePlan> plans, List<InsuranceThirdPartyCompaniesDataItem> details) {
        this.activity = activity;
        this.context = context;
        this.plans = plans;
        this.details = details;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.layout_insurance_third_party, parent, false);
        InsurancePlan plan = plans.get(position);
        for (InsuranceThirdPartyCompaniesDataItem detail : details) {
            if (detail.getId() == plan.getCompanyId()) {
                Glide.with(context).asBitmap().load(detail.getLogoURL()).into((ImageView) view.findViewById(R.id.imgInsuranceIcon));
                break;
            }
        }
        ((TextView) view.findViewById(R.id.txtFinalAmount)).setText(AppUtils.formatAmount(plan.getFinalAmount()) + " " + context.getString(R.string.rial));
        boolean expanded = ((MotorCycleInsuranceActivity) context).expandedPosition == position;
        view.findViewById(R.id.moreDetailsLayout).setVisibility(expanded ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.imgDropDown1).setVisibility(expanded ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.imgDropDown2).setVisibility(expanded ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.txtMoreDetails, R.id.imgDropDown1, R.id.imgDropDown2}) {
            view.findViewById(id).setTag(position);
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        MotorCycleInsuranceActivity screen = (MotorCycleInsuranceActivity) context;
        if (screen.expandedPosition == position) {
            screen.collapseItem(position);
        } else {
            if (screen.expandedPosition != -1)
                screen.collapseItem(screen.expandedPosition);
            screen.expandItem(position, plans);
        }
    }
}
