/*
 * A flat share request that holds QMediaMessage's fields and its media object's fields side by
 * side, plus a type number.
 */
package com.norvarel.qu.open.share.model;

import java.util.List;

/**
 * JSON form of a share request.
 */
public class ShareModel {
    public String wayType;
    public int target;
    public String title;
    public String desc;
    public String imgUrl;
    public String link;
    public List<Pic> pics;
    public int type;
}
