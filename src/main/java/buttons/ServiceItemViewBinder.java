package buttons;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

/**
 * Fills one service button of a services page: its title and its icon (loaded from the item's
 * address, with the progress bar shown until the icon is there).
 */
public class ServiceItemViewBinder {
    public static final ServiceItemViewBinder DEFAULT = new ServiceItemViewBinder();

    /** The title and icon of a button at rest (pressed is false) or pressed. */
    public void bindItem(Context context, TextView text, ImageView image, String name, boolean pressed, ServicesDataItem item, ProgressBar progressBar) {
        if (text != null) {
            text.setText(name);
        }
        loadIcon(context, image, item, progressBar);
        if (pressed && image != null && item != null) {
            image.setColorFilter(parseColor(item.getIconColor()));
        } else if (image != null) {
            image.clearColorFilter();
        }
    }

    /** A pressed button without its own background: the icon takes the item's title colour. */
    public void bindItemBackground(Context context, TextView text, ImageView image, ServicesDataItem item, ProgressBar progressBar) {
        if (item == null) {
            return;
        }
        loadIcon(context, image, item, progressBar);
        if (image != null) {
            image.setColorFilter(parseColor(item.getTitleColor()));
        }
    }

    private void loadIcon(Context context, ImageView image, ServicesDataItem item, ProgressBar progressBar) {
        if (image == null || item == null) {
            return;
        }
        String url = item.getIconUrl();
        if (url != null && !url.isEmpty() && !url.equals("null")) {
            // a small fixed size, as the card form's bank logo has: else the loaded picture fills the button and its title has no room
            image.getLayoutParams().width = image.getLayoutParams().height = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
            Glide.with(context).load(url).into(image);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.WHITE;
        }
    }


    public static final ServiceItemViewBinder instance = DEFAULT;

    /** A button at rest without its progress bar (the form of model.NewActivitiesPagerAdapter's call). */
    public void bindItem(Context context, TextView text, ImageView image, String name, ServicesDataItem item) {
        bindItem(context, text, image, name, false, item, null);
    }

    /** A pressed button: the icon takes the item's title colour, as bindItemBackground. */
    public void setSelectedIcon(Context context, ImageView image, ServicesDataItem item) {
        bindItemBackground(context, null, image, item, null);
    }
}
