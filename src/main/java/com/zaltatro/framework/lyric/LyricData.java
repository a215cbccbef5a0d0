package com.zaltatro.framework.lyric;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.framework.lyric.display.lang.Language;

import java.util.Collections;
import java.util.List;

/**
 * A parsed lyric: rows with their begin time and length, each row split into words with their
 * begin time (from the row's begin) and length, all in milliseconds. It also keeps where the
 * playback stands (row, word, the time) for the views that draw it.
 */
public class LyricData implements Parcelable {
    private String[][] words;
    private long[] rowBeginTime;
    private long[] rowDelayTime;
    private long[][] wordBeginTime;
    private long[][] wordDelayTime;

    private long currentTime;
    private int currentRow;
    private int currentWord;
    private float wordOffset;
    private boolean rowChanged;
    private boolean stateChanged = true;
    private boolean positionChanged;

    public LyricData(String[][] words, long[] rowBeginTime, long[] rowDelayTime,
            long[][] wordBeginTime, long[][] wordDelayTime) {
        this.words = words;
        this.rowBeginTime = rowBeginTime;
        this.rowDelayTime = rowDelayTime;
        this.wordBeginTime = wordBeginTime;
        this.wordDelayTime = wordDelayTime;
    }

    public String[][] getWords() {
        return words;
    }

    public long[] getRowBeginTime() {
        return rowBeginTime;
    }

    public long[] getRowDelayTime() {
        return rowDelayTime;
    }

    public long[][] getWordBeginTime() {
        return wordBeginTime;
    }

    public long[][] getWordDelayTime() {
        return wordDelayTime;
    }

    /** The languages the rows are in: the original only, which is what the loaders read. */
    public List<Language> getLanguageList() {
        return Collections.singletonList(Language.DEFAULT);
    }

    /** The text of a row, its words joined. */
    public String getRowText(int row) {
        StringBuilder sb = new StringBuilder();
        for (String word : words[row]) {
            sb.append(word);
        }
        return sb.toString();
    }

    /** The row that is sung at time: the last row that has begun, 0 before the first. */
    public int findRow(long time) {
        int row = 0;
        for (int i = 0; i < rowBeginTime.length; i++) {
            if (rowBeginTime[i] <= time) {
                row = i;
            } else {
                break;
            }
        }
        return row;
    }

    /** The word of row that is sung at time: the last word that has begun, 0 before the first. */
    public int findWord(int row, long time) {
        long[] begins = wordBeginTime[row];
        long inRow = time - rowBeginTime[row];
        int word = 0;
        for (int i = 0; i < begins.length; i++) {
            if (begins[i] <= inRow) {
                word = i;
            } else {
                break;
            }
        }
        return word;
    }

    /**
     * Moves the playback to time. A move backwards, or forwards past the next row, is a jump
     * (the views then redraw whole).
     */
    public synchronized void setCurrentTime(long time) {
        if (words.length == 0) {
            return;
        }
        int row = findRow(time);
        positionChanged = time < currentTime || row > currentRow + 1;
        rowChanged = row != currentRow;
        stateChanged = false;
        currentTime = time;
        currentRow = row;
        currentWord = words[row].length == 0 ? 0 : findWord(row, time);
    }

    /** Back to the start, before any time was set. */
    public synchronized void reset() {
        currentTime = 0;
        currentRow = 0;
        currentWord = 0;
        wordOffset = 0;
        rowChanged = true;
        stateChanged = true;
        positionChanged = false;
    }

    /**
     * Measures with paint how much of the current word is still to be sung, in pixels: the
     * word's width times the part of its length that has not passed.
     */
    public synchronized void measureWordOffset(Paint paint) {
        if (words.length == 0 || words[currentRow].length == 0) {
            wordOffset = 0;
            return;
        }
        long passed = currentTime - rowBeginTime[currentRow] - wordBeginTime[currentRow][currentWord];
        long length = wordDelayTime[currentRow][currentWord];
        float sung = length <= 0 ? 1f : Math.max(0f, Math.min(1f, (float) passed / length));
        wordOffset = paint.measureText(words[currentRow][currentWord]) * (1f - sung);
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public int getCurrentWord() {
        return currentWord;
    }

    public float getWordOffset() {
        return wordOffset;
    }

    public boolean isRowChanged() {
        return rowChanged;
    }

    public boolean isStateChanged() {
        return stateChanged;
    }

    public boolean isPositionChanged() {
        return positionChanged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(words.length);
        for (int i = 0; i < words.length; i++) {
            dest.writeStringArray(words[i]);
            dest.writeLongArray(wordBeginTime[i]);
            dest.writeLongArray(wordDelayTime[i]);
        }
        dest.writeLongArray(rowBeginTime);
        dest.writeLongArray(rowDelayTime);
    }

    public static final Creator<LyricData> CREATOR = new Creator<LyricData>() {
        @Override
        public LyricData createFromParcel(Parcel in) {
            int rows = in.readInt();
            String[][] words = new String[rows][];
            long[][] wordBegin = new long[rows][];
            long[][] wordDelay = new long[rows][];
            for (int i = 0; i < rows; i++) {
                words[i] = in.createStringArray();
                wordBegin[i] = in.createLongArray();
                wordDelay[i] = in.createLongArray();
            }
            return new LyricData(words, in.createLongArray(), in.createLongArray(), wordBegin, wordDelay);
        }

        @Override
        public LyricData[] newArray(int size) {
            return new LyricData[size];
        }
    };
}
