/*
 * Reads and writes ModulesModel as a JSON object with one key, using a String adapter fetched from
 * Moshi for the value. Writing always emits the key. Reading skips every other key, and an object
 * without the key gives a model whose version is null.
 */
package ir.dorravo.sentry.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Collections;

public final class ModulesModelJsonAdapter extends JsonAdapter {

    private final JsonReader.Options options;

    private final com.squareup.moshi.JsonAdapter<String> nullableStringAdapter;

    public ModulesModelJsonAdapter(Moshi moshi) {
        // Index 0 of this table is case 0 in fromJson; a second key would also need a new case
        // there.
        options = JsonReader.Options.of("Metrix");
        com.squareup.moshi.JsonAdapter<String> adapter = moshi.adapter(
                String.class,
                Collections.emptySet(),
                "metrixVersion"
        );
        nullableStringAdapter = adapter;
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        ModulesModel model = (ModulesModel) value;
        if (model == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }

        writer.beginObject();
        writer.name("Metrix");
        nullableStringAdapter.toJson(writer, model.metrixVersion);
        writer.endObject();
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String metrixVersion = null;
        boolean metrixVersion_set = false;
        while (reader.hasNext()) {
            // For example, with {"x":5, <known key>:"1.2"} the "x" entry gives -1 and is skipped
            // along with its value, and the known key gives 0.
            switch (reader.selectName(options)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    metrixVersion = nullableStringAdapter.fromJson(reader);
                    metrixVersion_set = true;
                    break;
            }
        }
        reader.endObject();
        // When the key is absent, the default instance supplies null. A key that is present with
        // JSON null also gives null, so the two cases end in the same model.
        ModulesModel result = new ModulesModel(null);
        return result.copy(
                (metrixVersion_set ? metrixVersion : result.metrixVersion)
        );
    }

    public java.lang.String toString() {
        return "GeneratedJsonAdapter(ModulesModel)";
    }

}
