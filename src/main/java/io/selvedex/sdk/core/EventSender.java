/*
 * Keeps the queue of event packages waiting for upload, persists it in the data registry and hands
 * packages to a PackageSender. On construction it reloads stored packages and repacks them into
 * groups of at most MAX_BUFFER_SIZE events, keeping only the newest MAX_EVENT_SIZE. EventBuffer
 * adds packages through enqueuePackage, and sendPackages drains the queue into packageSender,
 * saving the queue before and after. Packages whose id is in pendingIds are neither enqueued nor
 * put back after a failed send.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.EventPackage;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.EventModel;
import io.selvedex.sdk.domain.model.InitStatus;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.helper.SdkUtils;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.storage.DataRegistry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class EventSender {
    /**
     * Events per package, used both when buffering and when repacking stored packages.
     */
    public static final int MAX_BUFFER_SIZE = 10;

    /**
     * Upper bound on events kept when stored packages are reloaded.
     */
    public static final int MAX_EVENT_SIZE = 1000;

    public DataRegistry prefs;
    public LinkedList<EventPackage> packageQueue;
    public HashSet<String> pendingIds;
    public PackageSender packageSender;

    public EventSender(PackageSender packageSender, DataRegistry prefs) {
        this.prefs = prefs;
        this.packageSender = packageSender;
        packageQueue = loadUnsentPackages();

        AbxLog.d("getPreviousPackageQueue : " + packageQueue.size(), true);
        this.pendingIds = new HashSet<>();
    }

    /**
     * Loads the packages that have not been sent and repacks their events.
     *
     * @return a list of the packages that have not been sent
     */
    public final LinkedList<EventPackage> loadUnsentPackages() {
        // A missing entry or unparsable JSON yields an empty queue.
        String unsentEventString = prefs.get(DataRegistryKey.STRING_UNSENT_EVENTPACKAGES, (String) null);
        if (unsentEventString == null) {
            return new LinkedList<>();
        }

        JSONArray packageJsonArray = null;
        try {
            packageJsonArray = new JSONArray(unsentEventString);
        } catch (JSONException e) {
            AbxLog.d(Arrays.toString(e.getStackTrace()), true);
        }

        if (packageJsonArray == null) {
            return new LinkedList<>();
        }

        LinkedList<EventPackage> result = new LinkedList<>();
        try {
            for (int i = 0; i < packageJsonArray.length(); i++) {
                JSONObject pjson = packageJsonArray.getJSONObject(i);
                EventPackage pack = null;
                ConcurrentLinkedQueue<EventModel> eventModelList = new ConcurrentLinkedQueue<>();

                // A package without an eventModels array is logged and read as empty, so repacking
                // later leaves it out; a malformed event drops that whole package, and an error
                // outside these inner blocks stops reading but keeps the packages already read.
                JSONArray eventJsonArray = new JSONArray();
                try {
                    eventJsonArray = pjson.getJSONArray("eventModels");
                } catch (JSONException e) {
                    AbxLog.e(e, true);
                }

                try {
                    for (int j = 0; j < eventJsonArray.length(); j++) {
                        JSONObject ejson = eventJsonArray.getJSONObject(j);
                        EventModel eventModel = EventModel.fromJson(ejson);
                        eventModelList.add(eventModel);
                    }
                    pack = new EventPackage(eventModelList);
                } catch (JSONException e) {
                    AbxLog.e(e, true);
                }

                if (pack != null) {
                    result.offer(pack);
                }
            }
        } catch (Exception e) {
            AbxLog.e(e, true);
        }

        return splitIntoPackages(result);
    }

    public void saveUnsentPackages() {
        JSONArray packageJsonArray = new JSONArray();
        for (EventPackage pa : packageQueue) {
            try {
                JSONObject pjson = new JSONObject();
                JSONArray eventJsonArray = new JSONArray();
                for (EventModel model : pa.events) {
                    if (model != null) {
                        eventJsonArray.put(model.getJson());
                    }
                }
                pjson.put("eventModels", eventJsonArray);
                packageJsonArray.put(pjson);

            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
        }

        // Each call overwrites the stored list with the current queue, so packages already taken
        // off the queue are no longer persisted.
        DataRegistryItem item = new DataRegistryItem(DataRegistryKey.STRING_UNSENT_EVENTPACKAGES, packageJsonArray.toString(),
                5, EventSender.class.getName(), true);
        prefs.put(item);
    }

    /**
     * Flattens all packages in order, drops the oldest events until at most 1000 remain, then
     * regroups them in tens; e.g. packages of 10, 4 and 7 events become packages of 10, 10 and 1,
     * and 1005 events lose their first 5 and become 100 packages.
     */
    public final LinkedList<EventPackage> splitIntoPackages(LinkedList<EventPackage> packages) {
        LinkedList<EventModel> events = new LinkedList<>();
        for (EventPackage p : packages) {
            events.addAll(p.events);
        }
        // Pick the most recent max number of events only.
        while (events.size() > MAX_EVENT_SIZE) {
            events.poll();
        }

        LinkedList<EventPackage> sortedPackages = new LinkedList<>();
        LinkedList<EventModel> eventBuffer = new LinkedList<>();
        for (EventModel model : events) {
            eventBuffer.add(model);

            if (eventBuffer.size() == EventSender.MAX_BUFFER_SIZE) {
                EventPackage eventPackage = new EventPackage(eventBuffer);
                sortedPackages.add(eventPackage);
                eventBuffer = new LinkedList<>();
            }
        }

        if (!eventBuffer.isEmpty()) {
            EventPackage eventPackage = new EventPackage(eventBuffer);
            sortedPackages.add(eventPackage);
        }

        return sortedPackages;
    }

    public void enqueuePackage(EventPackage eventPackage) {
        // A package whose id is in pendingIds is dropped without notice.
        if (!pendingIds.contains(eventPackage.id)) {
            packageQueue.addLast(eventPackage);
        }
    }

    public void sendPackages(Completion<Result<Empty>> completion) {

        // While the init status is INIT_RESTART_NOT_SYNCED nothing is sent and the completion gets
        // an error; an empty queue completes with success at once.
        InitStatus InitStatus = SdkUtils.getInitStatus(prefs);
        if (InitStatus == InitStatus.INIT_RESTART_NOT_SYNCED) {
            AbxLog.d("Initializing restart not synced! Cannot send events.", true);
            completion.handle(Error.of("Initializing restart not synced! Cannot send events."));
            return;
        }

        if (packageQueue.isEmpty()) {
            completion.handle(Success.empty());
            return;
        }

        // Saving first keeps the packages about to be sent in storage until the final save.
        saveUnsentPackages();

        String lastSentRId = "";
        // Sends at most the number of packages present at the start, so packages added during the
        // loop wait for the next call; null entries are discarded without counting.
        int countToSend = packageQueue.size();

        synchronized (packageQueue) {
            while (countToSend > 0) {
                EventPackage p = packageQueue.peek();
                if (p == null) {
                    packageQueue.poll(); // Skip this null package and keep trying.
                    continue;
                }

                String rid = p.id;
                // Stops if the head has the same id as the package just sent, so one package is
                // not sent twice in a row.
                if (lastSentRId.equals(rid)) {
                    break;
                }
                lastSentRId = rid;

                packageQueue.poll();
                --countToSend;

                // Each package gets its own listener built from this sender and the caller's
                // completion.
                packageSender.send(p, new FlushSendListener(this, completion));
            }
        }

        saveUnsentPackages();
    }
}
