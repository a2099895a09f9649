/*
 * Groups the listener interface a player calls back and the MediaConfig a load uses. MediaConfig
 * travels between components as a Parcelable. Its Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. The Builder fills only part of a config and returns its
 * single instance.
 */
package com.ralronia.aegis.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralronia.aegis.b.PlaybackFailure;
import com.ralronia.aegis.b.Track;

/**
 * What a player tells its listeners, and the media configuration that a load is made with.
 */
public final class PlayerEvents {

    /**
     * Only a namespace for the nested types, so no instance can be created.
     */
    private PlayerEvents() {
    }

    public interface Listener {
        /**
         * Each callback receives the config of the load it concerns, so a listener can tell which
         * media an event belongs to.
         */
        void onLoading(MediaConfig config);

        void onLoaded(MediaConfig config);

        void onLoadError(MediaConfig config, PlaybackFailure failure);

        void onError(MediaConfig config, PlaybackFailure failure);

        void onMediaEnded(MediaConfig config);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onProgress(long positionMs);

        void onBufferUpdate(long bufferedPositionMs);

        void onPlaybackSpeedChanged(float speed);

        /**
         * Reports both the full list and the current choice. A selection can hold
         * Track.CAPTIONS_OFF or Track.AUTO_VIDEO, which are not real tracks.
         */
        void onTracksChanged(Track[] available, Track[] selected);
    }

    /**
     * The parameters a screen plays a media with: the one-time password and playback info that
     * name it on the server, and how to play it. Times are in ms; 0 means unset.
     */
    public static final class MediaConfig implements Parcelable {
        public String otp;
        public String playbackInfo;
        public boolean autoPlay;
        public boolean offline;
        public String preferredLanguage;
        public int maxVideoBitrateKbps;
        /** true forces the highest supported video bitrate */
        public boolean videoSelectionSetting;
        /** true forces the lowest bitrate */
        public boolean selectionSetting;
        public int startTime;
        public int endTime;
        public int maxBufferMs;
        public int startPosition;

        public MediaConfig() {
        }

        /**
         * Reads three strings, a four-flag array and five ints, in the same order writeToParcel
         * uses. Adding a field means changing both methods in the same position.
         */
        private MediaConfig(Parcel in) {
            otp = in.readString();
            playbackInfo = in.readString();
            preferredLanguage = in.readString();
            boolean[] flags = new boolean[4];
            // The array length must equal the written length of 4, or readBooleanArray throws.
            in.readBooleanArray(flags);
            autoPlay = flags[0];
            offline = flags[1];
            videoSelectionSetting = flags[2];
            selectionSetting = flags[3];
            maxVideoBitrateKbps = in.readInt();
            startTime = in.readInt();
            endTime = in.readInt();
            maxBufferMs = in.readInt();
            startPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(otp);
            out.writeString(playbackInfo);
            out.writeString(preferredLanguage);
            // Flag order here must match the indexes read back: autoPlay 0, offline 1,
            // videoSelectionSetting 2, selectionSetting 3.
            out.writeBooleanArray(new boolean[]{autoPlay, offline, videoSelectionSetting, selectionSetting});
            out.writeInt(maxVideoBitrateKbps);
            out.writeInt(startTime);
            out.writeInt(endTime);
            out.writeInt(maxBufferMs);
            out.writeInt(startPosition);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no special contents to report.
            return 0;
        }

        /**
         * Parcelable requires this static field to recreate a MediaConfig from a Parcel.
         */
        public static final Creator<MediaConfig> CREATOR = new Creator<MediaConfig>() {
            @Override
            public MediaConfig createFromParcel(Parcel in) {
                return new MediaConfig(in);
            }

            @Override
            public MediaConfig[] newArray(int size) {
                return new MediaConfig[size];
            }
        };

        /**
         * Sets only otp, autoPlay, playbackInfo and preferredLanguage, so the other fields keep 0
         * or false unless assigned directly.
         */
        public static final class Builder {
            private final MediaConfig config = new MediaConfig();

            public Builder setOtp(String otp) {
                config.otp = otp;
                return this;
            }

            public Builder setAutoplay(boolean autoPlay) {
                config.autoPlay = autoPlay;
                return this;
            }

            public Builder setPlaybackInfo(String playbackInfo) {
                config.playbackInfo = playbackInfo;
                return this;
            }

            public Builder setPreferredLanguage(String language) {
                config.preferredLanguage = language;
                return this;
            }

            /**
             * Returns the same instance on every call, so a setter called after build changes a
             * config that was already handed out.
             */
            public MediaConfig build() {
                return config;
            }
        }
    }
}
