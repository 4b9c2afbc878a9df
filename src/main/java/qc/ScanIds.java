package qc;

import com.lantatix.mobilemancard.R;

/** The views of the card scanner's layout. */
public final class ScanIds {
    public static final int ROOT_LAYOUT = R.id.scan_root;
    public static final int TOP_LAYOUT = R.id.scan_top;
    public static final int BOTTOM_LAYOUT = R.id.scan_bottom;
    public static final int SCAN_AREA = R.id.scan_area;
    public static final int PREVIEW_CONTAINER = R.id.scan_preview;
    public static final int FLASH_LAYOUT = R.id.scan_flash;
    public static final int FLASH_ON_ICON = R.id.scan_flash_on;
    public static final int FLASH_OFF_ICON = R.id.scan_flash_off;
    public static final int TITLE_VIEW = R.id.scan_title;
    public static final int SUBTITLE_VIEW = R.id.scan_subtitle;

    private ScanIds() {
    }
}
