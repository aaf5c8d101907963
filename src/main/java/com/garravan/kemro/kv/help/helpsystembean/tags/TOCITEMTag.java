package com.garravan.kemro.kv.help.helpsystembean.tags;

import com.garravan.kemro.kv.help.pagerenderer.ClickListener;
import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;
import com.garravan.kemro.kv.help.xmlparser.ContextStack;
import com.garravan.util.ImageLoader;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * A table-of-contents entry. An item with TARGET requests its target on click, and any other item
 * toggles its expanded state.
 */
public class TOCITEMTag extends AbstractTOCTag {

  /**
   * Sets the tag-id.
   */
  public TOCITEMTag() {
    super();
    setTagId( "TOCITEM" );
    target = null;
    m_text = null;
    firstRender = true;
    mediaTracker = new MediaTracker( new Component() { } );
    openedImage = loadImage( "com/garravan/kemro/kv/help/helpsystembean/resources/openedTOC.gif" );
    closedImage = loadImage( "com/garravan/kemro/kv/help/helpsystembean/resources/closedTOC.gif" );
    itemImage = loadImage( "com/garravan/kemro/kv/help/helpsystembean/resources/item.gif" );
    expanded = false;
    targetClickListener = null;
    expandClickListener = null;
  }

  /**
   * Changes the expanded state of this tag and notifies the listener of the change
   * in properties.
   *
   * @param expanded new expanded value of this tag
   */
  public void setExpanded( final boolean expanded ) {
    this.expanded = expanded;
    Boolean expandedB = new Boolean( expanded );
    // The property is stored before the change event, so listeners reading the properties already
    // see the new value.
    getProperties().put( "expanded", expandedB );
    getProperties().firePropertyChanged( this, "expanded", expandedB );
  }

  /**
   * Returns whether this item is set expanded.
   *
   * @return Returns whether this item is set expanded
   */
  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Loads an image found in the classpath.
   *
   * @param name Name of the Image to be loaded
   * @return Loaded Image
   */
  private Image loadImage( final String name ) {
    String imageName = name;
    // Adds a leading slash, so "a/b.gif" becomes "/a/b.gif", while "/a/b.gif" stays as it is.
    if ( !imageName.startsWith( "/" ) ) {
      imageName = "/" + imageName;
    }
    return ImageLoader.loadIcon( imageName );
  }

  /**
   * Accessor to the target of a Tag.
   *
   * @return target associated with this item
   */
  public String getTarget() {
    return target;
  }

  /**
   * Checks whether all parents (do not check whether they actually have successors which
   * might be expanded) are expanded.
   *
   * @return Returns whether all the parent items are expanded.
   */
  private boolean isTagInContextExpanded() {
    ContextStack contextStack = getContextStack();
    int size = contextStack.size();
    // Every stack entry is cast to TOCITEMTag, so during rendering the stack must hold only TOC
    // items, or a ClassCastException follows.
    for ( int i = 0; i < size; ++i ) {
      TOCITEMTag tagToCheck = (TOCITEMTag) contextStack.elementAt( i );
      if ( !tagToCheck.isExpanded() ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Does not render sub-tags, only the tag itself.
   *
   * @param renderer the renderer which is responsible for rendering a tag
   */
  private void renderTag( final PageRenderer renderer ) {
    int tagDepth = getContextStack().countContextTags( TOCITEMTag.class );
    // Top-level items always show, and nested ones show only if every enclosing item is expanded.
    boolean renderTag = tagDepth == 0 || isTagInContextExpanded();
    if ( renderTag ) {
      // TEXT, TARGET and the click listener are read once on the first visible render and reused
      // on every later render.
      if ( firstRender ) {
        m_text = getParameterValue( "TEXT" );
        target = getParameterValue( "TARGET" );
        // Only one listener is created: an item with a target requests it, and any other item
        // toggles expansion.
        if ( target != null ) {
          targetClickListener = new TargetClickListener( target );
        } else {
          expandClickListener = new ExpandClickListener();
        }
        firstRender = false;
      }
      // limit the heading level to 5
      renderer.setHeading( tagDepth > 5 ? 5 : tagDepth );
      if ( target != null ) {
        renderer.startClickArea( targetClickListener );
        renderer.drawImage( itemImage, 1, 5, 0, null );
      }
      else {
        renderer.startClickArea( expandClickListener );
        if ( expanded ) {
          renderer.drawImage( openedImage, 1, 5, 0, null );
        }
        else {
          renderer.drawImage( closedImage, 1, 5, 0, null );
        }
      }
      renderer.drawText( m_text );
      renderer.stopClickArea();
      renderer.newLine();
    }
  }

  /**
   * Allows rendering the tag.
   *
   * @param renderer the renderer which is responsible for rendering a tag
   */
  public void render( final PageRenderer renderer ) {
    // An opening container renders before pushing itself, so its depth counts only enclosing
    // items. A top-level item has depth 0, and each level of children indents by 40 more.
    if ( isContainerTag() ) {
      if ( !isClosingTag() ) {
        renderTag( renderer );
        getContextStack().pushContext( this );
        renderer.indent( 40 );
      } else {
        // Closing pops without checking the top and undoes the 40 indent, so opening and closing
        // tags must pair up.
        getContextStack().popContext();
        renderer.indent( -40 );
      }
    } else {
      renderTag( renderer );
    }
  }

  private class ExpandClickListener implements ClickListener {
    public void mouseClicked() {
      // Each click flips the state and fires the "expanded" property change.
      setExpanded( !expanded );
    }
  }

  private class TargetClickListener implements ClickListener {

    private TargetClickListener( final String target ) {
      this.target = target;
    }

    public void mouseClicked() {
      fireTagRequest();
    }
    private String target;
  }
  private String target;
  private String m_text;
  private boolean firstRender;
  private MediaTracker mediaTracker;
  private Image openedImage;
  private Image closedImage;
  private Image itemImage;
  private boolean expanded;
  private TargetClickListener targetClickListener;
  private ExpandClickListener expandClickListener;
}
