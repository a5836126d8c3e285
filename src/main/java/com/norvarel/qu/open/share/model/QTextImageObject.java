/*
 * The text and link of a share; QShareApi also uses title as the intent's subject.
 */
package com.norvarel.qu.open.share.model;

import java.util.List;

public class QTextImageObject {
    public String title;
    public String desc;
    public String link;
    public List<Pic> pics;
}
