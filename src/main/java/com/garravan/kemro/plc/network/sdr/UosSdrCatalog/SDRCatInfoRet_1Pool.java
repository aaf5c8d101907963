package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.util.ObjectPool;

public class SDRCatInfoRet_1Pool extends ObjectPool {

  private static SDRCatInfoRet_1Pool pool = new SDRCatInfoRet_1Pool();

  // Prevent others outside this class from instantiating one of us.
  private SDRCatInfoRet_1Pool() {
    super(20);
  }

  // The sole job of this method is to create new objects
  // when the pool needs to grow.
  @Override
  protected Object create() {
    return new SDRCatInfoRet_1();
  }

  public static SDRCatInfoRet_1 getSDRCatInfoRet_1Obj() {
    return (SDRCatInfoRet_1) pool.checkOut();
  }

  public static void releaseSDRCatInfoRet_1Obj(SDRCatInfoRet_1 data) {
    pool.checkIn(data);
  }
  
  public static void resetPool() {
    pool.reset();
  }
}
