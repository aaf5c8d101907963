package com.garravan.util;

import com.ibm.log4j.Category;

import java.awt.Color;
import java.awt.Font;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/** This class acts as a facade to the java.util.Properties. The instance of this class is globally accessible
 *  and reads coded config properties out of the hmiCfg.properties file.
 *
 * @see java.util.Properties
 */
 public class Config extends java.util.Properties
{

  //log4j
  protected final static Category CATEGORY = Category.getInstance( Config.class.getName() );

  /** The file to read the control texts out of.
   */
  public static final String CONTROLTEXTS= "com.garravan.kemro.hmi.control.text.controlTx";

  /** The file to read the configuration out of.
   */
  public static final String CFGFILE= "hmiCfg";

  /** The file to overwrite default values for the application.
   */
  public static final String APPLCFGFILE = "applCfg";

  public static final String DEFAULT_CFGFILE = "hmi.dat";

  /** The instance of Config.
   */
  protected static Config instance=null;
  private static String versionInfo = null;

  private File userPropertiesFile;

  protected Config() {
	  // Lookups fall back to this defaults table, so values from the user file loaded into the
	  // instance itself override anything from the bundled property files.
	  super( new Properties() );

	  InputStream inputStream;

	  try{
		  // hmiCfg is loaded first and applCfg into the same defaults table afterwards, so a key
		  // in applCfg overrides the same key from hmiCfg. A resource that is not found gives a
		  // null stream and is skipped silently.
		  inputStream = createStream(CFGFILE);
		  if( inputStream != null ) {
			  try {
				  defaults.load(inputStream);
			  } finally {
				  inputStream.close();
			  }
		  }
	  }catch(Exception e){
		  System.err.println( e + " " + CFGFILE );
	  }

	  try{
		  inputStream = createStream( APPLCFGFILE );
		  if( inputStream != null ) {
			  try {
				  defaults.load( inputStream );
			  } finally {
				  inputStream.close();
			  }
		  }
	  }catch(Exception e){
		  CATEGORY.kebaDebug(e.getLocalizedMessage());
	  }
	  if( ! Beans.isDesignTime() ) {
		  String home = System.getProperty( "user.home" );
		  File homeDir = new File( home.replace( '/', File.separatorChar ) );
		  userPropertiesFile = new File( homeDir.getPath(), DEFAULT_CFGFILE );
		  // mkdirs returns false when the home directory already exists, and only then can the
		  // user file be there to load.
		  if( ! homeDir.mkdirs() && userPropertiesFile.exists() ) {
			  try {
				  FileInputStream in = new FileInputStream( userPropertiesFile );
				  try {
					  load( in );
				  } finally {
					  in.close();
				  }
			  } catch (IOException e) {
				  CATEGORY.kebaDebug(e.getLocalizedMessage());
			  }
		  }
	  }
  }

  private InputStream createStream ( String configName )
  {
    InputStream inputStream= null;

    String resourceName= configName + ".properties";

    // Tries the system class loader first, then the loader of this class, so the file is still
    // found when Config is loaded by another loader.
    inputStream= ClassLoader.getSystemResourceAsStream(resourceName) ;
    if(inputStream == null)
      inputStream= getClass().getClassLoader().getResourceAsStream(resourceName) ;

    return inputStream;
  }

/*******************************Static API***************************************************************/

  /** Returns the configured property. The Exception is thrown if a required property is not declared.
   *
   * @see java.util.Properties#getProperty(String)
   */
  static public String getStringProperty(String key) throws MissingResourceException{
      Properties p = getInstance();
      String property = p.getProperty(key);
      // getProperty also searches the defaults table, so null means the key is in neither the user
      // file nor the bundled files.
      if(property == null){
        throw new MissingResourceException("Property \"" + key + "\" not found", 
                p.getClass().getName(), key);
      }
  	  return property;
  }

  /**
   * returns the passed default when there's no such property
   */
  static public String getStringProperty(String key, String defaultValue){
      try {
          return getStringProperty(key);
      } catch (MissingResourceException e) {
          CATEGORY.kebaDebug(e.getLocalizedMessage());
          return defaultValue;
      }
  }

  /** Returns the configured property as a boolean.
   */
  static public boolean getBooleanProperty(String key, boolean defaultValue){
      try {
          // Only a trimmed "true" or "on" in any case gives true. Any other value, such as "yes",
          // gives false rather than the default, which applies only to a missing key.
          String v = getStringProperty(key).trim();
          if( v.equalsIgnoreCase( "true" ) || v.equalsIgnoreCase( "on" ) ){
              return true;
          } else {
              return false;
          }
      }
      catch(MissingResourceException e) {
          CATEGORY.kebaDebug(e.getLocalizedMessage());
          return defaultValue;
      }
  }
  
  /** Returns the configured property as a boolean.
   */
  static public boolean getBooleanProperty(String key){
      return getBooleanProperty(key, false);
  }

  /** Returns the configured property as an int.
   */
  static public int getIntProperty(String key) throws MissingResourceException, NumberFormatException{
  	  return Integer.parseInt(getStringProperty(key).trim());
  }

  /**
   * returns the passed default when there's no such property
   */
  static public int getIntProperty(String key, int defaultValue){
          // Catching Exception also covers NumberFormatException, so a non-numeric value gives the
          // default too.
          try{
              return getIntProperty(key);
          }catch(Exception e){
              CATEGORY.kebaDebug(e.getLocalizedMessage());
              return defaultValue;
          }
  }

  /** Returns the configured property as a double.
   */
  static public double getDoubleProperty(String key) throws MissingResourceException, NumberFormatException{
  	  return Double.valueOf(getStringProperty(key)).doubleValue();
  }

  /**
   * returns the passed default when there's no such property
   */
  static public double getDoubleProperty(String key, double defaultValue){
    try{
        return getDoubleProperty(key);
    }catch(Exception e){
        CATEGORY.kebaDebug(e.getLocalizedMessage());
        return defaultValue;
    }
  }

  /** Returns the configured property as a color. The color is read e.g. "0xffff00" -> Color.yellow
   */
  static public Color getColorProperty(String key) throws MissingResourceException, NumberFormatException{
  	  // Color.decode also accepts "#ffff00" and plain decimal numbers.
  	  return Color.decode(getStringProperty(key));
  }

  /**
   * returns the passed default when there's no such property
   */
  static public Color getColorProperty(String key, Color defaultColor){
    try{
        return getColorProperty(key);
    }catch(Exception e){
        CATEGORY.kebaDebug(e.getLocalizedMessage());
        return defaultColor;
    }
  }

  /** Returns the configured property as a font. The font is read e.g. "Name|Style(0,1,2)|Size" -> Font(Name|Style(0,1,2)|Size)
   */
  static public Font getFontProperty(String key) throws MissingResourceException, NumberFormatException{
    String name = null;
  	int style = 0;
  	int size = 14;

  	// StringTokenizer skips empty tokens, so "Dialog||12" yields two tokens and is rejected.
  	// "Dialog|1|12" gives a bold 12-point font.
  	StringTokenizer t = new StringTokenizer(getStringProperty(key), "|");
  	if(t.countTokens() != 3){	// 3 <=> (name, style, size)
  		// The message is empty, so the fallback methods log an empty debug line.
  		throw new MissingResourceException("", "", key);
  	}else{
        name = t.nextToken();
  		style = Integer.parseInt(t.nextToken());
  		size = Integer.parseInt(t.nextToken());
  	}
  	
	return new Font(name, style, size);
  }

  /**
   * returns the passed default when there's no such property
   */
  static public Font getFontProperty(String key, Font defaultFont){
    try{
        return getFontProperty(key);
    }catch(Exception e){
        CATEGORY.kebaDebug(e.getLocalizedMessage());
        return defaultFont;
    }
  }

  /** Returns the only instance of Config.
   */
  static public Config getInstance()
  {
  	// Lazy creation without synchronization. The first call loads all configuration files.
  	if(instance==null)
      instance= new Config();
    return instance;
  }


  /** Returns the only instance of Config.
   */
  static public Properties getProperties() {
    return getInstance();
  }

  /** Adds the default key-value pair to the properties, if key does not exist.
   */
  public void putDefault( Object key, Object value ) {
    // Never replaces an existing default, and a value already in the instance itself still wins
    // over it.
    if( ! defaults.containsKey( key ) )
      defaults.put( key, value );
  }

  /** Writes a property to the user config file.
   */
  static public boolean writeProperty( String key, Object value ) {
    Config cfg = getInstance();
    // Stored in the instance, not in defaults, so it overrides the bundled value and is part of
    // what save writes. The defaults table is not written.
    cfg.put( key, value.toString() );
    return cfg.writeDefaults();
  }

  /** Writes an int property.
  */
  static public boolean writeIntProperty( String key, int value ) {
    return writeProperty( key, String.valueOf( value ) );
  }

  /** Writes a double property.
  */
  static public boolean writeDoubleProperty( String key, double value ) {
    return writeProperty( key, String.valueOf( value ) );
  }

  /** Writes a boolean property.
  */
  static public boolean writeBooleanProperty( String key, boolean value ) {
    return writeProperty( key, String.valueOf( value ) );
  }

  /** Writes a color property.
  */
  static public boolean writeColorProperty( String key, Color color ) {
    StringBuffer value = new StringBuffer("0x");
    // Masking drops the alpha byte. toHexString drops leading zeros, so pure blue becomes "0xff",
    // which Color.decode reads back as the same blue.
    value.append( Integer.toHexString( color.getRGB() & 0xFFFFFF ) );
    return writeProperty( key, value );
  }

  /** Removes a property from the user config file.
   */
  static public boolean removeProperty( String key ) {
    Config cfg = getInstance();
    cfg.remove( key );
    return cfg.writeDefaults();
  }

  /** Writes the current properties to the user property file, if writing is enabled.
   */
  private boolean writeDefaults() {
    // Returns true with writing disabled although nothing is written. The in-memory change stays
    // anyway.
    if( ! m_writeEnabled )
      return true;

    try {
      FileOutputStream fout = new FileOutputStream( userPropertiesFile );
      save( fout, "HMI Init Data" );
      fout.close();
      return true;
    } catch (IOException e) {
      CATEGORY.kebaDebug(e.getLocalizedMessage());
    }
    return false;
  }

  /** Enables all the write-properties methods if the parameter is <code>true</code>.
   * If enabled, the properties are written to the user properties file at once.
   */
  static public void setWriteEnabled( boolean b ) {
    Config cfg = getInstance();
    cfg.m_writeEnabled = b;
    // Enabling writes the current state at once. Disabling returns early without writing.
    cfg.writeDefaults();
  }

  /** If this is <code>true</code>, the write property methods write to the user properties file.
   */
  private boolean m_writeEnabled = false;

  /**
   * Returns the version info of the HMI.
   */
   public String getVersionInfo() {
     return getVersionInfo( "kemro.hmi" );
   }

  static public String getVersionInfo( String product ) {
     // One cached value serves every product name, so the first lookup's result is returned for
     // all later calls.
     if( versionInfo == null ) {
        try {
          versionInfo = ResourceBundle.getBundle("com.garravan."+product+".versioninfo").getString( "version" );
        }
        catch( MissingResourceException mre ) {
          // "?" is cached too, so a missing bundle is not looked up again.
          versionInfo = "?";
        }
     }
     return versionInfo;
  }

}
