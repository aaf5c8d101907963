package com.garravan.kemro.plc.network.sdr;

import com.garravan.kemro.plc.network.ProcessHdl;

/**
 * This class basically serves no function: it never reports being
 * finished and has neither a file name nor an error.
 *
 */

public class SdrProcessHdl implements ProcessHdl
{

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.ProcessHdl#isFinished()
   */
  public boolean isFinished()
  {
    // Always false, so code that waits for this handle to finish never sees it complete.
    return false;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.ProcessHdl#getFileName()
   */
  public String getFileName()
  {
    // Always null, whatever the handle's fileName field holds.
    return null;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.ProcessHdl#getErrorId()
   */
  public int getErrorId()
  {
    return 0;
  }

  boolean finished;
  int errorId;
  String fileName;
  int cookie;
}
