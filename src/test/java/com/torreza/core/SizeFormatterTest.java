/*
 * Checks SizeFormatter: formatSize turns a byte count into text with a unit found by dividing by
 * 1024 and one decimal for any unit above bytes, and splitSize gives the number and the unit apart
 * so the number parses back.
 */
package com.torreza.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeFormatterTest {

    @Test
    public void picksUnitAndRoundsToOneDecimal() {
        assertEquals("0B", SizeFormatter.formatSize(0));
        assertEquals("1023B", SizeFormatter.formatSize(1023));
        assertEquals("1.0KB", SizeFormatter.formatSize(1024));
        assertEquals("12.5MB", SizeFormatter.formatSize(12L * 1024 * 1024 + 512 * 1024));
        // 1.25 GB rounds half up; just under 1 MB rounds up into the next unit.
        assertEquals("1.3GB", SizeFormatter.formatSize(1342177280L));
        // 1048575 bytes is 1023.999 KB, which one decimal rounds to 1024.0, so the text moves up
        // to 1.0MB.
        assertEquals("1.0MB", SizeFormatter.formatSize(1024L * 1024 - 1));
        assertEquals("2048.0GB", SizeFormatter.formatSize(2048L * 1024 * 1024 * 1024));
    }

    @Test
    public void splitNumberParsesBack() {
        assertArrayEquals(new String[]{"0", "B"}, SizeFormatter.splitSize(0));
        String[] parts = SizeFormatter.splitSize(1536L * 1024 * 1024);
        assertEquals("GB", parts[1]);
        assertEquals(1.5, Double.parseDouble(parts[0]), 0.0);
        assertEquals(700.0, Double.parseDouble(SizeFormatter.splitSize(700)[0]), 0.0);
    }
}
