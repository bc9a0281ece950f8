/*
 * Decides whether an incoming deeplink counts as already used or expired, using an in-memory set
 * of ad keys plus the last key kept in the data registry. The checks run in order and the first
 * match wins: key seen by this object, key equal to the stored last key, applink payload flagged
 * as used, then key age. Only a key that passes every check is recorded in both places, so a
 * second call with the same key returns true.
 */
package io.selvedex.sdk.core;

import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DeeplinkValidator  {

    public DataRegistry dataRegistry;

    // 중복 확인용 adKey 목록
    public HashSet<String> usedKeys = new HashSet<>();

    public DeeplinkValidator(DataRegistry dataRegistry) {
        this.dataRegistry = dataRegistry;
    }

    /**
     * 딥링크 검증 정책
     * - 이전에 쓴 adKey로 들어오려는거 체크
     * - payload의 applink에 is_used_abx_applink가 true인 경우 -> 체크
     * - 오래된 adKey 인 경우 -> 체크
     */
    public boolean isUsedOrExpired(Map<String, Object> receivedData) {
        boolean isExpired = false;
        String adKey = (String) receivedData.get("abx:deeplink_adkey");
        String lastTid = dataRegistry.getString(DataRegistryKey.STRING_LAST_ABX_TID, (String) null);
        String payload = (String) receivedData.get("abx:deeplink_payload");
        if (adKey != null && usedKeys.contains(adKey)) {

            AbxLog.d("deeplink_adkey : " + adKey + " is already used!", true);
            isExpired = true;

        } else if (lastTid != null && adKey != null && lastTid.equals(adKey)) {

            AbxLog.d("deeplink_adkey : " + adKey + " is already used!", true);
            isExpired = true;

        } else if (!CommonUtils.isNullOrEmpty(payload)
                && Uri.parse(payload).getQueryParameter("is_used_abx_applink") != null
                && Boolean.valueOf(Uri.parse(payload).getQueryParameter("is_used_abx_applink"))) {

            AbxLog.d("applink : " + payload + " is already used!", true);
            isExpired = true;

        } else if (adKey != null) {

            long now = System.currentTimeMillis();
            // For keys starting with "ncpi" the timestamp is the second colon-separated field,
            // otherwise the first, so "ncpi:123:x" reads 123; a key with no colon gets 0, which
            // makes it far older than seven days.
            long ms = !adKey.contains(":")? 0L : adKey.startsWith("ncpi")? Long.valueOf(adKey.split(":")[1]) : Long.valueOf(adKey.split(":")[0]);
            long elapsed = now - ms;
            long hours = TimeUnit.HOURS.convert(elapsed, TimeUnit.MILLISECONDS);

            // adkey는 최대 7일동안만 유효하다.
            if (hours > 24 * 7) {

                AbxLog.d("deeplink_adkey : " + adKey + " is expired!", true);
                isExpired = true;

            } else {
                usedKeys.add(adKey);
                dataRegistry.put(new DataRegistryItem(DataRegistryKey.STRING_LAST_ABX_TID, adKey, 5, DeeplinkValidator.class.getName(), true));
            }
        }
        return isExpired;
    }
}
