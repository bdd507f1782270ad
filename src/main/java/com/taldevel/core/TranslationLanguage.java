/*
 * Describes one translation and the local file for a surah in it, and round-trips through JSON
 * with Gson: toString produces the same JSON form that buildObject parses back into an object.
 */
package com.taldevel.core;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldevel.utility.FileReader;

import java.lang.reflect.Type;

public class TranslationLanguage {
	private int id;
	private String language;
	private String languageCode;
	private String translator;
	private String urlCode;
	private boolean downloaded;
	private String flag;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getLanguageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	public String getTranslator() {
		return translator;
	}
	public void setTranslator(String translator) {
		this.translator = translator;
	}
	public String getUrlCode() {
		return urlCode;
	}
	public void setUrlCode(String urlCode) {
		this.urlCode = urlCode;
	}
	public boolean isDownloaded() {
		return downloaded;
	}
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public String getLocalAudioPath(Activity act, int surahNo){
		// Joins the translation directory for this language code with a per-surah file name, so
		// surah 2 gives a path ending in "/surah_2.json".
		return FileReader.getTranslationPath(act, this.getLanguageCode()).getAbsolutePath()+"/surah_"+surahNo+".json";
	}
	
	@Override
	public String toString(){
		return new Gson().toJson(this);
	}
	
	public static TranslationLanguage buildObject(String transStr){
		// A null string yields null instead of being handed to Gson.
		if(transStr == null) return null;
		
		Type type = new TypeToken<TranslationLanguage>() {}.getType();
		return new Gson().fromJson(transStr, type);
	}	
}
