/*
 * Lets a host report and change its full-screen state for an embedded player.
 */
package com.norvarel.allspark.takara.video;

public interface FullScreenStatusProvider {
  boolean getFullScreenStatus();

  void setFullScreenStatus(boolean fullscreen);
}
