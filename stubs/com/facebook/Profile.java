// Stand-in for the Facebook SDK's Profile: the signed-in account's id and name.
package com.facebook;

public class Profile {

    private static Profile sCurrentProfile = null;

    private final String _id;
    private final String _name;

    public Profile(String id, String name) {
        _id = id;
        _name = name;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public static Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = sCurrentProfile;
        sCurrentProfile = profile;
        // Trackers are called on every set, even when the profile is unchanged; the SDK notifies
        // them only on a change.
        ProfileTracker.notifyTrackers(oldProfile, profile);
    }
}
