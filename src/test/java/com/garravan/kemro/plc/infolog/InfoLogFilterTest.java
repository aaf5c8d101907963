/*
 * Tests InfoLogFilter.contains on two kinds of entries, a user message and an error or warning,
 * which the two helpers build with a chosen text and time stamp. Each test makes its own filter
 * and then changes it through the class flags, the time span from getLapse or the text pattern. It
 * also checks how resetFilter and clone treat these settings. Times are milliseconds since the
 * epoch, so small numbers are enough to place an entry before, inside or after a span.
 */
package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryErrorWarning;
import com.garravan.kemro.plc.network.ILogEntryUserMessage;

import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The info log filter as the info log screens set it: by class (in the order of the class
 * chooser), by time span and by text.
 */
public class InfoLogFilterTest
{
    /** the filter places of the classes of the entries below */
    private static final int ERROR_WARNING = 9;
    /**
     * Both places are indexes into the 24-flag array the tests pass to the constructor.
     */
    private static final int USER_MESSAGE = 20;

    /**
     * The user name is fixed, and only the text and the time vary between entries.
     */
    private static AbstractKemroEntry userMessage(String text, long time)
    {
        ILogEntryUserMessage e = new ILogEntryUserMessage();
        e.setMessage(text);
        e.setUserName("op");
        e.setTimeStamp(new Date(time));
        return new KemroUserMessageEntry(e);
    }

    /**
     * Holds the same text and time as a user message, so that when one passes and the other fails,
     * only the class flag can account for it.
     */
    private static AbstractKemroEntry warning(String text, long time)
    {
        ILogEntryErrorWarning e = new ILogEntryErrorWarning();
        e.setErrorText(text);
        e.setTimeStamp(new Date(time));
        return new KemroErrorWarningEntry(e);
    }

    @Test
    public void selectsByClass()
    {
        // Every flag but USER_MESSAGE stays false, and a null text and time span set no limit, as
        // the first assert shows.
        boolean[] classes = new boolean[24];
        classes[USER_MESSAGE] = true;
        InfoLogFilter filter = new InfoLogFilter(classes, null, null);

        assertTrue(filter.contains(userMessage("door open", 1000)));
        // The text and time match the entry above, so only the class flag turns this warning away.
        assertFalse(filter.contains(warning("door open", 1000)));

        // the class chooser switches classes on in the filter's own flags
        filter.getSelectedClasses()[ERROR_WARNING] = true;
        assertTrue(filter.contains(warning("door open", 1000)));
    }

    @Test
    public void defaultFilterShowsEverything()
    {
        InfoLogFilter filter = new InfoLogFilter();
        assertTrue(filter.contains(userMessage("a", 0)));
        assertTrue(filter.contains(warning("b", 0)));
    }

    @Test
    public void selectsByTimeSpanWithBothEndsIncluded()
    {
        InfoLogFilter filter = new InfoLogFilter();
        filter.getLapse().setBeginDate(new Date(2000));
        filter.getLapse().setEndDate(new Date(3000));

        // The span is tested one millisecond outside each end and exactly on it, so it would fail
        // if either comparison were strict.
        assertFalse(filter.contains(userMessage("x", 1999)));
        assertTrue(filter.contains(userMessage("x", 2000)));
        assertTrue(filter.contains(userMessage("x", 3000)));
        assertFalse(filter.contains(userMessage("x", 3001)));

        // an open end selects everything on that side
        filter.getLapse().setEndDate(null);
        assertTrue(filter.contains(userMessage("x", 99999)));
    }

    @Test
    public void selectsByTextInAnyCase()
    {
        InfoLogFilter filter = new InfoLogFilter();
        // The pattern is upper case and the message lower case, so the match has to ignore case.
        filter.setTextPattern("DOOR");
        assertTrue(filter.contains(userMessage("left door open", 0)));
        assertFalse(filter.contains(userMessage("gate open", 0)));

        // An empty pattern lets every text through again.
        filter.setTextPattern("");
        assertTrue(filter.contains(userMessage("gate open", 0)));
    }

    @Test
    public void resetDropsTextAndSpanButKeepsClasses()
    {
        boolean[] classes = new boolean[24];
        classes[USER_MESSAGE] = true;
        InfoLogFilter filter = new InfoLogFilter(classes, "door", null);
        filter.getLapse().setBeginDate(new Date(5000));

        // After the reset, "gate" at time 0 passes, so both the text "door" and the begin date
        // 5000 are gone. The warning is still refused, so the class flags were kept.
        filter.resetFilter();

        assertTrue(filter.contains(userMessage("gate", 0)));
        assertFalse(filter.contains(warning("gate", 0)));
    }

    @Test
    public void cloneIsEditedApart() throws Exception
    {
        InfoLogFilter filter = new InfoLogFilter();
        InfoLogFilter copy = (InfoLogFilter)filter.clone();

        copy.getSelectedClasses()[USER_MESSAGE] = false;
        copy.getLapse().setBeginDate(new Date(5000));
        copy.setTextPattern("door");

        // The copy refuses even a matching text at a time inside its span, because its
        // USER_MESSAGE flag is off.
        assertFalse(copy.contains(userMessage("door", 6000)));
        // The original still accepts everything, so the copy's flags, span and pattern are not
        // shared with it.
        assertTrue(filter.contains(userMessage("gate", 0)));
    }
}
