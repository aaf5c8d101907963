/*
 * A renderer command whose render step empties a ContextStack; it does not use the PageRenderer
 * argument.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;
import com.garravan.kemro.kv.help.pagerenderer.RendererCommand;
import com.garravan.kemro.kv.help.xmlparser.ContextStack;

public class InitializationRendererCommand implements RendererCommand{

  private ContextStack contextStack;

  public InitializationRendererCommand(){
    this(null);
  }

  public InitializationRendererCommand(ContextStack contextStack){
    this.contextStack = contextStack;
  }

  public void setContextStack(ContextStack contextStack){
    this.contextStack = contextStack;
  }

  /**
   * The one-argument constructor or setContextStack must supply a stack before render runs,
   * because the no-argument constructor leaves the field null.
   */
  public void render(PageRenderer pageRenderer){
    contextStack.clearContextStack();
  }
}
