/*
 * Sorts MusicItem lists by the string getUpdateDate returns, using a Chinese-locale Collator, then
 * moves items whose string does not start with a Latin letter to the end. The comparator and the
 * final partition work as a pair: the sort orders everything, and the partition keeps that order
 * within each group.
 */
package com.zaltatro.ringtone.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.zaltatro.ringtone.model.MusicItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MusicSorter extends ContextWrapper {
    
    // 比较
    Comparator collator = Collator.getInstance(Locale.CHINA);

    public MusicSorter(Context base) {
        super(base);
    }

    /**
     * 按拼音排序，首字母不是英文字母的排在最后
     */
    public List<MusicItem> sortMusicList(List<MusicItem> mList) {
        // Sorts the caller's list in place. The same list object is then refilled and returned.
        PinyinComparator pinyinComparator = new PinyinComparator();
        Collections.sort(mList, pinyinComparator);

        // A stable split: letter-led items keep their sorted order and come first, followed by the
        // rest in their own sorted order.
        List<MusicItem> mList2 = new ArrayList<MusicItem>();
        List<MusicItem> mListPound = new ArrayList<MusicItem>();
        try {
        	for (int i = 0; i < mList.size(); i++) {
        		MusicItem mAudio = mList.get(i);
        		if (getIndexLetter(mAudio.getUpdateDate()).equals("#")) {
        			mListPound.add(mAudio);
        		} else {
        			mList2.add(mAudio);
        		}
        	}
        	mList.clear();
        	for (int i = 0; i < mList2.size(); i++) {
        		mList.add(mList2.get(i));
        	} 
        	for (int i = 0; i < mListPound.size(); i++) {
        		mList.add(mListPound.get(i));
        	}
        }
        catch (Exception e) {
		}
        return mList;
    }

    /**
     * Looks only at the first character after trimming. "abc" gives "A", while a digit, a CJK
     * character, null or a blank string gives "#".
     */
    private String getIndexLetter(String mText) {
        if (mText == null) {
            return "#";
        }
        if (mText.trim().length() == 0) {
            return "#";
        }
        
        char mCharacter = mText.trim().substring(0, 1).charAt(0);

        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(mCharacter + "").matches()) {
            return (mCharacter + "").toUpperCase();
        } else {
            return "#";
        }
    }
    
    public class PinyinComparator implements Comparator {
        
        public PinyinComparator() {}

        @Override
        public int compare(Object object1, Object object2) {
            MusicItem musicItem1 = (MusicItem) object1;
            MusicItem musicItem2 = (MusicItem) object2;
            return comparePinyin(musicItem1, musicItem2);
        }
        
        public int comparePinyin(MusicItem lhs, MusicItem RHS) {
            String leftPinY = lhs.getUpdateDate();
            String rightPinY = RHS.getUpdateDate();
            
            // Two empty strings compare equal, and an empty one sorts before a non-empty one.
            // sortMusicList later moves that empty one to the end, because getIndexLetter returns
            // "#" for it.
            if(!TextUtils.isEmpty(leftPinY) || !TextUtils.isEmpty(rightPinY)) {
                if(TextUtils.isEmpty(leftPinY)) {
                    return -1;
                }
                
                if(TextUtils.isEmpty(rightPinY)) {
                    return 1;
                }
                
                if (collator == null) {
                    collator = Collator.getInstance(Locale.getDefault());
                }
                
                if(collator == null) {
                    return 0;
                } else {
                    return collator.compare(leftPinY, rightPinY);
                }
            }
            
            return 0;
        }
    }
}
