package com.pillow.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.pillow.logger.BaseLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide event bus. Every registered object gets every posted event whose type fits the
 * parameter of one of its {@link Subscribe} methods.
 */
public class EventBus {

    private static final BaseLogger LOGGER = new BaseLogger("EventBus");

    private static volatile EventBus defaultInstance;

    /**
     * Subscribers in registration order, each with its subscriber methods.
     */
    private final Map<Object, List<SubscriberMethod>> subscribers = new LinkedHashMap<>();

    private final Map<Class<?>, List<SubscriberMethod>> methodCache = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Registers the subscriber's {@link Subscribe} methods, its superclasses' included. Registering
     * an object that is already registered does nothing.
     */
    public void register(Object subscriber) {
        List<SubscriberMethod> methods = findSubscriberMethods(subscriber.getClass());
        synchronized (subscribers) {
            if (!subscribers.containsKey(subscriber)) {
                subscribers.put(subscriber, methods);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    private boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            return subscribers.containsKey(subscriber);
        }
    }

    /**
     * Delivers the event to every registered method whose parameter type is the event's class or
     * one of its supertypes.
     */
    public void post(Object event) {
        List<Map.Entry<Object, List<SubscriberMethod>>> snapshot;
        synchronized (subscribers) {
            snapshot = new ArrayList<>(subscribers.entrySet());
        }
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        for (Map.Entry<Object, List<SubscriberMethod>> entry : snapshot) {
            final Object subscriber = entry.getKey();
            for (final SubscriberMethod subscriberMethod : entry.getValue()) {
                if (!subscriberMethod.eventType.isInstance(event)) {
                    continue;
                }
                if (subscriberMethod.threadMode == ThreadMode.MAIN && !onMainThread) {
                    mainHandler.post(() -> invoke(subscriber, subscriberMethod, event));
                } else {
                    invoke(subscriber, subscriberMethod, event);
                }
            }
        }
    }

    private void invoke(Object subscriber, SubscriberMethod subscriberMethod, Object event) {
        // A subscriber that unregistered in the meantime (for example an earlier subscriber
        // dismissed it) gets nothing more.
        if (!isRegistered(subscriber)) {
            return;
        }
        try {
            subscriberMethod.method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            LOGGER.caughtException(e.getCause());
        } catch (IllegalAccessException e) {
            LOGGER.error(e);
        }
    }

    /**
     * Walks from the class up to the first framework class. A method overridden in a subclass is
     * kept once; invoking it reaches the override.
     */
    private List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        List<SubscriberMethod> cached = methodCache.get(subscriberClass);
        if (cached != null) {
            return cached;
        }
        List<SubscriberMethod> methods = new ArrayList<>();
        Set<String> signatures = new HashSet<>();
        Class<?> clazz = subscriberClass;
        while (clazz != null && !isFrameworkClass(clazz.getName())) {
            for (Method method : clazz.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                int modifiers = method.getModifiers();
                if (subscribe == null || method.isBridge() || method.isSynthetic()
                        || !Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                if (signatures.add(signature)) {
                    // A public method of a non-public class is not callable by reflection
                    // otherwise.
                    method.setAccessible(true);
                    methods.add(new SubscriberMethod(method, method.getParameterTypes()[0], subscribe.threadMode()));
                }
            }
            clazz = clazz.getSuperclass();
        }
        methods = Collections.unmodifiableList(methods);
        methodCache.put(subscriberClass, methods);
        return methods;
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.") || name.startsWith("androidx.");
    }

    private static final class SubscriberMethod {
        final Method method;
        final Class<?> eventType;
        final ThreadMode threadMode;

        SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode) {
            this.method = method;
            this.eventType = eventType;
            this.threadMode = threadMode;
        }
    }
}
