/*
 * Holds public title, icon and url strings for one label, with no accessors.
 */
package com.zaltatro.ringtone.model;

public class RingtoneLabel {

	public String title;
	
	public String icon;
	
	public String url;
}
