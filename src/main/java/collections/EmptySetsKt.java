package collections;

import java.util.Collections;
import java.util.Set;

/** The empty set of qualifier annotations that the generated JSON adapters ask Moshi with. */
public final class EmptySetsKt {
    private EmptySetsKt() {
    }

    public static <T> Set<T> emptySet() {
        return Collections.emptySet();
    }
}
