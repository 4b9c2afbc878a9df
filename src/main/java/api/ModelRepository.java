package api;

import java.util.Map;

import rest.RestRepository;

/** A REST collection whose items are models that can be saved and destroyed. */
public class ModelRepository<T extends InstallationModel> extends RestRepository {

    public ModelRepository(ChabokPreferences adapter, String name) {
        super(adapter, name);
    }

    @SuppressWarnings("unchecked")
    public T createModel(Map<String, ?> properties) {
        InstallationModel model = new InstallationModel(this);
        model.putAll(properties);
        return (T) model;
    }
}
