/*
 * Stand-in for Google Play services auth's work-account service interface (IWorkAccountService), which the
 * registry does not serve. Plain: declares no calls.
 */
package workaccount;

import android.os.IInterface;

public interface WorkAccountInterface extends IInterface {
}
