/*
 * Turns every public SDK call into a command that runs on a single-thread executor and is passed
 * to the current AbxContext, which is the initializing, active or disabled state object. submit2
 * holds commands back until INITIALIZE has been submitted and a resume has arrived. It then marks
 * the controller ready, runs only the first held resume, and drains the held commands in order,
 * stamping trace ids on log events. Registry listeners react to pause and stop flags, ID changes,
 * version upgrades and fetch-mode changes. startController must run first; before it, the other
 * entry points only log.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.core.ComponentRegistry;
import io.selvedex.sdk.core.Core;
import io.selvedex.sdk.core.SdkComponent;
import io.selvedex.sdk.core.SdkCore;
import io.selvedex.sdk.core.SdkState;
import io.selvedex.sdk.core.SessionCache;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.context.AbxContext;
import io.selvedex.sdk.context.ActiveAbxContext;
import io.selvedex.sdk.context.DisabledAbxContext;
import io.selvedex.sdk.context.InitializingAbxContext;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessageFetchMode;
import io.selvedex.sdk.domain.model.SyncStatus;
import io.selvedex.sdk.domain.model.UserPropertyCommand;
import io.selvedex.sdk.event.LogEvent;
import io.selvedex.sdk.exception.NotInitializedException;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.report.PauseReporter;
import io.selvedex.sdk.state.SdkStateUtils;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.storage.DataRegistryListener;
import io.selvedex.sdk.trace.TraceLogger;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.version.VersionUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkController implements DataRegistryProvider {

    /**
     * Each constant selects one case in CommandTask.dispatch. submit2 also gives four of them
     * (RUN_IN_BACKGROUND_WITHOUT_ORDER, RESTART_SDK, DELETE_USER_DATA_AND_STOP_SDK,
     * INSERT_PUSH_DATA) a path past the pre-ready buffer once INITIALIZE has been submitted.
     */
    public enum Action {
        /**
         * common
         */
        CHANGE_ABX_CONTEXT,
        INITIALIZE,
        SAVE_USER_PROPERTY,
        SAVE_USER_PROPERTY_WITHOUT_EVENT,
        CLEAR_USER_PROPERTY,
        LOG_EVENT,
        LOG_SAME_EVENT_WITH_PAGING,
        FLUSH_ALL_EVENTS,
        ON_RESUME,
        ON_PAUSE,
        DEEPLINK,
        DEEPLINK_WITH_INTENT,
        GDPR_FORGET_ME,
        PUT_DATA_REGISTRY,
        RUN_IN_BACKGROUND_IN_ORDER,
        RUN_IN_BACKGROUND_WITHOUT_ORDER,
        DELETE_USER_DATA_AND_STOP_SDK,
        RESTART_SDK,

        /**
         * Action History
         */
        FETCH_ACTION_HISTORY_FROM_SERVER,
        INSERT_PUSH_DATA,
        GET_ACTION_HISTORY,
        GET_ALL_ACTION_HISTORY,
        DELETE_ACTION_HISTORY,
        DELETE_ALL_ACTION_HISTORY,
        // local db only
        CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB,
        CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB,

        /**
         * In App Message
         */
        FETCH_IN_APP_MESSAGE,
        GET_ALL_IN_APP_MESSAGE,
        OPEN_IN_APP_MESSAGE,
        DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS,
    }

    /**
     * Pairs an action with positional arguments. dispatch casts args by index, so a caller must
     * pass them in the exact order and types its case reads. Otherwise the cast or index fails,
     * and run() logs the exception and drops the command.
     */
    public static class Command {
        public Action action;
        public Object[] args;

        public Command(Action action, Object... args) {
            this.action = action;
            this.args = args;
        }
    }

    /**
     * Non-static so dispatch can read and replace the controller's abxContext, dataRegistry and
     * restart/delete flags. Tasks run one at a time on the controller's single-thread executor.
     */
    public class CommandTask implements Runnable {

        public Command command;

        public CommandTask(Action action, Object... args) {
            this.command = new Command(action, args);
        }

        /**
         * Routes each action to the matching AbxContext method, so the outcome depends on which
         * context is current when the task runs. After the switch it calls onCommandFinished. The
         * early returns in the GDPR, delete and restart cases skip that call.
         */
        public final void dispatch(Command command) {
            switch (command.action) {
                case CHANGE_ABX_CONTEXT:
                    AbxContext abxContext = (AbxContext) command.args[0];
                    // Assigns the field directly. Unlike changeAbxContext, this neither rejects a
                    // context of the same class nor updates SdkCore.abxContext.
                    SdkController.this.abxContext = abxContext;
                    break;
                case INITIALIZE:
                    Context mContext = (Context) command.args[0];
                    String mAppKey = (String) command.args[1];
                    String mSecretKey = (String) command.args[2];
                    // The initialization outcome picks the next state: success switches to
                    // ActiveAbxContext, and failure disables the SDK with the failure message.
                    SdkController.this.abxContext.initialize(mContext, mAppKey, mSecretKey)
                            .onSuccess(result -> {
                                changeAbxContext(new ActiveAbxContext(SdkController.this.core, traceLogger));

                                AbxLog.d(result, true);
                            }).onFailure(fail -> {
                                disableSdk(fail.getMessage());
                                AbxLog.w(fail.getMessage(), true);
                            });
                    break;
                case SAVE_USER_PROPERTY:
                    UserPropertyCommand saveUserPropertyEvent = (UserPropertyCommand) command.args[0];
                    SdkController.this.abxContext.saveUserProperty(saveUserPropertyEvent);
                    break;
                case SAVE_USER_PROPERTY_WITHOUT_EVENT:
                    UserPropertyCommand saveUserPropertyWithoutEvent = (UserPropertyCommand) command.args[0];
                    SdkController.this.abxContext.saveUserPropertyWithoutEvent(saveUserPropertyWithoutEvent);
                    break;
                case CLEAR_USER_PROPERTY:
                    SdkController.this.abxContext.clearUserProperty();
                    break;
                case LOG_EVENT:
                    LogEvent event = (LogEvent) command.args[0];
                    SdkController.this.abxContext.logEvent(event);
                    break;
                case LOG_SAME_EVENT_WITH_PAGING:
                    String actionName = (String) command.args[0];
                    List list = (List) command.args[1];
                    SdkController.this.abxContext.logSameEventWithPaging(actionName, list);
                    break;
                case FLUSH_ALL_EVENTS:
                    Completion completionFlushAllEvents = (Completion) command.args[0];
                    SdkController.this.abxContext.flushAllEvents(completionFlushAllEvents);
                    break;
                case ON_RESUME:
                    Activity activity = (Activity) command.args[0];
                    SdkController.this.abxContext.onResume(activity);
                    break;
                case ON_PAUSE:
                    SdkController.this.abxContext.onPause();
                    break;
                case DEEPLINK:
                    Activity activityDeepLink = (Activity) command.args[0];
                    SdkController.this.abxContext.deeplink(activityDeepLink);
                    break;
                case DEEPLINK_WITH_INTENT:
                    Intent intentDeeplink = (Intent) command.args[0];
                    SdkController.this.abxContext.deeplinkWithIntent(intentDeeplink);
                    break;
                case GDPR_FORGET_ME:
                    // Exits early only when a forget-me is already recorded and already synced. In
                    // every other case the flag is written again, traced, and the SDK disabled, so
                    // repeating the call before sync repeats those steps.
                    if (SdkStateUtils.checkGdpr(dataRegistry, () -> {})) {
                        AbxLog.i("Set GDPR Sync set:: " + SdkStateUtils.isGdprSynced(dataRegistry), true);
                        if (SdkStateUtils.isGdprSynced(dataRegistry)) {
                            AbxLog.i("Set GDPR is already set the 'true'", true);
                            return;
                        }
                    }

                    // The request is kept, so sends stay blocked and initialization fails after a restart.
                    dataRegistry.put(new DataRegistryItem(DataRegistryKey.LONG_GDPR_FORGETME, 1L, 5, SdkController.class.getName(), true));
                    traceLogger.traceForgetMe();
                    disableSdk("GDPR FORGET ME");
                    break;
                case PUT_DATA_REGISTRY:
                    DataRegistryItem item = (DataRegistryItem) command.args[0];
                    SdkController.this.abxContext.putDataRegistry(item);
                    break;
                // Both background actions simply run the supplied Runnable on the executor thread.
                // They differ only in submit2, where WITHOUT_ORDER skips the pre-ready buffer
                // after initialization.
                case RUN_IN_BACKGROUND_IN_ORDER:
                case RUN_IN_BACKGROUND_WITHOUT_ORDER:
                    ((Runnable) command.args[0]).run();
                    break;
                case DELETE_USER_DATA_AND_STOP_SDK:
                    String deleteUserServerUrl = (String) command.args[0];
                    Runnable noticeDeleteUserCompletion = (Runnable) command.args[1];
                    Runnable noticeDeleteUserFailure = (Runnable) command.args[2];

                    // Refuses when the SDK is stopped or a GDPR forget-me is set, and reports
                    // failure to the caller. Either callback may be null, so each is checked
                    // before it runs.
                    if(SdkStateUtils.checkStopped(dataRegistry) ||
                            SdkStateUtils.checkGdpr(dataRegistry, () -> forgetMe())) {
                        if(noticeDeleteUserFailure != null) {
                            noticeDeleteUserFailure.run();
                        }
                        AbxLog.d("deleteUserDataAndStopSDK is failed due to (gdpr || pause || stop)", false);
                        return;
                    }


                    // Sync status is refreshed from the registry before it is read. A delete
                    // already recorded as DELETE_SYNCED therefore completes at once, without
                    // another server call.
                    SdkStateUtils.updateSyncStatus(dataRegistry);
                    SyncStatus syncStatus = SdkStateUtils.getSyncStatus(dataRegistry);
                    if(syncStatus == SyncStatus.DELETE_SYNCED) {
                        AbxLog.d("Delete user data already synced!", true);
                        if(noticeDeleteUserCompletion != null) {
                            noticeDeleteUserCompletion.run();
                        }
                        return;
                    }

                    // A second request while one is in flight returns without running either
                    // callback. The flag is cleared only in onComplete.
                    if(deleting) {
                        AbxLog.d("Delete API is already processing!", true);
                        return;
                    }

                    setDeleting(true);
                    // onComplete runs after success or failure, so the deleting flag is always
                    // cleared and the SDK is disabled with "SDK STOPPED" whatever the server
                    // answered.
                    SdkController.this.abxContext.deleteUserDataAndStopSdk(deleteUserServerUrl)
                            .onSuccess(result -> {
                                if(noticeDeleteUserCompletion != null) {
                                    noticeDeleteUserCompletion.run();
                                }
                            }).onFailure(ex -> {
                                if(noticeDeleteUserFailure != null) {
                                    noticeDeleteUserFailure.run();
                                }
                            }).onComplete(() -> {
                                setDeleting(false);
                                disableSdk("SDK STOPPED");
                            });
                    break;
                case RESTART_SDK:
                    String restartSdkServerUrl = (String) command.args[0];
                    Runnable noticeRestartCompletion = (Runnable) command.args[1];
                    Runnable noticeRestartFailure = (Runnable) command.args[2];
                    // Uses the same gating as the delete case, with INIT_RESTART_SYNCED as the
                    // already-done status and the restarting flag guarding against duplicates.
                    if(SdkStateUtils.checkStopped(dataRegistry) ||
                            SdkStateUtils.checkGdpr(dataRegistry, () -> forgetMe())) {
                        if(noticeRestartFailure != null) {
                            noticeRestartFailure.run();
                        }
                        AbxLog.d("restartSDK is failed due to (gdpr || pause || stop)", false);
                        return;
                    }

                    SdkStateUtils.updateSyncStatus(dataRegistry);
                    syncStatus = SdkStateUtils.getSyncStatus(dataRegistry);
                    if(syncStatus == SyncStatus.INIT_RESTART_SYNCED) {
                        AbxLog.d("Restart already synced!", true);
                        if(noticeRestartCompletion != null) {
                            noticeRestartCompletion.run();
                        }
                        return;
                    }

                    if(restarting) {
                        AbxLog.d("InitRestart API is already processing!", true);
                        return;
                    }

                    setRestarting(true);
                    // On completion, onRestartCompleted clears restarting. If the SDK is disabled
                    // at that point, it also re-initializes from the stored app key and secret
                    // key.
                    SdkController.this.abxContext.restartSdk(restartSdkServerUrl)
                            .onSuccess(result -> {
                                if(noticeRestartCompletion != null) {
                                    noticeRestartCompletion.run();
                                }
                            }).onFailure(ex -> {
                                if(noticeRestartFailure != null) {
                                    noticeRestartFailure.run();
                                }
                            }).onComplete(SdkController.this::onRestartCompleted);
                    break;
                case FETCH_ACTION_HISTORY_FROM_SERVER:
                    String actionId = (String) command.args[0];
                    ActionHistoryIdType type = (ActionHistoryIdType) command.args[1];
                    List list1 = (List) command.args[2];
                    Completion completionActionHistory = (Completion) command.args[3];
                    SdkController.this.abxContext.fetchActionHistoryFromServer(actionId, type, list1, completionActionHistory);
                    break;
                case INSERT_PUSH_DATA:
                    String pushData = (String) command.args[0];
                    SdkController.this.abxContext.insertPushData(pushData);
                    break;
                case GET_ACTION_HISTORY:
                    // The casts unbox Integer arguments, so a null or non-Integer value throws and
                    // run() drops the command. The same applies to the long cast for expiredAt
                    // below.
                    int page = (int) command.args[0];
                    int size = (int) command.args[1];
                    List actionIds = (List) command.args[2];
                    Completion actionHistoryGetCompletion = (Completion) command.args[3];
                    SdkController.this.abxContext.getActionHistory(page, size, actionIds, actionHistoryGetCompletion);
                    break;
                case GET_ALL_ACTION_HISTORY:
                    List readStatusList = (List) command.args[0];
                    Completion allActionHistoryGetCompletion = (Completion) command.args[1];
                    SdkController.this.abxContext.getAllActionHistory(readStatusList, allActionHistoryGetCompletion);
                    break;
                case DELETE_ACTION_HISTORY:
                    String actionId2 = (String) command.args[0];
                    String type2 = (String) command.args[1];
                    long expiredAt = (long) command.args[2];
                    Completion actionHistoryDeleteCompletion = (Completion) command.args[3];
                    SdkController.this.abxContext.deleteActionHistory(actionId2, type2, expiredAt, actionHistoryDeleteCompletion);
                    break;
                case DELETE_ALL_ACTION_HISTORY:
                    String accessToken = (String) command.args[0];
                    ActionHistoryIdType type3 = (ActionHistoryIdType) command.args[1];
                    Completion allActionHistoryDeleteCompletion = (Completion) command.args[2];
                    SdkController.this.abxContext.deleteAllActionHistory(accessToken, type3, allActionHistoryDeleteCompletion);
                    break;
                case CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB:
                    Completion clearSyncStatusCompletion = (Completion) command.args[0];
                    SdkController.this.abxContext.clearSyncedActionHistoryInLocalDb(clearSyncStatusCompletion);
                    break;
                case CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB:
                    SdkController.this.abxContext.clearAllActionHistoryInLocalDb();
                    break;
                case FETCH_IN_APP_MESSAGE:
                    Completion fetchInAppMessageCompletion = (Completion) command.args[0];
                    SdkController.this.abxContext.fetchInAppMessage(fetchInAppMessageCompletion);
                    break;
                case GET_ALL_IN_APP_MESSAGE:
                    Completion getAllInAppMessageCompletion = (Completion) command.args[0];
                    SdkController.this.abxContext.getAllInAppMessage(getAllInAppMessageCompletion);
                    break;
                case OPEN_IN_APP_MESSAGE:
                    String openData = (String) command.args[0];
                    Completion completion = (Completion) command.args[1];
                    SdkController.this.abxContext.openInAppMessage(openData, completion);
                    break;
                case DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS:
                    SdkController.this.abxContext.deleteAllInAppMessageDbContents();
                    break;
                default:
                    // An action with no case throws here; run() catches it, logs an error and
                    // drops the command.
                    throw new IllegalStateException("Unexpected value: " + command.action);
            }
            SdkController.this.abxContext.onCommandFinished();
        }

        @Override
        public void run() {
            try {
                // A task with no command still calls onCommandFinished on the current context.
                if (command == null) {
                    SdkController.this.abxContext.onCommandFinished();
                } else {
                    try {
                        dispatch(command);
                    } catch (NotInitializedException e) {
                        String format = "초기화전에 호출되었습니다. 하지만 초기화 이후 안전하게 처리됩니다. 메시지 : %s";
                        String msg = String.format(format, e.toString());
                        String detailMsg = command.action + "\n" + msg;
                        AbxLog.w(detailMsg, true);
                    }
                }
            } catch (Exception e) {
                String format = "메시지를 처리하는 도중 에러가 발생했습니다. 해당 메시지는 무시합니다. 메시지 : %s";
                String msg = String.format(format, command.action.toString());
                AbxLog.e(msg, e, true);
            }
        }       
    }

    /**
     * Runs tasks one at a time in submission order. This keeps held commands behind INITIALIZE and
     * the first resume.
     */
    public ExecutorService executor;
    /**
     * Holds commands submitted before ready; they are drained in arrival order once ready becomes
     * true.
     */
    public Queue<CommandTask> commandQueue;
    /**
     * Holds ON_RESUME calls made before ready. Only the first is executed, and the rest are
     * discarded.
     */
    public Queue<CommandTask> resumeQueue;

    public Core core;
    public DataRegistry dataRegistry;
    public TraceLogger traceLogger;
    public AbxContext abxContext;
    public SdkState sdkState;
    /**
     * Set as soon as INITIALIZE is submitted, not when initialization succeeds. From then on the
     * four bypass actions go straight to the executor.
     */
    public boolean initialized = false;
    /**
     * Becomes true once initialized is set and a resume has been seen. After that, every command
     * goes straight to the executor.
     */
    public boolean ready = false;
    /**
     * Rejects a second restart request while one is in flight; it is set in dispatch and cleared
     * when the restart completes.
     */
    public boolean restarting = false;
    /**
     * Rejects a second delete request while one is in flight; it is set in dispatch and cleared in
     * the delete's onComplete.
     */
    public boolean deleting = false;

    /**
     * Wires the controller over a new SdkCore, starting in the initializing context; until this
     * runs, public calls only log.
     */
    public void startController(Context context) {
        SdkCore sdkCore = new SdkCore();
        sdkCore.init(context, null, this);
        core = sdkCore;
        dataRegistry = sdkCore.getDataRegistry();
        traceLogger = new TraceLogger();
        // The context is stored in both the controller and SdkCore; changeAbxContext later keeps
        // the two aligned.
        abxContext = new InitializingAbxContext(core, traceLogger);
        sdkCore.abxContext = abxContext;
        executor = Executors.newSingleThreadExecutor();
        commandQueue = new ConcurrentLinkedQueue<>();
        resumeQueue = new ConcurrentLinkedQueue<>();
        // Listeners are registered last, after traceLogger and the queues exist, because their
        // callbacks call disableSdk and submit2.
        registerDataListeners();
    }

    // 인앱 메시지 fetch mode가 바뀌면 저장된 인앱 메시지를 모두 삭제
    private void onFetchModeChanged(DataRegistryItem oldValue, DataRegistryItem newValue) {
        // A null old value is the first write of the mode, so stored messages are kept. The
        // comparison is on the mapped modes, so two integers that map to the same mode delete
        // nothing.
        if (oldValue == null) return;
        try {
            if (DfnInAppMessageFetchMode.fromInteger(oldValue.getInt()) != DfnInAppMessageFetchMode.fromInteger(newValue.getInt())) {
                submit2(Action.DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS);
            }
        } catch (DataRegistryItem.ValueTypeException e) {
            AbxLog.e(e, true);
        }
    }

    // DataRegistry 이벤트 핸들링 등록
    public void registerDataListeners() {
        dataRegistry.listenersEnabled = true;

        // A pause value of 1 sends a pause report and then disables the SDK; other values do
        // nothing. A value that is not a long raises ValueTypeException, which is only logged.
        dataRegistry.addListener(DataRegistryKey.LONG_S3_CONFIG_SELVEDEX_PAUSE,
                (oldValue, newValue) -> {
                    try {
                        if (newValue.getLong() == 1) {
                            new PauseReporter(traceLogger).report();
                            disableSdk("Selvedex Pause");
                        }
                    } catch (DataRegistryItem.ValueTypeException e) {
                        AbxLog.e(e, true);
                    }
                });

        // An all-stop value of 1 disables the SDK without a report. A value that is not a long is
        // only logged.
        dataRegistry.addListener(DataRegistryKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP,
                (oldValue, newValue) -> {
                    try {
                        if (newValue.getLong() == 1) {
                            disableSdk("Selvedex All Stop");
                        }
                    } catch (DataRegistryItem.ValueTypeException e) {
                        AbxLog.e(e, true);
                    }
                });

        List<DataRegistryKey> keyList = Arrays.asList(
                DataRegistryKey.STRING_LAST_FIRSTOPEN_ID,
                DataRegistryKey.STRING_LAST_DEEPLINK_ID,
                DataRegistryKey.STRING_LAST_OPEN_ID,
                DataRegistryKey.STRING_DFN_ID);

        DataRegistry registry = dataRegistry;
        // One listener instance is shared by all four ID keys; a change to any of them refreshes
        // the registry.
        DataRegistryListener idListener = (oldValue, newValue) -> dataRegistry.refresh();
        for (DataRegistryKey key : keyList) {
            registry.addListener(key, idListener);
        }
        dataRegistry.addListener(DataRegistryKey.STRING_SDK_VERSION,
                (oldValue, newValue) -> {
            if(oldValue == null) return;
            try {
                // Check if the sdk version is less than 2.3.0
                String current = "2.3.0.0";
                if(VersionUtils.compare(oldValue.getString(), current) < 0) {
                    // 이전 버전에서 올라온 경우 인앱 메시지 만료 시간과 체크섬을 초기화
                    AbxLog.d(
                            "SDKVersion changed, oldValue : " + oldValue.getString() +
                                    ", newValue : " + newValue.getString(),
                            true
                    );
                    dataRegistry.put(new DataRegistryItem(
                            DataRegistryKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY,
                            0,
                            5,
                            SdkController.class.getName(),
                            true));
                    dataRegistry.put(new DataRegistryItem(
                            DataRegistryKey.STRING_IN_APP_MESSAGE_CHECKSUM,
                            null,
                            5,
                            SdkController.class.getName(),
                            true));
                }
            } catch(Exception e) {
                AbxLog.e(e, true);
            }
        });
        // Mode changes are handled by onFetchModeChanged, which queues a delete of all stored
        // in-app messages.
        dataRegistry.addListener(DataRegistryKey.INT_IN_APP_MESSAGE_FETCH_MODE_VALUE, this::onFetchModeChanged);
    }

    /**
     * Swaps only when the new context has a different class. A second DisabledAbxContext with a
     * new message is therefore rejected, and the first message stays. The controller and SdkCore
     * are updated together.
     */
    public void changeAbxContext(AbxContext abxContext) {
        if((this.abxContext == null) || (core == null)) {
            String msg = "controller.changeABXContext is called before controller.startcontroller";
            AbxLog.d(msg, true);
            return;
        }

        String currentClassName = this.abxContext.getClass().getName();
        if (this.abxContext.getClass() != abxContext.getClass()) {
            this.abxContext = abxContext;
            ((SdkCore) core).abxContext = abxContext;
        } else {
            AbxLog.d("Same ABXContext! : " + currentClassName + ", Cannot change ABXContext!", true);
            return;
        }
    }

    private void setRestarting(boolean isRestart) {
        restarting = isRestart;
    }

    private void setDeleting(boolean isDeleting) {
        deleting = isDeleting;
    }

    public boolean isNewInstall() {
        if(dataRegistry == null) {
            String msg = "dataRegistry is null";
            AbxLog.d(msg, true);
            return false; // Invalid 값이기 때문에 new install 이 아님으로 반영
        }

        String dfnId = dataRegistry.getString(DataRegistryKey.STRING_DFN_ID, (String) null);
        if(!CommonUtils.isNullOrEmpty(dfnId)) {
            return false;
        }
        if(SdkStateUtils.checkGdpr(dataRegistry, () -> {})) return false;

        String sdkVersionInDataRegistry = dataRegistry.getString(DataRegistryKey.STRING_SDK_VERSION, (String) null);
        if(!sdkVersionInDataRegistry.equals("2.3.1.6")) return false;

        if (SdkStateUtils.checkStopped(dataRegistry)) return false;

        if(SdkStateUtils.checkDeleted(dataRegistry)) return false;

        return true;
    }

    public void onRestartCompleted() {
        // The flag is cleared before the precondition check, so an early return cannot leave a
        // restart marked as in progress.
        restarting = false;
        if((this.abxContext == null) || (core == null) || (dataRegistry == null)) {
            String msg = "controller.onRestartCompleted is called before controller.startcontroller";
            AbxLog.d(msg, true);
            return;
        }

        // Acts only when the restart found the SDK disabled; otherwise the current context is kept
        // as it is.
        if (this.abxContext instanceof DisabledAbxContext) {
            changeAbxContext(new InitializingAbxContext(core, traceLogger));

            // If reading the stored Android context fails, the stack trace is logged and
            // initialize receives a null context.
            Context context = null;
            try {
                context = ((SdkCore) core).context;
            } catch(Exception ex) {
                String msg = Arrays.toString(ex.getStackTrace());
                AbxLog.d(msg, true);
            }

            // Goes through submit2. When ready is already true, INITIALIZE is sent straight to the
            // executor instead of being held.
            initialize(
                    context,
                    dataRegistry.getString(DataRegistryKey.STRING_APPKEY, (String) null),
                    dataRegistry.getString(DataRegistryKey.STRING_SECRETKEY, (String) null));

            ((SdkCore) core).getSessionStore().started.set(false);
            onResume(null);
        }
    }

    public void forgetMe() {
        submit2(Action.GDPR_FORGET_ME);
    }

    public void initialize(Context context, String appKey, String secretKey) {
        submit2(Action.INITIALIZE, context, appKey, secretKey);
    }

    public void logEvent(LogEvent event) {
        submit2(Action.LOG_EVENT, event);
    }

    /**
     * The resumed flag is set at once on the caller's thread, before the ON_RESUME command runs on
     * the executor.
     */
    public void onResume(Activity activity) {
        ((SdkCore) core).getSessionStore().resumed.set(true);
        submit2(Action.ON_RESUME, activity);
        if (traceLogger != null) {
            traceLogger.traceResume(activity);
        }
    }

    public void putDataRegistry(DataRegistryItem item) {
        submit2(Action.PUT_DATA_REGISTRY, item);
    }

    @Override
    public DataRegistry getDataRegistry() throws NullPointerException {
        return Objects.requireNonNull(dataRegistry);
    }

    /**
     * Ignored before startController. Otherwise it traces "key:value"; for example, key "a" and
     * value "b" trace "a:b".
     */
    public void logKeyValue(String key, String value) {
        if (traceLogger == null) {
            return;
        }
        String logMsg = key + ":" + value;
        traceLogger.trace(logMsg);
    }

    /**
     * Entry point for every public call. Example: onResume arrives before initialize and goes to
     * resumeQueue. A logEvent then goes to commandQueue with its trace fields cleared. Then
     * initialize executes INITIALIZE and sets initialized; resumeQueue is non-empty, so the first
     * resume is executed, ready is set, and the queue is drained. The executor runs INITIALIZE,
     * the resume and the event in that order.
     */
    public final void submit2(Action action, Object... args) {
        if((executor == null) || (commandQueue == null) || (resumeQueue == null)) {
            String msg = "controller.submit is called before controller.startcontroller";
            AbxLog.d(msg, true);
            return;
        }

        // Executor 재생성
        if (executor.isShutdown())
            executor = Executors.newSingleThreadExecutor();

        // Once INITIALIZE has been submitted, these four actions skip the buffer even before
        // ready.
        if(initialized && (action == Action.RUN_IN_BACKGROUND_WITHOUT_ORDER)) {
            executeCommand(executor, new CommandTask(action, args));
            return;
        }

        if(initialized && (action == Action.RESTART_SDK)) {
            executeCommand(executor, new CommandTask(action, args));
            return;
        }

        if(initialized && (action == Action.DELETE_USER_DATA_AND_STOP_SDK)) {
            executeCommand(executor, new CommandTask(action, args));
            return;
        }

        if(initialized && (action == Action.INSERT_PUSH_DATA)) {
            executeCommand(executor, new CommandTask(action, args));
            return;
        }

        if (ready) { //5. 나머지는 순서대로 한 줄로.
            executeCommand(executor, new CommandTask(action, args));
            return;
        } else {
            if (action == Action.INITIALIZE) { //2. 대기중인 명령이 없으므로 바로 실행
                executeCommand(executor, new CommandTask(action, args));
                initialized = true;
            } else if (action == Action.ON_RESUME) { //3. onResume 은 한 번더 필터링하고 첫 번째 것만 실행
                resumeQueue.offer(new CommandTask(action, args));
            } else { //4. 그 외 명령어는 모두 큐에 대기
                // 초기 상태로 들어온 명령어는 모두 commandQueue로 보내기 때문에, ready가 된 시점에 traceId가 만들어질 수 있다. 따라서 여기서 만들지 않도록 한다.
                if (action == Action.LOG_EVENT) {
                    // A null event is queued unchanged.
                    LogEvent event = (LogEvent) args[0];
                    // UUID, traceTime을 생성하지 않는다
                    if (event != null) {
                        event.traceId = null;
                        event.traceTime = null;
                        args = new Object[]{event};
                    }
                }
                commandQueue.offer(new CommandTask(action, args));
            }
        }

        // Runs once, because ready stays true afterwards. When the current call is INITIALIZE,
        // that task reaches the executor before the first resume does.
        if (initialized && !resumeQueue.isEmpty() && !this.ready) { //1. onResume 있는 경우 필터링 후 첫 번째 것만 실행
            CommandTask firstOnResume = resumeQueue.poll();
            if (firstOnResume != null) {
                executeCommand(executor, firstOnResume);
            }
            this.ready = true;
            resumeQueue.clear();
        }
        if (ready) { //5. 준비 상태면 대기중인 명령어 한 번에 실행
            while (!commandQueue.isEmpty()) {
                CommandTask task = commandQueue.poll();
                if (task == null) continue;
                //=================Command의 args의 traceid, traceTime 등록
                if (task.command.action == Action.LOG_EVENT) {
                    LogEvent event = (LogEvent) task.command.args[0];
                    // UUID, traceTime을 생성한다, 이미 하나라도 값이 있는것은 바로 보낸다
                    if (event.traceId == null && event.traceTime == null) {
                        long now = System.currentTimeMillis();
                        event.traceId = CommonUtils.randomUUIDWithCurrentTime(now);
                        event.traceTime = CommonUtils.getCurrentUTCInDBFormat(now);
                        Object[] newArgs = new Object[]{event};
                        // 생성했으므로 다시 만들어서 submit
                        task = new CommandTask(task.command.action, newArgs);
                    }
                }
                executeCommand(executor, task);
            }
        }
    }

    /**
     * Logs the action and the calling thread. The task runs later on the executor thread, so
     * exceptions from dispatch show up only in run()'s logs.
     */
    public final void executeCommand(ExecutorService executor, CommandTask command){
        AbxLog.d("submit()->" + command.command.action.name() + " Thread: " + Thread.currentThread().getName(), true);
        executor.submit(command);
    }

    /**
     * Swaps to DisabledAbxContext carrying the message, shuts down every non-null registered
     * component, and clears the session cache. If the SDK is already disabled the swap is
     * rejected, but the shutdown and clearing still run.
     */
    public void disableSdk(String message) {
        if((core == null) || (traceLogger == null)) {
            String msg = "controller.disableSDK is called before controller.startcontroller";
            AbxLog.d(msg, true);
            return;
        }

        changeAbxContext(new DisabledAbxContext(message, traceLogger));

        for (SdkComponent component : ComponentRegistry.Holder.INSTANCE.components) {
            if (component != null) {
                component.shutdown();
            }
        }
        SessionCache.Holder.INSTANCE.entries.clear();
    }
}
