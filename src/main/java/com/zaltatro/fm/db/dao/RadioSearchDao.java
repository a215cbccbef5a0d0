/*
 * Searches the channel table for radio entries and orders the matches for display. The query
 * method maps each row to a RadioEntry carrying key, name, location key, frequency and weight.
 * search and searchByNameOrKey wrap the user's text, with quotes escaped by escapeLiteral, in a
 * selection that can be narrowed to one location key. search then reorders the rows by weight and
 * by where the text falls in the name, using a case-aware split for one-character input. Failed
 * queries give empty lists, never null.
 */
package com.zaltatro.fm.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.db.contract.ChannelContract;
import com.zaltatro.fm.framework.component.dao.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class RadioSearchDao extends BaseDao<RadioEntry> {

    private static RadioSearchDao instance;

    public RadioSearchDao(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy creation; throws when the application context is not yet available.
     */
    public synchronized static RadioSearchDao getInstance() {
        if (instance == null) {

            Context context = KGCommonApplication.getContext();
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }

            instance = new RadioSearchDao(context);
        }

        return instance;
    }


    public List<RadioEntry> query(String selection, String[] selectionArgs, String orderby, int limit) {
        Uri uri = ChannelContract.CONTENT_URI;
        if (limit > 0) {
            // A positive limit is sent as a "limit" URI parameter for the provider to apply.
            uri = uri.buildUpon().appendQueryParameter("limit", ""+limit).build();
        }

        Cursor c = null;
        try {
            c = ResilientQuery.query(context, uri, null, selection, selectionArgs, orderby);
        } catch (Exception e) {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        List<RadioEntry> lst = new ArrayList<RadioEntry>();
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                RadioEntry img = new RadioEntry();
                img.setRadioKey(c.getLong(c.getColumnIndexOrThrow("key")));
                img.setRadioName(c.getString(c.getColumnIndexOrThrow("name")));
                img.setParentKey(c.getInt(c.getColumnIndexOrThrow("location_key")));
                String radioHz = c.getString(c.getColumnIndexOrThrow(""));
                if (!TextUtils.isEmpty(radioHz)) {
                    // The frequency keeps only its first space-separated token, e.g. "101.1 FM"
                    // becomes "101.1". Empty values leave it unset.
                    radioHz = radioHz.split(" ")[0];
                    img.setRadioHz(radioHz);
                }
                int weight = c.getInt(c.getColumnIndexOrThrow("weight"));
                img.setWeight(weight);
                lst.add(img);
                c.moveToNext();
            }

            c.close();
        }
        return lst;
    }


    public ArrayList<RadioEntry> findByLocation(int location) {
        ArrayList<RadioEntry> results = new ArrayList<RadioEntry>();
        String sql = "";
        String order = "";
        // The location is bound as the only selection argument, and no limit is applied.
        return (ArrayList)query(sql, new String[]{String.valueOf(location)}, order,0);
    }

    public  ArrayList<RadioEntry> search(final String text, int _locationKey) {
        ArrayList<RadioEntry> results = new ArrayList<RadioEntry>();
        String selection = "";
        String order = "";
        String[] args = null;
        // Single quotes are doubled because the text is spliced into a quoted SQL literal, e.g.
        // "Rock'n" becomes "Rock''n".
        String literal = escapeLiteral(text);
        // A location key of -1 searches every location. Any other value adds a bound location_key
        // condition.
        if (_locationKey == -1) {
            selection += "" + literal + "%'";
        } else {
            selection +=  "" + literal + "%' and location_key = ? ";
            args = new String[] {String.valueOf(_locationKey)};
        }
        results = (ArrayList)query(selection, args, order, 0);
        // Lower weights sort first. Later sorts are stable, so this order survives among entries
        // that tie on text position.
        Collections.sort(results, new Comparator() {

            @Override
            public int compare(Object object1, Object object2) {
                return compareByWeight((RadioEntry) object1, (RadioEntry)object2);
            }

            public int compareByWeight(RadioEntry entry1, RadioEntry entry2) {
                int weight1 = entry1.getWeight();
                int weight2 = entry2.getWeight();
                if (weight1 < weight2) {
                    return -1;
                } else if (weight1> weight2){
                    return 1;
                }
                return 0;
            }
        });


        String patternStr = "";
        // For a one-character text that matches the pattern, entries split into two groups,
        // lowArrays and upArrays, which are joined at the end with lowArrays first.
        if (text.length() == 1 && Pattern.compile(patternStr).matcher(text).matches()) {
            int size = results.size();
            ArrayList<RadioEntry> lowArrays = new ArrayList<RadioEntry>();
            ArrayList<RadioEntry> upArrays = new ArrayList<RadioEntry>();

            for (int i = 0; i< size; i++) {
                final RadioEntry entry =  results.get(i);
               // A name that lacks the text in its exact case goes to upArrays.
               if (entry.getRadioName().indexOf(text) < 0) {
                   upArrays.add(entry);
               } else {
                   //开始判断大写 小写
                   if (Character.isLowerCase(text.toCharArray()[0])) {
                       //判断text有没有大写
                       if (entry.getRadioName().indexOf(text.toUpperCase()) >= 0) {
                           // For lowercase text, the entry joins lowArrays when the lowercase
                           // letter appears no later than the uppercase one. For text "a" and name
                           // "Abca", "a" is at 3 and "A" is at 0, so that entry goes to upArrays.
                           if (entry.getRadioName().indexOf(text) <= entry.getRadioName().indexOf(text.toUpperCase())) {
                               lowArrays.add(entry);
                           } else {
                               upArrays.add(entry);
                           }
                       } else {
                           lowArrays.add(entry);
                       }
                   } else {
                       //判断text有没有小写
                       if (entry.getRadioName().indexOf(text.toLowerCase()) >= 0) {
                            // For any other text, the entry goes to upArrays only when the
                            // lowercase form occurs strictly before the text itself; otherwise it
                            // joins lowArrays.
                            if (entry.getRadioName().indexOf(text.toLowerCase()) < entry.getRadioName().indexOf(text)) {
                                upArrays.add(entry);
                            } else {
                                lowArrays.add(entry);
                            }
                       } else {
                           lowArrays.add(entry);
                       }
                   }

               }


            }
            if (Character.isLowerCase(text.toCharArray()[0])) {
                // Each group is ordered by where its own form of the text first appears in the
                // name. lowArrays uses the exact text and upArrays uses the other case form. A
                // name lacking that form gets index -1 and sorts to the front.
                Collections.sort(lowArrays, new Comparator() {

                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareByIndex((RadioEntry) object1, (RadioEntry)object2);
                    }

                    public int compareByIndex(RadioEntry entry1, RadioEntry entry2) {
                        int index1 = entry1.getRadioName().indexOf(text);
                        int index2 = entry2.getRadioName().indexOf(text);
                        if (index1 < index2) {
                            return -1;
                        } else if (index1> index2){
                            return 1;
                        }
                        return 0;
                    }
                });
                Collections.sort(upArrays, new Comparator() {

                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareByIndex((RadioEntry) object1, (RadioEntry)object2);
                    }

                    public int compareByIndex(RadioEntry entry1, RadioEntry entry2) {
                        int index1 = entry1.getRadioName().indexOf(text.toUpperCase());
                        int index2 = entry2.getRadioName().indexOf(text.toUpperCase());
                        if (index1 < index2) {
                            return -1;
                        } else if (index1> index2){
                            return 1;
                        }
                        return 0;
                    }
                });
            } else {
                Collections.sort(lowArrays, new Comparator() {

                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareByIndex((RadioEntry) object1, (RadioEntry)object2);
                    }

                    public int compareByIndex(RadioEntry entry1, RadioEntry entry2) {
                        int index1 = entry1.getRadioName().indexOf(text);
                        int index2 = entry2.getRadioName().indexOf(text);
                        if (index1 < index2) {
                            return -1;
                        } else if (index1> index2){
                            return 1;
                        }
                        return 0;
                    }
                });
                Collections.sort(upArrays, new Comparator() {

                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareByIndex((RadioEntry) object1, (RadioEntry)object2);
                    }

                    public int compareByIndex(RadioEntry entry1, RadioEntry entry2) {
                        int index1 = entry1.getRadioName().indexOf(text.toLowerCase());
                        int index2 = entry2.getRadioName().indexOf(text.toLowerCase());
                        if (index1 < index2) {
                            return -1;
                        } else if (index1> index2){
                            return 1;
                        }
                        return 0;
                    }
                });
            }
            // The same list object is refilled in place: lowArrays first, then upArrays.
            results.clear();
            results.addAll(lowArrays);
            results.addAll(upArrays);
        } else {
            // Without the split, all results are ordered by the first index of the text. A name
            // without the text gets -1 and comes first, and entries at equal positions keep their
            // weight order.
            Collections.sort(results, new Comparator() {

                @Override
                public int compare(Object object1, Object object2) {
                    return compareByIndex((RadioEntry) object1, (RadioEntry)object2);
                }

                public int compareByIndex(RadioEntry entry1, RadioEntry entry2) {
                    int index1 = entry1.getRadioName().indexOf(text);
                    int index2 = entry2.getRadioName().indexOf(text);
                    if (index1 < index2) {
                        return -1;
                    } else if (index1> index2){
                        return 1;
                    }
                    return 0;
                }
            });
        }
        return results;
    }

    public  ArrayList<RadioEntry> searchByNameOrKey(String text, int _locationKey) {
        ArrayList<RadioEntry> results = new ArrayList<RadioEntry>();
        ArrayList<RadioEntry> secondaryArrays = new ArrayList<RadioEntry>();
        String selectionByKey = "";
        String selectionByName = "";

        String order = "";
        String[] args = null;
        String literal = escapeLiteral(text);
        if (_locationKey == -1) {
            selectionByKey += "" + literal + "%'";
            selectionByName += "" + literal + "%'";

        } else {
            selectionByKey +=  "" + literal + "%' and location_key = ? ";
            selectionByName +=  "" + literal + "%' and location_key = ? ";
            args = new String[] {String.valueOf(_locationKey)};
        }
        // Rows from the second query that are not already in the first result, as RadioEntry
        // equality decides, are appended after it, so the first query's rows lead.
        results = (ArrayList)query(selectionByKey, args, order, 0);
        secondaryArrays = (ArrayList)query(selectionByName, args, order, 0);
        secondaryArrays.removeAll(results);
        results.addAll(secondaryArrays);
        return results;
    }

    private static String escapeLiteral(String value) {
        // A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

}
