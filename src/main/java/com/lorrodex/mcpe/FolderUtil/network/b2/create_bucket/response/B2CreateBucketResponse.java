package com.lorrodex.mcpe.FolderUtil.network.b2.create_bucket.response;

import com.lorrodex.mcpe.FolderUtil.network.b2.create_bucket.model.BucketType;

/**
 * Names a bucket as b2_create_bucket answers it; the app builds one for its existing bucket.
 */
public class B2CreateBucketResponse {

    private final String bucketName;
    private final String bucketId;
    private final BucketType bucketType;

    public B2CreateBucketResponse(String bucketName, String bucketId, BucketType bucketType) {
        this.bucketName = bucketName;
        this.bucketId = bucketId;
        this.bucketType = bucketType;
    }

    /**
     * b2_get_upload_url sends this id, not the bucket name, so it must be B2's id for the bucket.
     */
    public String getBucketId() {
        return bucketId;
    }
}
