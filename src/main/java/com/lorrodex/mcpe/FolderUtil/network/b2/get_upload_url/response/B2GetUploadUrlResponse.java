/*
 * Carries the upload URL and its own token into uploadSingleFile, which posts the file there with
 * this token instead of the account token. fromJson needs both fields and throws JSONException
 * otherwise, which getUploadUrl reports as status 0.
 */
package com.lorrodex.mcpe.FolderUtil.network.b2.get_upload_url.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of b2_get_upload_url: where one upload goes and the token it must carry.
 */
public class B2GetUploadUrlResponse {

    private final String uploadUrl;
    private final String authorizationToken;

    public B2GetUploadUrlResponse(String uploadUrl, String authorizationToken) {
        this.uploadUrl = uploadUrl;
        this.authorizationToken = authorizationToken;
    }

    public static B2GetUploadUrlResponse fromJson(JSONObject json) throws JSONException {
        return new B2GetUploadUrlResponse(json.getString("uploadUrl"), json.getString("authorizationToken"));
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }
}
