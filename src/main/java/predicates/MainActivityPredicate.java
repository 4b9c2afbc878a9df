/*
 * Adapts a Kotlin one-argument function to a java.util.function.Predicate: test passes the object
 * to the function and unboxes the result, which must be a non-null Boolean.
 */
package predicates;

import kotlin.jvm.functions.Function1;

import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity;

import java.util.function.Predicate;

public final class MainActivityPredicate implements Predicate {
    public final Function1 invoker;

    public MainActivityPredicate(Function1 invoker) {
        this.invoker = invoker;
    }

    @Override
    public final boolean test(Object obj) {
        MainActivity.Companion companion = MainActivity.Companion;
        return (Boolean) invoker.invoke(obj);
    }
}
