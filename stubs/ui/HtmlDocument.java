// Stand-in for the parsed document of the HTML span library (see html.HtmlSpanBuilder; not served by the registry):
// the markup as read.
package ui;

public class HtmlDocument {
    public final String html;

    public HtmlDocument(String html) {
        this.html = html;
    }
}
