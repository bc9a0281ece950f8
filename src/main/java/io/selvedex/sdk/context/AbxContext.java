package io.selvedex.sdk.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.UserPropertyCommand;
import io.selvedex.sdk.event.LogEvent;
import io.selvedex.sdk.registry.DataRegistryItem;

import java.util.List;

/**
 * What the SDK does with each controller command in its current state: initializing, active or
 * disabled. Calls run on the controller's executor thread.
 */
public interface AbxContext {
    /**
     * Each state answers differently: initializing checks and stores the keys, active reports
     * success without storing, and disabled returns an Error.
     */
    Result<String> initialize(Context context, String appKey, String secretKey);

    void saveUserProperty(UserPropertyCommand command);

    void saveUserPropertyWithoutEvent(UserPropertyCommand command);

    void clearUserProperty();

    /**
     * In the initializing state this call, like every call but initialize, throws
     * NotInitializedException.
     */
    void logEvent(LogEvent event);

    /**
     * Logs actionName once per element of list, each element (a Map) giving that event's properties.
     */
    void logSameEventWithPaging(String actionName, List list);

    void flushAllEvents(Completion completion);

    void onResume(Activity activity);

    void onPause();

    void deeplink(Activity activity);

    void deeplinkWithIntent(Intent intent);

    /**
     * Disabled ignores the item, and initializing throws.
     */
    void putDataRegistry(DataRegistryItem item);

    /**
     * Asks the server at url to delete the user's data.
     */
    Result<String> deleteUserDataAndStopSdk(String url);

    /**
     * Asks the server at url to let the SDK run again.
     */
    Result<String> restartSdk(String url);

    /**
     * The List parameters here and below are raw, so their element types are not checked at
     * compile time.
     */
    void fetchActionHistoryFromServer(String actionId, ActionHistoryIdType type, List list, Completion completion);

    void insertPushData(String pushData);

    void getActionHistory(int page, int size, List actionIds, Completion completion);

    void getAllActionHistory(List readStatusList, Completion completion);

    void deleteActionHistory(String actionId, String type, long expiredAt, Completion completion);

    void deleteAllActionHistory(String accessToken, ActionHistoryIdType type, Completion completion);

    void clearSyncedActionHistoryInLocalDb(Completion completion);

    void clearAllActionHistoryInLocalDb();

    void fetchInAppMessage(Completion completion);

    void getAllInAppMessage(Completion completion);

    void openInAppMessage(String openData, Completion completion);

    /**
     * The active state answers this and the other action-history and in-app calls with an Error.
     */
    void deleteAllInAppMessageDbContents();

    /**
     * Runs after every command that completed.
     */
    void onCommandFinished();
}
