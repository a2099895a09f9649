// Stand-in for FirebaseRemoteConfigSettings (firebase-config; the config service is not rebuilt here).
package com.google.firebase.remoteconfig;

public class m_2 {

    final long minimumFetchIntervalInSeconds;

    m_2(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    /** Builder */
    public static class b {
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        /** setMinimumFetchIntervalInSeconds */
        public b a(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        /** build */
        public m_2 a() {
            return new m_2(minimumFetchIntervalInSeconds);
        }
    }
}
