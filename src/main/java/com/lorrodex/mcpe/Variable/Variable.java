package com.lorrodex.mcpe.Variable;

/**
 * Keys and names the app hands to outside services. The values here only name the local
 * stand-ins; no real key or bucket is kept in the sources.
 */
public class Variable {

    /**
     * Server key for sending push messages through FCMSend.
     */
    public static final String SERVER_KEY = "local-fcm-server-key";

    /**
     * Bucket that uploaded content files go to on BackBlaze B2.
     */
    public static final String B2_BUCKET_NAME = "mcpehub-contents";
    /**
     * b2_get_upload_url sends this id; the name alone does not identify the bucket.
     */
    public static final String B2_BUCKET_ID = "local-bucket-id";

    /**
     * Application key id and key the B2 client authorizes with (B2Settings reads these unless the
     * settings mcpe.b2.keyId / mcpe.b2.applicationKey give others).
     */
    public static final String B2_KEY_ID = "local-key-id";
    /**
     * B2Settings offers no setting for the bucket name or id, so those change only here.
     */
    public static final String B2_APPLICATION_KEY = "local-application-key";
}
