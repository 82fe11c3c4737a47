/*
 * Fetches the device's advertising ID once in the background through Google Play services and
 * hands it to any number of observers. retrieveAdid queues the caller and, if nothing is cached
 * and no fetch is running, starts one on a single-thread executor. The fetch ends in initAdid,
 * which caches the ID and its validity and drains the queue. Later callers are served from the
 * cache. Each callback runs on the executor thread, not on the caller's thread.
 */
package com.game.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdidHelper {

    private static final String LOG_TAG = "AdidHelper";
    /**
     * Static so getAdid can return it without an instance; stays "" until a fetch completes, then
     * holds the fetched ID, or null if the fetch threw.
     */
    private static String _adid = "";

    /**
     * Callers waiting for the result; a concurrent queue because retrieveAdid adds from caller
     * threads while initAdid drains it on the executor thread.
     */
    private  ConcurrentLinkedQueue<AdidRetrievedObserver> _observers;
    /**
     * One thread runs the fetch and every callback in submission order, so callbacks queued by
     * initAdid run after the fetch task has finished.
     */
    private  ExecutorService _executorService;
    private  boolean _isAdidInited = false;
    private  boolean _isValid = false;
    private  boolean _isRetrieving = false;

    public AdidHelper () {
        _observers = new ConcurrentLinkedQueue<>();
        _executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Class initialization of this holder happens once, on the first getInstance call, which
     * creates the shared instance.
     */
    private static class AdidHelperHolder {
        public static final AdidHelper INSTANCE = new AdidHelper();
    }

    public static AdidHelper getInstance() {
        return AdidHelperHolder.INSTANCE;
    }
    /**
     * The observer is queued before the state is checked. That way it is drained either right away
     * or by initAdid. At most one fetch runs while _isRetrieving is true.
     */
    public void retrieveAdid(AdidRetrievedObserver observer, final Context context) {
        _observers.add(observer);
        if (isAdidInited()) {
            notifyObservers(getAdid(), isValid());
        } else {
            if (!isRetrieving()) {
                setIsRetrieving(true);
                _executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        AdvertisingIdClient.Info adInfo = null;
                        // isValid turns false only if getAdvertisingIdInfo throws; catching
                        // Throwable means any failure still reaches initAdid and releases the
                        // waiting observers.
                        boolean isValid = true;
                        try {
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        } catch (Throwable e) {
                            isValid = false;
                        }
                        // Stays null on failure, so observers receive (null, false).
                        String id = null;
                        if (adInfo != null && isValid) {
                            id = adInfo.getId();
                        }
                        initAdid(id, isValid);
                    }
                });
            }
        }
    }

    // Drains the queue, delivering each callback on the executor thread.
    private void notifyObservers(final String adid, final boolean isValid) {
        // poll removes each observer as it is taken, so an observer is notified once even if
        // draining happens from both retrieveAdid and initAdid.
        AdidRetrievedObserver observer = _observers.poll();
        while (observer != null) {
            final AdidRetrievedObserver finalObserver = observer;
            _executorService.execute(new Runnable() {
                @Override
                public void run() {
                    finalObserver.onAdidRetrieved(adid, isValid);
                }
            });
            observer = _observers.poll();
        }
    }

    /**
     * Stores the result and clears _isRetrieving under the lock, then drains the queue; from here
     * on retrieveAdid answers from the cache instead of fetching.
     */
    private synchronized void initAdid(String adid, boolean isValid) {
        _adid = adid;
        _isValid = isValid;
        _isAdidInited = true;
        _isRetrieving = false;
        notifyObservers(_adid, _isValid);
    }

    private synchronized boolean isAdidInited() {
        return _isAdidInited;
    }

    private synchronized boolean isValid() {
        return _isValid;
    }

    private synchronized boolean isRetrieving() {
        return _isRetrieving;
    }

    private synchronized void setIsRetrieving(boolean value) {
        _isRetrieving = value;
    }

    /**
     * Returns the cached value without waiting: "" before any fetch completes, null after a failed
     * one; each call also writes a log line.
     */
    public static String getAdid() {
        android.util.Log.w("adid", "retrieve adid failed" + _adid );
        return _adid;
    }

}
