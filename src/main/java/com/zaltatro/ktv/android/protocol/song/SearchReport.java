/*
 * Collects the fields of one search event through setters and sends them as a single statistics
 * record when report is called. Some setters keep only the first value written (setIndex,
 * setReason, setFilename), and others merge the values 1 and 2 into 3 (setValid, setResult), so
 * the order of calls within one search matters. report clears nothing, so reset must be called
 * before the next search to restore defaults and re-arm the first-value flags.
 */
package com.zaltatro.ktv.android.protocol.song;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.utils.LogUtil;

import java.util.HashMap;

/**
 * 搜索流水
 * 
 * 
 */
public class SearchReport {

	/**
	 * Null until setKeyword or reset runs; reset sets this and the other strings to empty text
	 * rather than null.
	 */
	private String keyword;
    private int inputType;
	private int isValid = 0;
	private int index = 0;
	private int isResult = 0;
	private int isExtend = 0;
    private int hintIndex = 0;
	private String filename;
	private int reason;
    private String inputKeyword;
	private boolean keywordFlag = true;// 为 true 时 setIndex 才生效
	private boolean filenameFlag = true;// 为 true 时 setFilename 才生效
	private boolean reasonFlag = true;// 为 true 时 setReason 才生效

	public SearchReport() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void report() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		
		param.put("keyword", keyword);
        param.put("inputtype", inputType);
		param.put("is_valid", isValid);
		// While isValid is still 0, fixed values replace reason and filename, so whatever
		// setReason and setFilename stored is not sent.
		param.put("reason", isValid == 0 ? "0" : reason);
		param.put("filename", isValid == 0 ? "####" : filename);
		param.put("index", index);
		param.put("is_result", isResult);
		param.put("is_extend", isExtend);
		param.put("input_keyword", inputKeyword);
		param.put("hint_index", hintIndex);

		CsccEntity csccEntity = new CsccEntity(15000, null,
				param, true);
		LogUtil.d("report", "搜索流水上报");
		com.zaltatro.common.statistics.StatisticsManager.report(csccEntity,false);
	}
	
	public void reset() {
		inputType = 0;
		isValid = 0;
		index = 0;
		isResult = 0;
		isExtend = 0;
        hintIndex = 0;
		keyword = "";
        inputKeyword = "";
		filename = "";
		reason = 0;
		keywordFlag = true;
		filenameFlag = true;
		reasonFlag = true;
	}
	
	/**
	 * 搜索的关键词
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	/**
	 * 先后设置了 1 和 2 时记为 3，已为 3 时不再改变
	 */
	public void setValid(int isValid) {
		// For example, setValid(1) then setValid(2) gives 3, but setValid(1) then setValid(0)
		// gives 0. Only the 1/2 pair merges; any other value overwrites until 3 is reached.
		if((this.isValid==1 && isValid==2) || (this.isValid==2 && isValid==1)){
			this.isValid=3;
		}else if(this.isValid!=3){
			this.isValid = isValid;
		}
	}

	/**
	 * 只记录第一次设置的值
	 */
	public void setReason(int reason) {
		if(reasonFlag){
			this.reason = reason;
			reasonFlag = false;
		}
	}

	/**
	 * 只记录第一次设置的值
	 */
	public void setIndex(int index) {
		// Only reset clears this flag again, so a second search without a reset keeps the first
		// search's index.
		if(keywordFlag){
			this.index = index;
			keywordFlag = false;
		}
	}

	/**
	 * 先后设置了 1 和 2 时记为 3，已为 3 时不再改变
	 */
	public synchronized void setResult(int isResult) {
		if((this.isResult==1 && isResult==2) || (this.isResult==2 && isResult==1)){
			this.isResult=3;
		}else if(this.isResult!=3){
			this.isResult = isResult;
		}
	}

	public void setExtend(int isExtend) {
		this.isExtend = isExtend;
	}

	/**
	 * 只记录第一次设置的值
	 */
	public void setFilename(String filename) {
		if(filenameFlag){
			this.filename = filename;
			filenameFlag = false;
		}
	}

    /**
     * 用户输入的关键词
     */
    public void setInputKeyword(String inputKeyword) {
        this.inputKeyword = inputKeyword;
    }

    public void setHintIndex(int hintIndex) {
        this.hintIndex = hintIndex;
    }

}
