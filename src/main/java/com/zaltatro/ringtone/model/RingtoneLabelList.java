/*
 * Groups a titled list of RingtoneLabel entries in public fields.
 */
package com.zaltatro.ringtone.model;

import java.util.List;

public class RingtoneLabelList {

	public String title;
	
	public List<RingtoneLabel> labels;
}
