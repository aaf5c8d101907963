/*
 * Reads text lines of the form prefix|name=value from an input stream and groups the trimmed
 * name/value pairs into PropertyTable objects, one per prefix. With caching on, the constructor
 * reads the whole stream once into m_cache, and parse only looks tables up. append merges a
 * further stream into that cache. Without caching, each parse call scans the stream from its
 * current position and collects only the lines that start with the given prefix.
 */
package com.garravan.kemro.plc.network.sdr.var;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class PropertyParser
{
	private Hashtable      m_cache;
	private InputStream iStream;
		
	/**
	 * Specialized properties class that can get string, int, boolean, etc.
	 */
	public static class PropertyTable extends Properties
	{

		private final PropertyParser parser;

		public PropertyTable(PropertyParser parser)
		{
			super();
			this.parser = parser;
		}

		public String getStringProperty(String property, String defaultValue)
		{
			String t = (String) this.get(property);
			if (t == null)
			{
				t = defaultValue;
			}
			return t;
		}

		/**
		 * A value that Integer.parseInt rejects, such as "12a", yields the default instead of an
		 * exception.
		 */
		public int getIntProperty(String property, int defaultValue)
		{
			int i = defaultValue;
			String t = (String) this.get(property);

			if (t != null)
			{
				try
				{
					i = Integer.parseInt(t);
				}
				catch (NumberFormatException e)
				{
				}
				;
			}
			return i;
		}

		/**
		 * Any present value other than true, in any letter case, gives false, even when the
		 * default is true.
		 */
		public boolean getBooleanProperty(String property, boolean defaultValue)
		{
			boolean b = defaultValue;
			String t = (String) this.get(property);

			if (t != null)
			{
				b = t.toLowerCase().equals("true");
			}
			return b;
		}

		/**
		 * Returns the index of the lowercased value in txtIds, so txtIds must hold lowercase
		 * texts. With {fast, medium, slow}, "Medium" gives 1, and an unmatched value gives the
		 * default.
		 */
		public int getEnumValueProperty(String property, String  txtIds[], int defaultValue )
		{
			int ret=defaultValue;
			String val = (String) this.get(property);
			if (val == null)
				return ret;
			val = val.toLowerCase();
			for ( int i = 0; i < txtIds.length; i++) {
				if (txtIds[i].equals(val)) {
					ret = i;
					break;
				}
			}
			return ret;
		}

		/**
		 * Splits the value on semicolons: "1.5;2" gives {1.5, 2.0}. One bad token returns the
		 * whole default array, and an empty value gives an empty array.
		 */
		public double[] getDoubleValueProperties(String property, double[] defaultValue)
		{
			String t = (String) this.get(property);

			if (t == null)
				return defaultValue;

			StringTokenizer st = new StringTokenizer(t, ";");
			double d[] = new double[st.countTokens()];
			int i = 0;
			while (st.hasMoreElements())
			{
				try
				{
					d[i] = (Double.valueOf(st.nextToken())).doubleValue();
					i++;
				} catch (NumberFormatException e)
				{
					return defaultValue;
				}
				;
			}
			return d;
		}

		/**
		 * Uses the same splitting and fallback as getDoubleValueProperties, but parses each token
		 * as a long.
		 */
		public long[] getLongValueProperties(String property, long[] defaultValue)
		{
			String t = (String) this.get(property);
	
			if (t == null)
				return defaultValue;
	
			StringTokenizer st = new StringTokenizer(t, ";");
			long l[] = new long[st.countTokens()];
			int i = 0;
			while (st.hasMoreElements())
			{
				try
				{
					l[i] = Long.parseLong(st.nextToken());
					i++;
				} catch (NumberFormatException e)
				{
					return defaultValue;
				};
			}
			return l;
		}
		
	}

	public PropertyParser(InputStream is, boolean caching)
	{
		this.iStream=is;
		if ( caching) {
			m_cache = new Hashtable();
			read();
		}
	}
	
	private void read() {
		PropertyTable ret_prop=null;
		if ( iStream!=null)
		{
			BufferedReader br  = new BufferedReader(new InputStreamReader(iStream), 1024);
			try 
			{
				while (br.ready())
				{
					String line = br.readLine();
					// The text before the first '|' is the cache key. Lines without '|', or whose
					// '=' does not follow it, are skipped. For example, "IEC:A.b|UnitName = rpm"
					// stores UnitName=rpm under "IEC:A.b".
					int sep_pos = line.indexOf('|');
					if (sep_pos > -1)
					{
						String prefix = line.substring(0,sep_pos);
						int pos_sign = line.indexOf('=');
						if ( pos_sign>-1 && sep_pos < pos_sign ) {
							String sProp = line.substring(sep_pos+1,pos_sign).trim();
							String sVal = line.substring(pos_sign+1).trim();
							PropertyTable cached=(PropertyTable)m_cache.get(prefix);
							if (cached==null) {
								cached=new PropertyTable(this);
								m_cache.put(prefix, cached);
							}
							cached.put(sProp, sVal);
						}
					}
				}
				br.close();
			} catch ( IOException err){ }
		}
	}

	public PropertyTable parse(String p_prefix)
	{
		if (m_cache!=null) {
			// The trailing '|' is dropped to match the keys written by read, and an unknown prefix
			// returns null.
			if ( p_prefix.endsWith("|")) {
				return (PropertyTable) m_cache.get(p_prefix.substring(0, p_prefix.length()-1));
			}
			else {
				return (PropertyTable) m_cache.get(p_prefix.substring(0, p_prefix.length()));
			}
		}
		else {
			PropertyTable ret_prop=null;
			if ( iStream!=null)
			{
				BufferedReader br  = new BufferedReader(new InputStreamReader(iStream), 1024);
				try 
				{
					while (br.ready())
					{
						String line = br.readLine();
						if (line.startsWith(p_prefix)) {
							int pos = line.indexOf('=');
							// The name is the text between the prefix and '='. Here the prefix
							// keeps its '|', so "IEC:A.b|" matches "IEC:A.b|UnitName=rpm". Returns
							// null when no line matches.
							if (pos >= p_prefix.length()) {
								String sProp = line.substring(p_prefix.length(),pos).trim();
								String sVal = line.substring(pos+1).trim();
								if (ret_prop==null)
									ret_prop=new PropertyTable(this);
								ret_prop.put(sProp, sVal);
							}
						}
					}
					br.close();
				} catch ( IOException err){ }
			}
			return ret_prop;
		}
	}

	
	/**
	 * Adds the pairs of another stream into the cache, and a name already present under a prefix
	 * takes the new value.
	 */
	public void append(InputStream is)
	{
		this.iStream = is; 
		read();
	}
}
