/*
 * Reads key=value text from a properties file, preferring a language-specific name, and serves
 * lookups by key. loadProperty opens the file from disk or the system class path and passes each
 * trimmed line to processLine, which fills the shared table that get and keys read.
 */
package com.garravan.kemro.kvs.teach.framework.util;

import com.garravan.util.UnicodeReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class KvtProperty {

    private final Hashtable table = new Hashtable( 29 );

    /**
     * Returns null when no file is found or reading fails. Example: name "msg" in language "de"
     * tries "msg_de.properties", then "msg.properties".
     */
    public static KvtProperty loadProperty( String name ) {
        KvtProperty prop = null;
        InputStream stream = null;

        try {
            String loc = Locale.getDefault().getLanguage(); // only language part for fallback
            stream = tryOpen( name + "_" + loc + ".properties" );
            if( null == stream ) {
                stream = tryOpen( name + ".properties" );
            }
            if( stream != null ) {
                prop = new KvtProperty();

                BufferedReader in = new BufferedReader( new UnicodeReader( stream, null ) );
                String line = in.readLine();
                while( line != null ) {
                    prop.processLine( line.trim() );
                    line = in.readLine();
                }
                in.close();
            }
        }
        catch( Exception e ) {
            prop = null;
        }

        return prop;
    }

    /**
     * A file on disk wins over a class path resource of the same name.
     */
    private static InputStream tryOpen( String fileName ) throws FileNotFoundException {
        File file = new File( fileName );
        if( file != null && file.exists() ) {
            return new BufferedInputStream( new FileInputStream( file ) );
        }
        else {
            return ClassLoader.getSystemResourceAsStream( fileName );
        }
    }

    /**
     * Splitting at the first "=" stores "a = b=c" as key "a", value "b=c"; a repeated key keeps
     * its last value.
     */
    private void processLine( String line ) {
        line = line.trim();
        if( line.length() > 0 && !line.startsWith( "#" ) ) {
            int index = line.indexOf( "=" );
            if( index >= 0 ) {
                table.put( line.substring( 0, index ).trim(), line.substring( index + 1 ).trim() );
            }
        }
    }

    public String get( String key ) {
        return (String) table.get( key );
    }

    public Enumeration keys() {
        return table.keys();
    }
}
