package com.garravan.kemro.kvs.teach.framework.util;

import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;
import com.garravan.util.KResourceManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * This class retrieves translation texts from a language specific text resource.
 * 
 */
public class KvtTranslation {
    public final static String DEFAULT_TEXTS = "KvtTx";
    /**
     * When set, this resource is consulted before the registered files and DEFAULT_TEXTS, so its
     * entries override both.
     */
    public static String DEFAULT_ADDITIONAL_TEXTS = null;

    // a property file ending
    private static final String PROPERTIES_EXTENSION = ".properties";
    // resources
    private static final Hashtable translations = new Hashtable();

    // whether command texts of the source code are translated
    public static boolean TRANSLATE_SOURCE_CODE = Config.getBooleanProperty("TranslateSource", false);

    private static final String TRANSLATION_VAR_PREFIX = "TT:";              // prefix of a variable reference in a translation text

    private static final String COMMAND_SEPARATOR = ".";
    // embedded variables in command texts
    private static final String EMBED_VAR_BEGIN = "{";              // begin of embedded variable
    private static final String EMBED_VAR_END = "}";                // end of embedded variablels

    /**
     * One registered translation file. Values stays null until the file has been read
     * successfully, and a null value triggers a reread on the next lookup.
     */
    private static class TranslationContainer {

        private String path;
        private Hashtable values;
    }

    /**
     * Retrieve the translation text to a command text.
     */
    public static String getSourceTranslationText( String command ) {
    	// Null and empty commands are returned unchanged. This also ends the recursion for empty
    	// segments, e.g. the one after a trailing ".".
    	if(command == null || command.equals(""))
    		return command;

    	// With source translation disabled, every command is returned exactly as given.
    	if( TRANSLATE_SOURCE_CODE ) {
    		if( hasSourceTranslationText( command ) ) {
    			String s = getTranslationText( "source_" + command );
    			// The whole translated text may itself be a "TT:" variable reference.
    			s = resolveTcVar( s );
    			// resolve vars embedded in result of getTranslationText()
    			// if there are embeddable variables, the loop will be entered,
    			// otherwise s will be returned w/o any change.
    			int beg = -1;
    			int end = -1;
    			String result = "";
    			beg = s.indexOf( EMBED_VAR_BEGIN );
    			end = s.indexOf( EMBED_VAR_END );
    			// Result stays empty unless a "{...}" pair is found, and then s is returned as it
    			// was. Example: "Pos {TT:p.x} mm" becomes "Pos " + value of p.x + " mm".
    			if( beg > 0 && end >= 0 ) {
    				result += s.substring( 0, beg );
    			}
    			while( beg >= 0 && end >= 0 && beg < s.length() ) {
    				String varPath = s.substring( beg + 1, end );
    				beg = end + 1;
    				// Only paths starting with "TT:" are read from the DFL. Any other text between
    				// the braces is inserted as-is, without the braces.
    				String res = resolveTcVar( varPath );
    				beg = s.indexOf( EMBED_VAR_BEGIN, beg );
    				result += res + s.substring( end + 1, ( beg != -1 ? beg : s.length() ) );
    				end = s.indexOf( EMBED_VAR_END, beg );
    			}
    			if( result.length() != 0 ) {
    				s = result;
    			}
    			return s;
    		}
    		else if(isComplex(command)){
    			String compound = "";
    			String sepp = COMMAND_SEPARATOR;
    			// segmentation and recursive translations via separator COMMAND_SEPARATOR	
    			int beg = 0;
    			int end = 0;
    			while(end>= 0 && end<command.length()){
    				end =  command.indexOf(COMMAND_SEPARATOR, beg);
    				if(end<0) {
    					end = command.length();
    					// The last segment gets no trailing separator, so "a.b" does not become
    					// "A.B.".
    					sepp = "";
    				}
    				compound += getSourceTranslationText(command.substring(beg,end)) + sepp;
    				beg = end + 1;
    			}
    			return compound;
    		}
    		else {
    			return command;
    		}
    	}
    	else {
    		return command;
    	}
    }

    /*
     * retrieves value of KStructVariable defined by path p from actual DFL
     */
    private static String resolveTcVar( String _s ) {
        // Without the prefix, or when no variable is found for the path, the input comes back
        // unchanged, including the prefix.
        if( _s.startsWith( TRANSLATION_VAR_PREFIX ) ) {
            int ix = TRANSLATION_VAR_PREFIX.length();
            KStructVarWrapper wrp = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper( _s.substring( ix ) );
            if( wrp != null ) {
                Object value = wrp.readActualValue( null );
                return value.toString();
            }
        }
        return _s;
    }

    private static boolean isComplex( String _command ) {
        // The separator must come after the first character, so a command starting with "." is not
        // treated as compound.
        return _command != null && _command.indexOf( COMMAND_SEPARATOR ) > 0 && !isNumber( _command );
    }

    /**
     * simple check if a string contains an integer or a decimal
     * it does not accept hexadecimal or octal numbers
     */
    private static boolean isNumber( String string ) 
    {
       //null or empty check
        if ((string == null) || (string.isEmpty())) 
        { 
            return false;
        } 

        // Accepts an optional leading "-", digits, and at most one "."; "-12", "3." and ".5" pass,
        // while "-", "+1", "1e5" and "1.2.3" fail.
        int i = 0;
   
        //signed number check
        if (string.charAt(0) == '-') 
        {
            if(string.length() > 1)
                i++;
            else
            	return false;
        } 

        boolean dotFound = false;
        for (; i < string.length(); i++)
        {
            if ((string.charAt(i) == '.') && (!dotFound))
            {
                dotFound = true;
            }
            else if (!Character.isDigit(string.charAt(i)) || ((string.charAt(i) == '.') && dotFound))
            {
               return false;
            }
        }

        return true;
    } 

    /**
     * Checks for the background translation string with the command text id
     * <code>command</code>.
     *
     * @param command
     * @return checks a <code>boolean</code> value
     */
    public static boolean hasSourceTranslationText( String command ) {
        return TRANSLATE_SOURCE_CODE && ( command != null ) && hasTranslationText( "source_" + command );
    }

    /**
     * Checks for a translation text with the key <code>key</code>.
     * 
     * @param key
     * @return checks a <code>boolean</code> value
     */
    public static boolean hasTranslationText( String key ) {
    	// Lookup order: additional texts, then registered translation files, then DEFAULT_TEXTS.
    	if (DEFAULT_ADDITIONAL_TEXTS != null)
    		if (KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS, key))
    			return true;
    	if(isTextExisting(key))
    		return true;	
    	else
    		return KResourceManager.isTextExisting( DEFAULT_TEXTS, key );
    }

    /*
     * checks whether the text resource contains the key
     */
    public static boolean hasTranslationText( String textResource, String key ) {
        return KResourceManager.isTextExisting( textResource, key );
    }

    /**
     * Retrieves a string from the resource bundle with the key <code>key</code>. The <code>%1</code>
     * translation parameter is replaced by <code>parameter1</code>.
     * 
     * @param key Key to be search for in the language text resource
     * @param parameter1 String to be placed for <code>%1</code>
     * @return the format string
     * @see #getTranslationText(String)
     */

    public static String getTranslationText( String key, String parameter1 ) {
        // An unknown key is logged and returned as the text itself.
        if( !hasTranslationText( key ) ) {
            KvtLogger.error( KvtTranslation.class, "Unknown translation for key " + key );
            return KvtTranslation.makeDefaultString( key );
        }

        String value = getTranslationText( key );

        if( value != null && parameter1 != null ) {
            // Only the first "%1" is replaced: "%1 of %1" with "3" gives "3 of %1".
            int index = value.indexOf( "%1" );
            if( index >= 0 ) {
                // replace %1 with parameter
                value = value.substring( 0, index ) + parameter1 + value.substring( index + 2 );
            }
        }

        return value;
    }

    /**
     * Retrieves a string from the resource bundle with the key <code>key</code>. The <code>%1</code>
     * and <code>%2</code> string s are replaced by <code>parameter1</code> and <code>parameter2</code>.
     * 
     * @param key Key to be search for in the language text resource
     * @param parameter1 String to be placed for <code>%1</code>
     * @param parameter2 String to be placed for <code>%2</code>
     * @return the format string
     * @see #getTranslationText(String)
     */
    public static String getTranslationText( String key, String parameter1, String parameter2 ) {
        if( !hasTranslationText( key ) ) {
            KvtLogger.error( KvtTranslation.class, "Unknown translation for key " + key );
            return KvtTranslation.makeDefaultString( key );
        }

        String value = getTranslationText( key );

        // The position of %2 is taken before %1 is substituted, so a "%2" inside parameter1 stays.
        int index2 = ( value != null ) ? value.indexOf( "%2" ) : -1;
        if( value != null && parameter1 != null ) {
            int index = value.indexOf( "%1" );
            if( index >= 0 ) {
                // replace %1 with parameter
                value = value.substring( 0, index ) + parameter1 + value.substring( index + 2 );
                if( index2 > index ) index2 += parameter1.length() - 2;
            }
        }

        if( value != null && parameter2 != null ) {
            int index = index2;
            if( index >= 0 ) {
                // replace %2 with parameter
                value = value.substring( 0, index ) + parameter2 + value.substring( index + 2 );
            }
        }

        return value;
    }

    /**
     * Retrieves a string from the resource bundle with the key <code>key</code>. The <code>%1</code>,
     * <code>%2</code> and <code>%3</code> translation parameter is replaced by
     * <code>parameter1</code>, <code>parameter2</code> and <code>parameter3</code>.
     * 
     * @param key Key to be search for in the language text resource
     * @param parameter1 String to be placed for <code>%1</code>
     * @param parameter2 String to be placed for <code>%2</code>
     * @param parameter3 String to be placed for <code>%3</code>
     * @return the format string
     * @see #getTranslationText(String)
     */
    public static String getTranslationText( String key, String parameter1, String parameter2, String parameter3 ) {
        if( !hasTranslationText( key ) ) {
            KvtLogger.error( KvtTranslation.class, "Unknown translation for key " + key );
            return KvtTranslation.makeDefaultString( key );
        }

        String value = getTranslationText( key );

        // The positions of %2 and %3 are taken before any substitution, so a placeholder inside an
        // earlier parameter stays.
        int index2 = ( value != null ) ? value.indexOf( "%2" ) : -1;
        int index3 = ( value != null ) ? value.indexOf( "%3" ) : -1;
        if( value != null && parameter1 != null ) {
            int index = value.indexOf( "%1" );
            if( index >= 0 ) {
                // replace %1 with parameter
                value = value.substring( 0, index ) + parameter1 + value.substring( index + 2 );
                if( index2 > index ) index2 += parameter1.length() - 2;
                if( index3 > index ) index3 += parameter1.length() - 2;
            }
        }

        if( value != null && parameter2 != null ) {
            int index = index2;
            if( index >= 0 ) {
                // replace %2 with parameter
                value = value.substring( 0, index ) + parameter2 + value.substring( index + 2 );
                if( index3 > index ) index3 += parameter2.length() - 2;
            }
        }

        if( value != null && parameter3 != null ) {
            int index = index3;
            if( index >= 0 ) {
                // replace %3 with parameter
                value = value.substring( 0, index ) + parameter3 + value.substring( index + 2 );
            }
        }

        return value;
    }

    /**
     * Retrieves a string from the resource bundle <code>textResource</code> with the key
     * <code>key</code>.
     * 
     * @param textResource ResourceBundle to be used
     * @param key Key to be search for in the language text resource
     * @return the translated message
     * @see #getTranslationText(String)
     */
    public static String getTranslationTextFrom( String textResource, String key ) {
        return getTranslationTextFrom( textResource, key, false );
    }

    /**
     * Retrieves a string from the resource bundle <code>textResource</code> with the key
     * <code>key</code>. The <code>%1</code> translation parameter is replaced by <code>parameter1</code>.
     * 
     * @param textResource ResourceBundle to be used
     * @param key Key to be search for in the language text resource
     * @param parameter1 String to be placed for <code>%1</code>
     * @return the format string
     * @see #getTranslationText(String)
     */
    public static String getTranslationTextFrom( String textResource, String key, String parameter1 ) {

        // Only textResource is checked here, with no fallback to the default or additional texts,
        // unlike the quiet variant.
        if( !KvtTranslation.hasTranslationText( textResource, key ) ) {
            KvtLogger.error( KvtTranslation.class, "Unknown translation for key " + key );
            return KvtTranslation.makeDefaultString( key );
        }

        String value = KResourceManager.getTextString( KvtTranslation.class.getName(), textResource, key );

        if( value != null && parameter1 != null ) {
            int index = value.indexOf( "%1" );
            if( index >= 0 ) {
                // replace %1 with parameter
                value = value.substring( 0, index ) + parameter1 + value.substring( index + 2 );
            }
        }

        return value;
    }

    /**
     * Retrieves a string from the resource bundle <code>textResource</code> with the key
     * <code>key</code>.
     * 
     * @param textResource ResourceBundle to be used
     * @param key Key to be search for in the language text resource
     * @param quiet error text will be suppressed if true else false
     * @return the translation text
     * @see #getTranslationText(String)
     */
    public static String getTranslationTextFrom( String textResource, String key, boolean quiet ) {
    	String val = null;
        
    	// A null resource returns the key itself, with no lookup and no log.
    	if(textResource != null){
            if( !KvtTranslation.hasTranslationText( textResource, key ) ) {
                // if the id is not found in the specified textResource, try loading from default resource
                if( !DEFAULT_TEXTS.equals( textResource ) && KvtTranslation.hasTranslationText( key ) ) {
                    return KvtTranslation.getTranslationText( key );
                }
                else {
                    if( !quiet )
                        KvtLogger.error( KvtTranslation.class, "Unknown translation for key " + key );
                    // Even after logging, a hit in the additional texts is returned in place of
                    // the key.
                    if (DEFAULT_ADDITIONAL_TEXTS != null)
                    	if (KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS, key))
                    		return KResourceManager.getTextString( KvtTranslation.class.getName(), DEFAULT_ADDITIONAL_TEXTS, key );				
                    return makeDefaultString( key );
                }
            }
			// The additional texts take precedence even when textResource holds the key.
			if (DEFAULT_ADDITIONAL_TEXTS != null) {
				if (KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS,
						key))
					return KResourceManager.getTextString(KvtTranslation.class.getName(),
							DEFAULT_ADDITIONAL_TEXTS, key);
			}
			val = KResourceManager.getTextString(KvtTranslation.class.getName(), textResource, key);
		} else {
			val = key;
		}
        return val;
    }

    /**
     * Retrieves a string from the text bundle with the use of key <code>key</code>.
     * 
     * @param key Name of the key of the text string to be loaded
     * @return the text string
     */
    public static String getTranslationText( String key ) {
        if( !hasTranslationText( key ) ) {
            if (DEFAULT_ADDITIONAL_TEXTS != null)
            	if (KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS, key))
                	return KResourceManager.getTextString( KvtTranslation.class.getName(), DEFAULT_ADDITIONAL_TEXTS, key );            	
            KvtLogger.error( KvtTranslation.class, "Unknown translation for key " + key );
            return KvtTranslation.makeDefaultString( key );
        }
        else {
            // Same precedence as hasTranslationText: additional texts, then registered files, then
            // DEFAULT_TEXTS.
            if (DEFAULT_ADDITIONAL_TEXTS != null)
            	if (KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS, key))
            		return KResourceManager.getTextString( KvtTranslation.class.getName(), DEFAULT_ADDITIONAL_TEXTS, key );
			if (isTextExisting(key))
				return getTextString(key);
			return KResourceManager.getTextString(KvtTranslation.class.getName(), DEFAULT_TEXTS, key);            	
        }
    }

    /**
     * Returns the text used for a key without translation.
     */
    public synchronized static String makeDefaultString( String sKey ) {
        return sKey;
    }

    /**
     * Retrieves a string from the text bundle with the key
     * <code>key</code>. The (<code>%1</code>, <code>%2</code>, <code>%3</code> and <code>%4</code>)
     * translation parameter is replaced by (<code>parameter1</code>, <code>parameter2</code>,
     * <code>parameter3</code> and <code>parameter4</code>).
     * 
     * @param key Key to be search for in the language text resource
     * @param parameter1 String to be placed for <code>%1</code>
     * @param parameter2 String to be placed for <code>%2</code>
     * @param parameter3 String to be placed for <code>%3</code>
     * @param parameter4 String to be placed for <code>%4</code>
     * @return the translation text
     * @see #getTranslationText(String)
     */
    public static String getTranslationText( final String key, final String parameter1, final String parameter2, final String parameter3, final String parameter4 ) {
        // The unknown-key case is logged and defaulted by getTranslationText(key), so no check is
        // needed here.
        String value = getTranslationText( key );

        // %2, %3 and %4 are substituted only when parameter1 is non-null.
        if( value != null && parameter1 != null ) {
            int index = value.indexOf( "%1" );
            if( index >= 0 ) {
                // replace %1 with parameter
                value = value.substring( 0, index ) + parameter1 + value.substring( index + 2 );
            }

            index = value.indexOf( "%2" );
            if( index >= 0 ) {
                // replace %2 with parameter
                value = value.substring( 0, index ) + parameter2 + value.substring( index + 2 );
            }

            index = value.indexOf( "%3" );
            if( index >= 0 ) {
                // replace %3 with parameter
                value = value.substring( 0, index ) + parameter3 + value.substring( index + 2 );
            }

            index = value.indexOf( "%4" );
            if( index >= 0 ) {
                // replace %4 with parameter
                value = value.substring( 0, index ) + parameter4 + value.substring( index + 2 );
            }
        }

        return value;
    }

    /**
     * Add a new path to a file that contains translations of texts.
     * 
     * @param resourcePath the path which contains translations
     */
    public static void addResource( String resourcePath ) {
        // Registered by path, so adding the same path again replaces its container and drops the
        // cached values. The file is then reread on the next lookup.
        TranslationContainer tc = new TranslationContainer();
        tc.path = resourcePath;
        translations.put( resourcePath, tc );
    }

    /**
     * Removes all registered resources.
     */
    public static void removeAllResource() {
        translations.clear();
    }

    /**
     * Checks whether or not the specified entry exists in the registered translation files.
     * 
     * @param key Name of the key to be checked
     * @return <code>true</code> if key exists in a translation file. <code>false</code>
     *         otherwise.
     */
    private static boolean isTextExisting( String key ) {
    	Object value = getTextString(key);

    	if( value == null )
    		return false;
    	else
    		return true;
    }
    
    /**
     * Looks up the key in the registered translation files, the ones of the current language first,
     * then the ones without language suffix.
     * 
     * @param key Name of the key to be searched
     * @return <code>String</code> matching the stored key, when successful. Otherwise, <code>null</code>.
     */
    private static String getTextString( String key ) {

        // First pass: only registered paths ending in "_<language>.properties", compared in lower
        // case. Example: with language "de", "Texts_DE.properties" matches.
        String postfix = "_" + Locale.getDefault().getLanguage() + PROPERTIES_EXTENSION;
        TranslationContainer tc = null;
        // Hashtable order is unspecified, so when several files in one pass hold the key, which
        // one wins is not defined.
        for( Enumeration e = translations.keys(); e.hasMoreElements(); ) {
            String resource = (String)e.nextElement();
            if(resource.toLowerCase().endsWith(postfix)) {
                tc = (TranslationContainer)translations.get(resource);
                if( tc != null ) {
                	if( tc.values == null ) {
                		// Files are read lazily on the first lookup that reaches them.
                		readTranslationFile( tc, tc.path );
                	}
                	if( tc.values != null && tc.values.containsKey(key))
                		return (String)tc.values.get(key);
                }
            }
        }
        
        // Second pass: only paths with no "_" anywhere, so a "_" in a directory name also excludes
        // the file.
        for( Enumeration e = translations.keys(); e.hasMoreElements(); ) {
            String resource = (String)e.nextElement();
            if(resource.lastIndexOf('_') < 0) {
                tc = (TranslationContainer)translations.get(resource);
                if( tc != null ) {
                	if( tc.values == null ) {
                		readTranslationFile( tc, tc.path );
                	}
                	if( tc.values != null && tc.values.containsKey(key))
                		return (String)tc.values.get(key);
                }
            }
        }
        
        
        
        return null;
    }
    /**
    * Tries to read the translation information from a file. The information needs to be stored in an 
    * id=text file.
    * @param resourcePath the resource to read
    */
   private static void readTranslationFile( TranslationContainer tc, String resourcePath ) {
       try {
           String filePath = KvtFileAccessFactory.getImplementation().correctPath( resourcePath, false );
           Hashtable values = new Hashtable();

           // read file
           KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
           // The values are assigned only after the whole file has been parsed. A missing handle
           // or an exception leaves them null, and the file is retried on the next lookup.
           KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen( filePath, 1, false ); // read only
           if( handle != null ) {
               byte[] data;
               try {
                   data = handle.read();
               }
               finally {
                   access.fileClose( handle );
               }
               KvtPropertyResourceBundle bundle = new KvtPropertyResourceBundle(filePath, data);
               // store translations in container
               Object key;
               for( Enumeration e = bundle.getKeys(); e.hasMoreElements(); ) {
                   key = e.nextElement(); 
                   Object value = bundle.getString( key.toString() );
                   values.put(key, value);

               }
               tc.values = values;
           }
       }
       catch( Exception io ) {
           // Read failures are logged only as warnings, and the key then falls through to the
           // other resources.
           KvtLogger.warn( KvtTranslation.class, "Exception while reading properties file:" + io.getMessage() );
       }
   }
    

}
