/*
 * Typed event channel: observers subscribe tied to a lifecycle owner or forever, optionally
 * through sticky variants, and values are posted now or after a millisecond delay.
 */
package com.obnofen.sdk.events;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface Observable<T> {

    void observe(LifecycleOwner owner, Observer<T> observer);

    void observeForever(Observer<T> observer);

    void observeSticky(LifecycleOwner owner, Observer<T> observer);

    void observeStickyForever(Observer<T> observer);

    void post(T value);

    void postDelay(T value, int milliseconds);

    void removeObserver(Observer<T> observer);
}
