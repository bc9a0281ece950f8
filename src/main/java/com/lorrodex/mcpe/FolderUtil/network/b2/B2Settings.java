package com.lorrodex.mcpe.FolderUtil.network.b2;

import com.lorrodex.mcpe.Variable.Variable;

/**
 * The one place the B2 client reads its settings from: Java system properties, read on each call,
 * the hosts falling back to BackBlaze's own and the key to the one in Variable. Setting
 * "mcpe.b2.api" (for example "http://127.0.0.1:8080") points both the API calls and the download
 * links the uploaders write at that host.
 */
public final class B2Settings {

    public static final String API_PROPERTY = "mcpe.b2.api";
    public static final String KEY_ID_PROPERTY = "mcpe.b2.keyId";
    public static final String APPLICATION_KEY_PROPERTY = "mcpe.b2.applicationKey";

    private static final String DEFAULT_API_URL = "https://api.backblazeb2.com";
    private static final String DEFAULT_DOWNLOAD_URL = "https://f005.backblazeb2.com";

    private B2Settings() {}

    private static String read(String property, String defaultValue) {
        String value = System.getProperty(property);
        return value == null || value.isBlank() ? defaultValue : value.trim();
    }

    /**
     * Base of b2_authorize_account, without a trailing slash.
     */
    public static String getApiUrl() {
        return stripSlash(read(API_PROPERTY, DEFAULT_API_URL));
    }

    /**
     * Base of the download links, for example base + "/b2api/v1/b2_download_file_by_id?fileId=".
     * It is the API setting when one is given, so a local B2 serves its own downloads.
     */
    public static String getDownloadUrl() {
        // This reads the API property on purpose. When that property is set, downloads use the
        // same host; only the defaults differ.
        return stripSlash(read(API_PROPERTY, DEFAULT_DOWNLOAD_URL));
    }

    /**
     * Application key id and key for b2_authorize_account; without a setting, the ones in Variable
     * (beside the bucket's name and id), which only name the local stand-in, so BackBlaze's own
     * host refuses them unless real ones are set.
     */
    public static String getKeyId() {
        return read(KEY_ID_PROPERTY, Variable.B2_KEY_ID);
    }

    public static String getApplicationKey() {
        return read(APPLICATION_KEY_PROPERTY, Variable.B2_APPLICATION_KEY);
    }

    private static String stripSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
