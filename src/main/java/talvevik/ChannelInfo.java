/*
 * Extends Info with one channel's data: a content string, the current and next program texts, a
 * JMF PullDataSource and an int naming the kind of source. Each field has a plain getter and
 * setter, so any of them can be swapped after construction.
 */
package talvevik;

import interfaces.PBPButton;

import javax.media.protocol.PullDataSource;

public class ChannelInfo extends Info {
	
	/**
	 * Values for sourceType; nothing in this class checks that a stored value is one of them.
	 */
	public static final int FILE_SOURCE = 0;
	public static final int STREAM_SOURCE = 1;
	public static final int NOT_AVAILABLE = 2;
	public static final int RTSP_SOURCE = 3;

	private String content;
	private String program_info_now;
	private String program_info_next;
	private PullDataSource channelSrc;
	private int sourceType;

	public ChannelInfo(String channelCode, String buttonText, String label, String icon, String content, String program_info_now,
			String program_info_next, PullDataSource channelSrc, int sourceType, Info parent, PBPButton me) {
		// Passes null for the icon list that AppInfo supplies to Info.
		super(channelCode, buttonText, label, icon, null, parent, me);
		this.channelSrc= channelSrc;
		this.program_info_next= program_info_next;
		this.program_info_now= program_info_now;
		this.content = content;
		this.sourceType = sourceType;
	}

	public String getContent() {
		return content;
	}
	public String getProgramInfoNow() {
		return program_info_now;
	}
	public String getProgramInfoNext() {
		return program_info_next;
	}
	public PullDataSource getChannelSrc() {
		return channelSrc;
	}
	public int getSourceType() {
		return sourceType;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setProgramInfoNow(String program_info_now) {
		this.program_info_now = program_info_now;
	}
	public void setProgramInfoNext(String program_info_next) {
		this.program_info_next = program_info_next;
	}
	public void setChannelSrc(PullDataSource channelSrc) {
		this.channelSrc = channelSrc;
	}
	/**
	 * Accepts any int, including values outside the four constants.
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	
	
}
