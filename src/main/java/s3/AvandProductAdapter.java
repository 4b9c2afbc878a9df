package s3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.AvandProductDetailDataItem;
import com.lantatix.mobilemancard.ui.payment.AvandProductDetailListActivity;

import common.AppUtils;

import java.util.ArrayList;

/**
 * The sub-products of AvandProductDetailListActivity, one radio row each: the row of the screen's
 * selectedPosition is checked, and a tap on a row's button tells the screen.
 */
public class AvandProductAdapter extends BaseAdapter {
    private final AvandProductDetailListActivity activity;
    private final ArrayList<AvandProductDetailDataItem> products;

    public AvandProductAdapter(AvandProductDetailListActivity activity, ArrayList<AvandProductDetailDataItem> products) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_avand_product_detail_list, parent, false);
        }
        final AvandProductDetailDataItem product = products.get(position);
        Typeface typeface = AppUtils.getTypeface(activity, 0);
        TextView name = convertView.findViewById(R.id.txtAvandProductName);
        TextView discount = convertView.findViewById(R.id.txtProductDiscount);
        TextView price = convertView.findViewById(R.id.txtProductPrice);
        TextView priceFee = convertView.findViewById(R.id.txtProductPriceFee);
        RadioButton radio = convertView.findViewById(R.id.rbtnAvandProduct);
        name.setTypeface(typeface, Typeface.BOLD);
        name.setText(product.getProductName());
        // A price of zero or less is left for the buyer to choose.
        int intPrice = Integer.parseInt(product.getProductPrice());
        if (intPrice > 0) {
            price.setText(AppUtils.formatPrice(intPrice));
            priceFee.setVisibility(View.VISIBLE);
        } else {
            price.setText("قیمت دلخواه");
            priceFee.setVisibility(View.GONE);
        }
        if (!product.getProductDiscount().equals("0")) {
            discount.setText("%" + product.getProductDiscount() + " اعتبار هدیه");
            discount.setVisibility(View.VISIBLE);
        } else {
            discount.setVisibility(View.GONE);
        }
        radio.setChecked(activity.selectedPosition == position);
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onProductChecked(position, product);
            }
        });
        return convertView;
    }
}
