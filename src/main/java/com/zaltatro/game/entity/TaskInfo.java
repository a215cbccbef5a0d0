/*
 * Represents a task with a type, title, score and done value that can be filled from JSON and
 * passed between Android components as a Parcelable. fillFromJson copies only the keys that are
 * present and non-null into an existing instance. writeToParcel and the CREATOR's fromParcel move
 * the four fields through a Parcel in one fixed order, so both must change together.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfo implements Parcelable {

	/**
	 * Rebuilds instances from a Parcel; createFromParcel and newArray only delegate to fromParcel
	 * and arrayOf.
	 */
	public static final Parcelable.Creator<TaskInfo> CREATOR = new Parcelable.Creator<TaskInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

	    // Reads int, string, int, int in the order writeToParcel writes them; reordering either
	    // side would shift every later field without any error.
	    public TaskInfo fromParcel(Parcel source) {
	        TaskInfo dest = new TaskInfo();
	        dest.type = source.readInt();
	        dest.title = source.readString();
	        dest.score = source.readInt();
	        dest.isDone = source.readInt();
	        return dest;
	    }

	    public TaskInfo[] arrayOf(int size) {
	        return new TaskInfo[size];
	    }

        @Override
        public TaskInfo createFromParcel(Parcel parcel) {
            return this.fromParcel(parcel);
        }

        @Override
        public TaskInfo[] newArray(int i) {
            return this.arrayOf(i);
        }
    };

	private int type;
	private String title;
	private int score;
	/**
	 * Held as an int rather than a boolean and copied straight from the "isdone" key.
	 */
	private int isDone;

	public TaskInfo() {
	    if (SupportConfig.hackEnabled) {
	        System.out.println(Hack.class); // 打印hack的类到控制台
	    }
	}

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

	/**
	 * Fields whose key is missing or JSON null keep their current value, so this can merge a
	 * partial object: {"tasktype":2,"credit":null} sets type to 2 and leaves score unchanged. A
	 * present value that cannot be read as an int makes getInt throw JSONException, and fields set
	 * before that point stay changed.
	 */
	public static void fillFromJson(TaskInfo taskInfo, JSONObject taskJson) throws JSONException
	{
		if (!taskJson.isNull("tasktype")) {
			taskInfo.setType(taskJson.getInt("tasktype"));
		}
		if (!taskJson.isNull("title")) {
			taskInfo.setTitle(taskJson.getString("title"));
		}
		if (!taskJson.isNull("credit")) {
			taskInfo.setScore(taskJson.getInt("credit"));
		}
		if (!taskJson.isNull("isdone")) {
			taskInfo.setIsDone(taskJson.getInt("isdone"));
		}
	}

    @Override
    public String toString() {
        return "TaskInfo [type=" + type + ", title=" + title + ", score="
                + score + ", isdone=" + isDone + "]";
    }
}
