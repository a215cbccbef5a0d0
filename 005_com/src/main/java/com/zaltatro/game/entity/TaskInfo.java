/*
 * Holds one task entry (type, title, score, isDone), filled from JSON by fromJson and copied
 * through an Android Parcel in the order type, title, score, isDone.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 任务信息
 * 
 */
public class TaskInfo implements Parcelable {
	public TaskInfo() {
	}

	private int type;
	private String title;
	private int score;
	private int isDone;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getIsDone() {
		return isDone;
	}

	public void setIsDone(int isdone) {
		this.isDone = isdone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeInt(score);
		dest.writeInt(isDone);
	}

	public static final Parcelable.Creator<TaskInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			TaskInfo info = new TaskInfo();
			// Reads an int, a string, an int and an int, matching writeToParcel.
			info.type = source.readInt();
			info.title = source.readString();
			info.score = source.readInt();
			info.isDone = source.readInt();
			return info;
		}

		@Override
		public Object[] newArray(int size) {
			return new TaskInfo[size];
		}
	};

	/**
	 * Each key is checked with isNull first, so a missing or JSON-null key leaves that field
	 * unchanged instead of throwing. The JSON names differ from the field names: tasktype goes to
	 * type, credit to score and isdone to isDone.
	 */
	public static void fromJson(TaskInfo taskInfo, JSONObject taskJson)
			throws JSONException {
		if (!taskJson.isNull("tasktype"))
			taskInfo.setType(taskJson.getInt("tasktype"));
		if (!taskJson.isNull("title"))
			taskInfo.setTitle(taskJson.getString("title"));
		if (!taskJson.isNull("credit"))
			taskInfo.setScore(taskJson.getInt("credit"));
		if (!taskJson.isNull("isdone"))
			taskInfo.setIsDone(taskJson.getInt("isdone"));
	}

	@Override
	public String toString() {
		// The label for isDone prints as isdone, matching the JSON key rather than the field name.
		return "TaskInfo [type=" + type + ", title=" + title + ", score="
				+ score + ", isdone=" + isDone + "]";
	}
}
