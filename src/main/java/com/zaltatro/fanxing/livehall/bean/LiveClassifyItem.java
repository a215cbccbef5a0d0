/*
 * Category group: a type name with its list of named entries. Equality and hashing use only
 * typeName, so two groups with the same name but different entries count as equal in sets and
 * maps. ItemName is Parcelable, and its Parcel constructor must read fields in the same order that
 * writeToParcel writes them.
 */
package com.zaltatro.fanxing.livehall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 分类属性实体表示
 */
public class LiveClassifyItem {
	public final String typeName;
	public final ArrayList<ItemName> items;
	
	public LiveClassifyItem(String typeName, ArrayList<ItemName> items){
		 this.typeName = typeName;
		 this.items = items;
	 }
	 
	@Override
	public boolean equals(Object o) {
		 if(o instanceof LiveClassifyItem){
			 LiveClassifyItem other = (LiveClassifyItem)o;
			 // typeName must not be null, or equals and hashCode throw a NullPointerException.
			 if(this.typeName.equals(other.typeName)){
				 return true;
			 }
		 }
		return false;
	}

	@Override
	public int hashCode() {
		return typeName.hashCode();
	}
	
	public static final class ItemName implements Parcelable {
		public static final Creator<ItemName> CREATOR = new Creator<ItemName>() {
			@Override
			public ItemName createFromParcel(Parcel parcel) {
				return new ItemName(parcel);
			}

			@Override
			public ItemName[] newArray(int size) {
				return new ItemName[size];
			}
		};
		
		public final int itemId;
		public final String label;
		public final String imgUrl;

		private Object tag;
		
		public ItemName(int itemId, String label, String imgUrl){
			this.itemId = itemId;
			this.label = label;
			this.imgUrl = imgUrl;
		}
		
		/**
		 * Reads in the exact order writeToParcel writes: id, label, image URL, tag; changing one
		 * side without the other misreads every later field.
		 */
		public ItemName(Parcel in){
			this.itemId = in.readInt();
			this.label = in.readString();
			this.imgUrl = in.readString();
			// The class loader of ItemName is used to rebuild the tag, so a Parcelable tag must be
			// loadable by that loader.
			this.tag = in.readValue(ItemName.class.getClassLoader());
		}

		/**
		 * 设置任意附加数据
		 */
		public void setTag(Object tag) {
			this.tag = tag;
		}
		
		/**
		 * 获取附加数据
		 */
		public Object getTag() {
			return tag;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(itemId);
			dest.writeString(label);
			dest.writeString(imgUrl);
			// writeValue accepts only types Parcel supports, such as String, Integer or a
			// Parcelable, so a tag of any other type makes writing fail.
			dest.writeValue(tag);
		}
		
	}
	
}
