package com.zaltatro.framework.netmusic.search;

public class SearchCorrectInfo {
    
    /**
     * hasCorrect, isForce, isTag and isTagResult all default to false.
     */
    private boolean hasCorrect;
    /**
     * 是否选中跟搜关键词后加了修正关键词
     */
    private boolean isForce;
   /* 展示修正关键词
        true 为是
        false 展示原关键词*/
    private boolean isTag;
    //显示提示
    private boolean isTagResult;
    //原关键词
    private String keyWord = "";
    //修正关键词
    private String suggest = "";
    
    
    
    public boolean isForce() {
        return isForce;
    }
    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }
    public boolean isTag() {
        return isTag;
    }
    public void setTag(boolean isTag) {
        this.isTag = isTag;
    }
    /**
     * @return the isTagResult
     */
    public boolean isTagResult()
    {
        return isTagResult;
    }
    /**
     * @param isTagResult the isTagResult to set
     */
    public void setTagResult(boolean isTagResult)
    {
        this.isTagResult = isTagResult;
    }
    /**
     * @return the suggest
     */
    public String getSuggest()
    {
        return suggest;
    }
    /**
     * @param suggest the suggest to set
     */
    public void setSuggest(String suggest)
    {
        this.suggest = suggest;
    }
    /**
     * @return the hasCorrect
     */
    public boolean isHasCorrect()
    {
        return hasCorrect;
    }
    /**
     * @param hasCorrect the hasCorrect to set
     */
    public void setHasCorrect(boolean hasCorrect)
    {
        this.hasCorrect = hasCorrect;
    }
    /**
     * @return the keyWord
     */
    public String getKeyWord()
    {
        return keyWord;
    }
    /**
     * @param keyWord the keyWord to set
     */
    public void setKeyWord(String keyWord)
    {
        this.keyWord = keyWord;
    }
    
}
