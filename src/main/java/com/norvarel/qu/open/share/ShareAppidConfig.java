/*
 * An immutable holder of per-platform app ids, built through a Builder whose setters chain; any id
 * that isn't set stays null.
 */
package com.norvarel.qu.open.share;

/**
 * The app ids of the share targets, given once to QShareApi.init.
 */
public class ShareAppidConfig {
    /**
     * QShareApi reads this id for the SHARE_QZONE target.
     */
    public final String qqAppid;
    public final String sinaAppid;
    /**
     * QShareApi reads this id for the SHARE_WX target; if it is null or empty, WX shares fail.
     */
    public final String wxAppid;

    private ShareAppidConfig(Builder builder) {
        qqAppid = builder.qqAppid;
        sinaAppid = builder.sinaAppid;
        wxAppid = builder.wxAppid;
    }

    public static class Builder {
        private String qqAppid;
        private String sinaAppid;
        private String wxAppid;

        public Builder qqAppid(String qqAppid) {
            this.qqAppid = qqAppid;
            return this;
        }

        public Builder sinaAppid(String sinaAppid) {
            this.sinaAppid = sinaAppid;
            return this;
        }

        public Builder wxAppid(String wxAppid) {
            this.wxAppid = wxAppid;
            return this;
        }

        public ShareAppidConfig build() {
            return new ShareAppidConfig(this);
        }
    }
}
