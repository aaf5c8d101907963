package com.garravan.kemro.kv.help.pagerenderer;

import com.ibm.log4j.Category;

import java.awt.Component;
import java.awt.Image;

/**
 * The one GUI factory the help components build their scroll panes and buttons with. It hands
 * every request on to the factory it was initialized with, the Espresso one until then.
 */
public class GUIFactory extends AbstractGUIFactory {
  private static final Category CAT = Category.getInstance(GUIFactory.class.getName());

  private static GUIFactory instance = new GUIFactory();

  private AbstractGUIFactory factory = new EspressoGUIFactory();

  private GUIFactory() {
  }

  public static GUIFactory getInstance() {
    return instance;
  }

  /**
   * Makes a new instance of the given AbstractGUIFactory class the factory to hand on to. A class
   * that cannot be instantiated is logged and the factory stays as it was.
   */
  public void initalize(Class factoryClass) {
    try {
      factory = (AbstractGUIFactory) factoryClass.newInstance();
    } catch (Exception e) {
      CAT.error("Cannot create GUI factory " + factoryClass.getName(), e);
    }
  }

  public ScrollPane createScrollPane(Component c) {
    return factory.createScrollPane(c);
  }

  public Button createButton(String text) {
    return factory.createButton(text);
  }

  public Button createButton(Image image) {
    return factory.createButton(image);
  }
}
