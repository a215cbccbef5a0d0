package com.zaltatro.framework.netmusic.search;

public class SearchRecommendInfo {
    
    /**
     * Type defaults to 1 and every string defaults to empty.
     */
    private int recommandType =1;
    /**
     * Only keyWordOne can be read back; the other fields have setters only.
     */
    private String keyWordOne = "";
    
    private String keyWordTwo = "";
    private String gameUrlOne = "";
    private String gameUrlTwo = "";
   

    
    /**
     * @param recommandType the recommandType to set
     */
    public void setRecommandType(int recommandType)
    {
        this.recommandType = recommandType;
    }
    /**
     * @return the keyWordOne
     */
    public String getKeyWordOne()
    {
        return keyWordOne;
    }
    /**
     * @param keyWordOne the keyWordOne to set
     */
    public void setKeyWordOne(String keyWordOne)
    {
        this.keyWordOne = keyWordOne;
    }
    /**
     * @param keyWordTwo the keyWordTwo to set
     */
    public void setKeyWordTwo(String keyWordTwo)
    {
        this.keyWordTwo = keyWordTwo;
    }
    /**
     * @param gameUrlOne the gameUrlOne to set
     */
    public void setGameUrlOne(String gameUrlOne)
    {
        this.gameUrlOne = gameUrlOne;
    }
    /**
     * @param gameUrlTwo the gameUrlTwo to set
     */
    public void setGameUrlTwo(String gameUrlTwo)
    {
        this.gameUrlTwo = gameUrlTwo;
    }
   
    
    
}
