package app.prompt.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationFormatterTest {
    @Test
    public void splitsSecondsIntoHoursMinutesAndSeconds() {
        // the unit words are hidden strings, so only the numbers remain
        assertEquals("125", DurationFormatter.format(3725));
        assertEquals("025", DurationFormatter.format(125));
        assertEquals("100", DurationFormatter.format(3600));
    }
}
