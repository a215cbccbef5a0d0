package com.zaltatro.framework.lyric.loader;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoader;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a line-timed lyric file (.lrc): each line is one or more {@code [mm:ss.xx]} stamps and
 * its text. A row is one word and lasts until the next row begins (the last one 5 s).
 */
public class LrcLyricLoader extends LyricLoader {
    private static final Pattern STAMP = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private static final long LAST_ROW_LENGTH = 5000;

    @Override
    protected boolean parseLine(String line, List<Row> rows) {
        Matcher m = STAMP.matcher(line);
        int end = 0;
        int found = 0;
        while (m.find() && m.start() == end) {
            end = m.end();
            found++;
        }
        if (found == 0) {
            return false;
        }
        String text = line.substring(end);
        m.reset();
        for (int i = 0; i < found && m.find(); i++) {
            Row row = new Row();
            row.begin = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
                    + fraction(m.group(3));
            row.words.add(text);
            row.times.add(new long[] {0, 0});
            rows.add(row);
        }
        return true;
    }

    @Override
    protected LyricData build(List<Row> rows) {
        Collections.sort(rows, (a, b) -> Long.compare(a.begin, b.begin));
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            row.length = i + 1 < rows.size() ? rows.get(i + 1).begin - row.begin : LAST_ROW_LENGTH;
            row.times.get(0)[1] = row.length;
        }
        return super.build(rows);
    }

    /** ".5" is 500 ms, ".45" 450 ms, ".456" 456 ms. */
    private static long fraction(String digits) {
        if (digits == null) {
            return 0;
        }
        String ms = (digits + "00").substring(0, 3);
        return Long.parseLong(ms);
    }
}
