/*
 * Supplies one health tip per day from a list parsed once out of an XML raw resource. A lazily
 * created singleton, built under a lock on mutex, loads that list in its constructor. getTip then
 * caches the chosen index under the millisecond time of the Calendar from
 * MTDateUtil.getTodayMidnightInLocal. Later calls that get the same time value reuse that tip,
 * while a new value gets a fresh random pick. The cache lives only in memory, so a new process may
 * choose a different tip for the same day.
 */
package org.renbenex.mydiet.model.tips;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.mydiet.R;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MDDTipController {
	private static MDDTipController instance;
	private static final Object mutex = new Object();
	/**
	 * Assigned once in the constructor and never changed afterwards; it can be empty if parsing
	 * failed.
	 */
	private List<MDDTip> tips;
	// maps Day -> tip index
	private Map<Long, Integer> usedTips;
	
	static final String KEY_ITEM = "string";

	public static MDDTipController getInstance(){
		// The lock lets only one instance be built when several threads arrive first. The XML is
		// parsed inside the lock, so the first caller waits for it.
		synchronized(mutex){
			if (instance == null){
				instance = new MDDTipController();
				
			}
		}
		
		return instance;
	}
	
	
	private MDDTipController(){
		// MTApp.getContext must already return a usable Context here, because getTips opens the
		// resource through it.
		tips = getTips(R.raw.healthtips);
		usedTips = new HashMap<Long, Integer>();
	}
	
	public MDDTip getTip(){
		return getTip(MTDateUtil.getTodayMidnightInLocal());
	}
	
	private MDDTip getTip(Calendar date) {
		// With no tips loaded, a new error tip is returned and nothing is cached for the day.
		if (tips.size() == 0){ return MDDTip.generateErrorTip(); } 
		
		long time = date.getTimeInMillis();
		if (usedTips.containsKey(time)) {
			int val = usedTips.get(time);
			// A stored index past the end of the list is ignored, and a new one is drawn below
			// that replaces the entry.
			if (val < tips.size()){
				return tips.get(val);
			}
		}
		
		// Math.random is in [0, 1), so the index falls in 0..size-1. For example, with 5 tips a
		// draw of 0.83 gives 4.15, which truncates to 4.
		int rand = (int) (Math.random() * tips.size());
		
		usedTips.put(time, rand);
		
		return tips.get(rand);
	}
	
	
	private static List<MDDTip> getTips(int xmlResourceId){
		List<MDDTip> tips = new ArrayList<MDDTip>();
		
		Context c = MTApp.getContext();
		
		
		InputStream in = c.getResources().openRawResource(xmlResourceId);
		
	    try {

	        String name, value;
	        
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        // The "." system id is used by the parser only to resolve relative references inside
	        // the document.
	        Document doc = db.parse(in, ".");
	        Element  root = doc.getDocumentElement();
	        NodeList nodeList = root.getChildNodes();
	        // Only direct children of the root named tip, in any letter case, become tips.
	        // Whitespace text nodes and other elements are skipped.
	        for (int i = 0; i < nodeList.getLength(); i++){
	        	Node node = nodeList.item(i);
	        	name = node.getNodeName();
	        	if (!"tip".equalsIgnoreCase(name)) continue;
	        	
	        	 NodeList childNodes = node.getChildNodes();  
	        	 // A missing title, text or url child leaves an empty string rather than null, so
	        	 // tips parsed here never have a null URL.
	        	 String title = "";
	        	 String text = "";
	        	 String url = "";
	        	 
	        	 for (int j = 0; j < childNodes.getLength(); j++){
	        		 Node childNode = childNodes.item(j);
	        		 name = childNode.getNodeName();
	        		 value = childNode.getTextContent();
	        		 
	        		 // If a child name appears more than once inside a tip, the last one wins.
	        		 if (name.equalsIgnoreCase("title")){
	        			 title = value;
	        		 } else if (name.equalsIgnoreCase("text")){
	        			 text = value;
	        		 } else if (name.equalsIgnoreCase("url")){
	        			 url = value;
	        		 }
	        		 
	        	 }
	        	 
	        	 MDDTip tip = new MDDTip(title, text, url);
	        	 tips.add(tip);
	        }
	    } catch (Throwable e) {
	        // Any Throwable, including a parse failure, is only printed. The tips parsed before it
	        // are still returned, so the list can be partial or empty.
	        e.printStackTrace();
	    } finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
		
	    return tips;
	}

}
