/*
 * The share message QShareApi.sendReq reads: its target, image address and text content.
 */
package com.norvarel.qu.open.share.model;

public class QMediaMessage {
    public String wayType;
    public String imgUrl;
    public int target;
    public QTextImageObject mediaObject;
}
