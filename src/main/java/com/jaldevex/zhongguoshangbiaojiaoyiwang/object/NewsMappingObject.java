/*
 * Keeps one process-wide instance, created when the class loads, that stores a detail id and a
 * list of integer levels. All callers share these values.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

import java.util.ArrayList;

public class NewsMappingObject {

	private static final NewsMappingObject singletonPattern = new NewsMappingObject();
	
	private int detailID;
	private ArrayList<java.lang.Integer> levels;
	
	private NewsMappingObject() {
		
	}
	
	public static synchronized NewsMappingObject getInstance() {
		return singletonPattern;
	}
	
	public int getDetailID() {
		return this.detailID;
	}
	
	public ArrayList<Integer> getLevels() {
		// Returns the stored list itself, so caller changes show up in the shared instance. It
		// stays null until setLevels is called.
		return this.levels;
	}
	
	public void setDetailID(int detailID) {
		this.detailID = detailID;
	}
	
	public void setLevels(ArrayList<Integer> levels) {
		this.levels = levels;
	}
}
