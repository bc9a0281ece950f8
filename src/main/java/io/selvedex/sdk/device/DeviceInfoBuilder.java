/*
 * Reads the app key, SDK version and ADID from the registry, and the package name, model and OS
 * release from Android, then packs them into a new DeviceInfo on every build call. Nothing is
 * cached, so each call reflects the registry's current values.
 */
package io.selvedex.sdk.device;

import android.content.Context;
import android.os.Build;

import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.domain.model.DeviceInfo;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.store.FileStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the device block and header of an event request from the registry and the device.
 */
public class DeviceInfoBuilder {
    public final DataRegistry dataRegistry;
    public final Context context;
    public final FileStore fileStore;

    public DeviceInfoBuilder(DataRegistry dataRegistry, Context context, FileStore fileStore) {
        this.dataRegistry = dataRegistry;
        this.context = context;
        this.fileStore = fileStore;
    }

    public DeviceInfo build() {
        JSONObject header = new JSONObject();
        try {
            // Missing keys default to an empty string, so the header always carries both fields.
            header.put("appkey", dataRegistry.getString(DataRegistryKey.STRING_APPKEY, ""));
            header.put("sdk_version", dataRegistry.getString(DataRegistryKey.STRING_SDK_VERSION, ""));
        } catch (JSONException e) {
            // Only string values are put, which cannot fail.
        }
        // The ADID defaults to null, which DeviceInfo.getJson writes as JSON null instead of
        // dropping the key.
        return new DeviceInfo(header, context.getPackageName(), Build.MODEL, Build.VERSION.RELEASE,
                dataRegistry.getString(DataRegistryKey.STRING_ADID, (String) null));
    }
}
