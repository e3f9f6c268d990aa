/*
 * Pairs an arbitrary object with a string key; both fields are public, so the accessors are
 * optional.
 */
package com.jalmetec.mioshow.beans;

public class PhotoDownLoad {
	public Object object;
	public String sKeyID;
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	public String getsKeyID() {
		return sKeyID;
	}
	public void setsKeyID(String sKeyID) {
		this.sKeyID = sKeyID;
	}
}
