/*
 * Plain holder for one scanned song: its name, its singer name and its hash, each with an
 * unvalidated getter and setter. ScanResultParser fills all three from each JSON info entry.
 */
package com.zaltatro.android.scan.net;

/**扫描结果实体 */
public class SongResult {
	private String songName;
	private String singerName;
	/**the unique identification code of the song*/
	private String hash;
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
}
