package com.garravan.kemro.plc.network.sdr;

import com.garravan.kemro.plc.RepSysTxtBundle;
import com.garravan.kemro.plc.network.ILogEntryRepSys;

import java.util.ResourceBundle;

public class SdrILogEntryRepSys extends ILogEntryRepSys 
{
  /**
   * One bundle instance is fetched at class load and shared by every entry.
   */
  static RepSysTxtBundle bundle = RepSysTxtBundle.getInstance();
  
  public SdrILogEntryRepSys(int idxRepSys) 
  {
    super(idxRepSys);
  }

  /*
   * This is only overwritten to get rid of the parameter bundle; the 
   * shared RepSys text bundle is used instead.
   */
  public String buildText(ResourceBundle bundle)
  {
    bundle = null;
    // The class name is needed here because the parameter named bundle hides this static field.
    return RepSysMsgUtil.buildMessageText(mClassId, mCompId, mInstId,
        mMsgId, msgParam, messageTxt, SdrILogEntryRepSys.bundle);  
  }
}
