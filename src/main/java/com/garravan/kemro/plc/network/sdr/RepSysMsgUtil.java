package com.garravan.kemro.plc.network.sdr;

import com.garravan.kemro.plc.RepSysTxtBundle;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgParamKind;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgParamUnion;

import java.util.Locale;
import java.util.Vector;

/**
 * Parameters and texts of report system (RepSys) messages.
 * <p>
 * The text template of a message is looked up in the RepSys text bundle under the key
 * <code>compId.msgId_lang</code> (the "osp" of the text files is <code>compId.msgId</code>, lang
 * the language of the default locale); without a template the default format of the message is
 * used. In the template each <code>%d</code>, <code>%f</code> or <code>%s</code> takes the next
 * parameter, <code>%%</code> stands for a percent sign.
 */
public class RepSysMsgUtil
{
  private RepSysMsgUtil()
  {
  }

  /**
   * The values of the first count parameters: Integer for an int, Float for a float, and for a
   * string the text that starts at the parameter's offset in the string buffer and ends at the
   * next NUL. A parameter of another kind gives null.
   */
  public static Vector createParams(int count, TRepSysMsgParamUnion[] params, byte[] strings)
  {
    Vector result = new Vector();
    for (int i = 0; i < count; i++)
    {
      Object value = null;
      try
      {
        switch (params[i].getUnionKind().value)
        {
          case TRepSysMsgParamKind.eRepSysParamKind_int:
            value = new Integer(params[i].mIntVal_get());
            break;
          case TRepSysMsgParamKind.eRepSysParamKind_float:
            value = new Float(params[i].mFltVal_get());
            break;
          case TRepSysMsgParamKind.eRepSysParamKind_string:
            String buffer = new String(strings, "ISO-8859-1");
            int index = params[i].mIntVal_get();
            int terminator = buffer.indexOf((char)0, index);
            value = terminator != -1 ? buffer.substring(index, terminator) : buffer.substring(index);
            break;
          default:
            break;
        }
      }
      catch (Exception e)
      {
        value = null;
      }
      result.addElement(value);
    }
    return result;
  }

  /**
   * The text of a message: its template from the bundle, else the default format, with the
   * parameters put in.
   */
  public static String buildMessageText(int classId, int compId, int instId, int msgId,
                                        Vector params, String defaultFormat, RepSysTxtBundle bundle)
  {
    String template = null;
    if (bundle != null)
    {
      template = bundle.getString(compId + "." + msgId + "_" + Locale.getDefault().getLanguage());
    }
    if (template == null)
    {
      template = defaultFormat;
    }
    if (template == null)
    {
      return "";
    }
    StringBuffer text = new StringBuffer();
    int next = 0;
    for (int i = 0; i < template.length(); i++)
    {
      char c = template.charAt(i);
      if (c == '%' && i + 1 < template.length())
      {
        char kind = template.charAt(i + 1);
        if (kind == '%')
        {
          text.append('%');
          i++;
          continue;
        }
        if (kind == 'd' || kind == 'f' || kind == 's')
        {
          Object value = params != null && next < params.size() ? params.elementAt(next) : null;
          next++;
          text.append(value != null ? value.toString() : "");
          i++;
          continue;
        }
      }
      text.append(c);
    }
    return text.toString();
  }
}
