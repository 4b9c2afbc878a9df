package qc;

import com.lantatix.mobilemancard.R;

/** The card scanner's layout. */
public final class LayoutIds {
    public static final int SCAN_LAYOUT = R.layout.card_scanner;

    private LayoutIds() {
    }
}
