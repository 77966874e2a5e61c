package id.brirenex.djenakterbaru;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Returned by a local service's onBind: a client casts the binder it gets in
 * onServiceConnected and calls getService().
 */
public class ServiceBinder<T> extends Binder {

    private final WeakReference<T> service;

    public ServiceBinder(T service) {
        this.service = new WeakReference<T>(service);
    }

    /**
     * The bound service, or null once it is gone.
     */
    public T getService() {
        return service.get();
    }
}
