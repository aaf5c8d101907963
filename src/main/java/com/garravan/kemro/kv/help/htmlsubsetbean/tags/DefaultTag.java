package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

public class DefaultTag extends AbstractHTMLSubsetTag
{

    public DefaultTag()
    {
        setTagId("DEFAULT");
        firstRender = true;
        m_text = null;
    }

    // resolves an entity name ("amp", "#65") to its character, '\0' if unknown
    private char getCharacter(String s)
    {
        if(s.length() == 0)
            return '\0';
        // Decimal only: "#65" works, while "#x41" fails to parse and gives '\0'.
        if(s.charAt(0) == '#')
        {
            try
            {
                return (char)Integer.valueOf(s.substring(1)).intValue();
            }
            catch(NumberFormatException numberformatexception)
            {
                return '\0';
            }
        }
        for(int i = 0; i < NAMED_ENTITIES.length; i++)
            if(s.equals(NAMED_ENTITIES[i]))
                return NAMED_ENTITY_CHARACTERS[i];

        return '\0';
    }

    /**
     * Returns the text between the first c at or after i and the next c1, or null if either is
     * missing.
     */
    private String getEnclosedString(String s, int i, char c, char c1)
    {
        int j = s.length();
        for(; i < j; i++)
            if(s.charAt(i) == c)
                break;

        if(i == j)
            return null;
        i++;
        int k = i;
        for(; i < j; i++)
            if(s.charAt(i) == c1)
                break;

        if(i == j)
            return null;
        else
            return s.substring(k, i);
    }

    // collapses whitespace runs to one blank and replaces entities
    private String convertText(String s)
    {
        StringBuffer stringbuffer = new StringBuffer(s.length());
        boolean flag = false;
        int i = s.length();
        for(int j = 0; j < i; j++)
                {
            char c = s.charAt(j);
            switch(c)
                    {
            case 9: // '\t'
            case 10: // '\n'
            case 13: // '\r'
            case 32: // ' '
                if(!flag)
                        {
                    stringbuffer.append(' ');
                    flag = true;
                        }
                break;

            default:
                stringbuffer.append(c);
                flag = false;
                break;
                    }
                }

        String s1 = stringbuffer.toString();
        stringbuffer.setLength(0);
        boolean flag1 = false;
        for(int k = 0; k < s1.length(); k++)
                {
            char c1 = s1.charAt(k);
            if(c1 == '&')
                    {
                String s2 = getEnclosedString(s1, k, '&', ';');
                if(s2 != null)
                        {
                    char c2 = getCharacter(s2);
                    // An unknown entity yields '\0', so the '&' is kept and the rest is copied
                    // unchanged.
                    if(c2 != 0)
                            {
                        c1 = c2;
                        // For "&amp;", k advances by 4 and the loop increment then steps past the
                        // ';'.
                        k += s2.length() + 1;
                        flag1 = true;
                            }
                        }
                    }
            stringbuffer.append(c1);
                }

        // If no entity was replaced, the whitespace-collapsed string is returned as is. Example:
        // "a \n\t b &amp; c" becomes "a b & c".
        return flag1 ? stringbuffer.toString() : s1;
    }

    public void render(PageRenderer pagerenderer)
    {
        if(firstRender)
                {
            // Only text that does not start with '<' and lies inside BODY is drawn. Unrecognised
            // markup and text before the body draw nothing.
            if(getText()[getPos()] != '<' && getContextStack().containsContext(BODYTag.class))
                m_text = convertText(new String(getText(), getPos(), getLength()));
            firstRender = true;
                }
        if(m_text != null)
            pagerenderer.drawText(m_text);
    }

	private boolean firstRender;
	private String m_text;
	private static final String NAMED_ENTITIES[] =  {
		"lt", "gt", "amp", "quot", "nbsp", "reg", "copy", "Auml", "auml", "Ouml",
		"ouml", "Uuml", "uuml", "szlig"
	};
	/**
	 * Parallel to NAMED_ENTITIES: the character at index i replaces the name at index i.
	 */
	private static final char NAMED_ENTITY_CHARACTERS[] = {
		'<', '>', '&', '"', ' ', '\256', '\251', '\304', '\344', '\326',
		'\366', '\334', '\374', '\337'
	};




}
