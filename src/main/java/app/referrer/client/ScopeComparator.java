/*
 * Orders Scope objects by the string order of their scope URIs; the action field only selects a
 * branch, and both branches sort the same way.
 */
package app.referrer.client;

import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {
    /**
     * Shared comparator that takes the case 0 branch.
     */
    public static final ScopeComparator EMPTY = new ScopeComparator(0);
    public final int action;

    public ScopeComparator(int action) {
        this.action = action;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        // Any action other than 0 takes the default branch; arguments that are not Scope objects
        // throw ClassCastException in either branch.
        switch (action) {
            default: {
                Scope scope1 = (Scope) object1;
                Scope scope2 = (Scope) object2;
                // Plain String comparison, so a URI beginning with "email" sorts before one
                // beginning with "profile".
                return scope1.getScopeUri().compareTo(scope2.getScopeUri());
            }

            case 0: {
                Scope scope1 = (Scope) object1;
                Scope scope2 = (Scope) object2;
                // Reading CREATOR makes sure GoogleSignInAccount is initialised.
                Parcelable.Creator<GoogleSignInAccount> creator = GoogleSignInAccount.CREATOR;
                return scope1.getScopeUri().compareTo(scope2.getScopeUri());
            }
        }
    }
}
