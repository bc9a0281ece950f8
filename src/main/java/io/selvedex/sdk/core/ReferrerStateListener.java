/*
 * Receives Install Referrer connection callbacks, copies the referrer string, abx_tid parameter
 * and timestamps into referrerData, and counts down latch on each outcome so a thread waiting on
 * it can read the result. A failed setup or a disconnect records a response code instead.
 */
package io.selvedex.sdk.core;

import android.net.Uri;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.ReferrerData;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.concurrent.CountDownLatch;

/**
 * {@link InstallReferrerStateListener} that reads the install referrer, its tid and timestamps into {@link ReferrerData}.
 */
public class ReferrerStateListener implements InstallReferrerStateListener {

    public final ReferrerData referrerData;
    public final InstallReferrerClient client;
    public final CountDownLatch latch;

    public ReferrerStateListener(ReferrerData referrerData, InstallReferrerClient client, CountDownLatch latch) {
        this.referrerData = referrerData;
        this.client = client;
        this.latch = latch;
    }


    /**
     * @see InstallReferrerStateListener#onInstallReferrerServiceDisconnected()
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Records -1 for a lost connection; the connection is not ended here.
        ReferrerData.setResponseCode(referrerData, -1);
        latch.countDown();
    }

    /**
     * @see InstallReferrerStateListener#onInstallReferrerSetupFinished(int)
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Any non-OK code is stored as it is, and the connection is closed before the latch is
        // released.
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
            ReferrerData.setResponseCode(referrerData, responseCode);
            client.endConnection();
            latch.countDown();
            return;
        }

        try {
            ReferrerDetails details = client.getInstallReferrer();
            if (details != null) {
                referrerData.referrer = details.getInstallReferrer();
                if (!CommonUtils.isNullOrEmpty(referrerData.referrer)) {
                    // For example, a referrer of utm_source=x&abx_tid=abc yields tid abc; an empty
                    // or missing parameter leaves tid unchanged, and a parse failure is only
                    // logged.
                    try {
                        // Parse the referrer as a query string to read the tid.
                        String tid = Uri.parse("http://referrer.example?" + referrerData.referrer)
                                .getQueryParameter("abx_tid");
                        if (!CommonUtils.isNullOrEmpty(tid)) {
                            referrerData.tid = tid;
                        }
                    } catch (Exception e) {
                        AbxLog.e(e, true);
                    }
                }

                long referrerClickTimestampSeconds = details.getReferrerClickTimestampSeconds();
                // A zero timestamp is not stored, so it never overwrites a value already in
                // referrerData.
                if (referrerClickTimestampSeconds != 0L) {
                    referrerData.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
                }
                long installBeginTimestampSeconds = details.getInstallBeginTimestampSeconds();
                if (installBeginTimestampSeconds != 0L) {
                    referrerData.installBeginTimestampSeconds = installBeginTimestampSeconds;
                }
            }
        } catch (RemoteException e) {
            AbxLog.e(e, true);
        }
        // Reached after a RemoteException too, so on that path the connection is still closed and
        // the latch released.
        client.endConnection();
        latch.countDown();
    }
}
