/*
 * Holds one exam entry condition: what is checked, the current value, the pass value and whether
 * it is met.
 */
package com.hb.universal.net.model.exam;

import java.io.Serializable;

/**
 * 考试条件
 */
public class ExamConditionModel implements Serializable {

	private String assessStr; // 考核内容
	private String currentValue; // 当前值
	private String passValue; // 及格值
	private boolean result; // 达到考试权限

	/**
	 * Unlike the other models, none of these getters swaps null for "", so callers must handle
	 * null.
	 */
	public String getAssessStr() {
		return assessStr;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public String getPassValue() {
		return passValue;
	}

	public boolean isResult() {
		return result;
	}

	public void setAssessStr(String assessStr) {
		this.assessStr = assessStr;
	}

	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	public void setPassValue(String passValue) {
		this.passValue = passValue;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

}
