/*
 * Wires the SDK's components together as a set of shared lazily built objects. init stores the
 * context, facade and registry provider and then creates a Lazy around each factory; initLazies
 * itself calls none of them. Each factory pulls its own dependencies through other lazies or
 * getters, so for example handlerLazy's factory asks schedulerLazy, whose factory asks
 * pipelineLazy, which needs the file store and the data registry. getApiConnection is the
 * exception: it builds a new connection on each call.
 */
package io.selvedex.sdk.core;

import android.content.Context;

import io.selvedex.sdk.api.ApiConnection;
import io.selvedex.sdk.api.EmptyApiConnection;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.configuration.AbxFacade;
import io.selvedex.sdk.configuration.DataRegistryProvider;
import io.selvedex.sdk.control.Controller;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.data.NetworkStatus;
import io.selvedex.sdk.event.EventFactory;
import io.selvedex.sdk.network.INetworkStatus;
import io.selvedex.sdk.queue.EventQueue;
import io.selvedex.sdk.queue.QueueAdapter;
import io.selvedex.sdk.session.SessionStore;
import io.selvedex.sdk.shared.SharedStore;
import io.selvedex.sdk.storage.AndroidStorage;
import io.selvedex.sdk.store.FileStore;
import io.selvedex.sdk.store.StoreApi;

public class SdkCore implements Core {
    public Context context;
    public AbxFacade facade;
    public Controller controller;
    public io.selvedex.sdk.context.AbxContext abxContext;
    public DataRegistryProvider dataRegistryProvider;
    public Lazy<SdkLogger> loggerLazy;
    public Lazy<io.selvedex.sdk.storage.IStorage> storageLazy;
    public Lazy<UserProperties> userPropertiesLazy;
    public Lazy<SessionStore> sessionStoreLazy;
    public Lazy<DataRegistry> dataRegistryLazy;
    public Lazy<EventQueue> eventQueueLazy;
    public Lazy<IPackageSender> pipelineLazy;
    public Lazy<DeeplinkValidator> deeplinkLazy;
    public Lazy<io.selvedex.sdk.session.SessionManager> sessionLazy;
    public Lazy<io.selvedex.sdk.session.RequestBuilder> requestBuilderLazy;
    public Lazy<io.selvedex.sdk.session.RequestHandler> requestHandlerLazy;
    public Lazy<EventHandler> handlerLazy;
    public Lazy<EventScheduler> schedulerLazy;
    public Lazy<io.selvedex.sdk.queue.IQueueAdapter> adapterLazy;
    public Lazy<EventSink> eventSinkLazy;
    public Lazy<io.selvedex.sdk.store.IStoreApi> apiLazy;
    public Lazy<io.selvedex.sdk.shared.ISharedStore> sharedStoreLazy;
    public Lazy<io.selvedex.sdk.shared.SharedPrefs> sharedPrefsLazy;
    public Lazy<EventFactory> factoryLazy;
    public Lazy<io.selvedex.sdk.event.EventDispatcher> dispatcherLazy;
    public Lazy<FileStore> cacheLazy;
    public Lazy<io.selvedex.sdk.store.DeviceStore> deviceLazy;
    public Lazy<INetworkStatus> networkLazy;

    public void init(Context context, AbxFacade facade, DataRegistryProvider provider) {
        this.facade = facade;
        this.dataRegistryProvider = provider;
        // The context must be set before any factory runs, because most factories read this field
        // rather than the parameter.
        this.context = context;
        initLazies(context);
    }

    /**
     * Assignment order here does not matter since no factory is invoked; what matters is that
     * every field is set before the first getter is called.
     */
    public void initLazies(Context context) {
        loggerLazy = new Lazy<>(() -> {
            return new DefaultLogger();
        });

        factoryLazy = new Lazy<>(() -> {
            return new EventFactory();
        });

        storageLazy = new Lazy<>(this::createStorage);

        dataRegistryLazy = new Lazy<>(this::createDataRegistry);

        // NetworkStatus, SessionManager, EventDispatcher and EventPackageSender receive this core
        // itself as a constructor argument.
        networkLazy = new Lazy<>(() -> {
            return new NetworkStatus(this);
        });

        apiLazy = new Lazy<>(() -> {
            return new StoreApi(context);
        });

        cacheLazy = new Lazy<>(this::createFileStore);

        deviceLazy = new Lazy<>(this::createDeviceStore);

        pipelineLazy = new Lazy<>(this::createEventSender);
        sessionLazy = new Lazy<>(this::createSession);
        requestBuilderLazy = new Lazy<>(() -> {
            return new io.selvedex.sdk.session.RequestBuilder(getDataRegistry(), getNetworkStatus(), getEventFactory());
        });
        adapterLazy = new Lazy<>(this::createAdapter);
        eventSinkLazy = new Lazy<>(() -> {
            return new EventSink(getDataRegistry());
        });
        sharedStoreLazy = new Lazy<>(this::createSharedStore);
        sharedPrefsLazy = new Lazy<>(this::createSharedPrefs);
        dispatcherLazy = new Lazy<>(() -> {
            return new io.selvedex.sdk.event.EventDispatcher(getDataRegistry(), this);
        });
        userPropertiesLazy = new Lazy<>(this::createUserProperties);
        deeplinkLazy = new Lazy<>(() -> {
            return new DeeplinkValidator(getDataRegistry());
        });
        requestHandlerLazy = new Lazy<>(this::createRequestHandler);
        sessionStoreLazy = new Lazy<>(this::createSessionStore);
        eventQueueLazy = new Lazy<>(this::createEventQueue);
        schedulerLazy = new Lazy<>(this::createScheduler);
        handlerLazy = new Lazy<>(this::createHandler);
    }


    private UserProperties createUserProperties() {
        return new UserProperties(storageLazy.get(), getLogger(), getDataRegistry());
    }

    private io.selvedex.sdk.session.RequestHandler createRequestHandler() {
        // This factory pulls six dependencies, including eventQueueLazy, so its first run also
        // builds the queue, user properties, adapter, scheduler, sender and dispatcher.
        return new io.selvedex.sdk.session.RequestHandler(getDataRegistry(), sessionLazy.get(), getNetworkStatus(), deeplinkLazy.get(), eventQueueLazy.get(), getEventFactory());
    }

    private SessionStore createSessionStore() {
        return new SessionStore(getDataRegistry(), deeplinkLazy.get());
    }

    private io.selvedex.sdk.storage.IStorage createStorage() {
        return new AndroidStorage(context);
    }

    private EventQueue createEventQueue() {
        return new EventQueue(getDataRegistry(), this.userPropertiesLazy.get(), this.adapterLazy.get(), this.schedulerLazy.get(), getDispatcher());
    }

    private EventScheduler createScheduler() {
        return new EventScheduler(pipelineLazy.get(), getDataRegistry());
    }

    private EventHandler createHandler() {
        return new EventHandler(schedulerLazy.get(), new io.selvedex.sdk.store.TimeProvider());
    }

    /**
     * The registry takes its logger through getLogger, so if loggerLazy.get() throws it still gets
     * a DefaultLogger.
     */
    private DataRegistry createDataRegistry() {
        return new DataRegistry(storageLazy.get(), getLogger());
    }

    private FileStore createFileStore() {
        return new FileStore(getDataRegistry(), context, this.apiLazy.get());
    }

    private io.selvedex.sdk.store.DeviceStore createDeviceStore() {
        return new io.selvedex.sdk.store.DeviceStore(getDataRegistry(), context);
    }

    /**
     * EventPackageSender casts this back to SdkCore to call getApiConnection for each send.
     */
    private IPackageSender createEventSender() {
        return new EventPackageSender(getDataRegistry(), context, getFileStore(), this);
    }

    private io.selvedex.sdk.session.SessionManager createSession() {
        return new io.selvedex.sdk.session.SessionManager(getDataRegistry(), context, this);
    }

    private io.selvedex.sdk.queue.IQueueAdapter createAdapter() {
        return new QueueAdapter(context);
    }

    /**
     * SharedStore.instance is static and checked under the class lock, so SdkCore instances share
     * one store built from the application context; this core's context is used only when no
     * instance exists yet.
     */
    private io.selvedex.sdk.shared.ISharedStore createSharedStore() {
        Context context = this.context;
        SharedStore store;
        synchronized (SharedStore.class) {
            if (SharedStore.instance == null) {
                SharedStore.instance = new SharedStore(context.getApplicationContext(), "default_instance");
            }
            store = SharedStore.instance;
        }
        return store;
    }

    private io.selvedex.sdk.shared.SharedPrefs createSharedPrefs() {
        return new io.selvedex.sdk.shared.SharedPrefs(this.facade, sharedStoreLazy.get());
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public DataRegistry getDataRegistry() {
        return dataRegistryLazy.get();
    }

    @Override
    public UserProperties getUserProperties() {
        return userPropertiesLazy.get();
    }


    @Override
    public EventHandler getEventHandler() {
        return handlerLazy.get();
    }

    /**
     * Unlike the other getters this is not cached: every call makes a new ApiConnection, and if
     * that throws, an EmptyApiConnection is returned instead; the log states that it performs no
     * action.
     */
    public io.selvedex.sdk.api.IApiConnection getApiConnection() {
        io.selvedex.sdk.api.IApiConnection retVal;
        try {
            DataRegistry dr = dataRegistryLazy.get();
            Context ctx = context;
            retVal = new ApiConnection(dr, ctx);
        } catch (Exception e) {
            AbxLog.e("APIConnection 초기화에 실패하여, 빈 APIConnection을 사용합니다. (아무런 동작도 하지 않습니다.)", true);
            retVal = new EmptyApiConnection();
        }
        return retVal;
    }



    public FileStore getFileStore() {
        return cacheLazy.get();
    }

    public io.selvedex.sdk.store.DeviceStore getDeviceStore() {
        return deviceLazy.get();
    }

    /**
     * Any exception from the logger factory is swallowed and a fresh DefaultLogger is returned;
     * that fallback is not stored in loggerLazy.
     */
    public SdkLogger getLogger() {
        SdkLogger retVal;
        try {
            retVal = loggerLazy.get();
        } catch (Exception e) {
            retVal = new DefaultLogger();
        }
        return retVal;
    }

    public io.selvedex.sdk.shared.SharedPrefs getSharedPrefs() {
        return sharedPrefsLazy.get();
    }

    public io.selvedex.sdk.shared.ISharedStore getSharedStore() {
        return sharedStoreLazy.get();
    }

    public io.selvedex.sdk.event.EventDispatcher getDispatcher() {
        return dispatcherLazy.get();
    }

    @Override
    public io.selvedex.sdk.session.RequestBuilder getRequestBuilder() {
        return requestBuilderLazy.get();
    }

    public INetworkStatus getNetworkStatus() {
        return networkLazy.get();
    }

    public DataRegistryProvider getDataRegistryProvider() {
        return dataRegistryProvider;
    }

    @Override
    public SessionStore getSessionStore() {
        return this.sessionStoreLazy.get();
    }

    @Override
    public io.selvedex.sdk.session.RequestHandler getRequestHandler() {
        return this.requestHandlerLazy.get();
    }

    @Override
    public EventSink getEventSink() {
        return eventSinkLazy.get();
    }

    public EventFactory getEventFactory() {
        return factoryLazy.get();
    }
}
