/*
 * Converts SentryCrashModel to and from a JSON object with seven keys. Each field's value goes to
 * an adapter that it fetches from Moshi once, in the constructor; the list adapter is built from a
 * parameterized List<ExceptionModel> type. toJson writes every key in a fixed order. fromJson
 * reads keys in any order, skips unknown ones, and records which keys it saw. It then fills the
 * missing ones from a null-default instance through copy.
 */
package ir.dorravo.sentry.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class SentryCrashModelJsonAdapter extends JsonAdapter {

    /**
     * Indices 0 to 6 of this table are the switch cases in fromJson and match the argument order
     * of copy, so a key cannot be added or reordered in only one of these places.
     */
    private final JsonReader.Options options;

    /**
     * A single String adapter serves both message and release.
     */
    private final com.squareup.moshi.JsonAdapter<String> nullableStringAdapter;

    private final com.squareup.moshi.JsonAdapter<ModulesModel> nullableModulesModelAdapter;

    private final com.squareup.moshi.JsonAdapter<ContextModel> nullableContextModelAdapter;

    private final com.squareup.moshi.JsonAdapter<TagsModel> nullableTagsModelAdapter;

    private final com.squareup.moshi.JsonAdapter<ExtrasModel> nullableExtrasModelAdapter;

    private final com.squareup.moshi.JsonAdapter<List<ExceptionModel>> nullableListOfExceptionModelAdapter;

    public SentryCrashModelJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of(
                "message", "release", "modules", "contexts", "tags", "extra",
                "sentry.interfaces.Exception"
        );

        // Every lookup passes an empty annotation set, so Moshi returns its adapter for the plain
        // type with no qualifier.
        Set<? extends Annotation> emptySet = Collections.emptySet();
        com.squareup.moshi.JsonAdapter<String> stringAdapter = moshi.adapter(String.class, emptySet, "message");
        this.nullableStringAdapter = stringAdapter;

        Set<? extends Annotation> emptySet1 = Collections.emptySet();
        com.squareup.moshi.JsonAdapter<ModulesModel> modulesModelAdapter = moshi.adapter(
                ModulesModel.class, emptySet1, "modules"
        );
        this.nullableModulesModelAdapter = modulesModelAdapter;

        Set<? extends Annotation> emptySet2 = Collections.emptySet();
        com.squareup.moshi.JsonAdapter<ContextModel> contextModelAdapter = moshi.adapter(
                ContextModel.class, emptySet2, "contexts"
        );
        this.nullableContextModelAdapter = contextModelAdapter;

        Set<? extends Annotation> emptySet3 = Collections.emptySet();
        com.squareup.moshi.JsonAdapter<TagsModel> tagsModelAdapter = moshi.adapter(
                TagsModel.class, emptySet3, "tags"
        );
        this.nullableTagsModelAdapter = tagsModelAdapter;

        Set<? extends Annotation> emptySet4 = Collections.emptySet();
        com.squareup.moshi.JsonAdapter<ExtrasModel> extrasModelAdapter = moshi.adapter(
                ExtrasModel.class, emptySet4, "extra"
        );
        this.nullableExtrasModelAdapter = extrasModelAdapter;

        // A class literal cannot carry List's element type, so the type is built as
        // List<ExceptionModel> for Moshi to resolve an adapter for the element type.
        ParameterizedType type = Types.newParameterizedType(
                List.class, ExceptionModel.class
        );

        Set<? extends Annotation> emptySet5 = Collections.emptySet();
        com.squareup.moshi.JsonAdapter<List<ExceptionModel>> listAdapter = moshi.adapter(type, emptySet5,
                "exception"
        );
        this.nullableListOfExceptionModelAdapter = listAdapter;

    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        SentryCrashModel model = (SentryCrashModel) value;
        if (model == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }

        // Each key is written even when its field is null; the null goes to that key's delegate
        // adapter.
        writer.beginObject();
        writer.name("message");
        nullableStringAdapter.toJson(writer, model.message);
        writer.name("release");
        nullableStringAdapter.toJson(writer, model.release);
        writer.name("modules");
        nullableModulesModelAdapter.toJson(writer, model.modules);
        writer.name("contexts");
        nullableContextModelAdapter.toJson(writer, model.contexts);
        writer.name("tags");
        nullableTagsModelAdapter.toJson(writer, model.tags);
        writer.name("extra");
        nullableExtrasModelAdapter.toJson(writer, model.extra);
        // The key contains dots but is written as one flat name, not as a nested path.
        writer.name("sentry.interfaces.Exception");
        nullableListOfExceptionModelAdapter.toJson(writer, model.exception);
        writer.endObject();
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        // The reader must be positioned at the start of an object; any other token makes
        // beginObject throw.
        reader.beginObject();

        String message = null;
        String release = null;
        ModulesModel modules = null;
        ContextModel contexts = null;
        TagsModel tags = null;
        ExtrasModel extra = null;
        List<ExceptionModel> exception = null;

        // These flags record whether each key was present, separate from its value. Only an absent
        // key falls back to the default instance, while a key with JSON null keeps the null it
        // read.
        boolean message_set = false;
        boolean release_set = false;
        boolean modules_set = false;
        boolean contexts_set = false;
        boolean tags_set = false;
        boolean extra_set = false;
        boolean exception_set = false;

        while (reader.hasNext()) {
            // For example, {"release":"1.0","foo":1} sets only release, at index 1; "foo" gives -1
            // and is skipped, and the other six fields stay unset.
            switch (reader.selectName(options)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    message = nullableStringAdapter.fromJson(reader);
                    message_set = true;
                    break;
                case 1:
                    release = nullableStringAdapter.fromJson(reader);
                    release_set = true;
                    break;
                case 2:
                    modules = nullableModulesModelAdapter.fromJson(reader);
                    modules_set = true;
                    break;
                case 3:
                    contexts = nullableContextModelAdapter.fromJson(reader);
                    contexts_set = true;
                    break;
                case 4:
                    tags = nullableTagsModelAdapter.fromJson(reader);
                    tags_set = true;
                    break;
                case 5:
                    extra = nullableExtrasModelAdapter.fromJson(reader);
                    extra_set = true;
                    break;
                case 6:
                    // An empty JSON array here gives an empty list, not null, and it is marked as
                    // set.
                    exception = nullableListOfExceptionModelAdapter.fromJson(reader);
                    exception_set = true;
                    break;
            }
        }
        reader.endObject();

        // Mask 127 makes every field of this default instance null, so it supplies null for every
        // key that was absent.
        SentryCrashModel result = new SentryCrashModel(
                null, null, null, null, null, null, null, 127);

        // The arguments follow the copy parameter order, which is the same as the options order.
        return result.copy(
                (message_set ? message : result.message),
                (release_set ? release : result.release),
                (modules_set ? modules : result.modules),
                (contexts_set ? contexts : result.contexts),
                (tags_set ? tags : result.tags),
                (extra_set ? extra : result.extra),
                (exception_set ? exception : result.exception)
        );
    }

    @Override
    public java.lang.String toString() {
        // This label names the model type and has no effect on reading or writing.
        return "GeneratedJsonAdapter(SentryCrashModel)";
    }

}
