/*
 * Carries out SDK commands once the SDK is running by delegating to the parts Core exposes.
 * logEvent and deeplink go to the request handler, flushes and upload checks go to its event
 * queue, session flags go to the session store, properties go to UserProperties, and items go to
 * the data registry. deleteUserDataAndStopSdk and the static post helper send one synchronous
 * request through RequestSender, and DisabledAbxContext reuses post for restartSdk. The
 * action-history and in-app-message calls log a warning and fail their completion.
 */
package io.selvedex.sdk.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.api.IApiConnection;
import io.selvedex.sdk.api.RequestSender;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.Core;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.domain.model.SyncStatus;
import io.selvedex.sdk.domain.model.UserPropertyCommand;
import io.selvedex.sdk.event.LogEvent;
import io.selvedex.sdk.queue.EventQueue;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.trace.TraceLogger;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context of an initialized SDK: events go through the core's request handler into its event
 * queue, user properties into UserProperties, registry items into the registry. Action history and
 * in-app messages need a server and a local store this library does not have; their completions
 * get an Error.
 */
public class ActiveAbxContext implements AbxContext {
    public static final String NOT_AVAILABLE = "action history and in-app messages are not available";

    public final Core core;
    public final TraceLogger traceLogger;

    public ActiveAbxContext(Core core, TraceLogger traceLogger) {
        this.core = core;
        this.traceLogger = traceLogger;
    }

    /**
     * Looked up on each call rather than cached, so it follows whatever request handler Core
     * returns at that moment.
     */
    private EventQueue eventQueue() {
        return core.getRequestHandler().eventQueue;
    }

    @Override
    public Result<String> initialize(Context context, String appKey, String secretKey) {
        // A second initialize leaves the stored keys untouched and still reports success.
        return new Success<>("SDK is already initialized");
    }

    /**
     * A change that really changed a property is logged as abx:user_property_changed.
     */
    @Override
    public void saveUserProperty(UserPropertyCommand command) {
        // applyCommands reports whether anything changed, and only then is the event sent,
        // carrying the whole property map as it stands after the change and not just the changed
        // keys.
        if (core.getUserProperties().applyCommands(command)) {
            logEvent(new LogEvent("abx", "user_property_changed", core.getUserProperties().getUserPropertyModel().properties));
        }
    }

    @Override
    public void saveUserPropertyWithoutEvent(UserPropertyCommand command) {
        // Makes the same update as saveUserProperty, but logs no abx:user_property_changed event
        // even when values change.
        core.getUserProperties().applyCommands(command);
    }

    @Override
    public void clearUserProperty() {
        // Collects one UNSET unit per current key and applies them as a single command. With no
        // properties the command is empty, and no change event is logged either way.
        UserPropertyCommand command = new UserPropertyCommand();
        for (String key : core.getUserProperties().getUserPropertyModel().properties.keySet()) {
            command.units.add(new UserPropertyCommand.CommandUnit(UserPropertyCommand.Operation.UNSET, key, null));
        }
        core.getUserProperties().applyCommands(command);
    }

    @Override
    public void logEvent(LogEvent event) {
        core.getRequestHandler().logEvent(event);
    }

    @Override
    public void logSameEventWithPaging(String actionName, List list) {
        // Each element is cast to Map<String, Object> and logged in the custom namespace. An
        // element of another type throws ClassCastException partway through, after the earlier
        // elements were already logged.
        for (Object properties : list) {
            logEvent(new LogEvent("custom", actionName, (Map<String, Object>) properties));
        }
    }

    @Override
    public void flushAllEvents(Completion completion) {
        // Hands completion to the queue's sendEvents, which decides when it is called.
        eventQueue().sendEvents(completion);
    }

    /**
     * Marks the session started and resumed, and starts the upload timer.
     */
    @Override
    public void onResume(Activity activity) {
        // started is set along with resumed, so the first resume also marks the session as
        // started.
        core.getSessionStore().started.set(true);
        core.getSessionStore().resumed.set(true);
        eventQueue().uploadIfReady();
    }

    /**
     * Packs and stores what is buffered, so it survives the app being stopped.
     */
    @Override
    public void onPause() {
        core.getSessionStore().resumed.set(false);
        eventQueue().flush();
    }

    @Override
    public void deeplink(Activity activity) {
        // A null activity becomes a null intent, which is still passed on to the request handler.
        deeplinkWithIntent(activity == null ? null : activity.getIntent());
    }

    @Override
    public void deeplinkWithIntent(Intent intent) {
        core.getRequestHandler().deeplink(intent);
    }

    @Override
    public void putDataRegistry(DataRegistryItem item) {
        core.getDataRegistry().put(item);
    }

    /**
     * Posts the app key and ADID to url; the sync status records the request and its answer.
     */
    @Override
    public Result<String> deleteUserDataAndStopSdk(String url) {
        // Written before the request, so a failed or interrupted post leaves DELETE_NOT_SYNCED in
        // the registry. Only a 2xx answer moves it to DELETE_SYNCED.
        putSyncStatus(SyncStatus.DELETE_NOT_SYNCED);
        JSONObject body = new JSONObject();
        try {
            // Missing registry values are sent as empty strings. A JSONException is only logged,
            // and whatever was put so far is still posted.
            body.put("appkey", core.getDataRegistry().getString(DataRegistryKey.STRING_APPKEY, ""));
            body.put("adid", core.getDataRegistry().getString(DataRegistryKey.STRING_ADID, ""));
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        Result<String> result = post(url, body.toString());
        if (result.isSuccess()) {
            putSyncStatus(SyncStatus.DELETE_SYNCED);
        }
        return result;
    }

    /**
     * An active SDK is already running, so there is nothing to ask the server.
     */
    @Override
    public Result<String> restartSdk(String url) {
        return new Success<>("SDK is already active");
    }

    private void putSyncStatus(SyncStatus status) {
        core.getDataRegistry().put(new DataRegistryItem(DataRegistryKey.STRING_SYNC_STATUS, status.name(), 5,
                ActiveAbxContext.class.getName(), true));
    }

    /**
     * Posts body to url on this thread; the answer's text on a 2xx, an Error otherwise.
     */
    static Result<String> post(String url, String body) {
        // A one-element array lets the anonymous callback hand back its result. execute runs on
        // this thread, so a callback has already fired by the time result[0] is read. The initial
        // Error is what remains if neither callback runs.
        final Result<String>[] result = new Result[]{Error.of("no answer from " + url)};
        new RequestSender<>(new RequestSender.Callback<String>() {
            @Override
            public void onFail(int responseCode, String tag) {
                // The tag is the url, so a 503 gives "request to <url> failed: 503". A null url
                // sends a null request to execute, which ends here with -1.
                result[0] = Error.of("request to " + tag + " failed: " + responseCode);
            }

            @Override
            public void onSuccess(String responseString, int responseCode, String tag) {
                result[0] = new Success<>(responseString);
            }
        }, url).execute(url == null ? null : new IApiConnection.Request(url, body));
        return result[0];
    }

    /**
     * Calls that have no completion pass null, so for them only the warning is written.
     */
    private static void notAvailable(Completion completion) {
        AbxLog.w(NOT_AVAILABLE, true);
        if (completion != null) {
            completion.handle(Error.of(NOT_AVAILABLE));
        }
    }

    @Override
    public void fetchActionHistoryFromServer(String actionId, ActionHistoryIdType type, List list, Completion completion) {
        notAvailable(completion);
    }

    @Override
    public void insertPushData(String pushData) {
        notAvailable(null);
    }

    @Override
    public void getActionHistory(int page, int size, List actionIds, Completion completion) {
        notAvailable(completion);
    }

    @Override
    public void getAllActionHistory(List readStatusList, Completion completion) {
        notAvailable(completion);
    }

    @Override
    public void deleteActionHistory(String actionId, String type, long expiredAt, Completion completion) {
        notAvailable(completion);
    }

    @Override
    public void deleteAllActionHistory(String accessToken, ActionHistoryIdType type, Completion completion) {
        notAvailable(completion);
    }

    @Override
    public void clearSyncedActionHistoryInLocalDb(Completion completion) {
        notAvailable(completion);
    }

    @Override
    public void clearAllActionHistoryInLocalDb() {
        notAvailable(null);
    }

    @Override
    public void fetchInAppMessage(Completion completion) {
        notAvailable(completion);
    }

    @Override
    public void getAllInAppMessage(Completion completion) {
        notAvailable(completion);
    }

    @Override
    public void openInAppMessage(String openData, Completion completion) {
        notAvailable(completion);
    }

    @Override
    public void deleteAllInAppMessageDbContents() {
        notAvailable(null);
    }

    /**
     * Sends once enough packages are queued (see EventBuffer.uploadIfReady).
     */
    @Override
    public void onCommandFinished() {
        // Runs after each completed command, so every logged event is followed by an upload check.
        eventQueue().uploadIfReady();
    }
}
