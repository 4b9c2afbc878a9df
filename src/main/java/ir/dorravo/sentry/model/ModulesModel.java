/*
 * Holds one optional version string, which Moshi binds to the single JSON key in the constructor's
 * @Json annotation and which ModulesModelJsonAdapter reads and writes. Equality and hashing depend
 * only on that string.
 */
package ir.dorravo.sentry.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.Objects;

@JsonClass(generateAdapter = true)
public final class ModulesModel {
    public String metrixVersion;

    public ModulesModel(@Json(name = "Metrix") String metrixVersion) {
        this.metrixVersion = metrixVersion;
    }

    // The property defaults to null, so the supplied value is not used.
    public ModulesModel(String metrixVersion, int defaultsMask) {
        this(null);
    }

    public ModulesModel() {
        // Mask 1 marks the only property as defaulted, so the mask constructor leaves it null.
        this(null, 1);
    }

    public final ModulesModel copy(@Json(name = "Metrix") String metrixVersion) {
        // Returns a new instance that holds only the given string; this object's value is not
        // carried over.
        return new ModulesModel(metrixVersion);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ModulesModel) {
                ModulesModel model = (ModulesModel) o;
                if (Objects.equals(metrixVersion, model.metrixVersion)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Equals the string's own hash, or 0 when the string is null, so new
        // ModulesModel(null).hashCode() is 0.
        return metrixVersion != null ? metrixVersion.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ModulesModel(metrixVersion=" + metrixVersion + ")";
    }
}
