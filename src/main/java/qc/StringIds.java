package qc;

import com.lantatix.mobilemancard.R;

/** The card scanner's texts, for the front and the back of a card. */
public final class StringIds {
    public static final int TITLE_FRONT = R.string.scan_title_front;
    public static final int SUBTITLE_FRONT = R.string.scan_subtitle_front;
    public static final int TITLE_BACK = R.string.scan_title_back;
    public static final int SUBTITLE_BACK = R.string.scan_subtitle_back;

    private StringIds() {
    }
}
