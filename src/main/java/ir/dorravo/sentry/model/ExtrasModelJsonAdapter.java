/*
 * Converts ExtrasModel to and from a JSON object with two keys, passing each value to an Integer
 * or Boolean adapter that it fetches from Moshi once, at construction. toJson writes both keys in
 * a fixed order even when the fields are null. fromJson accepts the keys in any order and skips
 * unknown keys. It then fills in any missing key from a null-valued default instance through copy.
 */
package ir.dorravo.sentry.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Collections;

public final class ExtrasModelJsonAdapter extends JsonAdapter {

    /**
     * The position of each key in this table is the case label that selectName returns in
     * fromJson, so the order must match that switch: 0 is the event count and 1 is the flag.
     */
    private final JsonReader.Options options;

    private final com.squareup.moshi.JsonAdapter<Integer> nullableIntAdapter;

    private final com.squareup.moshi.JsonAdapter<Boolean> nullableBooleanAdapter;

    public ExtrasModelJsonAdapter(Moshi moshi) {
        options = JsonReader.Options.of("events count", "uses Proguard");
        com.squareup.moshi.JsonAdapter<Integer> adapter = moshi.adapter(
                Integer.class,
                Collections.emptySet(),
                "eventsCount"
        );
        nullableIntAdapter = adapter;
        com.squareup.moshi.JsonAdapter<Boolean> adapter1 = moshi.adapter(
                Boolean.class,
                Collections.emptySet(),
                "usesProguard"
        );
        nullableBooleanAdapter = adapter1;
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        ExtrasModel model = (ExtrasModel) value;
        if (model == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }

        // The keys are written in the same order every time, so the output is stable whatever the
        // field values are.
        writer.beginObject();
        writer.name("events count");
        nullableIntAdapter.toJson(writer, model.eventsCount);
        writer.name("uses Proguard");
        nullableBooleanAdapter.toJson(writer, model.usesProguard);
        writer.endObject();
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        Integer eventsCount = null;
        Boolean usesProguard = null;
        boolean eventsCount_set = false;
        boolean usesProguard_set = false;
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key not in the table. An
            // unknown key is skipped together with its value, so extra fields in the input do not
            // make parsing fail.
            switch (reader.selectName(options)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // If a key appears twice, the later value overwrites the earlier one. The _set
                    // flag records that the key was present, even when its value was JSON null.
                    eventsCount = nullableIntAdapter.fromJson(reader);
                    eventsCount_set = true;
                    break;
                case 1:
                    usesProguard = nullableBooleanAdapter.fromJson(reader);
                    usesProguard_set = true;
                    break;
            }
        }
        reader.endObject();
        // A key that was absent takes the default instance's value, which is null. For example,
        // input {} gives a model equal to new ExtrasModel(null, null).
        ExtrasModel result = new ExtrasModel(null, null);
        return result.copy(
                (eventsCount_set ? eventsCount : result.eventsCount),
                (usesProguard_set ? usesProguard : result.usesProguard)
        );
    }

    public java.lang.String toString() {
        return "GeneratedJsonAdapter(ExtrasModel)";
    }

}
