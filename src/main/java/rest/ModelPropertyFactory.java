package rest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** A model's fields as the property map sent to the server. */
public final class ModelPropertyFactory {
    private ModelPropertyFactory() {
    }

    public static Map<String, Object> getProperties(Object model, boolean includeNulls, boolean includeStatics) {
        Map<String, Object> properties = new HashMap<>();
        for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mods = field.getModifiers();
                if ((Modifier.isStatic(mods) && !includeStatics) || Modifier.isTransient(mods) || field.isSynthetic()) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(model);
                    if (value instanceof String[]) value = java.util.Arrays.asList((String[]) value);
                    if (value != null || includeNulls) properties.put(field.getName(), value);
                } catch (IllegalAccessException | RuntimeException ignored) {
                    // a field that can't be read is left out
                }
            }
        }
        return properties;
    }
}
