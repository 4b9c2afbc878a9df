// Stand-in for the HTML span library's parse failure (see html.HtmlSpanBuilder; not served by the registry): an
// unchecked wrapper of the reader's IOException.
package ui;

import java.io.IOException;

public class HtmlParseException extends RuntimeException {

    public HtmlParseException(IOException cause) {
        super(cause);
    }
}
