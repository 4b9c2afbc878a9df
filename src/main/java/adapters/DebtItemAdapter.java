package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import java.util.List;

/**
 * The debts of one of pay_toll/VehicleDebtInquiryDetailActivity's inquiries (tolls, Tehran traffic, side parking), one
 * row each with a check box that starts as the item says and hands each change to the screen's isCheckedCheckBoxItem.
 */
public abstract class DebtItemAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> values;

    protected DebtItemAdapter(Context context, List<T> values) {
        this.context = context;
        this.values = values;
    }

    protected abstract Object title(T item);

    protected abstract Object amount(T item);

    protected abstract boolean isChecked(T item);

    protected abstract void onChecked(T item, boolean isChecked);

    @Override
    public int getCount() { return values.size(); }

    @Override
    public Object getItem(int position) { return values.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_vehicle_debt_item, parent, false);
        }
        final T item = values.get(position);
        ((TextView) view.findViewById(R.id.debtItemTitle)).setText(String.valueOf(title(item)));
        ((TextView) view.findViewById(R.id.debtItemAmount)).setText(String.valueOf(amount(item)));
        CheckBox check = view.findViewById(R.id.debtItemCheck);
        check.setOnCheckedChangeListener(null);
        check.setChecked(isChecked(item));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                onChecked(item, isChecked);
            }
        });
        return view;
    }
}
