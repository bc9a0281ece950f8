package io.selvedex.sdk.component;

/**
 * What the install-referrer service reported: the referrer string, the abx_tid read from it, the two
 * timestamps, and the response code of a failed or lost connection.
 */
public class ReferrerData {
    public String referrer;
    public String tid;
    public long referrerClickTimestampSeconds;
    public long installBeginTimestampSeconds;
    /**
     * Stays 0 unless it is set for a failed or lost connection.
     */
    public int responseCode;

    /**
     * A null referrerData throws NullPointerException.
     */
    public static void setResponseCode(ReferrerData referrerData, int responseCode) {
        referrerData.responseCode = responseCode;
    }
}
