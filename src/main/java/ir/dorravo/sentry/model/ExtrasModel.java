/*
 * Holds two optional values, an event count and a boolean flag, which Moshi binds to the JSON keys
 * named in the constructor's @Json annotations. ExtrasModelJsonAdapter builds instances through
 * the two-argument constructor and copy. Equality and hashing compare both fields by value, and
 * nulls count, so two instances that are null in the same places are equal.
 */
package ir.dorravo.sentry.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.Objects;

@JsonClass(generateAdapter = true)
public final class ExtrasModel {
    public Integer eventsCount;
    public Boolean usesProguard;

    public ExtrasModel(@Json(name = "events count") Integer eventsCount,
                       @Json(name = "uses Proguard") Boolean usesProguard) {
        this.eventsCount = eventsCount;
        this.usesProguard = usesProguard;
    }

    // Every property defaults to null, so the supplied values are not used.
    public ExtrasModel(Integer eventsCount, Boolean usesProguard, int defaultsMask) {
        this(null, null);
    }

    public ExtrasModel() {
        // Mask 3 has both low bits set, one bit for each of the two properties, so both take their
        // null default.
        this(null, null, 3);
    }

    public final ExtrasModel copy(@Json(name = "events count") Integer eventsCount,
                                  @Json(name = "uses Proguard") Boolean usesProguard) {
        // Builds a new instance from the two arguments alone, taking nothing from this object, so
        // a caller must pass every value it wants to keep.
        return new ExtrasModel(eventsCount, usesProguard);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ExtrasModel) {
                ExtrasModel model = (ExtrasModel) o;
                if (Objects.equals(eventsCount, model.eventsCount)
                        && Objects.equals(usesProguard, model.usesProguard)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses a multiply-by-31 fold, with 0 for a null field; for example eventsCount 2 and
        // usesProguard true gives 2*31 + 1231 = 1293.
        int result = (eventsCount != null ? eventsCount.hashCode() : 0) * 31;
        return result + (usesProguard != null ? usesProguard.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ExtrasModel(eventsCount=" + eventsCount + ", usesProguard=" + usesProguard + ")";
    }
}
