/*
 * Base for table-of-contents tags that draw themselves through a page renderer instead of
 * executing as commands, where each subclass implements render.
 */
package com.garravan.kemro.kv.help.helpsystembean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;
import com.garravan.kemro.kv.help.pagerenderer.RendererCommand;
import com.garravan.kemro.kv.help.xmlparser.AbstractTag;

public abstract class AbstractTOCTag extends AbstractTag implements RendererCommand {

  public abstract void render(PageRenderer renderer);
}
