package core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.AbstractSet;
import java.util.Iterator;

/** A set that keeps only its newest {@code capacity} elements (the oldest added goes first). */
public class BoundedSet<E> extends AbstractSet<E> {
    private final Set<E> elements;

    public BoundedSet(final int capacity) {
        elements = Collections.synchronizedSet(Collections.newSetFromMap(new LinkedHashMap<E, Boolean>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<E, Boolean> eldest) {
                return size() > capacity;
            }
        }));
    }

    @Override
    public boolean add(E e) {
        return elements.add(e);
    }

    @Override
    public boolean contains(Object o) {
        return elements.contains(o);
    }

    @Override
    public boolean remove(Object o) {
        return elements.remove(o);
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
