/*
 * Wraps a request whose JSON reply is parsed into a new AllDataResult by that result's parseData;
 * the type and action name pass unchanged to SoapAction.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataResult;

/***
 * 新闻
 * 
 *
 */
public class AllDataAction extends SoapAction<AllDataResult> {
    public AllDataAction(ACTION_TYPE action_type, String action) {
        super(action_type, action);
    }

    @Override
    protected AllDataResult parseJson(String json) throws Exception {
        AllDataResult parser = new AllDataResult();
        parser.parseData(json);
        return parser;
    }

}
