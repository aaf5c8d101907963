/*
 * Configures the XML parser base for a fixed HTML subset by answering its two protected hooks, one
 * with a static array of tag classes and one with a separate default tag class. No parsing logic
 * lives here. The class only hands these Class objects to AbstractParser, and the array entries
 * are resolved once, when HTMLSubsetParser is initialized.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

import com.garravan.kemro.kv.help.xmlparser.AbstractParser;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.HTMLTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.HEADTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.BODYTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.TITLETag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.BRTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.PTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.STRONGTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.BTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.EMTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.FONTTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.ITag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.UTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.HTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.OLTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.ULTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.LITag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.DLTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.DTTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.DDTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.BLOCKQUOTETag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.PRETag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.CENTERTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.IMGTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.ATag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.TABLETag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.TRTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.TDTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.THTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.HRTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.TTTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.CommentTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.ObjectTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.ParamTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.MAPTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.AREATag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.DefaultTag;

/**
 * Has no state of its own beyond the static array, so every instance gives the base class the same
 * tag list.
 */
public class HTMLSubsetParser extends AbstractParser{


  /**
   * The array is built at class initialization. A missing class throws NoClassDefFoundError.
   * That error makes HTMLSubsetParser itself unusable, not just that one tag.
   */
  private static Class[] tagClasses = {
    HTMLTag.class,
    HEADTag.class,
    BODYTag.class,
    TITLETag.class,
    BRTag.class,
    PTag.class,
    STRONGTag.class,
    BTag.class,
    EMTag.class,
    FONTTag.class,
    ITag.class,
    UTag.class,
    HTag.class,
    OLTag.class,
    ULTag.class,
    LITag.class,
    DLTag.class,
    DTTag.class,
    DDTag.class,
    BLOCKQUOTETag.class,
    PRETag.class,
    CENTERTag.class,
    IMGTag.class,
    ATag.class,
    TABLETag.class,
    TRTag.class,
    TDTag.class,
    THTag.class,
    HRTag.class,
    TTTag.class,
    CommentTag.class,
    ObjectTag.class,
    ParamTag.class,
    MAPTag.class,
    AREATag.class
  };

  /**
   * Returns the static array itself rather than a copy, so writing into the result changes the tag
   * list for every HTMLSubsetParser instance. The 35 entries run from HTMLTag to AREATag and
   * include CommentTag, ObjectTag and ParamTag alongside the element tags.
   */
  protected Class[] getTagClasses(){
    return tagClasses;
  }

  /**
   * Supplies DefaultTag, which is not an entry of tagClasses, as the one class returned through
   * the base parser's default-tag hook, and returns the same Class object on every call.
   */
  protected Class getDefaultTagClass(){
    return DefaultTag.class;
  }


}
