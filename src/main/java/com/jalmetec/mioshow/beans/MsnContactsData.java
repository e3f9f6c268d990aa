package com.jalmetec.mioshow.beans;

import java.util.List;

public class MsnContactsData  extends ResultData {

	/**
	 * Null until setMsnList runs; the stored list is returned as is.
	 */
	private List<MsnContact> msnList;



	/**
	 * @return the msnList
	 */
	public List<MsnContact> getMsnList() {
		return msnList;
	}

	/**
	 * @param msnList the msnList to set
	 */
	public void setMsnList(List<MsnContact> msnList) {
		this.msnList = msnList;
	}
	
}
