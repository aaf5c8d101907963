package com.garravan.kemro.plc.network.opc;

import java.io.Serializable;

/**
 * A unit of the attribute server as the design time server sends it: its name, its text file and
 * the name of the function that transforms values into it.
 */
public class OpcSvUnit implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String unitName;
   private String fileName;
   private String transFuncName;

   public OpcSvUnit() {
   }

   public String getUnitName() { return unitName; }
   public String getFileName() { return fileName; }
   public String getTransFuncName() { return transFuncName; }

   public void setUnitName(String unitName) { this.unitName = unitName; }
   public void setFileName(String fileName) { this.fileName = fileName; }
   public void setTransFuncName(String transFuncName) { this.transFuncName = transFuncName; }
}
