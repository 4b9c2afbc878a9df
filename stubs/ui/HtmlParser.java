// Stand-in for the parser of the HTML span library (see html.HtmlSpanBuilder; not served by the registry): reads the
// markup from the reader into a document.
package ui;

import java.io.IOException;
import java.io.Reader;

public class HtmlParser {

    public HtmlDocument parse(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[512];
        for (int n; (n = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, n);
        }
        return new HtmlDocument(text.toString());
    }
}
