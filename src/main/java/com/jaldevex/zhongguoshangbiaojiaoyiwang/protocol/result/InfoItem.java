/*
 * Holds one news item built from a JSON object. parse copies the id, date, picture, title,
 * subtitle, content and source fields, and turns "headed" into a boolean. The three video-related
 * fields are copied only when they are present and not null.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoItem extends SoapItem {
    public int id;
    public String date; // 发布日期
    public String iconURL;// 图标地址
    public String tilte; // 标题
    public String snipe; // 内容简介
    public String content; // 资讯详细内容
    public String source; // 资讯详细内容来源
    private String videoId;
    private String videoImgUrl;
    private String mediaType;
    public boolean headed; // 是否是头条

    public InfoItem() {
    }

    public InfoItem(JSONObject obj) {
        super(obj);
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    @Override
    public void parse(JSONObject obj) throws JSONException {
        // "id" is required: getInt throws if it is missing or not numeric, while the other text
        // fields fall back to empty strings.
        id = obj.getInt("id");
        date = obj.optString("date");
        // Appending "" leaves the optString result as it is, and that result is already "" when
        // "picture" is absent.
        iconURL = obj.optString("picture") + "";
        tilte = obj.optString("title");
        snipe = obj.optString("subtitle");
        content = obj.optString("content");
        source = obj.optString("source");
        // Only the value 1 marks a headline; a missing or any other value gives false.
        headed = obj.optInt("headed") == 1;
        // isNull is true for both absent keys and JSON null, so these fields stay null rather than
        // becoming the text "null".
        if (!obj.isNull("youku_vid")) {
            videoId = obj.getString("youku_vid");
        }
        if (!obj.isNull("media_type")) {
            mediaType = obj.getString("media_type");
        }
        if (!obj.isNull("video_img")) {
            videoImgUrl = obj.getString("video_img");
        }
    }
}
