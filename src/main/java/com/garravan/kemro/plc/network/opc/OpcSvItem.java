/*
 * Carries one item of the OPC design time server as a serializable bean whose fields are each
 * written by one setter and read by one getter, with no checks or conversion in between. The
 * boolean flags mark the kind of item, and the other fields hold the type, format, display and
 * input levels, variable groups, units, array bounds and file. A field that is never set keeps its
 * Java default of false, 0 or null, so an item filled with only name, depth and the kind flags
 * returns those defaults for everything else.
 */
package com.garravan.kemro.plc.network.opc;

import java.io.Serializable;

/**
 * An item of the OPC design time server as the server sends it to its clients: its name and
 * level, what kind of item it is and, for a full item, its type, format, levels, variable groups,
 * units, array bounds and file. An overview item carries only the name, level and kind.
 */
public class OpcSvItem implements Serializable
{
   /**
    * Changing this value makes streams written with the old value fail to deserialize with
    * InvalidClassException.
    */
   private static final long serialVersionUID = 1L;

   private String name;
   private int depth;
   private boolean branch;
   private boolean fu;
   private boolean sysVar;
   private boolean event;
   private boolean struct;
   private boolean array;
   private boolean basicType;
   private boolean refTo;
   private boolean enumType;
   /**
    * Named enumType because enum is a reserved word; isEnum and setEnum give access to it.
    */
   private boolean renamed;
   private boolean subrange;
   private int dataType;
   private int basicDataType;
   private String formatName;
   private int displayLevel;
   private int inputLevel;
   /**
    * The setter keeps the caller's array and the getter returns that same array, so a later change
    * made to it by either side shows in this item; the bound arrays below behave the same way.
    */
   private String[] varGroupNames;
   private String unitName;
   private String relUnitName;
   /**
    * Nothing here ties arrayDim to the lengths of arrayLowerBound and arrayUpperBound; each is set
    * on its own.
    */
   private int arrayDim;
   private int[] arrayLowerBound;
   private int[] arrayUpperBound;
   private String fileName;

   /**
    * Leaves every field at its default, so an item is built up through the setters.
    */
   public OpcSvItem() {
   }

   public String getName() { return name; }
   public int getDepth() { return depth; }
   public boolean isBranch() { return branch; }
   public boolean isFu() { return fu; }
   public boolean isSysVar() { return sysVar; }
   public boolean isEvent() { return event; }
   public boolean isStruct() { return struct; }
   public boolean isArray() { return array; }
   public boolean isBasicType() { return basicType; }
   public boolean isRefTo() { return refTo; }
   public boolean isEnum() { return enumType; }
   public boolean isRenamed() { return renamed; }
   public boolean isSubrange() { return subrange; }
   public int getDataType() { return dataType; }
   public int getBasicDataType() { return basicDataType; }
   public String getFormatName() { return formatName; }
   public int getDisplayLevel() { return displayLevel; }
   public int getInputLevel() { return inputLevel; }
   public String[] getVarGroupNames() { return varGroupNames; }
   public String getUnitName() { return unitName; }
   public String getRelUnitName() { return relUnitName; }
   public int getArrayDim() { return arrayDim; }
   public int[] getArrayLowerBound() { return arrayLowerBound; }
   public int[] getArrayUpperBound() { return arrayUpperBound; }
   public String getFileName() { return fileName; }

   /**
    * The setters accept any value, including null.
    */
   public void setName(String name) { this.name = name; }
   public void setDepth(int depth) { this.depth = depth; }
   public void setBranch(boolean branch) { this.branch = branch; }
   public void setFu(boolean fu) { this.fu = fu; }
   public void setSysVar(boolean sysVar) { this.sysVar = sysVar; }
   public void setEvent(boolean event) { this.event = event; }
   public void setStruct(boolean struct) { this.struct = struct; }
   public void setArray(boolean array) { this.array = array; }
   public void setBasicType(boolean basicType) { this.basicType = basicType; }
   public void setRefTo(boolean refTo) { this.refTo = refTo; }
   public void setEnum(boolean enumType) { this.enumType = enumType; }
   public void setRenamed(boolean renamed) { this.renamed = renamed; }
   public void setSubrange(boolean subrange) { this.subrange = subrange; }
   public void setDataType(int dataType) { this.dataType = dataType; }
   public void setBasicDataType(int basicDataType) { this.basicDataType = basicDataType; }
   public void setFormatName(String formatName) { this.formatName = formatName; }
   public void setDisplayLevel(int displayLevel) { this.displayLevel = displayLevel; }
   public void setInputLevel(int inputLevel) { this.inputLevel = inputLevel; }
   public void setVarGroupNames(String[] varGroupNames) { this.varGroupNames = varGroupNames; }
   public void setUnitName(String unitName) { this.unitName = unitName; }
   public void setRelUnitName(String relUnitName) { this.relUnitName = relUnitName; }
   public void setArrayDim(int arrayDim) { this.arrayDim = arrayDim; }
   public void setArrayLowerBound(int[] arrayLowerBound) { this.arrayLowerBound = arrayLowerBound; }
   public void setArrayUpperBound(int[] arrayUpperBound) { this.arrayUpperBound = arrayUpperBound; }
   public void setFileName(String fileName) { this.fileName = fileName; }
}
