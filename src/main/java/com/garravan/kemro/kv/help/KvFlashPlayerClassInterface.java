package com.garravan.kemro.kv.help;

/**
 * Contract for a help view showing an swf movie; setViewData passes view properties, playMovie
 * starts playback.
 */
public interface KvFlashPlayerClassInterface
{
  // get/set methodes for swf-content
  public void setPathToFlashMovie(String strPath);
  public String getPathToFlashMovie();

  // get/set methodes for the button
  public void setShowButton(boolean bShow);
  public String getShowButton();

  // different properties for the swf-control, passed from the view
  public void setViewData(String s);

  // public methode to play the flash-movie or get current content
  public void playMovie();
}
