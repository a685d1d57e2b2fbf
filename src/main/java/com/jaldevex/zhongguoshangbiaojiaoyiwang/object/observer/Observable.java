package com.jaldevex.zhongguoshangbiaojiaoyiwang.object.observer;

import java.util.ArrayList;

public interface Observable {
	/**
	 * 增加观察者
	 * @param obs 
	 */
	public void addObserver(Observer obs);

	/**
	 * 删除观察者
	 * @param obs 
	 */
	public void deleteObserver(Observer obs);

	/**
	 * 通知观察者
	 * @param extraData
	 * @param arg
	 */
	public void notifyObservers(Object extraData, ArrayList<String> arg);

}
