/*
 * Plain data holder for an MV category page: a title, a type, total and page counts, and groups of
 * items. MVNamedItem carries an id and a name. MVGroup adds a list of MVPagedItem entries, and
 * each entry adds extra text, an ids string and paging fields. All fields are public and set
 * directly or through the constructors.
 */
package com.zaltatro.android.mv;

import java.util.List;

public class MVCategoryData {
    public String title;
    public int type;
    public List<MVGroup> groups;
    public int totalCount;
    public int pageCount;
    
    public static class MVNamedItem{
        public int itemId;
        public String itemName;
        
        public int getItemId() {
            return itemId;
        }
        
        public String getItemName() {
            return itemName;
        }
        
        public MVNamedItem() {}
        
        public MVNamedItem(int itemId, String itemName) {
            this.itemId = itemId;
            this.itemName = itemName;
        }
    }
    
    public static class MVGroup extends MVNamedItem{
        public List<MVPagedItem> items;
        public static class MVPagedItem extends MVNamedItem{
            public String extra;
            /**
             * offset, total and position start at 0 until assigned.
             */
            public int offset = 0;
            
            public String ids;
            
            public int total = 0;
            public int position = 0;
            
            public MVPagedItem() {}
            
            public MVPagedItem(int itemId, String itemName) {
                super(itemId, itemName);
            }

            public MVPagedItem(String name, String ids) {
                // Items built from a name and an ids string always get itemId 0.
                super(0, name);
                this.ids = ids;
            }
            
            /**
             * Returns this so it can be chained onto construction, e.g. new MVPagedItem("a",
             * "1,2").withPaging(40, 3) sets total 40 and position 3.
             */
            public MVPagedItem withPaging(int total, int position){
                this.total = total;
                this.position = position;
                return this;
            }
        }
    }
}
