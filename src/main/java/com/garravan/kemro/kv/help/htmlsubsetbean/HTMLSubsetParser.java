package com.garravan.kemro.kv.help.htmlsubsetbean;

import com.garravan.kemro.kv.help.xmlparser.AbstractParser;

public class HTMLSubsetParser extends AbstractParser{

  static Class
    htmlTagClass ,
    headTagClass ,
    bodyTagClass ,
    titleTagClass ,
    brTagClass ,
    pTagClass ,
    strongTagClass ,
    bTagClass ,
    emTagClass ,
    fontTagClass ,
    iTagClass ,
    uTagClass ,
    hTagClass ,
    olTagClass ,
    ulTagClass ,
    liTagClass ,
    dlTagClass ,
    dtTagClass ,
    ddTagClass ,
    blockquoteTagClass ,
    preTagClass ,
    centerTagClass ,
    imgTagClass ,
    aTagClass ,
    tableTagClass ,
    trTagClass,
    tdTagClass,
    thTagClass,
    hrTagClass,
    ttTagClass,
    commentTagClass,
    objectTagClass,
    paramTagClass,
    mapTagClass,
    areaTagClass;

    static Class defaultTagClass;

  /**
   * Each entry calls loadClass at class initialization, when the fields are still null, so every
   * tag class is resolved once here and cached in its field. A missing class throws
   * NoClassDefFoundError. That error makes HTMLSubsetParser itself unusable, not just that one
   * tag.
   */
  private static Class[] tagClasses = {
    ((htmlTagClass == null)?htmlTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.HTMLTag") : htmlTagClass),
    ((headTagClass == null)?headTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.HEADTag") : headTagClass),
    ((bodyTagClass == null)?bodyTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.BODYTag") : bodyTagClass),
    ((titleTagClass == null)?titleTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.TITLETag") : titleTagClass),
    ((brTagClass == null)?brTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.BRTag") : brTagClass),
    ((pTagClass == null)?pTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.PTag") : pTagClass),
    ((strongTagClass == null)?strongTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.STRONGTag") : strongTagClass),
    ((bTagClass == null)?bTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.BTag") : bTagClass),
    ((emTagClass == null)?emTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.EMTag") : emTagClass),
    ((fontTagClass == null)?fontTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.FONTTag") : fontTagClass),
    ((iTagClass == null)?iTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.ITag") : iTagClass),
    ((uTagClass == null)?uTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.UTag") : uTagClass),
    ((hTagClass == null)?hTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.HTag") : hTagClass),
    ((olTagClass == null)?olTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.OLTag") : olTagClass),
    ((ulTagClass == null)?ulTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.ULTag") : ulTagClass),
    ((liTagClass == null)?liTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.LITag") : liTagClass),
    ((dlTagClass == null)?dlTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.DLTag") : dlTagClass),
    ((dtTagClass == null)?dtTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.DTTag") : dtTagClass),
    ((ddTagClass == null)?ddTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.DDTag") : ddTagClass),
    ((blockquoteTagClass == null)?blockquoteTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.BLOCKQUOTETag") : blockquoteTagClass),
    ((preTagClass == null)?preTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.PRETag") : preTagClass),
    ((centerTagClass == null)?centerTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.CENTERTag") : centerTagClass),
    ((imgTagClass == null)?imgTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.IMGTag") : imgTagClass),
    ((aTagClass == null)?aTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.ATag") : aTagClass),
    ((tableTagClass == null)?tableTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.TABLETag") : tableTagClass),
    ((trTagClass == null)?trTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.TRTag") : trTagClass),
    ((tdTagClass == null)?tdTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.TDTag") : tdTagClass),
    ((thTagClass == null)?thTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.THTag") : thTagClass),
    ((hrTagClass == null)?hrTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.HRTag") : hrTagClass),
    ((ttTagClass == null)?ttTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.TTTag") : ttTagClass),
    ((commentTagClass == null)?commentTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.CommentTag") : commentTagClass),
    ((objectTagClass == null)?objectTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.ObjectTag") : objectTagClass),
    ((paramTagClass == null)?paramTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.ParamTag") : paramTagClass),
    ((mapTagClass == null)?mapTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.MAPTag") : mapTagClass),
    ((areaTagClass == null)?areaTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.AREATag") : areaTagClass)
  };

  /**
   * Returns the shared static array, not a copy. Changing an element affects every parser
   * instance.
   */
  protected Class[] getTagClasses(){
    return tagClasses;
  }

  /**
   * Loaded on the first call and cached afterwards. There is no synchronization, so concurrent
   * first calls may each run Class.forName. Both calls still resolve the same class name.
   */
  protected Class getDefaultTagClass(){
    return (defaultTagClass == null)?defaultTagClass = loadClass("com.garravan.kemro.kv.help.htmlsubsetbean.tags.DefaultTag") : defaultTagClass;
  }


  /**
   * Turns the checked ClassNotFoundException into an unchecked error so this can be called from
   * static field initializers. Only the message is carried over, not the original exception.
   */
  static Class loadClass(String name){
    try{
      return Class.forName(name);
    } catch(ClassNotFoundException e ){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
