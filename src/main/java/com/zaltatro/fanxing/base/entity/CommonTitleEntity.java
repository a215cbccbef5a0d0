/*
 * Title data that travels between Android components as a Parcelable: writeToParcel writes the
 * seven fields in a fixed order, and CREATOR reads them back in the same order into a new
 * instance.
 */
package com.zaltatro.fanxing.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonTitleEntity implements Parcelable {
	public int type = 0;
	public int status = 0;
	public int position = 2;
	public String title = "";
	public String subtitle = "";

	public int width = 0;
	public int height = 0;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// The order here must match createFromParcel field for field; swapping two int writes
		// would silently swap their values when read back.
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(position);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	public static final Parcelable.Creator<CommonTitleEntity> CREATOR = new Parcelable.Creator<CommonTitleEntity>() {
		public CommonTitleEntity createFromParcel(Parcel source) {
			CommonTitleEntity entity = new CommonTitleEntity();
			entity.type = source.readInt();
			entity.status = source.readInt();
			entity.position = source.readInt();
			entity.title = source.readString();
			entity.subtitle = source.readString();
			entity.width = source.readInt();
			entity.height = source.readInt();
			return entity;
		}

		public CommonTitleEntity[] newArray(int size) {
			return new CommonTitleEntity[size];
		}
	};
}
