package com.lorrodex.mcpe.FolderUtil.network.b2.upload_file.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of an upload to a B2 upload URL; the file id is what download links are built from.
 */
public class B2UploadFileResponse {

    private final String fileId;

    public B2UploadFileResponse(String fileId) {
        this.fileId = fileId;
    }

    public static B2UploadFileResponse fromJson(JSONObject json) throws JSONException {
        // getString throws when fileId is missing, so such an answer is reported as a failure.
        return new B2UploadFileResponse(json.getString("fileId"));
    }

    public String getFileId() {
        return fileId;
    }
}
