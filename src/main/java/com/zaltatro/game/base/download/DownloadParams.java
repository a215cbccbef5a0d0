/*
 * Carries the inputs for one download: record id, key, class id, source URL, file name, path and
 * size, plus sixteen string extension slots. Equality and hashing depend only on the key, compared
 * without regard to case, so keys differing only in case are treated as the same entry in
 * hash-based collections. Only extra1 to extra7 have setters, and id has a getter alone.
 */
package com.zaltatro.game.base.download;

/**
 * 下载接口参数
 */
public class DownloadParams {

	/**
	 * 记录ID
	 */
	private long id;

	/**
	 * 唯一键
	 */
	private String key;

	/**
	 * 分类ID
	 */
	private int classId;

	/**
	 * 下载地址
	 */
	private String resUrl;

	/**
	 * 文件名称
	 */
	private String fileName;

	/**
	 * 文件路径
	 */
	private String filePath;

	/**
	 * 文件大小
	 */
	private long fileSize;

	/**
	 * 扩展字段
	 */
	private String extra1;
	/**
	 * extra2 to extra16 share extra1's role as extension fields; those from extra8 up have getters
	 * only in this class.
	 */
	private String extra2;
	private String extra3;
	private String extra4;
	private String extra5;
	private String extra6;
	private String extra7;
	private String extra8;
	private String extra9;
	private String extra10;
	private String extra11;
	private String extra12;
	private String extra13;
	private String extra14;
	private String extra15;
	private String extra16;

	public long getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	public String getExtra4() {
		return extra4;
	}

	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	public String getExtra5() {
		return extra5;
	}

	public void setExtra5(String extra5) {
		this.extra5 = extra5;
	}

	public String getExtra6() {
		return extra6;
	}

	public void setExtra6(String extra6) {
		this.extra6 = extra6;
	}

	public String getExtra7() {
		return extra7;
	}

	public void setExtra7(String extra7) {
		this.extra7 = extra7;
	}

	public String getExtra8() {
		return extra8;
	}

	public String getExtra9() {
		return extra9;
	}

	public String getExtra10() {
		return extra10;
	}

	public String getExtra11() {
		return extra11;
	}

	public String getExtra12() {
		return extra12;
	}

	public String getExtra13() {
		return extra13;
	}

	public String getExtra14() {
		return extra14;
	}

	public String getExtra15() {
		return extra15;
	}

	public String getExtra16() {
		return extra16;
	}

	@Override
	public int hashCode() {
		// Each char is folded upper then lower case so the hash agrees with equalsIgnoreCase in
		// equals. For key "A": 'A' becomes 'a' (97), h = 31*0 + 97 = 97, the same as for "a". A
		// null key hashes to 0.
		int h = 0;
		if (this.key != null) {
			for (int i = 0; i < this.key.length(); i++) {
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.key.charAt(i)));
			}
		}
		return h;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o == this) {
			return true;
		}
		// Requires the exact same runtime class, so a subclass instance never equals a base one
		// and equals stays symmetric.
		if (o.getClass() != getClass()) {
			return false;
		}
		if (o instanceof DownloadParams) {
			DownloadParams paramsWrapper = (DownloadParams) o;
			String inKey = paramsWrapper.getKey();
			// False when the other key is null, and equalsIgnoreCase(null) is false too, so two
			// distinct objects with null keys are unequal.
			return (inKey != null && inKey.equalsIgnoreCase(this.key));
		}
		return super.equals(o);
	}

}
