/*
 * Holds what b2_authorize_account returns for later calls: the host getUploadUrl posts to and the
 * token it sends in its Authorization header.
 */
package com.lorrodex.mcpe.FolderUtil.network.b2.authorize_account.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of b2_authorize_account: the account's API host and the token every later call sends.
 */
public class B2AuthResponse {

    private final String apiUrl;
    private final String authorizationToken;

    public B2AuthResponse(String apiUrl, String authorizationToken) {
        this.apiUrl = apiUrl;
        this.authorizationToken = authorizationToken;
    }

    public static B2AuthResponse fromJson(JSONObject json) throws JSONException {
        // Both fields are required; a missing one throws JSONException, which authorize reports as
        // status 0.
        return new B2AuthResponse(json.getString("apiUrl"), json.getString("authorizationToken"));
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }
}
