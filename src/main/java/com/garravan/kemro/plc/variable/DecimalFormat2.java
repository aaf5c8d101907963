package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/** 
  * Derivate of java.text.DecimalFormat. <br/>
  * <br/>
  * Supports the prefetch of multiples of "#"
  *
  */
public class DecimalFormat2 extends DecimalFormat {
     protected static final Category CAT;
     /**
      * One buffer and field position are shared by every instance. getPattern and formatValue
      * clear the buffer before use and return a String built from it.
      */
     private static final StringBuffer stringBuffer;
     private static final FieldPosition fieldPosition;
     private static final boolean is122;
     /**
      * Filled by createFormat. changeLanguage walks every entry.
      */
     private static Hashtable formatCache;
     private transient int preKomma;
     private transient int postKomma;
     private transient int maxStringLen;
     private boolean correctNrPos = false;
     private boolean correctNrNeg = false;

     /** 
       * constructor <br/>
       * <br/>
       * @param preKomma  number of pre delimiter digits
       * @param postKomma number of post delimiter digits
       */
     public DecimalFormat2(int preKomma, int postKomma) {
          this.preKomma = preKomma;
          this.postKomma = postKomma;
          // This is the longest text formatValue2 accepts: the digits plus two more characters.
          // For example, 3 and 2 give 7.
          this.maxStringLen = preKomma + postKomma + 2;
          // This must run after the fields are set, because getPattern reads preKomma and
          // postKomma. For example, (3, 2) applies "##0.00".
          this.applyPattern(this.getPattern());
     }

     /** 
       * registered DecimalFormat2 <br/>
       * <br/> 
       * @param preKomma  number of pre delimiter digits
       * @param postKomma number of post delimiter digits
       * @return DecimalFormat2
       */
     public static DecimalFormat2 createFormat(int preKomma, int postKomma) {
          // The key packs both counts: (3, 2) gives 3 * 256 + 2 = 770. Keys stay distinct only
          // while postKomma is in 0..255. Cached instances are shared, so changing one affects
          // every caller with the same counts.
          Integer key = new Integer((preKomma << 8) + postKomma);
          DecimalFormat2 df = (DecimalFormat2)formatCache.get(key);
          if(df == null) {
               df = new DecimalFormat2(preKomma, postKomma);
               formatCache.put(key, df);
          }

          return df;
     }

     /** 
       * change language <br/>
       * <br/>
       * @param locale locale
       */
     public static void changeLanguage(Locale locale) {
          // Only formats already in the cache get the new symbols. Formats created later by
          // createFormat start with the default locale's symbols.
          if(!formatCache.isEmpty()) {
               DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
               Enumeration e = formatCache.elements();

               while(e.hasMoreElements()) {
                    DecimalFormat df = (DecimalFormat)e.nextElement();
                    df.setDecimalFormatSymbols(dfs);
               }
          }

     }

     /** 
       * get pattern using getPattern(false) <br/>
       * <br/>
       * @return pattern
       */
     public String getPattern() {
          return this.getPattern(false);
     }


     /** 
       * get pattern <br/>
       * <br/>
       * @param useSymbols use symbols 
       * @return pattern
       */
     public String getPattern(boolean useSymbols) {
          return this.getPattern(this.preKomma, this.postKomma, useSymbols);
     }

     /** 
       * get pre delimiter digits <br/> 
       * <br/>
       * @return pre delimiter digits
       */
     public int getPreKomma() {
          return this.preKomma;
     }

     /** 
       * get post delimiter digits <br/> 
       * <br/>
       * @return post delimiter digits
       */
     public int getPostKomma() {
          return this.postKomma;
     }

     /** 
       * get max string length <br/> 
       * <br/>
       * @return max string length
       */
     public int getMaxStringLen() {
          return this.maxStringLen;
     }

     /** 
       * get pattern <br/> 
       * <br/>
       * @param preLen  pre delimiter digits
       * @param postLen post delimiter digits
       * @param useSymbols use symbols
       * @return pattern
       */
     public synchronized String getPattern(int preLen, int postLen, boolean useSymbols) {
          int digits = postLen;
          // 42 is '*', 35 is '#', 46 is '.' and 48 is '0'. The '*' form, with the locale's
          // separator, is the overflow placeholder used by trimText. The '#'/'0' form is the
          // pattern the constructor applies.
          int digitChar = useSymbols?42:35;
          char decSeparator = useSymbols?this.getDecimalFormatSymbols().getDecimalSeparator():46;
          synchronized(stringBuffer) {
          stringBuffer.setLength(0);

          int i;
          // This emits preLen - 2 digits. With the one or two appended below, the whole part has
          // preLen characters when preLen >= 2, and otherwise at least one. For example, (3, 2,
          // false) gives "##0.00" and (3, 2, true) gives "***", the separator, then "**".
          for(i = 0; i < preLen - 2; ++i) {
               stringBuffer.append((char)digitChar);
          }

          stringBuffer.append((char)digitChar);
          if(useSymbols) {
               if(preLen > 1) {
                    stringBuffer.append((char)digitChar);
               }
          } else {
               stringBuffer.append('0');
               // On a 1.2.2 runtime, a pattern without fraction digits still gets one optional '#'
               // digit, such as "##0.#". formatValue then cuts off the separator and everything
               // after it.
               if(is122 && digits < 1) {
                    digits = 1;
               }
          }

          if(digits > 0) {
               // Requested fraction digits are mandatory zeros. The digit forced on 1.2.2 stays
               // '#'.
               if(!useSymbols && postLen > 0) {
                    digitChar = 48;
               }

               stringBuffer.append(decSeparator);

               for(i = 0; i < digits; ++i) {
                    stringBuffer.append((char)digitChar);
               }
          }

          return stringBuffer.toString();
          }
     }

     /** 
       * get prefetched string <br/> 
       * <br/>
       * @param o decimal number
       * @return prefetched string
       */
     public synchronized String formatValue(Object o) {
          // The buffer is static, so it is cleared while holding the buffer's lock before
          // format appends to it.
          synchronized(stringBuffer) {
          stringBuffer.setLength(0);

          try {
               String e = this.format(o, stringBuffer, fieldPosition).toString();
               // This removes the separator left by the extra '#' digit of a 1.2.2 pattern.
               if(is122 && this.postKomma == 0) {
                    int index = e.lastIndexOf(this.getDecimalFormatSymbols().getDecimalSeparator());
                    return index < 0?e:e.substring(0, index);
               } else {
                    return e;
               }
          } catch (IllegalArgumentException ex) {
               // Objects that DecimalFormat refuses to format are returned as their toString().
               CAT.debug((Object)null, ex);
               return o.toString();
          }
          }
     }


     /** 
       * get prefetched string <br/> 
       * <br/>
       * @param value decimal number
       * @return prefetched string
       */
     public String formatValue(double value) {
          return this.formatValue(new Double(value));
     }

     /** 
       * get safty prefetched string <br/> 
       * <br/>
       * @param o decimal number
       * @return prefetched string
       */
     public String formatValue2(Object o) {
          return this.trimText(this.formatValue(o));
     }

     /** 
       * get safty prefetched string <br/> 
       * <br/>
       * @param value decimal number
       * @return prefetched string
       */
     public String formatValue2(double value) {
          return this.trimText(this.formatValue(value));
     }

     /** 
       * trim text <br/> 
       * <br/>
       * @param text text
       * @return trimed text
       */
     public String trimText(String text) {
          // Overflowing text becomes the '*' placeholder. For example, with (3, 2), "12345.67" (8
          // > 7) becomes "***", the separator, then "**".
          return text.length() > this.maxStringLen?this.getPattern(true):text;
     }

     public StringBuffer format(double value, StringBuffer buffer, FieldPosition fieldPosition) {
          if(!Double.isNaN(value) && !Double.isInfinite(value)) {
               // Values strictly between -1 and 1, except 0, are shifted one unit away from zero
               // and formatted. The first '1' in the output is then turned back into '0'. For
               // example, 0.25 with two digits becomes 1.25, then "1.25", then "0.25".
               if(this.getMaximumFractionDigits() == 0 && value < 1 && value > -1) {
                    value = Math.rint(value) + 0.0;
               }
               if(value < 1 && value > 0) {
                    correctNrPos = true;
                    value += 1;
               }
               if(value < 0 && value > -1) {
                    correctNrNeg = true;
                    value -= 1;
               }
               StringBuffer result = super.format(value, buffer, fieldPosition);
               if (correctNrNeg || correctNrPos) {
                   int pos = result.toString().indexOf('1');
                   if (pos > -1) {
                       result.setCharAt(pos, '0');
                   } else {
                       // If rounding carried the shifted value up to 2, that '2' is lowered
                       // instead. For example, 0.999 with two digits becomes 1.999, then "2.00",
                       // then "1.00".
                       pos = result.toString().indexOf('2');
                       if (pos > -1) {
                           result.setCharAt(pos, '1');
                       }
                   }
                   // The flags are instance state, reset here so the next call starts clear.
                   correctNrNeg = false;
                   correctNrPos = false;
                   char c;
                   int i, maxLength = result.length();
                   // Only '0', '.', ',' and '-' count as zero output; any other character keeps
                   // the sign. For example, -0.004 with two digits becomes "-1.00", then "-0.00",
                   // then "0.00".
                   if (result.charAt(0) == '-') {
                       for (i = 0; i < maxLength; i++) {
                           c = result.charAt(i);
                           if ((c != '0') && c != '.' && c != ',' && c != '-') {
                               return result;
                           }
                       }
                       // drop the sign of a negative zero
                       result = new StringBuffer(result.toString().substring(1));
                   }
               }
               return result;
          }
          // NaN and infinities are shown as "---" instead of going through the pattern.
          buffer.append("---");
          return buffer;
     }

     static {
          CAT = Category.getInstance(DecimalFormat2.class.getName());
          stringBuffer = new StringBuffer(64);
          fieldPosition = new FieldPosition(0);
          // A missing java.version yields "", so this is false.
          is122 = System.getProperty("java.version", "").startsWith("1.2.2");
          formatCache = new Hashtable();
     }
}
