/*
 * Renders the plain text between tags. When rendered, a fragment that does not start with '<' and
 * lies inside a BODYTag is converted into m_text: whitespace runs collapse to one blank, then
 * entities become characters looked up in two parallel tables or parsed as decimal codes. m_text
 * is then drawn; a fragment outside the body leaves m_text null and draws nothing.
 */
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
    private char getCharacter(String entity)
    {
        if(entity.length() == 0)
            return '\0';
        // Numbers are decimal only, so "#x41" fails to parse and gives '\0'; codes above 65535
        // wrap in the char cast.
        if(entity.charAt(0) == '#')
        {
            try
            {
                return (char)Integer.valueOf(entity.substring(1)).intValue();
            }
            catch(NumberFormatException numberformatexception)
            {
                return '\0';
            }
        }
        // Lookup is linear and case-sensitive, so "Auml" and "auml" are different entries.
        for(int i = 0; i < NAMED_ENTITIES.length; i++)
            if(entity.equals(NAMED_ENTITIES[i]))
                return NAMED_ENTITY_CHARACTERS[i];

        return '\0';
    }

    /**
     * Returns the text between the first open at or after pos and the next close, or null if
     * either is missing.
     */
    private String getEnclosedString(String text, int pos, char open, char close)
    {
        // Example: ("a &amp; b", 0, '&', ';') skips to the '&' at index 2 and returns "amp".
        int end = text.length();
        for(; pos < end; pos++)
            if(text.charAt(pos) == open)
                break;

        if(pos == end)
            return null;
        pos++;
        int start = pos;
        for(; pos < end; pos++)
            if(text.charAt(pos) == close)
                break;

        if(pos == end)
            return null;
        else
            return text.substring(start, pos);
    }

    // collapses whitespace runs to one blank and replaces entities
    private String convertText(String text)
    {
        StringBuffer buffer = new StringBuffer(text.length());
        boolean inBlank = false;
        int i = text.length();
        for(int j = 0; j < i; j++)
                {
            char c = text.charAt(j);
            switch(c)
                    {
            case '\t':
            case '\n':
            case '\r':
            case ' ':
                if(!inBlank)
                        {
                    buffer.append(' ');
                    inBlank = true;
                        }
                break;

            default:
                buffer.append(c);
                inBlank = false;
                break;
                    }
                }

        String collapsed = buffer.toString();
        buffer.setLength(0);
        boolean replaced = false;
        for(int k = 0; k < collapsed.length(); k++)
                {
            char ch = collapsed.charAt(k);
            if(ch == '&')
                    {
                // Since k points at the '&', the search opens right there. Without a later ';' the
                // '&' is kept as text, as is an unknown entity such as "&xyz;", because its lookup
                // gives 0.
                String entity = getEnclosedString(collapsed, k, '&', ';');
                if(entity != null)
                        {
                    char replacement = getCharacter(entity);
                    if(replacement != 0)
                            {
                        ch = replacement;
                        // For "&amp;", k advances by 4 and the loop increment then steps past the
                        // ';'.
                        k += entity.length() + 1;
                        replaced = true;
                            }
                        }
                    }
            buffer.append(ch);
                }

        // If no entity was replaced, the whitespace-collapsed string is returned as is. Example:
        // "a \n\t b &amp; c" becomes "a b & c".
        return replaced ? buffer.toString() : collapsed;
    }

    public void render(PageRenderer pagerenderer)
    {
        if(firstRender)
                {
            // Only the fragment's first character is checked; text before the body is skipped
            // because BODYTag pushes its context only when its opening tag renders.
            if(getText()[getPos()] != '<' && getContextStack().containsContext(BODYTag.class))
                m_text = convertText(new String(getText(), getPos(), getLength()));
            firstRender = true;
                }
        if(m_text != null)
            pagerenderer.drawText(m_text);
    }

	private boolean firstRender;
	private String m_text;
	/**
	 * Each name maps to the character at the same index in NAMED_ENTITY_CHARACTERS, so both arrays
	 * must keep the same length and order.
	 */
	private static final String NAMED_ENTITIES[] =  {
		"lt", "gt", "amp", "quot", "nbsp", "reg", "copy", "Auml", "auml", "Ouml",
		"ouml", "Uuml", "uuml", "szlig"
	};
	private static final char NAMED_ENTITY_CHARACTERS[] = {
		'<', '>', '&', '"', ' ', '\256', '\251', '\304', '\344', '\326',
		'\366', '\334', '\374', '\337'
	};




}
