/*
 * One instance is created eagerly and shared. It holds a list of integers that is null until
 * setLevels is called, and getLevels returns the stored reference itself.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

import java.util.ArrayList;

public class LBSmappingObject {

	private static final LBSmappingObject singletonPattern = new LBSmappingObject();
	
	private ArrayList<java.lang.Integer> levels;
	
	private LBSmappingObject() {
		
	}
	
	public static synchronized LBSmappingObject getInstance() {
		return singletonPattern;
	}
	
	public ArrayList<Integer> getLevels() {
		return this.levels;
	}
	
	public void setLevels(ArrayList<Integer> levels) {
		this.levels = levels;
	}
}
