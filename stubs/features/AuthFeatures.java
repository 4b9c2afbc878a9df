/*
 * Stand-in for Google Play services auth's table of API features (the Feature constants its clients declare),
 * which the registry does not serve. Plain: each feature is named with version 1.
 */
package features;

import com.google.android.gms.common.Feature;

public final class AuthFeatures {
    public static final Feature FEATURE_A = new Feature("account_capability_api", 1L);
    public static final Feature FEATURE_B = new Feature("account_data_service", 1L);
    public static final Feature FEATURE_C = new Feature("account_data_service_legacy", 1L);
    public static final Feature WORK_ACCOUNT_FEATURE = new Feature("work_account_client_is_whitelisted", 1L);

    private AuthFeatures() {
    }
}
