/*
 * Holds one crash event for Sentry: a message and release string, nested module, context, tag and
 * extra objects, and a list of exceptions, each bound to the JSON key in the constructor's @Json
 * annotations. SentryCrashModelJsonAdapter reads the seven keys and builds the event through the
 * null-default constructor and copy, and it writes the event back out in the same key order.
 * Equality, hashing and toString cover all seven fields and use the nested objects' own methods.
 */
package ir.dorravo.sentry.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.List;
import java.util.Objects;

@JsonClass(generateAdapter = true)
public final class SentryCrashModel {

    public String message;

    public String release;

    public ModulesModel modules;

    public ContextModel contexts;

    public TagsModel tags;

    public ExtrasModel extra;

    /**
     * Bound to the JSON key "sentry.interfaces.Exception", not to "exception"; the name shown in
     * toString differs from the JSON key.
     */
    public List<ExceptionModel> exception;

    public SentryCrashModel(@Json(name="message") String message,
                            @Json(name="release") String release,
                            @Json(name="modules") ModulesModel modules,
                            @Json(name="contexts") ContextModel contexts,
                            @Json(name="tags") TagsModel tags,
                            @Json(name="extra") ExtrasModel extra,
                            @Json(name="sentry.interfaces.Exception") List<ExceptionModel> exception){
        this.message = message;
        this.release = release;
        this.modules = modules;
        this.contexts = contexts;
        this.tags = tags;
        this.extra = extra;
        this.exception = exception;
    }

    // Every property defaults to null, so the supplied values are not used.
    public SentryCrashModel(String message, String release, ModulesModel modules, ContextModel contexts,
                            TagsModel tags, ExtrasModel extra, List exception, int defaultsMask) {
        this(null, null, null, null, null, null, null);
    }

    public SentryCrashModel() {
        // 127 is 2^7 - 1, one bit for each of the seven properties, so every property takes its
        // null default.
        this(null, null, null, null, null, null, null, 127);
    }

    public final SentryCrashModel copy(@Json(name="message") String message,
                                       @Json(name="release") String release,
                                       @Json(name="modules") ModulesModel modules,
                                       @Json(name="contexts") ContextModel contexts,
                                       @Json(name="tags") TagsModel tags,
                                       @Json(name="extra") ExtrasModel extra,
                                       @Json(name="sentry.interfaces.Exception") List<ExceptionModel> exception) {
        // Builds a new instance from exactly these seven arguments; none is taken from this
        // object. The list reference is stored as given.
        return new SentryCrashModel(message, release, modules, contexts, tags, extra, exception);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SentryCrashModel) {
                SentryCrashModel model = (SentryCrashModel) o;
                // Each nested field is compared with its own equals, and the exception list is
                // compared with List.equals, element by element in order.
                if (Objects.equals(message, model.message) && Objects.equals(release, model.release)
                        && Objects.equals(modules, model.modules) && Objects.equals(contexts, model.contexts)
                        && Objects.equals(tags, model.tags) && Objects.equals(extra, model.extra)
                        && Objects.equals(exception, model.exception)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order: each step adds the next field's hash, or 0 for
        // null, and then multiplies by 31. With every field null the result is 0.
        int result = (message != null ? message.hashCode() : 0) * 31;
        result = (result + (release != null ? release.hashCode() : 0)) * 31;
        result = (result + (modules != null ? modules.hashCode() : 0)) * 31;
        result = (result + (contexts != null ? contexts.hashCode() : 0)) * 31;
        result = (result + (tags != null ? tags.hashCode() : 0)) * 31;
        result = (result + (extra != null ? extra.hashCode() : 0)) * 31;
        return result + (exception != null ? exception.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Nested objects appear through their own toString, so the output shows ExtrasModel(...)
        // or ModulesModel(...) inline.
        return "SentryCrashModel(message=" + message + ", release=" + release + ", modules=" + modules
                + ", contexts=" + contexts + ", tags=" + tags + ", extra=" + extra + ", exception=" + exception + ")";
    }

}
