package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import java.util.List;

import model.FestivalScore;

/** The festival score list's rows: each gift's title, date and gift code. */
public class FestivalScoreAdapter extends BaseAdapter {

    private final Context context;
    private final List<FestivalScore> scores;

    public FestivalScoreAdapter(Context context, List<FestivalScore> scores) {
        this.context = context;
        this.scores = scores;
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.layout_festival_score_item, parent, false);
        FestivalScore score = scores.get(position);
        ((TextView) row.findViewById(R.id.txtScoreTitle)).setText(score.getTitle());
        ((TextView) row.findViewById(R.id.txtScoreDate)).setText(score.getDate());
        ((TextView) row.findViewById(R.id.txtScoreGiftCode)).setText(score.getGiftCode());
        return row;
    }
}
