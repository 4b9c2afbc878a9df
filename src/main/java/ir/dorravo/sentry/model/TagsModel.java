/*
 * Holds the tags of a crash event: device brand, app package, engine, SDK levels, environment,
 * level, OS, a rooted flag, session number and an attributed flag, each bound to the JSON key in
 * the constructor's @Json annotations. Several Java names differ from their keys, for example
 * packageName is "app". Instances are built through the eleven-argument constructor or copy, and
 * equality and hashing cover all eleven fields by value.
 */
package ir.dorravo.sentry.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.Objects;

@JsonClass(generateAdapter = true)
public final class TagsModel {
    public String brand;
    /**
     * Bound to the JSON key "app", not "packageName".
     */
    public String packageName;
    /**
     * Bound to the JSON key "engine".
     */
    public String engineName;
    public Integer targetSDKVersion;
    public Integer minSDKVersion;
    public String environment;
    public String level;
    public String os;
    /**
     * Bound to the single key "os.rooted"; the dot is part of the name and does not nest it under
     * "os".
     */
    public Boolean rooted;
    public Integer sessionNumber;
    public Boolean attributed;

    /**
     * Takes the eleven values in field order; every argument may be null.
     */
    public TagsModel(@Json(name = "brand") String brand, @Json(name = "app") String packageName,
                     @Json(name = "engine") String engineName,
                     @Json(name = "targetSDKVersion") Integer targetSDKVersion,
                     @Json(name = "minSDKVersion") Integer minSDKVersion,
                     @Json(name = "environment") String environment, @Json(name = "level") String level,
                     @Json(name = "os") String os, @Json(name = "os.rooted") Boolean rooted,
                     @Json(name = "sessionNumber") Integer sessionNumber,
                     @Json(name = "attributed") Boolean attributed) {
        this.brand = brand;
        this.packageName = packageName;
        this.engineName = engineName;
        this.targetSDKVersion = targetSDKVersion;
        this.minSDKVersion = minSDKVersion;
        this.environment = environment;
        this.level = level;
        this.os = os;
        this.rooted = rooted;
        this.sessionNumber = sessionNumber;
        this.attributed = attributed;
    }

    // Every property defaults to null, so the supplied values are not used.
    public TagsModel(String brand, String packageName, String engineName, Integer targetSDKVersion,
                     Integer minSDKVersion, String environment, String level, String os, Boolean rooted,
                     Integer sessionNumber, Boolean attributed, int defaultsMask) {
        this(null, null, null, null, null, null, null, null, null, null, null);
    }

    public TagsModel() {
        // 2047 is 2^11 - 1, one bit for each of the eleven properties, so every property takes its
        // null default.
        this(null, null, null, null, null, null, null, null, null, null, null, 2047);
    }

    public final TagsModel copy(@Json(name = "brand") String brand, @Json(name = "app") String packageName,
                                @Json(name = "engine") String engineName,
                                @Json(name = "targetSDKVersion") Integer targetSDKVersion,
                                @Json(name = "minSDKVersion") Integer minSDKVersion,
                                @Json(name = "environment") String environment, @Json(name = "level") String level,
                                @Json(name = "os") String os, @Json(name = "os.rooted") Boolean rooted,
                                @Json(name = "sessionNumber") Integer sessionNumber,
                                @Json(name = "attributed") Boolean attributed) {
        // Builds a new instance from exactly these arguments, passed in the constructor's order.
        // Two neighbouring String or Integer parameters swapped by mistake would still compile.
        return new TagsModel(brand, packageName, engineName, targetSDKVersion, minSDKVersion, environment, level,
                os, rooted, sessionNumber, attributed);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TagsModel) {
                TagsModel model = (TagsModel) o;
                // Compares all eleven fields with Objects.equals, so null equals null and an
                // Integer 0 does not equal null.
                if (Objects.equals(brand, model.brand) && Objects.equals(packageName, model.packageName)
                        && Objects.equals(engineName, model.engineName)
                        && Objects.equals(targetSDKVersion, model.targetSDKVersion)
                        && Objects.equals(minSDKVersion, model.minSDKVersion)
                        && Objects.equals(environment, model.environment) && Objects.equals(level, model.level)
                        && Objects.equals(os, model.os) && Objects.equals(rooted, model.rooted)
                        && Objects.equals(sessionNumber, model.sessionNumber)
                        && Objects.equals(attributed, model.attributed)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-31 fold as SentryCrashModel. For example, with only
        // sessionNumber = 1 set the result is 1*31 = 31, and with only attributed = true it is
        // 1231.
        int result = (brand != null ? brand.hashCode() : 0) * 31;
        result = (result + (packageName != null ? packageName.hashCode() : 0)) * 31;
        result = (result + (engineName != null ? engineName.hashCode() : 0)) * 31;
        result = (result + (targetSDKVersion != null ? targetSDKVersion.hashCode() : 0)) * 31;
        result = (result + (minSDKVersion != null ? minSDKVersion.hashCode() : 0)) * 31;
        result = (result + (environment != null ? environment.hashCode() : 0)) * 31;
        result = (result + (level != null ? level.hashCode() : 0)) * 31;
        result = (result + (os != null ? os.hashCode() : 0)) * 31;
        result = (result + (rooted != null ? rooted.hashCode() : 0)) * 31;
        result = (result + (sessionNumber != null ? sessionNumber.hashCode() : 0)) * 31;
        return result + (attributed != null ? attributed.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints the Java field names, not the JSON keys, so the output shows packageName and
        // rooted rather than app and os.rooted.
        return "TagsModel(brand=" + brand + ", packageName=" + packageName + ", engineName=" + engineName
                + ", targetSDKVersion=" + targetSDKVersion + ", minSDKVersion=" + minSDKVersion + ", environment="
                + environment + ", level=" + level + ", os=" + os + ", rooted=" + rooted + ", sessionNumber="
                + sessionNumber + ", attributed=" + attributed + ")";
    }
}
