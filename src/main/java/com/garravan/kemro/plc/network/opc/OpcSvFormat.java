package com.garravan.kemro.plc.network.opc;

import java.io.Serializable;

/**
 * A format of the attribute server as the design time server sends it: its name, its type (2
 * number, 4 string, 1 and 3 other kinds, -1 unknown), the digits before and after the comma of a
 * number, the length of a string and the text file of the format.
 */
public class OpcSvFormat implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String formatName;
   private int formatType;
   private int preComma;
   private int postComma;
   private int stringLength;
   private String fileName;

   public OpcSvFormat() {
   }

   public String getFormatName() { return formatName; }
   public int getFormatType() { return formatType; }
   public int getPreComma() { return preComma; }
   public int getPostComma() { return postComma; }
   public int getStringLength() { return stringLength; }
   public String getFileName() { return fileName; }

   public void setFormatName(String formatName) { this.formatName = formatName; }
   public void setFormatType(int formatType) { this.formatType = formatType; }
   public void setPreComma(int preComma) { this.preComma = preComma; }
   public void setPostComma(int postComma) { this.postComma = postComma; }
   public void setStringLength(int stringLength) { this.stringLength = stringLength; }
   public void setFileName(String fileName) { this.fileName = fileName; }
}
