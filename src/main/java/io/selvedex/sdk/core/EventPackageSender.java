/*
 * Sends a batch of queued events to the server and reports the outcome through a
 * FlushSendListener. It first stops on a missing package, no network, or the GDPR forget-me flag,
 * then builds one request holding the device JSON, an array of each event's JSON and the device
 * header, and hands it to an asynchronous RequestSender along with the original package. The
 * callbacks get that package back, so on success its id goes into the listener owner's pendingIds
 * before completion is signalled, and on failure the package is handed back through onFailure.
 */
package io.selvedex.sdk.core;

import android.content.Context;

import io.selvedex.sdk.api.RequestSender;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.device.DeviceInfoBuilder;
import io.selvedex.sdk.domain.model.DeviceInfo;
import io.selvedex.sdk.domain.model.EventModel;
import io.selvedex.sdk.domain.model.EventRequestPackage;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.packaging.EventPackage;
import io.selvedex.sdk.store.FileStore;
import io.selvedex.sdk.validation.SendValidator;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPackageSender implements IPackageSender {

    public final DataRegistry dataRegistry;
    public final Context context;
    public final FileStore fileStore;
    public final SdkComponents components;

    public EventPackageSender(DataRegistry dataRegistry, Context context, FileStore fileStore, SdkComponents components) {
        this.dataRegistry = dataRegistry;
        this.context = context;
        this.fileStore = fileStore;
        this.components = components;
    }

    @Override
    public void send(EventPackage eventPackage, IPackageSender.SendActionListener sendActionListener) {
        if (eventPackage == null || eventPackage.events == null) {
            AbxLog.d("Invalid eventPackage!", true);
            return;
        }

        // The listener is cast to FlushSendListener here and in every callback; both early exits
        // return the package through onFailure without building a request.
        if (SendValidator.isNetworkConnected(context) == false) {
            AbxLog.e("Fail to sending event. You are not connected to the network.", true);
            ((FlushSendListener) sendActionListener).onFailure(eventPackage);
            return;
        }


        // When the user has asked to be forgotten, the events are handed back as failed rather
        // than sent.
        if (SendValidator.isGdprForgetMe(dataRegistry, () -> {})) {
            AbxLog.d("GdprForgetMe is true", true);
            ((FlushSendListener) sendActionListener).onFailure(eventPackage);
            return;
        }

        Iterator<EventModel> iterator;
        // Device information is built afresh on each send.
        DeviceInfo deviceInfo = new DeviceInfoBuilder(dataRegistry, context, fileStore).build();

        EventRequestPackage sendingPackage = null;

        //make eventsJSONArray
        iterator = eventPackage.events.iterator();
        JSONArray events = new JSONArray();
        while (iterator.hasNext()) {
            EventModel event = (EventModel) iterator.next();
            // Null entries are skipped, and an event whose JSON fails to build is logged and left
            // out, so the array can be shorter than the package.
            if (event != null) {
                try {
                    events.put(event.getJson());
                } catch (JSONException e) {
                    AbxLog.e(e, true);
                }
            }
        }
        // If the device JSON fails to build, device stays null and the request is still built and
        // sent with it.
        JSONObject device = null;
        try {
            device = deviceInfo.getJson();
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        // 	create eventReqPackage
        sendingPackage = new EventRequestPackage(device, events, deviceInfo.header);

        // The original EventPackage is passed as the second argument here, which is why both
        // callbacks cast their Object argument back to EventPackage.
        RequestSender updateSender = new RequestSender<>(new RequestSender.Callback() {
            @Override
            public void onFail(int responseCode, Object eventReqPackage) {
                EventPackage sentEventPackage = (EventPackage) eventReqPackage;

                if (sendActionListener == null) {
                    AbxLog.d("sendActionListener is null", true);
                } else if (sentEventPackage == null) {
                    AbxLog.d("eventPackage is null", true);
                    FlushSendListener listener = (FlushSendListener) sendActionListener;
                    AbxLog.d("flushSingleEventPackageImmediately.IEventSendActionListener onComplete()", true);
                    listener.completion.handle(Success.empty());
                } else {
                    ((FlushSendListener) sendActionListener).onFailure(sentEventPackage);
                    AbxLog.d("Sending event is failed. responseCode : " + responseCode, true);
                }
            }

            @Override
            public void onSuccess(String responseString, int responseCode, Object eventReqPackage) {
                EventPackage sentEventPackage = (EventPackage) eventReqPackage;

                if (sendActionListener == null) {
                    AbxLog.d("sendActionListener is null", true);
                } else {
                    FlushSendListener listener = (FlushSendListener) sendActionListener;
                    if (listener.completion == null) {
                        AbxLog.e("completion is null", true);
                    } else {
                        // The id is added to the owner's pendingIds before completion is
                        // signalled, so completion handlers already see it there.
                        HashSet<String> successPackageIdTable = listener.owner.pendingIds;
                        if (successPackageIdTable == null) {
                            AbxLog.e("successPackageIdTable is null", true);
                        } else {
                            successPackageIdTable.add(sentEventPackage.id);
                            listener.completion.handle(Success.empty());
                        }
                    }
                    AbxLog.d("Sending event is complete. responseCode : " + responseCode
                                    + ", responseString : " + responseString,
                            true);
                }
            }
        }, eventPackage);

        // Only JSON errors are caught here; the pretty-printed request is logged before the
        // request is built and executed.
        try {
            AbxLog.d(sendingPackage.getJson().toString(4), true);
            updateSender.execute(((SdkCore) components).getApiConnection().buildEventRequest(sendingPackage));
        } catch (JSONException jsonException) {
            AbxLog.e("updateServer >> JSONException: ", jsonException, true);
        }
    }
}
