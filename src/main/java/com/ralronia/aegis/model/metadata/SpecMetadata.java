package com.ralronia.aegis.model.metadata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The descriptive part of a media spec (a JSON object): title, alternative title, size in
 * bytes and the default video bitrate in kbps; absent keys read as empty or 0.
 */
public class SpecMetadata {
    /** An event of a spec kept until the player can report it. */
    public static class Entry {
    }

    private final JSONObject json;

    public SpecMetadata(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getAltTitle() {
        return json.optString("altTitle");
    }

    public long getSize() {
        return json.optLong("size");
    }

    public int getDefaultBitrateKbps() {
        return json.optInt("defaultBitrateKbps");
    }
}
