package com.zaltatro.framework.effective;


/**
 * Whether a search was of use: the word, how it was entered, which results were clicked first
 * (net results: valid, local ones: invalid) and how often each kind of action was taken.
 */
public class SearchValidityStats {
    private int validType;
    private String keyword;
    private int inputType;
    private int status;
    private int result;
    private String validFileName;
    private int validFileIndex;
    private int validStatsType;
    private String invalidFileName;
    private int invalidFileIndex;
    private int invalidStatsType;
    private int typeOneCount;
    private int typeTwoCount;
    private int typeThreeCount;
    private int typeFourCount;
    private int typeFiveCount;
    private int typeSixCount;
    private int loadMoreCount;

    public int getValidType() {
        return validType;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /** The word searched, as set with {@link #setKeyword}. */
    public String getSearchKeyword() {
        return keyword;
    }

    /** The kind of use made of the results: the valid type. */
    public int getType() {
        return validType;
    }

    public String getValidFileName() {
        return validFileName;
    }

    public void setValidFileName(String validFileName) {
        this.validFileName = validFileName;
    }

    public int getValidFileIndex() {
        return validFileIndex;
    }

    public void setValidFileIndex(int validFileIndex) {
        this.validFileIndex = validFileIndex;
    }

    public int getValidStatsType() {
        return validStatsType;
    }

    public void setValidStatsType(int validStatsType) {
        this.validStatsType = validStatsType;
    }

    public String getInvalidFileName() {
        return invalidFileName;
    }

    public void setInvalidFileName(String invalidFileName) {
        this.invalidFileName = invalidFileName;
    }

    public int getInvalidFileIndex() {
        return invalidFileIndex;
    }

    public void setInvalidFileIndex(int invalidFileIndex) {
        this.invalidFileIndex = invalidFileIndex;
    }

    public int getInvalidStatsType() {
        return invalidStatsType;
    }

    public void setInvalidStatsType(int invalidStatsType) {
        this.invalidStatsType = invalidStatsType;
    }

    public int getTypeOneCount() {
        return typeOneCount;
    }

    public void setTypeOneCount(int typeOneCount) {
        this.typeOneCount = typeOneCount;
    }

    public int getTypeTwoCount() {
        return typeTwoCount;
    }

    public void setTypeTwoCount(int typeTwoCount) {
        this.typeTwoCount = typeTwoCount;
    }

    public int getTypeThreeCount() {
        return typeThreeCount;
    }

    public void setTypeThreeCount(int typeThreeCount) {
        this.typeThreeCount = typeThreeCount;
    }

    public int getTypeFourCount() {
        return typeFourCount;
    }

    public void setTypeFourCount(int typeFourCount) {
        this.typeFourCount = typeFourCount;
    }

    public int getTypeFiveCount() {
        return typeFiveCount;
    }

    public void setTypeFiveCount(int typeFiveCount) {
        this.typeFiveCount = typeFiveCount;
    }

    public int getTypeSixCount() {
        return typeSixCount;
    }

    public void setTypeSixCount(int typeSixCount) {
        this.typeSixCount = typeSixCount;
    }

    /** How often the result lists loaded another page. */
    public int getLoadMoreCount() {
        return loadMoreCount;
    }

    public void setLoadMoreCount(int loadMoreCount) {
        this.loadMoreCount = loadMoreCount;
    }

    @Override
    public String toString() {
        return "SearchValidityStats{keyword=" + keyword + ", inputType=" + inputType + ", validType=" + validType
                + ", status=" + status + ", result=" + result + "}";
    }
}
