package app.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's event bus. A subscriber registers itself and declares one-argument methods named
 * onEvent (run on the posting thread), onEventMainThread (main thread), onEventBackgroundThread
 * (a background thread when posted from the main thread, else the posting thread) or
 * onEventAsync (always a separate thread). An event goes to every method whose parameter type it
 * is an instance of. A sticky event is also kept, by its class, and handed to subscribers that
 * register with registerSticky later.
 */
public final class EventBus2 {
    private static final String TAG = "EventBus2";
    private static final String PREFIX = "onEvent";
    private static volatile EventBus2 instance;

    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> byEventType = new ConcurrentHashMap<>();
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<Class<?>>> eventTypesCache = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<SubscriberMethod>> methodCache = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final ExecutorService async = Executors.newCachedThreadPool();
    private final ThreadLocal<PostingState> postingState = ThreadLocal.withInitial(PostingState::new);

    public static EventBus2 getDefault() {
        if (instance == null) {
            synchronized (EventBus2.class) {
                if (instance == null) {
                    instance = new EventBus2();
                }
            }
        }
        return instance;
    }

    // ---- subscribers ----

    public void register(Object subscriber) {
        register(subscriber, false);
    }

    /**
     * Registers, then hands the subscriber the kept sticky events that its methods take.
     */
    public void registerSticky(Object subscriber) {
        register(subscriber, true);
    }

    private synchronized void register(Object subscriber, boolean sticky) {
        if (typesBySubscriber.containsKey(subscriber)) {
            return;
        }
        List<Class<?>> types = new ArrayList<>();
        for (SubscriberMethod method : findMethods(subscriber.getClass())) {
            Subscription subscription = new Subscription(subscriber, method);
            byEventType.computeIfAbsent(method.eventType, k -> new CopyOnWriteArrayList<>()).add(subscription);
            types.add(method.eventType);
            if (sticky) {
                for (Map.Entry<Class<?>, Object> entry : stickyEvents.entrySet()) {
                    if (method.eventType.isAssignableFrom(entry.getKey())) {
                        deliver(subscription, entry.getValue(), Looper.myLooper() == Looper.getMainLooper());
                    }
                }
            }
        }
        typesBySubscriber.put(subscriber, types);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            return;
        }
        for (Class<?> type : types) {
            List<Subscription> subscriptions = byEventType.get(type);
            if (subscriptions == null) {
                continue;
            }
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber) {
                    subscription.active = false;
                    subscriptions.remove(subscription);
                }
            }
        }
    }

    // ---- posting ----

    public void post(Object event) {
        PostingState state = postingState.get();
        state.queue.add(event);
        if (state.posting) {
            return;
        }
        state.posting = true;
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        try {
            while (!state.queue.isEmpty()) {
                Object next = state.queue.remove(0);
                state.event = next;
                state.canceled = false;
                for (Class<?> type : eventTypes(next.getClass())) {
                    List<Subscription> subscriptions = byEventType.get(type);
                    if (subscriptions == null) {
                        continue;
                    }
                    for (Subscription subscription : subscriptions) {
                        deliver(subscription, next, mainThread);
                        if (state.canceled) {
                            break;
                        }
                    }
                    if (state.canceled) {
                        break;
                    }
                }
            }
        } finally {
            state.posting = false;
            state.event = null;
            state.canceled = false;
        }
    }

    /**
     * Keeps the event as the latest of its class, then posts it.
     */
    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    /**
     * Stops the event that this thread is posting from reaching further subscribers; only from a
     * subscriber running on the posting thread.
     */
    public void cancelEventDelivery(Object event) {
        PostingState state = postingState.get();
        if (!state.posting || state.event != event) {
            throw new IllegalStateException("Only the event being posted on this thread can be cancelled");
        }
        state.canceled = true;
    }

    // ---- sticky events ----

    public <T> T getStickyEvent(Class<T> eventType) {
        return eventType.cast(stickyEvents.get(eventType));
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return eventType.cast(stickyEvents.remove(eventType));
    }

    public boolean removeStickyEvent(Object event) {
        Class<?> type = event.getClass();
        if (event.equals(stickyEvents.get(type))) {
            stickyEvents.remove(type);
            return true;
        }
        return false;
    }

    // ---- delivery ----

    private void deliver(Subscription subscription, Object event, boolean postedOnMainThread) {
        switch (subscription.method.threadMode) {
            case MAIN:
                if (postedOnMainThread) {
                    invoke(subscription, event);
                } else {
                    mainHandler.post(() -> invoke(subscription, event));
                }
                break;
            case BACKGROUND:
                if (postedOnMainThread) {
                    background.execute(() -> invoke(subscription, event));
                } else {
                    invoke(subscription, event);
                }
                break;
            case ASYNC:
                async.execute(() -> invoke(subscription, event));
                break;
            default:
                invoke(subscription, event);
        }
    }

    private void invoke(Subscription subscription, Object event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.method.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            AppLog.e(TAG, "Subscriber " + subscription.subscriber.getClass().getName() + " failed on " + event.getClass().getName(), cause);
        } catch (IllegalAccessException e) {
            AppLog.e(TAG, "Subscriber method not accessible: " + subscription.method.method, e);
        }
    }

    /**
     * The event's class, its superclasses and all their interfaces.
     */
    private List<Class<?>> eventTypes(Class<?> eventClass) {
        List<Class<?>> cached = eventTypesCache.get(eventClass);
        if (cached != null) {
            return cached;
        }
        Set<Class<?>> types = new LinkedHashSet<>();
        for (Class<?> c = eventClass; c != null; c = c.getSuperclass()) {
            types.add(c);
            addInterfaces(types, c.getInterfaces());
        }
        List<Class<?>> result = Collections.unmodifiableList(new ArrayList<>(types));
        eventTypesCache.put(eventClass, result);
        return result;
    }

    private static void addInterfaces(Set<Class<?>> types, Class<?>[] interfaces) {
        for (Class<?> i : interfaces) {
            if (types.add(i)) {
                addInterfaces(types, i.getInterfaces());
            }
        }
    }

    private List<SubscriberMethod> findMethods(Class<?> subscriberClass) {
        List<SubscriberMethod> cached = methodCache.get(subscriberClass);
        if (cached != null) {
            return cached;
        }
        List<SubscriberMethod> methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriberClass; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.") || name.startsWith("androidx.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                ThreadMode mode = threadModeOf(method);
                if (mode == null) {
                    continue;
                }
                Class<?> eventType = method.getParameterTypes()[0];
                // A method overridden in a subclass is registered once, from the subclass.
                if (!seen.add(method.getName() + '>' + eventType.getName())) {
                    continue;
                }
                method.setAccessible(true);
                methods.add(new SubscriberMethod(method, mode, eventType));
            }
        }
        methodCache.put(subscriberClass, methods);
        return methods;
    }

    private static ThreadMode threadModeOf(Method method) {
        String name = method.getName();
        int modifiers = method.getModifiers();
        if (!name.startsWith(PREFIX) || method.getParameterTypes().length != 1
                || Modifier.isStatic(modifiers) || method.isBridge() || method.isSynthetic()) {
            return null;
        }
        switch (name.substring(PREFIX.length())) {
            case "":
                return ThreadMode.POSTING;
            case "MainThread":
                return ThreadMode.MAIN;
            case "BackgroundThread":
                return ThreadMode.BACKGROUND;
            case "Async":
                return ThreadMode.ASYNC;
            default:
                return null;
        }
    }

    private enum ThreadMode {
        POSTING, MAIN, BACKGROUND, ASYNC
    }

    private static final class SubscriberMethod {
        final Method method;
        final ThreadMode threadMode;
        final Class<?> eventType;

        SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
            this.method = method;
            this.threadMode = threadMode;
            this.eventType = eventType;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final SubscriberMethod method;
        volatile boolean active = true;

        Subscription(Object subscriber, SubscriberMethod method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }

    private static final class PostingState {
        final List<Object> queue = new ArrayList<>();
        boolean posting;
        boolean canceled;
        Object event;
    }
}
