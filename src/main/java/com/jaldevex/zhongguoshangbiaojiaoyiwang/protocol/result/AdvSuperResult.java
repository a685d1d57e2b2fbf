/*
 * Converts an AdvResult into two AdvSuper lists in a Serializable holder; AdvResult.advToSuper
 * turns it back into Adv lists.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvSuperResult implements Serializable{

	public List<AdvSuper> list;
	public List<AdvSuper> smallAd;
	
	
	public void advToSuper(AdvResult r)
	{
		list = new ArrayList<AdvSuper>();	
		smallAd = new ArrayList<AdvSuper>();	
		// A null source list gives an empty list here, not null, so the reverse copy in AdvResult
		// can iterate both lists.
		if(r.list != null){
			for(Adv s : r.list){
				AdvSuper d = new AdvSuper();
				d.advToSuper(s);
				list.add(d);			
			}
		}
		if(r.smallAd != null){
			for(Adv s : r.smallAd){
				AdvSuper d = new AdvSuper();
				d.advToSuper(s);
				smallAd.add(d);			
			}
		}
	}
}
