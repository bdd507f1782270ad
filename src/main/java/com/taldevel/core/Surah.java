/*
 * Holds one surah's metadata plus a memorized-verse count and an integer state, and converts
 * itself to and from JSON with Gson. The state takes the values 0, 2, 4 and 8: canPlayable accepts
 * 4 or 8, and hasMemorized accepts 2 or 8. Each method here that changes the memorized count or
 * the state then calls refreshState, which moves 0↔2 and 4↔8 so the memorized side matches whether
 * memorizedAaya equals totalAya. The repeat-range getters fill in defaults for bounds left at 0.
 */
package com.taldevel.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Surah {
	private int state = 0;
	private String nameEnglish;
	private int totalAya;
	private int surahNo;
	private int memorizedAaya;
	private String nameArabic;
	private String namePhonetics;
	private String language;
	private boolean preBismillah;
	private int revelationOrder;
	private String revelationPlace;
	private boolean favourite;
	private String meaning;

	/**
	 * Public and serialized with the other fields; 0 means unset, which the getters below turn
	 * into a full-surah range.
	 */
	public int repeatFrom;
	public int repeatTo;
	
	public Surah() {}

	public Surah(String surahName, int totalAa, int sNo) {
		this.nameEnglish = surahName;
		this.totalAya = totalAa;
		this.surahNo = sNo;
	}

	public int getTotalAya() {
		return totalAya;
	}

	public void setTotalAya(int totalAya) {
		this.totalAya = totalAya;
	}

	public int getSurahNo() {
		return surahNo;
	}

	public void setSurahNo(int surahNo) {
		this.surahNo = surahNo;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getMemorizedAaya() {
		return memorizedAaya;
	}

	public void setMemorizedAaya(int memorizedAaya) {
		this.memorizedAaya = memorizedAaya;
	}

	public String getNameArabic() {
		return nameArabic;
	}

	public void setNameArabic(String nameArabic) {
		this.nameArabic = nameArabic;
	}

	public String getNameEnglish() {
		return nameEnglish;
	}

	public void setNameEnglish(String nameEnglish) {
		this.nameEnglish = nameEnglish;
	}

	public String getNamePhonetics() {
		return namePhonetics;
	}

	public void setNamePhonetics(String namePhonetics) {
		this.namePhonetics = namePhonetics;
	}

	public boolean isPreBismillah() {
		return preBismillah;
	}

	public void setPreBismillah(boolean preBismillah) {
		this.preBismillah = preBismillah;
	}

	public int getRevelationOrder() {
		return revelationOrder;
	}

	public void setRevelationOrder(int revelationOrder) {
		this.revelationOrder = revelationOrder;
	}

	public String getRevelationPlace() {
		return revelationPlace;
	}

	public void setRevelationPlace(String revelationPlace) {
		this.revelationPlace = revelationPlace;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	public int findUnMemorizedAaya() {
		return this.getTotalAya() - this.getMemorizedAaya();
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public int getState() {
		return state;
	}

	/**
	 * refreshState runs after the assignment, so a passed state is corrected to the count:
	 * setState(4) on a surah with 7 of 7 verses memorized leaves state 8.
	 */
	public void setState(int state) {
		this.state = state;
		
		refreshState();
	}

	public int getRepeatFrom() {
		// With totalAya 7 and both bounds left at 0, the range read back is 1 to 7.
		if(repeatFrom == 0) return 1;
		
		return repeatFrom;
	}

	public void setRepeatFrom(int repeatFrom) {
		this.repeatFrom = repeatFrom;
	}

	public int getRepeatTo() {
		if(repeatTo == 0) return this.totalAya;
		
		return repeatTo;
	}

	public void setRepeatTo(int repeatTo) {
		this.repeatTo = repeatTo;
	}

	public int findPercentMemorizedAaya() {
		int memorized = this.getMemorizedAaya();		
		// Float division truncated by the cast: 5 of 7 gives 500/7 = 71.4, returned as 71. A
		// totalAya of 0 gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
		return (int) (memorized * 100.0F / this.getTotalAya());
	}

	// Build object from json 
	public static Surah fromJSON(String json) {
		Type type = new TypeToken<Surah>() {
        }.getType();
		// Gson uses the no-argument constructor, so fields missing from the JSON keep their
		// initial values, such as state 0.
		Surah surah = new Gson().fromJson(json, type);
		
		return surah;
	}
	
	public int changeTotalMemorizeAaya(int newTotal) {
		// newTotal is added to the current count, not assigned, and is returned unchanged; no
		// bound against totalAya is applied.
		this.setMemorizedAaya(this.getMemorizedAaya() + newTotal);
		refreshState();
		
		return newTotal;
	}
	
	public int toggleMemorize(boolean full) {
		int changedAmount;
		if(full) {
			// Returns the signed change: with 7 verses and 3 memorized, full gives +4, otherwise
			// -3.
			changedAmount = this.totalAya - this.memorizedAaya; 
			this.setMemorizedAaya(this.totalAya);
		} else {
			changedAmount = - this.memorizedAaya; 
			this.setMemorizedAaya(0);
		}
		
		refreshState();
		return changedAmount;
	}
	
	public void refreshState() {
		// A surah with 0 verses and 0 memorized also counts as fully memorized. State values other
		// than these four are left as they are.
		if(this.getTotalAya() == this.getMemorizedAaya()) {
			if(this.state == 0) this.state = 2;
			else if(this.state == 4) this.state = 8;
		} else {
			if(this.state == 2) this.state = 0;
			else if(this.state == 8) this.state = 4;
		}
	}
	
	public boolean canPlayable() {		
		return (this.state == 4 || this.state == 8);
	}
	
	public boolean hasMemorized() {
		return (this.state == 2 || this.state == 8);
	}

	// Convert object to json 
	public String toJSON() {
		// Serializes every field, including state and the public repeat bounds.
		return new Gson().toJson(this);
	}

	@Override
	public String toString(){
		return "Surah:"+this.getSurahNo();
	}
}
