package com.garravan.kemro.plc.network.opc;

/**
 * Makes full items: besides name, level and kind the type, format, levels, variable groups,
 * units, array bounds and file of the item. Properties the server does not give stay unset (-1,
 * null).
 */
public class OpcSvItemFullBuilder extends OpcSvItemBuilder
{
   public OpcSvItem create(String name, int depth, OpcItemProperties props) {
      OpcSvItem item = createOverview(name, depth, props);
      item.setStruct(props.isStruct());
      item.setArray(props.isArray());
      item.setBasicType(props.isBasicType());
      item.setRefTo(props.isRefTo());
      item.setEnum(props.isEnum());
      item.setRenamed(props.isRenamed());
      item.setSubrange(props.isSubrange());
      item.setDataType(props.getDataType(-1));
      item.setBasicDataType(props.getBasicDataType(-1));
      item.setFormatName(props.getFormatName(null));
      item.setDisplayLevel(props.getDisplayLevel(-1));
      item.setInputLevel(props.getInputLevel(-1));
      item.setVarGroupNames(props.getVarGroupNames(null));
      item.setUnitName(props.getUnitName(null));
      item.setRelUnitName(props.getRelUnitName(null));
      item.setArrayDim(props.getArrayDim(-1));
      item.setArrayLowerBound(props.getArrayLowerBound(null));
      item.setArrayUpperBound(props.getArrayUpperBound(null));
      item.setFileName(props.getFileName(null));
      return item;
   }
}
