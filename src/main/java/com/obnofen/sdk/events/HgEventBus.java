/*
 * Keeps one LiveData-backed channel per string key, created on first request and never removed, so
 * every with call for a key returns the same object. Values posted to a channel are always set on
 * the main thread, either at once or through a main-looper Handler. Each observer is registered
 * through a wrapper that records the channel's version at registration time. The wrapper lets a
 * value through only if it was set later, unless the observer was registered as sticky.
 */
package com.obnofen.sdk.events;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内事件总线，按字符串 key 区分事件，基于 LiveData。
 * 同一个 key 不论用哪个 with 重载取到的都是同一个通道。
 * observe / observeForever 只收到注册之后发出的事件，observeSticky* 还会先收到最后一次发出的事件。
 */
public class HgEventBus {

    private static volatile HgEventBus instance;

    /**
     * Read and written only inside the synchronized with(String, Class). Entries are never
     * removed, so a channel lives as long as the process.
     */
    private final Map<String, BusObservable<Object>> bus = new HashMap<>();

    private HgEventBus() {
    }

    public static HgEventBus get() {
        if (instance == null) {
            synchronized (HgEventBus.class) {
                if (instance == null) {
                    instance = new HgEventBus();
                }
            }
        }
        return instance;
    }

    public Observable<Object> with(String key) {
        return with(key, Object.class);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        BusObservable<Object> observable = bus.get(key);
        if (observable == null) {
            observable = new BusObservable<>();
            bus.put(key, observable);
        }
        // The cast is unchecked because the type argument changes only the static type. A key
        // asked for as two different types yields one channel, and a mismatch shows up only when
        // an observer uses the value.
        return (Observable<T>) (Observable<?>) observable;
    }

    private static class BusObservable<T> implements Observable<T> {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final BusLiveData<T> liveData = new BusLiveData<>();
        private final Map<Observer<T>, Observer<T>> wrappers = new HashMap<>();

        @Override
        public void observe(LifecycleOwner owner, Observer<T> observer) {
            liveData.observe(owner, wrap(observer, false));
        }

        @Override
        public void observeForever(Observer<T> observer) {
            liveData.observeForever(wrap(observer, false));
        }

        @Override
        public void observeSticky(LifecycleOwner owner, Observer<T> observer) {
            liveData.observe(owner, wrap(observer, true));
        }

        @Override
        public void observeStickyForever(Observer<T> observer) {
            liveData.observeForever(wrap(observer, true));
        }

        /**
         * Delivers at once on the main thread; from any other thread it is handed to the main thread.
         */
        @Override
        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                liveData.setValue(value);
            } else {
                mainHandler.post(() -> liveData.setValue(value));
            }
        }

        @Override
        public void postDelay(T value, int milliseconds) {
            // Always goes through the handler, even when called on the main thread, and sets the
            // value on the main looper after the delay.
            mainHandler.postDelayed(() -> liveData.setValue(value), milliseconds);
        }

        @Override
        public void removeObserver(Observer<T> observer) {
            Observer<T> wrapper = wrappers.remove(observer);
            liveData.removeObserver(wrapper != null ? wrapper : observer);
        }

        private Observer<T> wrap(final Observer<T> observer, boolean sticky) {
            // A non-sticky observer only takes values set after it registered.
            final int startVersion = sticky ? -1 : liveData.version;
            // Example: version is 3 when a non-sticky observer registers, so startVersion is 3.
            // LiveData replays value 3 on activation, and the test 3 > 3 fails. The next setValue
            // makes version 4, so that value is delivered. A sticky observer has startVersion -1
            // and gets the replay. On a channel never set (version 0), LiveData makes no replay at
            // all.
            Observer<T> wrapper = value -> {
                // LiveData delivers right after setValue or on becoming active, so version is the
                // version of the value being delivered.
                if (liveData.version > startVersion) {
                    observer.onChanged(value);
                }
            };
            // Keyed by the caller's observer so removeObserver can find the wrapper that LiveData
            // actually holds.
            wrappers.put(observer, wrapper);
            return wrapper;
        }
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {

        /**
         * Counts the values set so far.
         */
        private int version = 0;

        @Override
        public void setValue(T value) {
            // Incremented before super.setValue because LiveData calls active observers
            // synchronously inside setValue, and the wrappers read version at that moment.
            version++;
            super.setValue(value);
        }
    }
}
