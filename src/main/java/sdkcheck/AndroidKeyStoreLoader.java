/*
 * Reads the Android SDK level once, at class initialization, through reflection, so the class also
 * loads on a plain JVM where android.os.Build is absent.
 */
package sdkcheck;

public abstract class AndroidKeyStoreLoader {
	// Build.VERSION.SDK_INT read reflectively; null off Android or when not positive
	public static final Integer sdkInt;

	static {
		Integer value;
		Integer result = null;
		try {
			Object version = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
			if (version instanceof Integer) {
				value = (Integer) version;
			} else {
				value = null;
			}
		} catch (Throwable th) {
			// Any failure, such as a missing class or field, leaves the value null instead of
			// failing class loading.
			value = null;
		}
		if (value != null && value.intValue() > 0) {
			result = value;
		}
		sdkInt = result;
	}
}
