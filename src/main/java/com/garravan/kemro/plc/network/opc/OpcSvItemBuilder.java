package com.garravan.kemro.plc.network.opc;

/**
 * Makes the OpcSvItem of an item from its properties. The browser picks the builder by what its
 * client asked for: the overview or the full items.
 */
public abstract class OpcSvItemBuilder
{
   /**
    * The item of that name and level; props must be positioned on the item.
    */
   public abstract OpcSvItem create(String name, int depth, OpcItemProperties props);

   /**
    * The item with its name, level and kind.
    */
   protected OpcSvItem createOverview(String name, int depth, OpcItemProperties props) {
      OpcSvItem item = new OpcSvItem();
      item.setName(name);
      item.setDepth(depth);
      item.setBranch(props.isBranch());
      item.setFu(props.isFu());
      item.setSysVar(props.isSysVar());
      item.setEvent(props.isEvent());
      return item;
   }
}
