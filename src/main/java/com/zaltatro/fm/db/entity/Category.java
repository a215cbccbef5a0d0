/*
 * Category is a Parcelable value object that carries a category's id, name, position, sort order
 * and status between Android components. writeToParcel and CREATOR must handle the same five
 * fields in the same order. Equality compares only the id.
 */
package com.zaltatro.fm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    private int categoryId;
    private String categoryName;
    private int position;
    private int sortOrder;
    private int status;

    /**
     * Fields are read back in the exact order writeToParcel writes them: int, string, then three
     * ints. Reordering one side without the other shifts every later value into the wrong field.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel source) {
            Category category = new Category();
            category.categoryId = source.readInt();
            category.categoryName = source.readString();
            category.position = source.readInt();
            category.sortOrder = source.readInt();
            category.status = source.readInt();
            return category;
        };

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(position);
        dest.writeInt(sortOrder);
        dest.writeInt(status);
    }

    /**
     * Two categories with the same id are equal even if their names or positions differ. A null or
     * non-Category argument fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Category && this.categoryId == ((Category) o).getCategoryId();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int key) {
        this.categoryId = key;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String name) {
        this.categoryName = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int index) {
        this.position = index;
    }
}
