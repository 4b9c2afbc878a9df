// Stand-in for the HTML-to-styled-text renderer the side menu calls as html.HtmlSpanBuilder (an outside HTML span
// library, not served by the registry): its parser reads the markup and render appends it, styled by Android's own
// Html.fromHtml, to the builder.
package html;

import android.text.Html;
import android.text.SpannableStringBuilder;

import ui.HtmlDocument;
import ui.HtmlParser;

public class HtmlSpanBuilder {
    public final HtmlParser parser = new HtmlParser();

    public void render(SpannableStringBuilder builder, HtmlDocument document) {
        builder.append(Html.fromHtml(document.html, Html.FROM_HTML_MODE_LEGACY));
    }
}
