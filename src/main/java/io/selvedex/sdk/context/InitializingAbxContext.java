/*
 * Handles commands before the SDK has its keys. initialize validates both keys, consults
 * SdkStateUtils about the registry's forget-me and stopped state, and only when all of these pass
 * writes the app key, secret key and SDK version into the data registry. Every other command
 * except onCommandFinished throws a NotInitializedException naming the call instead of acting on
 * it. The checks run in a fixed order and return at the first failure, leaving the registry
 * unchanged.
 */
package io.selvedex.sdk.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.core.Core;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.domain.model.UserPropertyCommand;
import io.selvedex.sdk.event.LogEvent;
import io.selvedex.sdk.exception.NotInitializedException;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.state.SdkStateUtils;
import io.selvedex.sdk.trace.TraceLogger;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.List;

/**
 * The context before initialization: initialize stores the keys and succeeds unless the keys are
 * empty, the user asked to be forgotten, or the server configuration stops the SDK. Every other
 * call throws NotInitializedException.
 */
public class InitializingAbxContext implements AbxContext {
    /**
     * Stored under STRING_SDK_VERSION on success and quoted in the success message.
     */
    public static final String SDK_VERSION = "2.3.1.6";

    public final Core core;
    public final TraceLogger traceLogger;

    public InitializingAbxContext(Core core, TraceLogger traceLogger) {
        this.core = core;
        this.traceLogger = traceLogger;
    }

    @Override
    public Result<String> initialize(Context context, String appKey, String secretKey) {
        // Rejected when CommonUtils.isNullOrEmpty holds for either key. This check comes first, so
        // a rejected call neither reads from nor writes to the registry.
        if (CommonUtils.isNullOrEmpty(appKey) || CommonUtils.isNullOrEmpty(secretKey)) {
            return Error.of("appKey and secretKey are required");
        }
        DataRegistry registry = core.getDataRegistry();
        // Checked before the stopped state, so when both apply the caller sees "GDPR FORGET ME".
        // The lambda passed is empty, so nothing extra runs here.
        if (SdkStateUtils.checkGdpr(registry, () -> {})) {
            return Error.of("GDPR FORGET ME");
        }
        // Reached only after checkGdpr returned false.
        if (SdkStateUtils.checkStopped(registry)) {
            return Error.of("SDK STOPPED");
        }
        // The class name is recorded as the source of each item written below.
        String source = InitializingAbxContext.class.getName();
        // The writes happen only after every check has passed, so a rejected call leaves no
        // partial keys behind.
        registry.put(new DataRegistryItem(DataRegistryKey.STRING_APPKEY, appKey, 5, source, true));
        registry.put(new DataRegistryItem(DataRegistryKey.STRING_SECRETKEY, secretKey, 5, source, true));
        registry.put(new DataRegistryItem(DataRegistryKey.STRING_SDK_VERSION, SDK_VERSION, 5, source, true));
        return new Success<>("SDK initialized, version " + SDK_VERSION);
    }

    /**
     * Returns the exception rather than throwing it, so each caller writes throw itself. That lets
     * the methods with a Result return type compile without a return statement.
     */
    private static NotInitializedException notInitialized(String call) {
        return new NotInitializedException(call + " before initialize");
    }

    @Override
    public void saveUserProperty(UserPropertyCommand command) {
        throw notInitialized("saveUserProperty");
    }

    @Override
    public void saveUserPropertyWithoutEvent(UserPropertyCommand command) {
        throw notInitialized("saveUserPropertyWithoutEvent");
    }

    @Override
    public void clearUserProperty() {
        throw notInitialized("clearUserProperty");
    }

    @Override
    public void logEvent(LogEvent event) {
        throw notInitialized("logEvent");
    }

    @Override
    public void logSameEventWithPaging(String actionName, List list) {
        throw notInitialized("logSameEventWithPaging");
    }

    @Override
    public void flushAllEvents(Completion completion) {
        throw notInitialized("flushAllEvents");
    }

    @Override
    public void onResume(Activity activity) {
        throw notInitialized("onResume");
    }

    @Override
    public void onPause() {
        throw notInitialized("onPause");
    }

    @Override
    public void deeplink(Activity activity) {
        throw notInitialized("deeplink");
    }

    @Override
    public void deeplinkWithIntent(Intent intent) {
        throw notInitialized("deeplinkWithIntent");
    }

    @Override
    public void putDataRegistry(DataRegistryItem item) {
        throw notInitialized("putDataRegistry");
    }

    @Override
    public Result<String> deleteUserDataAndStopSdk(String url) {
        throw notInitialized("deleteUserDataAndStopSdk");
    }

    @Override
    public Result<String> restartSdk(String url) {
        throw notInitialized("restartSdk");
    }

    @Override
    public void fetchActionHistoryFromServer(String actionId, ActionHistoryIdType type, List list, Completion completion) {
        throw notInitialized("fetchActionHistoryFromServer");
    }

    @Override
    public void insertPushData(String pushData) {
        throw notInitialized("insertPushData");
    }

    @Override
    public void getActionHistory(int page, int size, List actionIds, Completion completion) {
        throw notInitialized("getActionHistory");
    }

    @Override
    public void getAllActionHistory(List readStatusList, Completion completion) {
        throw notInitialized("getAllActionHistory");
    }

    @Override
    public void deleteActionHistory(String actionId, String type, long expiredAt, Completion completion) {
        throw notInitialized("deleteActionHistory");
    }

    @Override
    public void deleteAllActionHistory(String accessToken, ActionHistoryIdType type, Completion completion) {
        throw notInitialized("deleteAllActionHistory");
    }

    @Override
    public void clearSyncedActionHistoryInLocalDb(Completion completion) {
        throw notInitialized("clearSyncedActionHistoryInLocalDb");
    }

    @Override
    public void clearAllActionHistoryInLocalDb() {
        throw notInitialized("clearAllActionHistoryInLocalDb");
    }

    @Override
    public void fetchInAppMessage(Completion completion) {
        throw notInitialized("fetchInAppMessage");
    }

    @Override
    public void getAllInAppMessage(Completion completion) {
        throw notInitialized("getAllInAppMessage");
    }

    @Override
    public void openInAppMessage(String openData, Completion completion) {
        throw notInitialized("openInAppMessage");
    }

    @Override
    public void deleteAllInAppMessageDbContents() {
        throw notInitialized("deleteAllInAppMessageDbContents");
    }

    /**
     * Empty, so commands that finish before initialization trigger no upload check.
     */
    @Override
    public void onCommandFinished() {
    }
}
