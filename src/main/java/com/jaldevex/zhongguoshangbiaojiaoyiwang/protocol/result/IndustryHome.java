/*
 * Parses the industry home page reply, whose layout depends on a template number. parseData reads
 * "flag", parses "msg" again as JSON and reads its "tpl" as an integer. On a flag of 1 it parses
 * "tpl_conf" again and maps its numbered keys to sections according to tpl. Templates 2 to 5 fill
 * different subsets of the fields, and any other template number assigns none of them. On any
 * other flag the "tpl_conf" text is kept as the message.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.IndustryHomeItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndustryHome extends SoapResult {

    /**
     * Public constant string; nothing in this class reads it.
     */
    public final static String CACHE_KEY = "IndustryHome";

    private IndustryHomeItem news;
    private IndustryHomeItem product;
    private IndustryHomeItem tradingArea;
    private IndustryHomeItem shops;
    private IndustryHomeItem feedback;
    private IndustryHomeItem member;
    private IndustryHomeItem aboutUs;
    private IndustryHomeItem more;
    private IndustryHomeItem certification;
    /**
     * menus is reset to an empty list on each parseData call and is filled only through setMenus.
     */
    private List<IndustryHomeItem> menus;
    /**
     * tpl has no getter and is used only inside parseData to pick the layout.
     */
    private int tpl;
    private int flag;
    private String msg;

    public IndustryHomeItem getAboutUs() {
        return aboutUs;
    }

    public IndustryHomeItem getCertification() {
        return certification;
    }

    public IndustryHomeItem getFeedback() {
        return feedback;
    }

    public int getFlag() {
        return flag;
    }

    public IndustryHomeItem getMember() {
        return member;
    }

    public List<IndustryHomeItem> getMenus() {
        return menus;
    }

    public IndustryHomeItem getMore() {
        return more;
    }

    public String getMsg() {
        return msg;
    }

    public IndustryHomeItem getNews() {
        return news;
    }

    public IndustryHomeItem getProduct() {
        return product;
    }

    public IndustryHomeItem getShops() {
        return shops;
    }

    public IndustryHomeItem getTradingArea() {
        return tradingArea;
    }

    public IndustryHome() {
    }

    @Override
    public void parseData(String data) throws Exception {
        // The list is created before any parsing, so a reply that later throws still leaves menus
        // as an empty list rather than null.
        menus = new ArrayList<IndustryHomeItem>();
        JSONObject obj = new JSONObject(data);
        flag = obj.getInt("flag");

        // Both "msg" and its inner "tpl_conf" arrive as JSON strings, which is why each one is
        // parsed again with new JSONObject.
        JSONObject tempOj = new JSONObject(obj.getString("msg"));
        // "tpl" is read before the flag is checked, so even a reply with another flag needs a
        // numeric "tpl" string, or parseInt throws.
        tpl = Integer.parseInt(tempOj.getString("tpl"));

        if (flag == 1) {
            // msgObj maps the keys "1" to "9" to section objects, each one stored as a JSON
            // string.
            JSONObject msgObj = new JSONObject(tempOj.getString("tpl_conf"));

            // Tpl 4 reads keys "1" to "9" and also sets certification. Tpl 3 and 5 read "1" to
            // "8". Tpl 2 reads "1" to "6" and leaves aboutUs and more unassigned. Fields not
            // assigned for the chosen template keep their earlier values, which are null on a
            // fresh instance.
            switch (tpl) {
                case 5:
                    news = new IndustryHomeItem(new JSONObject(msgObj.getString("1")));
                    product = new IndustryHomeItem(new JSONObject(msgObj.getString("2")));
                    tradingArea = new IndustryHomeItem(new JSONObject(msgObj.getString("3")));
                    shops = new IndustryHomeItem(new JSONObject(msgObj.getString("4")));
                    feedback = new IndustryHomeItem(new JSONObject(msgObj.getString("5")));
                    member = new IndustryHomeItem(new JSONObject(msgObj.getString("6")));
                    aboutUs = new IndustryHomeItem(new JSONObject(msgObj.getString("7")));
                    more = new IndustryHomeItem(new JSONObject(msgObj.getString("8")));

                    break;
                case 4:
                    news = new IndustryHomeItem(new JSONObject(msgObj.getString("1")));
                    product = new IndustryHomeItem(new JSONObject(msgObj.getString("2")));
                    tradingArea = new IndustryHomeItem(new JSONObject(msgObj.getString("3")));
                    shops = new IndustryHomeItem(new JSONObject(msgObj.getString("4")));
                    feedback = new IndustryHomeItem(new JSONObject(msgObj.getString("5")));
                    member = new IndustryHomeItem(new JSONObject(msgObj.getString("6")));
                    aboutUs = new IndustryHomeItem(new JSONObject(msgObj.getString("7")));
                    more = new IndustryHomeItem(new JSONObject(msgObj.getString("8")));
                    // Key "9" is read only for template 4, so certification is never assigned here
                    // for any other template.
                    certification = new IndustryHomeItem(new JSONObject(msgObj.getString("9")));

                    break;
                case 3:
                    news = new IndustryHomeItem(new JSONObject(msgObj.getString("1")));
                    product = new IndustryHomeItem(new JSONObject(msgObj.getString("2")));
                    tradingArea = new IndustryHomeItem(new JSONObject(msgObj.getString("3")));
                    shops = new IndustryHomeItem(new JSONObject(msgObj.getString("4")));
                    feedback = new IndustryHomeItem(new JSONObject(msgObj.getString("5")));
                    member = new IndustryHomeItem(new JSONObject(msgObj.getString("6")));
                    aboutUs = new IndustryHomeItem(new JSONObject(msgObj.getString("7")));
                    more = new IndustryHomeItem(new JSONObject(msgObj.getString("8")));

                    break;
                case 2:
                    news = new IndustryHomeItem(new JSONObject(msgObj.getString("1")));
                    product = new IndustryHomeItem(new JSONObject(msgObj.getString("2")));
                    tradingArea = new IndustryHomeItem(new JSONObject(msgObj.getString("3")));
                    shops = new IndustryHomeItem(new JSONObject(msgObj.getString("4")));
                    feedback = new IndustryHomeItem(new JSONObject(msgObj.getString("5")));
                    member = new IndustryHomeItem(new JSONObject(msgObj.getString("6")));
                    // Template 2 stops at key "6", so on a fresh instance getAboutUs and getMore
                    // return null for it.
                    break;
            }

        } else {
            // The error text is taken from "tpl_conf" inside the reparsed "msg", not from "msg"
            // itself.
            setMsg(tempOj.getString("tpl_conf"));
        }
    }

    public void setAboutUs(IndustryHomeItem aboutUs) {
        this.aboutUs = aboutUs;
    }

    public void setCertification(IndustryHomeItem certification) {
        this.certification = certification;
    }

    public void setFeedback(IndustryHomeItem feedback) {
        this.feedback = feedback;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMember(IndustryHomeItem member) {
        this.member = member;
    }

    public void setMenus(List<IndustryHomeItem> menus) {
        this.menus = menus;
    }

    public void setMore(IndustryHomeItem more) {
        this.more = more;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNews(IndustryHomeItem news) {
        this.news = news;
    }

    public void setProduct(IndustryHomeItem product) {
        this.product = product;
    }

    public void setShops(IndustryHomeItem shops) {
        this.shops = shops;
    }

    public void setTradingArea(IndustryHomeItem tradingArea) {
        this.tradingArea = tradingArea;
    }

}
