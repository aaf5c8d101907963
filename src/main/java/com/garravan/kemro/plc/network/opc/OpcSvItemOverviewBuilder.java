package com.garravan.kemro.plc.network.opc;

/**
 * Makes overview items: name, level and kind only, for browsing a tree quickly.
 */
public class OpcSvItemOverviewBuilder extends OpcSvItemBuilder
{
   public OpcSvItem create(String name, int depth, OpcItemProperties props) {
      return createOverview(name, depth, props);
   }
}
