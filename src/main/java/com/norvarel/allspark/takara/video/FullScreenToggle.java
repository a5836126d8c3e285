/*
 * Full-screen switch that the video controller calls on its owner, here the fragment.
 */
package com.norvarel.allspark.takara.video;

public interface FullScreenToggle {
  void setFullScreen(boolean fullscreen);

  boolean isFullScreen();
}
