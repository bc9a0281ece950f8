/*
 * Stands in for the SDK once it has been turned off. Most commands go through ignored, which
 * writes a debug line naming the call and the stored reason and, when a completion is given, hands
 * it an Error carrying that reason. initialize and deleteUserDataAndStopSdk return
 * Error.of(message) directly. restartSdk instead posts an empty JSON object through
 * ActiveAbxContext.post and returns that answer. onCommandFinished does nothing, so no upload
 * check runs while disabled.
 */
package io.selvedex.sdk.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.UserPropertyCommand;
import io.selvedex.sdk.event.LogEvent;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.trace.TraceLogger;

import java.util.List;

/**
 * The context of a disabled SDK: calls are ignored, and anything that reports back gets an Error
 * with the reason it was disabled. Only restartSdk acts: it asks the server at its url.
 */
public class DisabledAbxContext implements AbxContext {
    /**
     * The reason the SDK was disabled. It appears in each ignored log line and in the Errors
     * returned or passed to completions here, except those from restartSdk.
     */
    public final String message;
    public final TraceLogger traceLogger;

    public DisabledAbxContext(String message, TraceLogger traceLogger) {
        this.message = message;
        this.traceLogger = traceLogger;
    }

    private void ignored(String call, Completion completion) {
        AbxLog.d("SDK is disabled (" + message + "): " + call + " is ignored", true);
        if (completion != null) {
            // When a completion is given it is still called, with an Error holding the reason, so
            // a caller waiting on it gets an answer.
            completion.handle(Error.of(message));
        }
    }

    @Override
    public Result<String> initialize(Context context, String appKey, String secretKey) {
        // Returns the reason as an Error and changes nothing, so initializing again does not bring
        // the SDK back through this method.
        return Error.of(message);
    }

    @Override
    public void saveUserProperty(UserPropertyCommand command) {
        ignored("saveUserProperty", null);
    }

    @Override
    public void saveUserPropertyWithoutEvent(UserPropertyCommand command) {
        ignored("saveUserPropertyWithoutEvent", null);
    }

    @Override
    public void clearUserProperty() {
        ignored("clearUserProperty", null);
    }

    @Override
    public void logEvent(LogEvent event) {
        ignored("logEvent", null);
    }

    @Override
    public void logSameEventWithPaging(String actionName, List list) {
        ignored("logSameEventWithPaging", null);
    }

    @Override
    public void flushAllEvents(Completion completion) {
        ignored("flushAllEvents", completion);
    }

    @Override
    public void onResume(Activity activity) {
        ignored("onResume", null);
    }

    @Override
    public void onPause() {
        ignored("onPause", null);
    }

    @Override
    public void deeplink(Activity activity) {
        ignored("deeplink", null);
    }

    @Override
    public void deeplinkWithIntent(Intent intent) {
        ignored("deeplinkWithIntent", null);
    }

    @Override
    public void putDataRegistry(DataRegistryItem item) {
        ignored("putDataRegistry", null);
    }

    @Override
    public Result<String> deleteUserDataAndStopSdk(String url) {
        // Returns the reason as an Error without contacting the server.
        return Error.of(message);
    }

    @Override
    public Result<String> restartSdk(String url) {
        // Posts {} to url on the calling thread. A 2xx gives a Success with the server's text, and
        // anything else gives an Error such as "request to <url> failed: 500". This method does
        // not itself switch the context in use.
        return ActiveAbxContext.post(url, "{}");
    }

    @Override
    public void fetchActionHistoryFromServer(String actionId, ActionHistoryIdType type, List list, Completion completion) {
        ignored("fetchActionHistoryFromServer", completion);
    }

    @Override
    public void insertPushData(String pushData) {
        ignored("insertPushData", null);
    }

    @Override
    public void getActionHistory(int page, int size, List actionIds, Completion completion) {
        ignored("getActionHistory", completion);
    }

    @Override
    public void getAllActionHistory(List readStatusList, Completion completion) {
        ignored("getAllActionHistory", completion);
    }

    @Override
    public void deleteActionHistory(String actionId, String type, long expiredAt, Completion completion) {
        ignored("deleteActionHistory", completion);
    }

    @Override
    public void deleteAllActionHistory(String accessToken, ActionHistoryIdType type, Completion completion) {
        ignored("deleteAllActionHistory", completion);
    }

    @Override
    public void clearSyncedActionHistoryInLocalDb(Completion completion) {
        ignored("clearSyncedActionHistoryInLocalDb", completion);
    }

    @Override
    public void clearAllActionHistoryInLocalDb() {
        ignored("clearAllActionHistoryInLocalDb", null);
    }

    @Override
    public void fetchInAppMessage(Completion completion) {
        ignored("fetchInAppMessage", completion);
    }

    @Override
    public void getAllInAppMessage(Completion completion) {
        ignored("getAllInAppMessage", completion);
    }

    @Override
    public void openInAppMessage(String openData, Completion completion) {
        ignored("openInAppMessage", completion);
    }

    @Override
    public void deleteAllInAppMessageDbContents() {
        ignored("deleteAllInAppMessageDbContents", null);
    }

    /**
     * Left empty, so finishing a command starts no upload while disabled.
     */
    @Override
    public void onCommandFinished() {
    }
}
