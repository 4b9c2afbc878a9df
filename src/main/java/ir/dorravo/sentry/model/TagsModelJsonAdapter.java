/*
 * Converts TagsModel objects to and from JSON objects using Moshi. The constructor builds a table
 * of eleven JSON key names and one nullable adapter each for strings, integers and booleans, and
 * both fromJson and toJson rely on them. fromJson reads keys in any order, records which ones
 * appeared, and copies only those onto a default TagsModel. toJson names all eleven keys in a
 * fixed order. Several JSON keys differ from the property names: "app" holds packageName, "engine"
 * holds engineName and "os.rooted" holds rooted.
 */
package ir.dorravo.sentry.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import checks.NullChecks;
import collections.EmptySetsKt;

public final class TagsModelJsonAdapter extends JsonAdapter {
    /**
     * Each name's position in this table is the index selectName returns, so the switch in
     * fromJson depends on this order; inserting or reordering a name must be matched there.
     */
    private final JsonReader.Options options;

    /**
     * One adapter serves all six string properties, both when reading and when writing.
     */
    private final JsonAdapter<String> nullableStringAdapter;

    /**
     * Handles the three integer properties: targetSDKVersion, minSDKVersion and sessionNumber.
     */
    private final JsonAdapter<Integer> nullableIntAdapter;

    /**
     * Handles the two boolean properties, rooted and attributed.
     */
    private final JsonAdapter<Boolean> nullableBooleanAdapter;

    /**
     * Requires a non-null Moshi; the options table and adapters are built once here and reused on
     * every call.
     */
    public TagsModelJsonAdapter(Moshi moshi) {
        NullChecks.checkParameterNotNull(moshi, "moshi");
        JsonReader.Options readerOptions = JsonReader.Options.of("brand", "app", "engine", "targetSDKVersion",
                "minSDKVersion", "environment", "level", "os", "os.rooted",
                "sessionNumber", "attributed");
        NullChecks.checkExpressionNotNull(readerOptions, "JsonReader.Options.of(\"b\u2026ionNumber\", \"attributed\")");
        this.options = readerOptions;
        // Requested with an empty qualifier set, so Moshi supplies its unqualified adapter for the
        // type.
        JsonAdapter stringAdapter = moshi.adapter(String.class, EmptySetsKt.emptySet(),
                "brand");
        NullChecks.checkExpressionNotNull(stringAdapter, "moshi.adapter<String?>(S\u2026ions.emptySet(), \"brand\")");
        this.nullableStringAdapter = stringAdapter;
        JsonAdapter intAdapter = moshi.adapter(Integer.class, EmptySetsKt.emptySet(),
                "targetSDKVersion");
        NullChecks.checkExpressionNotNull(intAdapter, "moshi.adapter<Int?>(Int:\u2026et(), \"targetSDKVersion\")");
        this.nullableIntAdapter = intAdapter;
        JsonAdapter booleanAdapter = moshi.adapter(Boolean.class, EmptySetsKt.emptySet(),
                "rooted");
        NullChecks.checkExpressionNotNull(booleanAdapter, "moshi.adapter<Boolean?>(\u2026ons.emptySet(), \"rooted\")");
        this.nullableBooleanAdapter = booleanAdapter;
    }

    /**
     * Returns a fixed label naming the model type, which is useful in debugging output.
     */
    public String toString() {
        return "GeneratedJsonAdapter(TagsModel)";
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        NullChecks.checkParameterNotNull(reader, "reader");
        reader.beginObject();
        String brand = null;
        String packageName = null;
        String engineName = null;
        Integer targetSDKVersion = null;
        Integer minSDKVersion = null;
        String environment = null;
        String level = null;
        String os = null;
        Boolean rooted = null;
        Integer sessionNumber = null;
        Boolean attributed = null;
        // Each flag records whether its key appeared, because the value alone cannot tell an
        // absent key from an explicit JSON null.
        boolean brandSet = false;
        boolean packageNameSet = false;
        boolean engineNameSet = false;
        boolean targetSDKVersionSet = false;
        boolean minSDKVersionSet = false;
        boolean environmentSet = false;
        boolean levelSet = false;
        boolean osSet = false;
        boolean rootedSet = false;
        boolean sessionNumberSet = false;
        boolean attributedSet = false;
        // Keys may come in any order; a key that occurs twice is read twice and the later value
        // wins.
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                // Names not in the options table give -1; both the name and its value are skipped,
                // so unknown keys are ignored rather than causing a failure.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // A JSON null here yields null and still sets the flag, so an explicit null
                    // replaces the default value.
                    brand = this.nullableStringAdapter.fromJson(reader);
                    brandSet = true;
                    break;
                case 1:
                    packageName = this.nullableStringAdapter.fromJson(reader);
                    packageNameSet = true;
                    break;
                case 2:
                    engineName = this.nullableStringAdapter.fromJson(reader);
                    engineNameSet = true;
                    break;
                case 3:
                    targetSDKVersion = this.nullableIntAdapter.fromJson(reader);
                    targetSDKVersionSet = true;
                    break;
                case 4:
                    minSDKVersion = this.nullableIntAdapter.fromJson(reader);
                    minSDKVersionSet = true;
                    break;
                case 5:
                    environment = this.nullableStringAdapter.fromJson(reader);
                    environmentSet = true;
                    break;
                case 6:
                    level = this.nullableStringAdapter.fromJson(reader);
                    levelSet = true;
                    break;
                case 7:
                    os = this.nullableStringAdapter.fromJson(reader);
                    osSet = true;
                    break;
                case 8:
                    rooted = this.nullableBooleanAdapter.fromJson(reader);
                    rootedSet = true;
                    break;
                case 9:
                    sessionNumber = this.nullableIntAdapter.fromJson(reader);
                    sessionNumberSet = true;
                    break;
                case 10:
                    attributed = this.nullableBooleanAdapter.fromJson(reader);
                    attributedSet = true;
                    break;
            }
        }
        reader.endObject();
        // Start from the default values and replace only the properties present in the JSON
        TagsModel tagsModel = new TagsModel(null, null, null, null, null, null, null, null, null, null, null, 2047);
        // For example, input {"app":"x","os.rooted":null} gives a copy whose packageName is "x"
        // and whose rooted is null, with the other nine properties taken from the default object.
        return tagsModel.copy(brandSet ? brand : tagsModel.brand,
                packageNameSet ? packageName : tagsModel.packageName,
                engineNameSet ? engineName : tagsModel.engineName,
                targetSDKVersionSet ? targetSDKVersion : tagsModel.targetSDKVersion,
                minSDKVersionSet ? minSDKVersion : tagsModel.minSDKVersion,
                environmentSet ? environment : tagsModel.environment,
                levelSet ? level : tagsModel.level,
                osSet ? os : tagsModel.os,
                rootedSet ? rooted : tagsModel.rooted,
                sessionNumberSet ? sessionNumber : tagsModel.sessionNumber,
                attributedSet ? attributed : tagsModel.attributed);
    }

    @Override
    public void toJson(JsonWriter writer, Object obj) throws IOException {
        // The cast runs before any check, so an argument that is not a TagsModel fails with
        // ClassCastException.
        TagsModel tagsModel = (TagsModel) obj;
        NullChecks.checkParameterNotNull(writer, "writer");
        // A null model is rejected below with NullPointerException; callers writing nullable
        // values must wrap this adapter with nullSafe.
        if (tagsModel != null) {
            writer.beginObject();
            // Keys are written in table order under their JSON names, so the output reads back
            // through fromJson into the same properties.
            writer.name("brand");
            // A null property is passed on as JSON null; whether it appears in the output depends
            // on the writer's null-serialization setting.
            this.nullableStringAdapter.toJson(writer, tagsModel.brand);
            writer.name("app");
            this.nullableStringAdapter.toJson(writer, tagsModel.packageName);
            writer.name("engine");
            this.nullableStringAdapter.toJson(writer, tagsModel.engineName);
            writer.name("targetSDKVersion");
            this.nullableIntAdapter.toJson(writer, tagsModel.targetSDKVersion);
            writer.name("minSDKVersion");
            this.nullableIntAdapter.toJson(writer, tagsModel.minSDKVersion);
            writer.name("environment");
            this.nullableStringAdapter.toJson(writer, tagsModel.environment);
            writer.name("level");
            this.nullableStringAdapter.toJson(writer, tagsModel.level);
            writer.name("os");
            this.nullableStringAdapter.toJson(writer, tagsModel.os);
            writer.name("os.rooted");
            this.nullableBooleanAdapter.toJson(writer, tagsModel.rooted);
            writer.name("sessionNumber");
            this.nullableIntAdapter.toJson(writer, tagsModel.sessionNumber);
            writer.name("attributed");
            this.nullableBooleanAdapter.toJson(writer, tagsModel.attributed);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
