/*
 * Posts one of two shared StickyUpgradeState instances as a sticky EventBus event, after first
 * removing any sticky event of that class. Subscribers that register later therefore receive the
 * latest show or hide value.
 */
package com.norvarel.allspark.takara.upgrade;

import org.greenrobot.eventbus.EventBus;

public class UpgradeStatePoster {
  private static final StickyUpgradeState showState = new StickyUpgradeState(true);
  private static final StickyUpgradeState hideState = new StickyUpgradeState(false);

  public static void postUpgradeState(boolean show) {
    if (show) {
      EventBus.getDefault().removeStickyEvent(StickyUpgradeState.class);
      EventBus.getDefault().postSticky(showState);
    } else {
      EventBus.getDefault().removeStickyEvent(StickyUpgradeState.class);
      EventBus.getDefault().postSticky(hideState);
    }
  }
}
