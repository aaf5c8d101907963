package com.garravan.util;

import com.ibm.log4j.Category;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * BundleTable class for a list of ResourceBundles
 * 
 */
class BundleTable extends Hashtable implements LanguageChangedListener
{
  /** category-logger */
  private static Category CAT = Category.getInstance (BundleTable.class.getName ());

  /** all instances of bundles */
  private Hashtable allBundles = new Hashtable();

  /** add resource-bundle to list of bundles
   * @param bundle name of the bundle
   */
  void addBundle (String bundle)
  {
    if (bundle == null || bundle.length () <= 0)
      return;

    // skip existing bundles
    if (allBundles.put (bundle, bundle) != null)
      return;

    // The name is already recorded in allBundles. If this throws MissingResourceException, later
    // calls skip the name until languageChanged retries all names.
    ResourceBundle b = ResourceBundle.getBundle (bundle);
    String prefix = getGroupPrefix (bundle);

    // Keys are grouped by prefix, each key mapping to its bundle. Example: bundle "hmi.Texts" has
    // prefix "hmi.", so its key "title" is found as "hmi.title". A later bundle with the same
    // prefix and key wins.
    Hashtable directKeys = (Hashtable)get(prefix);
    if (directKeys == null)
    {
      directKeys = new Hashtable();
      put(prefix, directKeys);
    }

    for (Enumeration enumItem = b.getKeys(); enumItem.hasMoreElements();)
    {
      Object key = enumItem.nextElement();
      directKeys.put(key, b);
    }
  }

  /**
   * Looks up the value of a key of the form group prefix plus key.
   * @return the value or <code>null</code> if not found
   */
  Object handleGetObject (String bundleKey)
  {
    String groupPrefix = getGroupPrefix(bundleKey);
    Hashtable directKeys = (Hashtable)get(groupPrefix);
    if (directKeys != null)
    {
      String key = bundleKey.substring(groupPrefix.length());
      ResourceBundle b = (ResourceBundle)directKeys.get(key);
      if (b != null)
      {
        try
        {
          return b.getObject (key);
        }
        catch (MissingResourceException e)
        {
          Category.getInstance (BundleTable.class.getName ()).kebaDebug (e.getLocalizedMessage ());
        }
      }
    }
    return null;
  }

  /**
   * Returns the part up to and including the first dot, or an empty string.
   */
  private String getGroupPrefix (String bundle)
  {
    int n = bundle.indexOf (".");
    // No dot, or a dot at index 0, gives "", which holds the keys of bundles without a group
    // prefix.
    if (n > 0)
      return bundle.substring (0, n+1);

    return "";
  }

  /** when language changes all resource bundles will be reloaded with new locale */
  public void languageChanged (LanguageChangedEvent event)
  {
    Enumeration e = allBundles.keys();

    // Emptied before reloading because addBundle skips names it already holds. The prefix table is
    // kept, so keys missing in the new locale still map to the previous bundle.
    allBundles = new Hashtable();
    while (e.hasMoreElements())
    {
      try
      {
        addBundle (e.nextElement().toString());
      }
      catch (MissingResourceException ex)
      {
        CAT.kebaDebug (ex.getLocalizedMessage ());
      }
    }
  }

}
