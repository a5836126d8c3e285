/*
 * Gson fills the fields by name from the check reply's data object; versionCode is compared with
 * the postponed version, and md5 with the downloaded package.
 */
package com.norvarel.framework.update.update.model;

/**
 * One release offered by the upgrade check.
 */
public class UpdateDataItem {
    public long id;
    /** 1: automatic checks offer it on wifi only. */
    public int wifi;
    public int displayMode;
    public String smallVersion;
    public String title;
    public String version;
    public String size;
    public String desc;
    public int force;
    public int versionCode;
    public String url;
    public String md5;
}
