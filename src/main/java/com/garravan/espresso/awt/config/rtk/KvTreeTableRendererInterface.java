package com.garravan.espresso.awt.config.rtk;

//---------------------------------------------------------------------------------------------------------------------

public interface KvTreeTableRendererInterface extends KvTreeRendererInterface {}
//---------------------------------------------------------------------------------------------------------------------
