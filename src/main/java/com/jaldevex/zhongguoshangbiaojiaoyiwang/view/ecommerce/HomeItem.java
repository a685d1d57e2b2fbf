/*
 * Parses one JSON object of home data into a serializable tree: scalar fields, a menu list whose
 * items nest through their own sub arrays, shortcuts that may carry a mapping, advert entries and
 * topic items. Only the JSON constructor fills the lists; the no-arg constructor leaves all four
 * empty. Getters return the live lists, so a caller that adds or removes entries changes this
 * object, while setters swap in a new list and detach any list returned earlier. The findIndexById
 * methods turn a menu id into a position in the menus or sub list.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TopicItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeItem implements Serializable {

    private static final long serialVersionUID = -173403905962992017L;
    private int id;
    private String title;
    private String location;
    private String type;
    private String url;
    /**
     * Lists are created at declaration, so after either constructor they are never null; only the
     * setters can replace them.
     */
    private ArrayList<MenuItem> menus = new ArrayList<HomeItem.MenuItem>();
    private ArrayList<ShortcutItem> shortcuts = new ArrayList<HomeItem.ShortcutItem>();
    private ArrayList<TopicItem> infos = new ArrayList<TopicItem>();
    private ArrayList<Adv> advs = new ArrayList<Adv>();

    public HomeItem() {
    }

    /**
     * Missing keys never throw: optInt gives 0 and optString gives an empty string, so title,
     * location, type and url are never null here and a missing id reads as 0. Each array key is
     * optional; a missing or non-array value leaves the matching list empty.
     */
    public HomeItem(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        title = jsonObject.optString("title");
        location = jsonObject.optString("location");
        type = jsonObject.optString("type");
        url = jsonObject.optString("url");
        MenuItem item;
        JSONArray menusArray = jsonObject.optJSONArray("menus");
        if (menusArray != null) {
            for (int i = 0; i < menusArray.length(); i++) {
                // Each MenuItem parses its own sub array, so the whole menu tree is built here, in
                // JSON order.
                item = new MenuItem(menusArray.optJSONObject(i));
                this.menus.add(item);
            }
        }

        JSONArray shortcutsArray = jsonObject.optJSONArray("shortcuts");
        if (shortcutsArray != null) {
            for (int i = 0; i < shortcutsArray.length(); i++) {
                this.shortcuts
                        .add(new ShortcutItem(shortcutsArray.optJSONObject(i)));
            }
        }

        // Elements of the pic array become Adv objects: the element's url goes to adv.url and its
        // pic field goes to adv.imageUrl.
        JSONArray picArray = jsonObject.optJSONArray("pic");
        if (picArray != null) {
            for (int i = 0; i < picArray.length(); i++) {
                JSONObject object = picArray.optJSONObject(i);
                Adv adv = new Adv();
                adv.id = object.optInt("id");
                adv.url = object.optString("url");
                adv.imageUrl = object.optString("pic");
                // Preload the advert image
                ImageLoader.getInstance().getBitmap(
                        new ImageLoader.Imager(adv.imageUrl, null));
                this.advs.add(adv);
            }
        }

        // This key starts with a capital I, unlike the other keys; each element is passed whole to
        // TopicItem.
        JSONArray infoArray = jsonObject.optJSONArray("Info");
        if (infoArray != null) {
            for (int i = 0; i < infoArray.length(); i++) {
                TopicItem topicItem = new TopicItem(infoArray.optJSONObject(i));
                infos.add(topicItem);
            }
        }
    }

    /**
     * Scans only the top-level menus, not nested sub lists, and returns the position of the first
     * menu whose id matches, or -1. Example: menu ids [5, 7, 7] give 1 for 7 and -1 for 9.
     */
    public int findIndexById(int id) {
        boolean flag;
        for (int i = 0; i < menus.size(); i++) {
            flag = id == menus.get(i).getId();
            if (flag) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<Adv> getAdvs() {
        return advs;
    }

    public int getId() {
        return id;
    }

    public ArrayList<TopicItem> getInfos() {
        return infos;
    }

    public String getLocation() {
        return location;
    }

    public ArrayList<MenuItem> getMenus() {
        return menus;
    }

    public ArrayList<ShortcutItem> getShortcuts() {
        return shortcuts;
    }

    /**
     * Only this getter guards against null. title is null only after setTitle(null) or the no-arg
     * constructor, and callers then get an empty string.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAdvs(ArrayList<Adv> advs) {
        this.advs = advs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfos(ArrayList<TopicItem> infos) {
        this.infos = infos;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * findIndexById searches whatever list is set here and calls size on it, so the list must not
     * be null.
     */
    public void setMenus(ArrayList<MenuItem> menus) {
        this.menus = menus;
    }

    public void setShortcuts(ArrayList<ShortcutItem> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Inner, non-static class: each instance holds a reference to the HomeItem that created it.
     * Building one needs an enclosing HomeItem, and serializing one also writes out that HomeItem.
     */
    public class MenuItem implements Serializable {

        private static final long serialVersionUID = -173403905962992017L;
        private int id;
        private String title;
        private String subTitle;
        private String pic;
        private int type;
        private String parentId;
        private ArrayList<MenuItem> sub;
        public MenuItem() {
            this.sub = new ArrayList<HomeItem.MenuItem>();
        }

        /**
         * Parses recursively, since sub elements use this same constructor, so nesting depth
         * follows the JSON. parent_id is kept as a string while id and type are ints; missing keys
         * give 0 or an empty string.
         */
        public MenuItem(JSONObject menusObject) {
            this.sub = new ArrayList<HomeItem.MenuItem>();
            this.id = menusObject.optInt("id");
            this.title = menusObject.optString("title");
            this.subTitle = menusObject.optString("subtitle");
            this.pic = menusObject.optString("pic");
            this.type = menusObject.optInt("type");
            this.parentId = menusObject.optString("parent_id");
            JSONArray subArray = menusObject.optJSONArray("sub");
            if (subArray != null) {
                for (int i = 0; i < subArray.length(); i++) {
                    this.sub.add(new MenuItem(subArray.optJSONObject(i)));
                }
            }
        }

        /**
         * Same first-match search as HomeItem.findIndexById, but over this item's direct children
         * only.
         */
        public int findIndexById(int id) {
            boolean flag;
            for (int i = 0; i < sub.size(); i++) {
                flag = id == sub.get(i).getId();
                if (flag) {
                    return i;
                }
            }
            return -1;
        }

        public int getId() {
            return id;
        }

        public String getParentId() {
            return parentId;
        }

        public String getPic() {
            return pic;
        }

        public ArrayList<MenuItem> getSub() {
            return sub;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSub(ArrayList<MenuItem> sub) {
            this.sub = sub;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    public class ShortcutItem implements Serializable {

        private static final long serialVersionUID = -173403905962992017L;
        private String id;
        private String title;
        private String type;
        private String imageUrl;
        private Mapping mapping;

        public ShortcutItem(JSONObject object) {
            id = object.optString("id");
            title = object.optString("title");
            setType(object.optString("type"));
            imageUrl = object.optString("imageUrl");
            // isNull is true when the key is absent and when it holds JSON null; in both cases
            // mapping stays null and getMapping returns null. If mapping holds a non-object value,
            // optJSONObject yields null and Mapping keeps its defaults.
            if (!object.isNull("mapping")) {
                mapping = new Mapping(object.optJSONObject("mapping"));
            }
        }

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Mapping getMapping() {
            return mapping;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setMapping(Mapping mapping) {
            this.mapping = mapping;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Inner class of ShortcutItem, so each Mapping is tied to the ShortcutItem instance that
         * builds it.
         */
        public class Mapping implements Serializable{

            private static final long serialVersionUID = -173403905962992017L;
            private int ceng;
            private String type;
            private String title;
            private ArrayList<Integer> key = new ArrayList<Integer>();

            /**
             * A null argument leaves ceng at 0, title and type null and key empty.
             */
            public Mapping(JSONObject mappingObj) {
                if (mappingObj != null) {
                    ceng = mappingObj.optInt("ceng");
                    title = mappingObj.optString("title");
                    setType(mappingObj.optString("type"));
                    JSONArray keyArray = mappingObj.optJSONArray("key");
                    if (keyArray != null) {
                        for (int i = 0; i < keyArray.length(); i++) {
                            // optInt turns non-numeric elements into 0 and parses numeric strings.
                            // So a key array [3, "x", "4"] becomes [3, 0, 4].
                            key.add(keyArray.optInt(i));
                        }
                    }
                }
            }

            public int getCeng() {
                return ceng;
            }

            public ArrayList<Integer> getKey() {
                return key;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setCeng(int ceng) {
                this.ceng = ceng;
            }

            public void setKey(ArrayList<Integer> key) {
                this.key = key;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

    }

}
