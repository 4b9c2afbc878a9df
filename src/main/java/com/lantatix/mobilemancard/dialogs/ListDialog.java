/*
 * A non-cancelable dialog that shows a title over a list of pairs and hands the tapped pair back
 * to the caller. The constructor inflates the layout and calls updateUI, which sets the title and
 * then calls bindList. bindList fills a ListAdapter and observes that adapter's MutableLiveData.
 * Tapping a row writes the pair into the LiveData, and the observer passes it to
 * ListDialogResult.selectedItem and dismisses. onStart and onStop re-attach and detach the
 * observer and reset the value, so reopening does not deliver an old selection again.
 */
package com.lantatix.mobilemancard.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;


import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import unnamed.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.core.util.Pair;

public final class ListDialog extends Dialog {
    private final Activity activity;
    private final String title;
    /**
     * The first element of each pair is the row label. The second is not displayed and is returned
     * to the caller with the selection.
     */
    private final List<Pair<String, String>> listDataSet;
    /**
     * Observation follows this owner's lifecycle, so LiveData delivers changes only while the
     * owner is at least started.
     */
    private final LifecycleOwner lifecycleOwner;
    private final ListDialogResult listDialogResult;
    /**
     * Both are kept as fields so onStart and onStop can re-add and remove the same observer
     * instance.
     */
    private MutableLiveData<Pair<String, String>> itemSelectedLiveData;
    private Observer<Pair<String, String>> itemSelectedObserver;

    public ListDialog(Activity activity, String title, List<Pair<String, String>> listDataSet, LifecycleOwner lifecycleOwner, ListDialogResult listDialogResult) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(listDataSet, "listDataSet");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(listDialogResult, "listDialogResult");
        this.activity = activity;
        this.title = title;
        this.listDataSet = listDataSet;
        this.lifecycleOwner = lifecycleOwner;
        this.listDialogResult = listDialogResult;
        Intrinsics.checkNotNull(activity);
        setContentView(R.layout.dialog_list);
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            w.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        updateUI();
    }

    private final void bindList() {
        try {
            Objects.toString(listDataSet);
            RecyclerView rvListDialog = (RecyclerView) findViewById(R.id.rvListDialog);
            ListAdapter adapter = new ListAdapter(this.activity);
            // setDataSet copies the elements into the adapter's own list, so later changes to
            // listDataSet do not reach the rows.
            adapter.setDataSet(listDataSet);
            itemSelectedLiveData = adapter.getItemSelectedLiveData();
            itemSelectedObserver = item -> {
                // Nulls are skipped because onStop resets the LiveData to null.
                if (item != null) {
                    handleItemSelected(this, item);
                }
            };
            // The observer is bound to the given owner and removed when the dialog stops, so a
            // dismissed dialog is not kept alive by it.
            itemSelectedLiveData.observe(this.lifecycleOwner, itemSelectedObserver);
            rvListDialog.setAdapter(adapter);
            rvListDialog.setLayoutManager(new LinearLayoutManager(this.activity));
        } catch (Exception e) {
            StringHelper.logError(App.appContext, R.string.ListDialog_bindList_Exception, "getAppContext().resources.getString(id)");
        }
    }

    private final void updateUI() {
        try {
            TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
            txtToolbarText.setText(title);
            // Runs after the title is set. An exception in bindList is logged there and does not
            // undo the title.
            bindList();
        } catch (Exception e) {
            StringHelper.logError(App.appContext, R.string.ListDialog_updateUI_Exception, "getAppContext().resources.getString(id)");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // bindList already registers the observer in the constructor, so on the first start
        // hasObservers is true and nothing is added. The observer is re-added only after onStop
        // has removed it.
        if (itemSelectedLiveData != null && !itemSelectedLiveData.hasObservers()) {
            itemSelectedLiveData.observe(this.lifecycleOwner, itemSelectedObserver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (itemSelectedLiveData != null) {
            // The observer is removed before the value is cleared, so it never receives the null.
            // Clearing stops the LiveData from replaying the last pick. For example, after the
            // user picks A and the dialog closes, the observer re-added in the next onStart does
            // not receive A again.
            itemSelectedLiveData.removeObserver(itemSelectedObserver);
            itemSelectedLiveData.setValue(null);
        }
    }

    public interface ListDialogResult {
        void selectedItem(Pair<String, String> item);
    }

    public static final class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        /**
         * The adapter's own list, which setDataSet replaces as a whole.
         */
        private final ArrayList<Pair<String, String>> dataSet = new ArrayList<>();
        private final Activity activity;
        /**
         * One LiveData per adapter; every ViewHolder writes its tapped pair here.
         */
        private final MutableLiveData<Pair<String, String>> itemSelectedLiveData = new MutableLiveData<>();

        public ListAdapter(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            this.activity = activity;
        }

        /**
         * The same list object is cleared and refilled. notifyDataSetChanged then rebinds every
         * row, since no finer-grained change is known.
         */
        public final void setDataSet(List<Pair<String, String>> dataSet) {
            Intrinsics.checkNotNullParameter(dataSet, "dataSet");
            this.dataSet.clear();
            this.dataSet.addAll(dataSet);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNull(this.activity);
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dialog_list_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(v, "view");
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            holder.onBind(position);
        }

        @Override
        public int getItemCount() {
            return this.dataSet.size();
        }

        public final MutableLiveData<Pair<String, String>> getItemSelectedLiveData() {
            return this.itemSelectedLiveData;
        }

        /**
         * A non-static inner class, so it can reach the adapter's dataSet and LiveData through
         * ListAdapter.this.
         */
        public final class ViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout llItem;
            private final TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                View llItemView = itemView.findViewById(R.id.llItem);
                Intrinsics.checkNotNullExpressionValue(llItemView, "itemView.findViewById(R.id.llItem)");
                LinearLayout linearLayout = (LinearLayout) llItemView;
                this.llItem = linearLayout;
                View tvTitleView = itemView.findViewById(R.id.tvTitle);
                Intrinsics.checkNotNullExpressionValue(tvTitleView, "itemView.findViewById(R.id.tvTitle)");
                TextView textView = (TextView) tvTitleView;
                this.tvTitle = textView;
            }

            private final void updateUI(int position, Pair<String, String> item) {
                try {
                    this.tvTitle.setText(item.first);
                    // The listener is replaced on every bind, so a recycled row always reports the
                    // pair for its current position.
                    this.llItem.setOnClickListener(view -> onItemClick(this, item, view));
                } catch (Exception e) {
                    StringHelper.logError(App.appContext, R.string.ListDialog_ListAdapter_updateUI_Exception, "getAppContext().resources.getString(id)");
                }
            }

            private static final void onItemClick(ViewHolder holder, Pair<String, String> item, View view) {
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                holder.itemSelectedListener(item);
            }

            private final void itemSelectedListener(Pair<String, String> item) {
                try {
                    // setValue runs on the main thread here because click callbacks do. The
                    // dialog's observer is therefore called synchronously within the click.
                    ListAdapter.this.getItemSelectedLiveData().setValue(item);
                } catch (Exception e) {
                    StringHelper.logError(App.appContext, R.string.ListDialog_ListAdapter_itemSelectedListener_Exception, "getAppContext().resources.getString(id)");
                }
            }

            public final void onBind(int position) {
                try {
                    // position comes from onBindViewHolder and stays below getItemCount. An
                    // out-of-range index would throw and be logged.
                    Object obj = ListAdapter.this.dataSet.get(position);
                    Intrinsics.checkNotNullExpressionValue(obj, "dataSet[position]");
                    updateUI(position, (Pair<String, String>) obj);
                } catch (Exception e) {
                    StringHelper.logError(App.appContext, R.string.ListDialog_ListAdapter_onBind_Exception, "getAppContext().resources.getString(id)");
                }
            }
        }
    }

    /**
     * The result callback runs before dismiss, so the caller receives the pair while the dialog is
     * still showing. dismiss then triggers onStop, which detaches the observer and clears the
     * value.
     */
    private static final void handleItemSelected(ListDialog dialog, Pair<String, String> item) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.listDialogResult.selectedItem(item);
        dialog.dismiss();
    }
}
