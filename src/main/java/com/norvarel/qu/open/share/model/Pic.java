/*
 * Plain data for one picture in a share: a type and a background string.
 */
package com.norvarel.qu.open.share.model;

public class Pic {
    public String type;
    public String background;
}
