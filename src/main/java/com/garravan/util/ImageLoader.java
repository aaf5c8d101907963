package com.garravan.util;

import com.ibm.log4j.Category;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

/**
 * Loads images and keeps them for the next request.
 * <p>
 * An image name is looked up as a resource on the classpath, then in the standard icon path
 * (setting <code>IconPath</code>, passed in by setIconPath), then in the dotted form of a resource
 * path (<code>com.garravan.images.back32.gif</code>) and then as a file. An image that is
 * not found gives the default icon, except for the "ND" methods, which give <code>null</code>.
 */
public class ImageLoader
{
  /** category-logger */
  private static Category CAT = Category.getInstance( ImageLoader.class.getName() );

  /** the folder of the standard icons, as a resource path */
  private static String iconPath = "com/garravan/images";

  /** the loaded images by name */
  private static Hashtable images = new Hashtable();

  /** the image given for a missing one */
  private static Image defaultIcon = null;

  /** the component the media tracker waits with */
  private static final Component tracker = new Component() {};

  /**
   * Sets the folder of the standard icons.
   */
  public static void setIconPath( String path )
  {
    iconPath = path;
  }

  /**
   * Returns the path of the named icon in the folder of the standard icons.
   */
  public static String makeIconPath( String name )
  {
    if( iconPath == null || iconPath.length() == 0 )
      return name;
    if( iconPath.endsWith( "/" ) )
      return iconPath + name;
    return iconPath + "/" + name;
  }

  /**
   * Returns the image given for a missing one; the same object on every call.
   */
  public static synchronized Image getDefaultIcon()
  {
    if( defaultIcon == null )
      defaultIcon = new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB );
    return defaultIcon;
  }

  /**
   * Loads the named image, or gives the default icon.
   */
  public static Image loadIcon( String name )
  {
    Image img = loadIconND( name );
    return img != null ? img : getDefaultIcon();
  }

  /**
   * Loads the named image from the folder of the standard icons, or gives the default icon.
   */
  public static Image loadStdIcon( String name )
  {
    return loadIcon( makeIconPath( name ) );
  }

  /**
   * Loads the image relative to the class, or gives the default icon.
   */
  public static Image loadIconRelative( String name, Class relativeTo )
  {
    Image img = loadIconRelativeND( name, relativeTo );
    return img != null ? img : getDefaultIcon();
  }

  /**
   * Loads the image relative to the class, or gives <code>null</code>.
   */
  public static synchronized Image loadIconRelativeND( String name, Class relativeTo )
  {
    if( name == null )
      return null;
    String key = relativeTo.getName() + ":" + name;
    Image img = (Image)images.get( key );
    if( img == null )
    {
      img = load( relativeTo.getResource( name ) );
      if( img != null )
        images.put( key, img );
    }
    return img;
  }

  /**
   * Removes the named image from the loaded ones, so it is freed.
   */
  public static synchronized void removeIcon( String name )
  {
    if( name == null )
      return;
    Image img = (Image)images.remove( name );
    if( img != null )
      img.flush();
  }

  /**
   * Loads the named image, or gives <code>null</code>.
   */
  private static synchronized Image loadIconND( String name )
  {
    if( name == null )
      return null;
    Image img = (Image)images.get( name );
    if( img != null )
      return img;

    String resource = name.startsWith( "/" ) ? name.substring( 1 ) : name;
    URL url = ImageLoader.class.getClassLoader().getResource( resource );
    if( url == null )
      url = ImageLoader.class.getClassLoader().getResource( makeIconPath( resource ) );
    if( url == null && resource.indexOf( '/' ) < 0 && resource.lastIndexOf( '.' ) > 0 )
    {
      // a name in dotted form: "com.garravan.images.back32.gif" is com/garravan/images/back32.gif
      int ext = resource.lastIndexOf( '.' );
      url = ImageLoader.class.getClassLoader().getResource(
        resource.substring( 0, ext ).replace( '.', '/' ) + resource.substring( ext ) );
    }
    if( url == null )
    {
      File file = new File( name );
      if( file.isFile() )
      {
        try
        {
          url = file.toURI().toURL();
        }
        catch( java.net.MalformedURLException e )
        {
          CAT.kebaDebug( e.getLocalizedMessage() );
        }
      }
    }

    img = load( url );
    if( img != null )
      images.put( name, img );
    else
      CAT.debug( "image not found: " + name );
    return img;
  }

  /**
   * Loads the image of the URL and waits until it is loaded; gives <code>null</code> if it
   * cannot be loaded.
   */
  private static Image load( URL url )
  {
    if( url == null )
      return null;
    Image img = Toolkit.getDefaultToolkit().createImage( url );
    MediaTracker mt = new MediaTracker( tracker );
    mt.addImage( img, 0 );
    try
    {
      mt.waitForID( 0 );
    }
    catch( InterruptedException e )
    {
      Thread.currentThread().interrupt();
    }
    if( mt.isErrorID( 0 ) )
      return null;
    return img;
  }
}
