package com.e.a.a.dispatch;

/**
 * Callbacks for each kind of element met while walking the data.
 */
public interface EventSink {
    void onFlush(TaggedBuffer buffer);

    void onHeader(TaggedBuffer buffer);

    void onPage(ElementList page);

    void onRecord(EntryList list);

    void visitItem(TaggedBuffer buffer);
}
