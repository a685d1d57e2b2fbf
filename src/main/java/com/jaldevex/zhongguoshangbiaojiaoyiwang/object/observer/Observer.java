package com.jaldevex.zhongguoshangbiaojiaoyiwang.object.observer;

import java.util.ArrayList;

public interface Observer {
	/**
	 * 获得观察者更新通知
	 * @param observable 被观察者，即消息的发出者
	 * @param arg 消息的传递对象
	 */
	public void update(Object observable, ArrayList<String> arg);
}
