package com.zaltatro.dto.sing.news.body;

/**
 * A reply to my comment on a work.
 */
public class ReplyCommentMsg extends BaseBody {

	private long opusId;
	private long forwardOpusId;
	private String opusName;
	private String opusSinger;
	private String content;
	private String replycontent;

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public long getForwardOpusId() {
		return forwardOpusId;
	}

	public void setForwardOpusId(long forwardOpusId) {
		this.forwardOpusId = forwardOpusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusSinger() {
		return opusSinger;
	}

	public void setOpusSinger(String opusSinger) {
		this.opusSinger = opusSinger;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}
}
