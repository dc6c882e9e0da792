/*
 * Extends Info with two strings, content and load, which callers can read or replace after
 * construction; every other field is held by Info.
 */
package talvevik;

import interfaces.PBPButton;

import java.util.List;

public class AppInfo extends Info {

	protected String load;
	protected String content;

	/**
	 * Leaves load and content null until their setters are called.
	 */
	public AppInfo(String channelCode){
		super(channelCode);
	};
	
	public AppInfo(String channelCode, String buttonText, String label, String icon, List icons, Info appParent, PBPButton me, String content, String load){
		super(channelCode, buttonText, label, icon, icons, appParent, me);
		this.load = load;
		this.content = content;
	};
	
	public String getLoad() {
		return load;
	}

	public String getContent() {
		return content;
	}

	public void setLoad(String load) {
		this.load = load;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

}
