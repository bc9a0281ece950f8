/*
 * Holds one event request's device fields and its header. getJson returns only the device block,
 * so the caller places the header separately.
 */
package io.selvedex.sdk.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device block of an event request, and the header (app key, SDK version) sent beside it.
 */
public class DeviceInfo {
    public final JSONObject header;
    public final String packageName;
    public final String model;
    public final String osVersion;
    public final String adid;

    public DeviceInfo(JSONObject header, String packageName, String model, String osVersion, String adid) {
        this.header = header;
        this.packageName = packageName;
        this.model = model;
        this.osVersion = osVersion;
        this.adid = adid;
    }

    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package_name", packageName);
        json.put("model", model);
        json.put("os_version", osVersion);
        // org.json's put drops a key whose value is null, so JSONObject.NULL keeps "adid" present
        // as null when there is no ADID.
        json.put("adid", adid == null ? JSONObject.NULL : adid);
        return json;
    }
}
