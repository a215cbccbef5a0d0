package com.zaltatro.framework.lyric;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a word-timed lyric file (.krc text): each row is {@code [begin,length]} in ms followed by
 * its words, each {@code <offset,length,0>word} with the offset from the row's begin. Lines that
 * are tags ({@code [ti:...]}, {@code [ar:...]}, ...) or empty are skipped.
 */
public class LyricLoader {
    private static final Pattern ROW = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");
    private static final Pattern WORD = Pattern.compile("<(\\d+),(\\d+),\\d+>([^<]*)");
    private static final Pattern TAG = Pattern.compile("^\\[[a-zA-Z#]+:.*\\]$");

    /** One row as read: begin, length, its words and their begins and lengths. */
    protected static class Row {
        public long begin;
        public long length;
        public final List<String> words = new ArrayList<String>();
        public final List<long[]> times = new ArrayList<long[]>();

        public Row() {
        }
    }

    public LyricInfo load(String path) {
        LyricInfo info = new LyricInfo();
        List<Row> rows = new ArrayList<Row>();
        int lineNum = 0;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lineNum++;
                line = line.replace("\uFEFF", "").trim();
                if (line.isEmpty() || TAG.matcher(line).matches()) {
                    continue;
                }
                if (!parseLine(line, rows)) {
                    info.hasError = true;
                    info.errorLine = line;
                    info.errorLineNum = lineNum;
                    return info;
                }
            }
        } catch (IOException e) {
            info.hasError = true;
            return info;
        }
        info.lyricData = build(rows);
        return info;
    }

    /** Adds the rows that line holds to rows; false when the line is no row. */
    protected boolean parseLine(String line, List<Row> rows) {
        Matcher m = ROW.matcher(line);
        if (!m.matches()) {
            return false;
        }
        Row row = new Row();
        row.begin = Long.parseLong(m.group(1));
        row.length = Long.parseLong(m.group(2));
        Matcher w = WORD.matcher(m.group(3));
        while (w.find()) {
            row.words.add(w.group(3));
            row.times.add(new long[] {Long.parseLong(w.group(1)), Long.parseLong(w.group(2))});
        }
        if (row.words.isEmpty()) {
            row.words.add(m.group(3));
            row.times.add(new long[] {0, row.length});
        }
        rows.add(row);
        return true;
    }

    /** The rows in time order as a LyricData. */
    protected LyricData build(List<Row> rows) {
        Collections.sort(rows, (a, b) -> Long.compare(a.begin, b.begin));
        int n = rows.size();
        String[][] words = new String[n][];
        long[] rowBegin = new long[n];
        long[] rowDelay = new long[n];
        long[][] wordBegin = new long[n][];
        long[][] wordDelay = new long[n][];
        for (int i = 0; i < n; i++) {
            Row row = rows.get(i);
            rowBegin[i] = row.begin;
            rowDelay[i] = row.length;
            words[i] = row.words.toArray(new String[0]);
            wordBegin[i] = new long[words[i].length];
            wordDelay[i] = new long[words[i].length];
            for (int j = 0; j < words[i].length; j++) {
                wordBegin[i][j] = row.times.get(j)[0];
                wordDelay[i][j] = row.times.get(j)[1];
            }
        }
        return new LyricData(words, rowBegin, rowDelay, wordBegin, wordDelay);
    }
}
