/*
 * Collects events in memory and moves them into EventSender's package queue in groups of at most
 * EventSender.MAX_BUFFER_SIZE, either only queuing them or also sending them. addEvent buffers
 * each event and packages a full buffer, while events named in EventConfig.immediateEvents trigger
 * an immediate send through sendBuffered. The constructor registers the buffer with the shared
 * EventUploadTimer, whose ticks call update and so flushNow. Each path that hands the buffer over
 * replaces it with a fresh queue afterwards.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.EventConfig;
import io.selvedex.sdk.data.EventPackage;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.EventModel;
import io.selvedex.sdk.domain.model.Result;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventBuffer implements IObserver<Void> {

    public Queue<EventModel> eventBuffer;
    public EventSender sender;
    public EventConfig eventConfig;

    public EventBuffer(EventSender sender, EventConfig eventConfig) {
        this.sender = sender;
        this.eventConfig = eventConfig;
        eventBuffer = new ConcurrentLinkedQueue<>();
        EventUploadTimer.getInstance().addObserver(this);
    }

    /**
     * Checks for a full buffer both before and after adding, so the buffer is packaged as soon as
     * it reaches ten events; e.g. with nine buffered, the tenth add packages all ten and leaves an
     * empty buffer.
     */
    synchronized public void addEvent(EventModel event) {
        if (eventBuffer == null) {
            eventBuffer = new ConcurrentLinkedQueue<>();
        } else {
            flushIfFull();
        }

        eventBuffer.add(event);
        if (eventConfig.immediateEvents.contains(event.name)) {
            sendBuffered(result -> {
            });
        } else {
            flushIfFull();
        }
    }

    public void sendEvents(final Completion<Result<Empty>> completion) {
        sendBuffered(completion);
    }

    /**
     * Queues the buffered events and persists the whole package queue through saveUnsentPackages
     * without sending anything; with an empty buffer it only persists.
     */
    synchronized public void flush() {

        if (eventBuffer == null) {
            eventBuffer = new ConcurrentLinkedQueue<>();
        }

        if (eventBuffer.size() > 0) {
            sender.enqueuePackage(new EventPackage(eventBuffer));
            sender.saveUnsentPackages();
            eventBuffer = new ConcurrentLinkedQueue<>();
        } else {
            sender.saveUnsentPackages();
        }

    }

    public void flushNow() {
        sendBuffered(result -> {
        });
    }

    public void uploadIfReady() {
        UploadTask uploadTask = new UploadTask(sender);
        EventUploadTimer uploadTimer = EventUploadTimer.SingletonHolder.instance;
        Queue<EventPackage> packageQueue = sender.packageQueue;

        AbxLog.d("EventQueue size : " + packageQueue.size(), true);

        uploadTimer.startTimer();

        // Sends only when the queue holds at least uploadThreshold / 10 packages in integer
        // division, so the default threshold of 30 needs three packages; the upload runs on the
        // calling thread.
        if (packageQueue.peek() != null && packageQueue.size() >= uploadTimer.uploadThreshold / 10) {
            AbxLog.d("Trying to upload " + uploadTimer.uploadThreshold + " events.", true);
            uploadTask.run();
        }
    }

    public final synchronized void sendBuffered(Completion<Result<Empty>> completion) {

        if (eventBuffer == null) {
            completion.handle(Error.of("eventBuffer is null"));
            return;
        }

        synchronized (eventBuffer) {
            if (eventBuffer.size() > 0) {
                sender.enqueuePackage(new EventPackage(eventBuffer));
                sender.sendPackages(completion);
                eventBuffer = new ConcurrentLinkedQueue<>();
            } else {
                sender.sendPackages(completion);
            }
        }

    }

    public final void flushIfFull() {
        if (eventBuffer == null) return;

        synchronized (eventBuffer) {
            if (eventBuffer.size() >= EventSender.MAX_BUFFER_SIZE) {
                sender.enqueuePackage(new EventPackage(eventBuffer));
                eventBuffer = new ConcurrentLinkedQueue<>();
            }
        }
    }

    @Override
    public void update(Void kvp) {
        flushNow();
    }
}
