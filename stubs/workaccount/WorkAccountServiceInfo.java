/*
 * Stand-in for Google Play services auth's work-account service holder, which the registry does not serve.
 * Plain: only the code the client reads.
 */
package workaccount;

public final class WorkAccountServiceInfo {
    public static final int CODE = 0;

    private WorkAccountServiceInfo() {
    }
}
