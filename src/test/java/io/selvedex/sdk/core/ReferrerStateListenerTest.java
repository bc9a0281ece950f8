/*
 * Checks that ReferrerStateListener fills ReferrerData from the install-referrer client. The first
 * test makes Robolectric stand in for the store: it installs the store package, registers its
 * referrer service under the bind action and returns a stub answering with a fixed referrer
 * bundle; idling the main looper then lets the binding and the listener's callback run. The second
 * test registers no service and checks that the listener records the response code, leaves the
 * referrer null and still releases the latch.
 */
package io.selvedex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import io.selvedex.sdk.component.ReferrerData;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The listener reads the referrer through the served install-referrer client; the test plays
 * the store's referrer service.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerStateListenerTest {

    @Test
    public void readsTidAndTimestampsFromTheStoreService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        // The client looks for the store package before it binds.
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // The client binds by this action, so the service must be registered under it to be found.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // bindService returns this stub; c is the call that carries the referrer request and
        // answer.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=demo&abx_tid=tid-42");
                answer.putLong("referrer_click_timestamp_seconds", 1700000000L);
                answer.putLong("install_begin_timestamp_seconds", 1700000100L);
                return answer;
            }
        });

        InstallReferrerClient client = InstallReferrerClient.newBuilder(app).build();
        ReferrerData data = new ReferrerData();
        CountDownLatch latch = new CountDownLatch(1);
        // The listener fills data and counts the latch down once setup finishes.
        client.startConnection(new ReferrerStateListener(data, client, latch));
        // Binding and the setup callback are delivered on the main looper, so it must be idled
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, latch.getCount());
        assertEquals("utm_source=demo&abx_tid=tid-42", data.referrer);
        // The tid is taken from the referrer's abx_tid parameter.
        assertEquals("tid-42", data.tid);
        assertEquals(1700000000L, data.referrerClickTimestampSeconds);
        assertEquals(1700000100L, data.installBeginTimestampSeconds);
    }

    @Test
    public void missingServiceRecordsItsResponseCode() {
        Application app = RuntimeEnvironment.getApplication();
        InstallReferrerClient client = InstallReferrerClient.newBuilder(app).build();
        ReferrerData data = new ReferrerData();
        CountDownLatch latch = new CountDownLatch(1);
        client.startConnection(new ReferrerStateListener(data, client, latch));

        // The latch is released on failure too, so anything waiting on it does not block.
        assertEquals(0, latch.getCount());
        assertEquals(InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED, data.responseCode);
        assertNull(data.referrer);
    }
}
