/*
 * Wraps a request whose JSON reply is parsed into a new AllDataResult2, differing from
 * AllDataAction only in the result type it produces.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.AllDataResult2;

/***
 * 新闻
 * 
 *
 */
public class AllDataAction2 extends SoapAction<AllDataResult2> {
    public AllDataAction2(ACTION_TYPE action_type, String action) {
        super(action_type, action);
    }

    @Override
    protected AllDataResult2 parseJson(String json) throws Exception {
        AllDataResult2 parser = new AllDataResult2();
        parser.parseData(json);
        return parser;
    }

}
