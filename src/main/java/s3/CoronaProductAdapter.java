package s3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CoronaSpecificProductsDataItem;
import com.lantatix.mobilemancard.ui.payment.CoronaSpecificProductsActivity;

import common.AppUtils;

import java.util.ArrayList;

/**
 * The products of CoronaSpecificProductsActivity, one check row each. Only an "available" product
 * can be ticked; ticking selects one unit (its total price is then its price), unticking none, and
 * the screen is told of each tick.
 */
public class CoronaProductAdapter extends BaseAdapter {
    private final CoronaSpecificProductsActivity activity;
    private final ArrayList<CoronaSpecificProductsDataItem> products;

    public CoronaProductAdapter(CoronaSpecificProductsActivity activity, ArrayList<CoronaSpecificProductsDataItem> products) {
        this.activity = activity;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_corona_specific_products, parent, false);
        }
        final CoronaSpecificProductsDataItem product = products.get(position);
        ((TextView) convertView.findViewById(R.id.txtCoronaProductName)).setText(product.getCoronaProductName());
        // The price is kept in rials and shown in tomans.
        ((TextView) convertView.findViewById(R.id.txtCoronaProductPrice)).setText(AppUtils.formatAmount(Integer.parseInt(product.getCoronaProductPrice()) / 10) + " تومان");
        ((TextView) convertView.findViewById(R.id.txtCoronaProductState)).setText(product.getCoronaProductCode().equals("available") ? "" : product.getCoronaProductDescription());
        convertView.findViewById(R.id.btnIncreaseCount).setVisibility(View.GONE);
        convertView.findViewById(R.id.btnReduceCount).setVisibility(View.GONE);
        final EditText count = convertView.findViewById(R.id.coronaProductCountEditText);
        count.setText(product.getCoronaSelectedProductCount());
        count.setEnabled(false);
        final CheckBox checkBox = convertView.findViewById(R.id.chkBoxCheckBox);
        checkBox.setChecked(product.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!product.getCoronaProductCode().equals("available")) {
                    checkBox.setChecked(false);
                    AppUtils.showMessage(activity, product.getCoronaProductDescription());
                    return;
                }
                boolean isChecked = !product.isChecked();
                product.setChecked(isChecked);
                product.setCoronaSelectedProductCount(isChecked ? "1" : "0");
                product.setCoronaProductTotalPrice(product.getCoronaProductPrice());
                count.setText(product.getCoronaSelectedProductCount());
                activity.onProductToggled(product, isChecked);
            }
        });
        return convertView;
    }
}
