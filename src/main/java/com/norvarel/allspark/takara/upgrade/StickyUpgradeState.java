/*
 * Holds one visible flag, which UpgradeStatePoster posts as a sticky bus event.
 */
package com.norvarel.allspark.takara.upgrade;

public class StickyUpgradeState {

  private boolean visible;

  public StickyUpgradeState(boolean visible) {
    this.visible = visible;
  }
}
