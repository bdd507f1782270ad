/*
 * Holds one verse's number and translated text; the download task fills aayaNo and aayaMeaning and
 * leaves aayaLocal unset.
 */
package com.taldevel.core;

public class AayaTranslated {

	private int aayaNo;
	private String aayaMeaning;
	private String aayaLocal;

	public int getAayaNo() {
		return aayaNo;
	}

	public void setAayaNo(int aayaNo) {
		this.aayaNo = aayaNo;
	}

	public String getAayaMeaning() {
		return aayaMeaning;
	}

	public void setAayaMeaning(String aayaMeaning) {
		this.aayaMeaning = aayaMeaning;
	}

	public String getAayaLocal() {
		return aayaLocal;
	}

	public void setAayaLocal(String aayaLocal) {
		this.aayaLocal = aayaLocal;
	}

}
