package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

/**
 * The pages of the older main screen (ui/MainActivity): pageCount pages of nine service tiles
 * each, from the top-level services in order; a tile shows the service's name.
 */
public class MainPagerAdapter extends PagerAdapter {
    public final Activity activity;
    public final Context context;
    public final int pageCount;
    public final boolean usesLayoutIds;
    public final ArrayList<ServicesDataItem> items;
    public final ArrayList<ServicesDataItem> childItems;
    public final ArrayList<ServicesDataItem> grandChildItems;

    public MainPagerAdapter(Activity activity, Context context, int pageCount, boolean usesLayoutIds,
                            ArrayList<ServicesDataItem> items, ArrayList<ServicesDataItem> childItems, ArrayList<ServicesDataItem> grandChildItems) {
        this.activity = activity;
        this.context = context;
        this.pageCount = pageCount;
        this.usesLayoutIds = usesLayoutIds;
        this.items = items;
        this.childItems = childItems;
        this.grandChildItems = grandChildItems;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        for (int i = position * 9; i < Math.min(items.size(), position * 9 + 9); i++) {
            TextView tile = new TextView(context);
            tile.setText(items.get(i).getName());
            page.addView(tile);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
