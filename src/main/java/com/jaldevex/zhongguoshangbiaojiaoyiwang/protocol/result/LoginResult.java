/*
 * Reads a login reply into public fields describing the user and their shop. The flag is read
 * first. A flag of 1 re-parses the msg string as a JSON object and copies user and shop details
 * from it. Any other flag stores the msg text.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import org.json.JSONObject;

public class LoginResult extends SoapResult {
	public String msg;
	public int flag;
	public int id;
	public String nickname;
	public String portraitImageUrl;
	public String userName;

	public String logoImageUrl;
	public int level;
	public String levelNmae;
	public String description;
	public String address;
	public String phone;
	public String email;
	public String officialWebsite;
	public boolean recommended;
	public String category;

	public int shopId;

	@Override
	public void parseData(String xmlString) throws Exception {
		JSONObject result = new JSONObject(xmlString);
		// This read sits outside the try, so a missing or non-numeric flag throws out of
		// parseData.
		flag = result.getInt("flag");
		// Any exception inside is discarded. Fields read before the failing key keep their values,
		// and later ones keep their defaults.
		try {
			if (flag == 1) {
				JSONObject msgObject = new JSONObject(result.getString("msg"));
				// The userId, nickname, levelid and levelname keys are read without a null check,
				// so if one is absent the remaining fields are skipped.
				id = msgObject.getInt("userId");
				nickname = msgObject.getString("nickname");
				if (!msgObject.isNull("portraitImageUrl"))
					portraitImageUrl = "" + msgObject.getString("portraitImageUrl");
				if (!msgObject.isNull("username"))
					userName = msgObject.getString("username");
				if (!msgObject.isNull("logoImageUrl"))
					logoImageUrl = "" + msgObject.getString("logoImageUrl");
				
				level = msgObject.getInt("levelid");
				levelNmae = msgObject.getString("levelname");
				if (!msgObject.isNull("description"))
					description = msgObject.getString("description");
				if (!msgObject.isNull("address"))
					address = msgObject.getString("address");
				if (!msgObject.isNull("phone"))
					phone = msgObject.getString("phone");
				if (!msgObject.isNull("email"))
					email = msgObject.getString("email");
				if (!msgObject.isNull("officialWebsite"))
					officialWebsite = msgObject.getString("officialWebsite");
				if (!msgObject.isNull("recommended"))
					recommended = msgObject.getInt("recommended") == 1 ? true : false;
				if (!msgObject.isNull("category"))
					category = msgObject.getString("category");
				if (!msgObject.isNull("shopId"))
					shopId = msgObject.getInt("shopId");

			} else {
				msg = result.getString("msg");
			}
		} catch (Exception e) {

		}
	}

}
