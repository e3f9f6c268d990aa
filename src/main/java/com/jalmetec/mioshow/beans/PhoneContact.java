/*
 * Holds a phone contact's id, name, number and an invite flag; accessors only store and return,
 * the flag defaults to false and the strings to null.
 */
package com.jalmetec.mioshow.beans;

public class PhoneContact {

	private String ID;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}
	public String getsName() {
		return sName;
	}
	public void setsNumber(String sNumber) {
		this.sNumber = sNumber;
	}
	public String getsNumber() {
		return sNumber;
	}
	public void setbInvite(boolean bInvite) {
		this.bInvite = bInvite;
	}
	public boolean isbInvite() {
		return bInvite;
	}
	private String sName;
	private String sNumber;
	private boolean bInvite;
}
