package com.zaltatro.ringtone.model;

/**
 * What a ringtone made from a song carries over to the ringtone app: the song (hash, singer,
 * names, length, mix id), the file it was cut from, the new file's extension and name, how it was
 * made and the climax range it kept (-1 when none). {@code RingFileTransfer} builds it and writes
 * it out as XML.
 */
public class RingtoneTransInfo {
    public long systemMs;
    public String musicHash;
    public String singer;
    public String trackName;
    public long duration;
    public String musicName;
    public long mixId;
    public String formKGPath;
    public String extension;
    public String formKGName;
    public String makeType;
    public long climaxStart;
    public long climaxEnd;
}
