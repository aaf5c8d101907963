/*
 * Base for help-set tags that are run as parser commands, where each subclass supplies its work in
 * execute.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

import com.garravan.kemro.kv.help.xmlparser.AbstractTag;
import com.garravan.kemro.kv.help.xmlparser.Command;

public abstract class AbstractHelpSetTag extends AbstractTag implements Command {

  public abstract void execute();
}
