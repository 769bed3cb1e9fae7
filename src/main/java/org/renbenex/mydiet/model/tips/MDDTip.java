/*
 * Holds one tip: a title, body text and an optional URL. The fields are set only in the
 * constructors, and the two-argument form leaves the URL null.
 */
package org.renbenex.mydiet.model.tips;

public class MDDTip {
	private String mTitle;
	private String mText;
	private String mUrl;
	
	public MDDTip(String title, String text){
		this(title, text, null);
	}
	
	public MDDTip(String title, String text, String url){
		mTitle = title;
		mText = text;
		mUrl = url;
	}
	
	public 	String getTitle(){ return mTitle; }
	
	public String getText(){ return mText; }
	
	public String getURL(){ return mUrl; }
	
	/**
	 * MDDTipController.getTip returns this when no tips were loaded; each call makes a new object.
	 */
	public static MDDTip generateErrorTip(){
		return new MDDTip("Error importing tips", "Basically Robin is bad at coding... seriously...",
				"http://www.googld.com");
	}
}
