/*
 * An immutable set of playback options that can only be made through Builder. Each Builder setter
 * returns the builder so calls chain. build copies every field into final fields, so later changes
 * to the builder don't touch a config that has already been built.
 */
package com.norvarel.open.qbase.videoplayer.player;

/**
 * How the player plays: loop, start position and release on completion act; the player type,
 * cache and network-listen values are held.
 */
public class PlayerConfig {
    public final int playerType;
    public final String cacheDir;
    public final long startPosition;
    public final boolean cacheEnabled;
    public final boolean loop;
    public final boolean releaseOnComplete;
    public final boolean networkListenEnabled;

    private PlayerConfig(Builder builder) {
        playerType = builder.playerType;
        cacheDir = builder.cacheDir;
        startPosition = builder.startPosition;
        cacheEnabled = builder.cacheEnabled;
        loop = builder.loop;
        releaseOnComplete = builder.releaseOnComplete;
        networkListenEnabled = builder.networkListenEnabled;
    }

    /**
     * Starts with playerType 0, no cache dir, start position 0, and cache and loop off.
     * enableCache and enableLoop can only turn those flags on, never off.
     */
    public static class Builder {
        private int playerType;
        private String cacheDir;
        private long startPosition;
        private boolean cacheEnabled;
        private boolean loop;
        /**
         * Unlike the other flags, release on completion and network listening default to true, so
         * a builder that never touches them yields both on.
         */
        private boolean releaseOnComplete = true;
        private boolean networkListenEnabled = true;

        public Builder setPlayerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setStartPosition(long startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder enableCache() {
            cacheEnabled = true;
            return this;
        }

        public Builder enableLoop() {
            loop = true;
            return this;
        }

        public Builder setReleaseOnComplete(boolean releaseOnComplete) {
            this.releaseOnComplete = releaseOnComplete;
            return this;
        }

        public Builder setNetworkListenEnabled(boolean networkListenEnabled) {
            this.networkListenEnabled = networkListenEnabled;
            return this;
        }

        /**
         * Each call makes a new config, so one builder can produce several configs that differ, as
         * its setters are called between builds.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
