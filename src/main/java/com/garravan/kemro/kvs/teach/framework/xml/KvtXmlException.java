/*
 * Checked build error carrying the offending key and source line; constructing one also prints the
 * message and line to standard output.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

public class KvtXmlException extends Exception
{
    private String m_key;
	private int line;

   public KvtXmlException(String key, String message, int line)
   {
       super(message);
	   System.out.println("XML Error " + message + " in line " + line);
       m_key = key;
       this.line = line;
   }

   public String getKey()
   {
       return m_key;
   }

   public int getLine()
   {
       return line;
   }


}
