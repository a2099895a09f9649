package com.ralronia.aegis.offline.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A download spec: a JSON object whose keys are dss.mid (media id), dss.loc (destination
 * folder), dss.manf (DASH manifest URL), dss.lic (licence URL), dss.meta (metadata JSON),
 * dss.pos (pos file URLs by "name_counter") and dss.dlopts ({tids, aud, vid}).
 */
public class DownloadSpec {
    private final JSONObject json;

    private DownloadSpec(JSONObject json) {
        this.json = json;
    }

    public static DownloadSpec parse(String spec) throws JSONException {
        return new DownloadSpec(new JSONObject(spec));
    }

    /** The value as text (a JSON object as its JSON), null when absent. */
    public String get(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
