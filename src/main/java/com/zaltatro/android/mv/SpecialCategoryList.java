package com.zaltatro.android.mv;

import java.util.ArrayList;

/**
 * The MV categories from the server: parent categories (language, region, style, year, ...), each
 * with its child categories, which the category screens show four to a row.
 */
public class SpecialCategoryList {

    public int status;
    public int errCode;
    public String error;
    public int timestamp;
    /** The parent categories, in the server's order, the year category last. */
    public ArrayList<ParentCategory> categories;

    /** A cell's place in its parent's grid: how many cells the parent has, and which one it is. */
    public static class Group {
        public static class Item {
            public int count;
            public int index;
        }
    }

    /** A category that a row or cell shows. */
    public static class Category extends Group.Item {
        public int id;
        public String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ParentCategory extends Category {
        public ArrayList<ChildCategory> children;

        public static class ChildCategory extends Category {
            public int categoryId;
            /** The ids (or, for a year, the year) that a list of this category asks for. */
            public String ids;
            public String addTime;

            public ChildCategory() {
            }

            public ChildCategory(String name, String ids) {
                this.name = name;
                this.ids = ids;
            }

            public ChildCategory(int id, String name) {
                this.id = id;
                this.name = name;
            }

            /** Places the cell in a grid of count cells at index; returns itself. */
            public ChildCategory withPosition(int count, int index) {
                this.count = count;
                this.index = index;
                return this;
            }
        }
    }
}
