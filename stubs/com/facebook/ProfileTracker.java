// Stand-in for the Facebook SDK's ProfileTracker: told of every change of the current Profile
// from its creation until stopTracking.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {

    private static final List<ProfileTracker> sTrackers = new CopyOnWriteArrayList<>();

    public ProfileTracker() {
        sTrackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        sTrackers.remove(this);
    }

    static void notifyTrackers(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : sTrackers) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
