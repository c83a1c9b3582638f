// Stand-in for Firebase remote config (com.google.firebase.remoteconfig), which no registry
// serves: only the members this app calls.
package com.google.firebase.remoteconfig;

/**
 * Remote config settings; the stand-in keeps them but nothing depends on them.
 */
public class FirebaseRemoteConfigSettings {

    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    /**
     * Builds the settings.
     */
    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(developerModeEnabled);
        }
    }
}
