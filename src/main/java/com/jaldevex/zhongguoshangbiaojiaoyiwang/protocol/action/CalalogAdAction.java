/*
 * Returns only the "msg" field of the reply as a string, instead of building a result object.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;

import org.json.JSONObject;

public class CalalogAdAction extends SoapAction<String>{
    public CalalogAdAction(ACTION_TYPE action_type, String action) {
        super(action_type, action);
    }

    @Override
    protected String parseJson(String json) throws Exception {
        // If "msg" is absent, JSONObject.get throws JSONException, which propagates out of
        // parseJson.
        JSONObject jsonobject = new JSONObject(json);
        return jsonobject.get("msg").toString();
    }
}
