package com.lantatix.mobilemancard.services.data.gata;

import java.util.List;

/**
 * One understood request: {"intent", "entities": [GataUnderstandTextEntitiesModel, ...], "response",
 * "nullEntitysCount", "nullEntitysMessage"}.
 */
public class GataUnderstandTextResponseModel {
    private String intent;
    private List<GataUnderstandTextEntitiesModel> entities;
    private String response;
    private int nullEntitysCount;
    private String nullEntitysMessage;

    public String getIntent() { return intent; }
    public List<GataUnderstandTextEntitiesModel> getEntities() { return entities; }
    public String getResponse() { return response; }
    public int getNullEntitysCount() { return nullEntitysCount; }
    public String getNullEntitysMessage() { return nullEntitysMessage; }
}
