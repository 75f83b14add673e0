/*
 * Checks placeholder formatting in b_2 against a Log that records each line it is handed, as its
 * level followed by its text.
 */
package com.j256.ormlite.logger;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OrmLogFormatTest {

    /** Records what reaches it at or above the given level. */
    private static final class RecordingLog implements Log {
        final Level min;
        final List<String> lines = new ArrayList<>();

        RecordingLog(Level min) {
            this.min = min;
        }

        /**
         * Enabled when the level's ordinal is at least min's, so this depends on the declaration
         * order of Log.Level.
         */
        @Override
        public boolean isLevelEnabled(Level level) {
            return level.ordinal() >= min.ordinal();
        }

        @Override
        public void log(Level level, String msg) {
            lines.add(level + " " + msg);
        }

        @Override
        public void log(Level level, String msg, Throwable t) {
            // The throwable shows only as its message, after " / ".
            lines.add(level + " " + msg + " / " + t.getMessage());
        }
    }

    @Test
    public void formatsPlaceholdersAtTheCallsLevel() {
        RecordingLog log = new RecordingLog(Log.Level.TRACE);
        b_2 logger = new b_2(log);
        logger.a("x {} y {}", 1, 2);
        logger.b("v {}", null);
        logger.c("e {}!", new Object[]{"a", 3});
        logger.a(new IllegalStateException("boom"), "w {}");
        logger.a("{}-{}-{}-{}", "p");
        logger.a("plain");
        // Worked cases from the expected lines: null prints as "null" and an Object[] argument
        // prints as [a, 3]. A placeholder with no argument prints empty, so "{}-{}-{}-{}" with one
        // argument gives "p---".
        assertEquals(java.util.Arrays.asList("TRACE x 1 y 2", "INFO v null", "ERROR e [a, 3]!",
                "WARNING w  / boom", "TRACE p---", "INFO plain"), log.lines);
    }

    @Test
    public void disabledLevelLogsNothing() {
        // INFO as the minimum filters out the same call that gave a TRACE line in the test above.
        RecordingLog log = new RecordingLog(Log.Level.INFO);
        new b_2(log).a("x {}", 1);
        assertTrue(log.lines.isEmpty());
    }
}
