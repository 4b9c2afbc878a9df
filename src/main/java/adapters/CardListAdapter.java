package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import models.CardItem;

/**
 * The rows of the older card lists (main_page/SourceCardListActivity, card2card's
 * Card2CardAddNewCardActivity and PaymentMakerAddNewCardActivity): one row a card, its number and
 * holder; a row tap goes to the screen's listener; the search box filters by number or holder.
 */
public class CardListAdapter extends BaseAdapter implements Filterable {
    public final Activity activity;
    public final Context context;
    public final List<CardItem> cards;
    public List<CardItem> shownCards;
    private Filter filter;
    public final View.OnClickListener listener;
    public final String originActivity;

    public CardListAdapter(Activity activity, ArrayList<CardItem> cards, View.OnClickListener listener) {
        this(activity, activity, cards, listener, null);
    }

    public CardListAdapter(Activity activity, Context context, ArrayList<CardItem> cards, String originActivity) {
        this(activity, context, cards, null, originActivity);
    }

    private CardListAdapter(Activity activity, Context context, ArrayList<CardItem> cards, View.OnClickListener listener, String originActivity) {
        this.activity = activity;
        this.context = context;
        this.cards = cards;
        this.shownCards = cards;
        this.listener = listener;
        this.originActivity = originActivity;
    }

    @Override
    public int getCount() {
        return shownCards.size();
    }

    @Override
    public CardItem getItem(int position) {
        return shownCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        CardItem card = getItem(position);
        row.setText(card.getCardNumber() + "\n" + card.getHolder());
        if (listener != null)
            row.setOnClickListener(listener);
        return row;
    }

    @Override
    public Filter getFilter() {
        if (filter != null)
            return filter;
        return filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<CardItem> found = new ArrayList<>();
                for (CardItem card : cards)
                    if (card.getCardNumber().contains(text) || card.getHolder().contains(text))
                        found.add(card);
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                shownCards = (List<CardItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
