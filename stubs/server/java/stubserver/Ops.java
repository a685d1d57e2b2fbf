package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 后台替身的 doAct 操作：每个应答都由数据（seed.json 的种子数据 + 运行中的状态）算出。
 * 数据是一棵 JDK 的 Map/List/String/Long/Double 树（不同类加载器也能共用），键见 seed.json。
 * 应答 {"flag":..,"msg":..}：msg 按 protocol.md 的约定，S = 装着 JSON 文本的字符串（s(..)），N = 嵌套值。
 */
class Ops {

	/** 列表每页条数（请求没有 size/pagesize 时） */
	static final int PAGE_SIZE = 10;

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	final Map<String, Object> d;

	Ops(Map<String, Object> data) {
		d = data;
	}

	/** 读入种子数据，补全栏目与分类的字段 */
	static Map<String, Object> load() {
		InputStream in = Ops.class.getResourceAsStream("/stubserver/seed.json");
		if (in == null) {
			throw new IllegalStateException("/stubserver/seed.json is not on the classpath");
		}
		Map<String, Object> d = map(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Object.class));
		for (Map.Entry<String, Object> e : obj(d, "home").entrySet()) {
			if (!e.getKey().equals("aboutus")) {
				Map<String, Object> section = map(e.getValue());
				section.putIfAbsent("menus", new ArrayList<Object>());
				section.putIfAbsent("shortcuts", new ArrayList<Object>());
				prepareMenus(maps(section, "menus"), "0");
			}
		}
		return d;
	}

	private static void prepareMenus(List<Map<String, Object>> menus, String parentId) {
		for (Map<String, Object> m : menus) {
			m.putIfAbsent("pic", "http://HOST/img/menu" + str(m, "id") + ".png");
			m.put("parent_id", parentId);
			prepareMenus(maps(m, "sub"), str(m, "id"));
		}
	}

	/** 回答一个操作；未知操作返回 null */
	Map<String, Object> call(String op, Map<String, Object> p) {
		switch (op) {
		// 启动与配置
		case "gettype":
			return ok(s(home()));
		case "templateIcon":
			return templateIcon();
		case "upgradedVersion":
			return ok(s(obj(d, "version")));
		case "adinfo":
			return ok(s(obj(d, "ads")));
		// 内容列表
		case "getmessinfo":
			return ok(s(page(newsList(p), p)));
		case "shopinfo":
			return ok(s(page(shopList(p, num(p, "type", 0)), p)));
		case "gqlist":
			return ok(s(page(goodsList(p, num(p, "type", 1)), p))); // 没有 type：求购（protocol.md §9.6）
		case "searchs": {
			long type = num(p, "type", 1);
			return ok(s(page(type == 3 ? shopList(p, 0) : goodsList(p, type == 2 ? 1 : 0), p)));
		}
		case "getAllDataByType":
			return ok(s(page(allData(str(p, "type")), p)));
		case "GetSpecialTopic":
			return ok(topicPages(num(p, "id", 0)));
		case "getShopDetail":
			return getShopDetail(p);
		case "getImageItems":
			return getImageItems(p);
		// 收藏
		case "showcollection":
			return ok(s(page(favourites(num(p, "CuserId", 0), num(p, "Type", 0)), p)));
		case "addcollection":
			return addFavourite(p);
		case "delcollection":
			return delFavourite(p);
		// 评论
		case "getcomments":
			return ok(s(page(comments(num(p, "SubjectId", 0), num(p, "type", -1)), p)));
		case "addcomment":
			return addComment(p);
		case "getcommentnum":
			return ok(s(rec("comment_num",
					String.valueOf(comments(num(p, "SubjectId", 0), num(p, "type", -1)).size()))));
		// 点击统计
		case "flowcount":
			maps(d, "clicks").add(rec("ParentId", str(p, "ParentId"), "TitleId", num(p, "TitleId", 0),
					"TitleName", str(p, "TitleName"), "createdate", str(p, "createdate")));
			return ok("ok");
		case "msg_clickurl":
			return pushClick(p);
		// 会员
		case "chklogin":
			return login(p);
		case "register":
			return register(p);
		// 规格与购物车
		case "ProductAttr":
		case "getProductAttr":
			return productAttr(p);
		case "AddShopCar":
			return addCart(p);
		case "ShopCarList":
			return cartList(num(p, "userid", 0));
		case "DelShopCar":
			return delCart(p);
		case "ShopCarOrder":
			return cartToOrders(p);
		// 订单与支付
		case "AddOrder":
			return addOrder(p);
		case "OrderLists":
			return orderList(num(p, "userid", 0), num(p, "type", 1));
		case "DelOrder":
			return delOrders(p);
		case "Upgradeorders":
			return updateOrders(p);
		case "GetPayAccount":
			return payAccount(p);
		case "getPayAccountForShop": {
			Map<String, Object> pay = obj(find("shops", num(p, "companyid", 0)), "pay");
			long payId = num(pay, "payid", 0);
			return rec("flag", payId > 0 ? 1 : 0, "msg", payId);
		}
		case "getDomainByAccountId":
			return ok(str(d, "payDomain"));
		// 地区
		case "PcdLink":
			return regionLevel(str(p, "parentid"), num(p, "type", 0));
		case "getChinaArea":
			return ok(s(d.get("regions")));
		case "getLbsArea":
			return lbsArea();
		// 周边
		case "LbsType":
			return ok(s(d.get("lbsTypes")));
		case "LbsInterval":
			return lbsShops(p);
		case "getLbsProductList":
			return lbsGoods(p);
		// 推送消息
		case "msg_getmsg":
			return pushList();
		// 收货地址
		case "getShoppingAddress":
			return addressList(p);
		case "setShoppingAddress":
			return addAddress(p);
		case "updateShoppingAddress":
			return updateAddress(p);
		case "delShoppingAddress":
			return delAddress(p);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- 启动与配置

	/** gettype：栏目配置，专题栏目带上专题列表（各带第一页） */
	Map<String, Object> home() {
		Map<String, Object> home = new LinkedHashMap<String, Object>(obj(d, "home"));
		Map<String, Object> topic = new LinkedHashMap<String, Object>(obj(home, "topic"));
		List<Object> info = new ArrayList<Object>();
		for (Map<String, Object> t : maps(d, "topics")) {
			info.add(topicItem(t, maps(t, "pages").get(0)));
		}
		topic.put("Info", info);
		home.put("topic", topic);
		return home;
	}

	/** templateIcon：每一层都是装着下一层 JSON 文本的字符串 */
	Map<String, Object> templateIcon() {
		Map<String, Object> tpl = obj(d, "templateIcon");
		Map<String, Object> conf = new LinkedHashMap<String, Object>();
		for (Map<String, Object> item : maps(tpl, "items")) {
			conf.put(str(item, "id"), s(item));
		}
		return ok(s(rec("tpl", str(tpl, "tpl"), "tpl_conf", s(conf))));
	}

	// ---------------------------------------------------------------- 内容列表

	/** 资讯：按 id（subjectid）、分类（mtype；头条分类 = headed 的资讯） */
	List<Object> newsList(Map<String, Object> p) {
		List<Long> ids = ids(p.get("subjectid"));
		long mtype = num(p, "mtype", 0);
		Map<String, Object> menu = menu("news", mtype);
		boolean headline = menu != null && num(menu, "type", 0) == 1;
		Set<Long> cats = menuIds("news", mtype);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> n : maps(d, "news")) {
			boolean in;
			if (!ids.isEmpty()) {
				in = ids.contains(num(n, "id", 0));
			} else if (headline) {
				in = num(n, "headed", 0) == 1;
			} else {
				in = mtype <= 0 || cats.contains(num(n, "mtype", 0));
			}
			if (in) {
				out.add(newsItem(n));
			}
		}
		return out;
	}

	/** 商家：按 id（shopid）、分类（category > 0）、推荐（top）、关键字 */
	List<Object> shopList(Map<String, Object> p, long category) {
		long shopId = num(p, "shopid", 0);
		boolean top = num(p, "top", 0) == 1;
		Set<Long> cats = menuIds("shop", category);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> shop : maps(d, "shops")) {
			boolean in = shopId > 0 ? num(shop, "id", 0) == shopId
					: (category <= 0 || cats.contains(num(shop, "category", 0))) && (!top || num(shop, "top", 0) == 1);
			if (in && matches(shop, str(p, "keyword"), "name", "description", "address")) {
				out.add(shopItem(shop));
			}
		}
		return out;
	}

	/** 产品（type 0）/求购（type 1）：按 id（subjectid）、分类（stype，含下级）、商家、会员、推荐、关键字 */
	List<Object> goodsList(Map<String, Object> p, long type) {
		List<Long> ids = ids(p.get("subjectid"));
		long stype = num(p, "stype", 0);
		long shopId = num(p, "ShopId", 0);
		long memberId = num(p, "MemberID", 0);
		boolean commend = num(p, "ifcommend", 0) == 1;
		Set<Long> cats = menuIds("supply_demand", stype);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> g : maps(d, "goods")) {
			Map<String, Object> shop = find("shops", num(g, "shopid", 0));
			boolean in;
			if (!ids.isEmpty()) {
				in = ids.contains(num(g, "id", 0));
			} else {
				in = num(g, "type", 0) == type && (stype <= 0 || cats.contains(num(g, "stype", 0)))
						&& (shopId <= 0 || num(g, "shopid", 0) == shopId)
						&& (memberId <= 0 || num(shop, "userId", 0) == memberId)
						&& (!commend || num(g, "commend", 0) == 1)
						&& matches(g, str(p, "keyword"), "title", "description");
			}
			if (in) {
				out.add(goodsItem(g));
			}
		}
		return out;
	}

	/** getAllDataByType：每个分类带上它的商家（"shop"）或资讯（"news"），空分类不列 */
	List<Object> allData(String type) {
		boolean news = "news".equals(type);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> menu : maps(obj(obj(d, "home"), news ? "news" : "shop"), "menus")) {
			if (news && num(menu, "type", 0) == 1) {
				continue; // 头条不是资讯分类
			}
			Set<Long> cats = menuIds(news ? "news" : "shop", num(menu, "id", 0));
			List<Object> sub = new ArrayList<Object>();
			for (Map<String, Object> item : maps(d, news ? "news" : "shops")) {
				if (cats.contains(num(item, news ? "mtype" : "category", 0))) {
					sub.add(news ? newsItem(item) : shopItem(item));
				}
			}
			if (!sub.isEmpty()) {
				out.add(rec("id", str(menu, "id"), "name", str(menu, "title"), "sub", sub));
			}
		}
		return out;
	}

	/** GetSpecialTopic：专题的每一页（N） */
	List<Object> topicPages(long id) {
		List<Object> out = new ArrayList<Object>();
		Map<String, Object> topic = find("topics", id);
		for (Map<String, Object> page : maps(topic, "pages")) {
			out.add(topicItem(topic, page));
		}
		return out;
	}

	/** getShopDetail：应用不读应答，也不问商家；给出所问的商家（shopid），不问时为空对象 */
	Map<String, Object> getShopDetail(Map<String, Object> p) {
		Map<String, Object> shop = find("shops", num(p, "shopid", 0));
		return ok(s(shop == null ? new LinkedHashMap<String, Object>() : shopItem(shop)));
	}

	/** getImageItems：应用不读应答；给出所问产品（id）的图片，不问时为空列表 */
	Map<String, Object> getImageItems(Map<String, Object> p) {
		List<Object> out = new ArrayList<Object>();
		int i = 0;
		for (String url : strings(obj(find("goods", num(p, "id", 0)), "pictures"))) {
			out.add(rec("id", ++i, "imageUrl", url));
		}
		return ok(s(out));
	}

	// ---------------------------------------------------------------- 收藏与评论

	/** 会员某类收藏（1 产品，2 求购，3 资讯，4 商家），最新的在前 */
	List<Object> favourites(long userId, long type) {
		List<Object> out = new ArrayList<Object>();
		List<Map<String, Object>> favs = maps(d, "favourites");
		for (int i = favs.size() - 1; i >= 0; i--) {
			Map<String, Object> f = favs.get(i);
			if (num(f, "userId", 0) == userId && num(f, "type", 0) == type) {
				Object item = subjectItem(type, num(f, "subjectId", 0));
				if (item != null) {
					out.add(item);
				}
			}
		}
		return out;
	}

	Map<String, Object> addFavourite(Map<String, Object> p) {
		long userId = num(p, "CuserId", 0);
		long type = num(p, "Type", 0);
		long subjectId = num(p, "SubjectId", 0);
		if (userId <= 0) {
			return rec("flag", 0, "msg", "请先登录", "info", "nologin");
		}
		if (subjectItem(type, subjectId) == null) {
			return rec("flag", 0, "msg", "收藏的内容不存在", "info", "notfound");
		}
		if (maps(d, "favourites").stream().anyMatch(f -> isFavourite(f, userId, type, subjectId))) {
			return rec("flag", 0, "msg", "已经收藏过了", "info", "exists");
		}
		maps(d, "favourites").add(rec("userId", userId, "type", type, "subjectId", subjectId));
		return rec("flag", 1, "msg", "收藏成功", "info", "ok");
	}

	Map<String, Object> delFavourite(Map<String, Object> p) {
		long userId = num(p, "UserId", 0);
		long type = num(p, "Type", 0);
		long subjectId = num(p, "SubjectId", 0);
		return maps(d, "favourites").removeIf(f -> isFavourite(f, userId, type, subjectId)) ? ok("ok") : fail("收藏不存在");
	}

	static boolean isFavourite(Map<String, Object> f, long userId, long type, long subjectId) {
		return num(f, "userId", 0) == userId && num(f, "type", 0) == type && num(f, "subjectId", 0) == subjectId;
	}

	/** 某对象的评论（type 1 产品，2 求购，3 资讯，4 意见反馈；-1 不限），最新的在前 */
	List<Object> comments(long subjectId, long type) {
		List<Object> out = new ArrayList<Object>();
		List<Map<String, Object>> all = maps(d, "comments");
		for (int i = all.size() - 1; i >= 0; i--) {
			Map<String, Object> c = all.get(i);
			if (num(c, "subjectId", 0) == subjectId && (type < 0 || num(c, "type", 0) == type)) {
				out.add(rec("id", num(c, "id", 0), "username", str(c, "username"), "date", str(c, "date"),
						"content", str(c, "content")));
			}
		}
		return out;
	}

	Map<String, Object> addComment(Map<String, Object> p) {
		long type = num(p, "type", 0);
		long subjectId = num(p, "SubjectId", 0);
		String content = str(p, "Content").trim();
		if (content.isEmpty()) {
			return fail("评论内容不能为空");
		}
		if (type < 1 || type > 4 || (type != 4 && subjectItem(type, subjectId) == null)) {
			return fail("评论的内容不存在");
		}
		maps(d, "comments").add(rec("id", nextId("comment"), "type", type, "subjectId", subjectId,
				"userId", num(p, "UserId", 0), "username", str(p, "UserName"), "content", content, "date", now()));
		return ok("ok");
	}

	/** 收藏、评论的对象：1 产品，2 求购，3 资讯，4 商家（评论类型 1–3 与之相同） */
	Map<String, Object> subjectItem(long type, long id) {
		if (type == 1 || type == 2) {
			Map<String, Object> g = find("goods", id);
			return g == null || num(g, "type", 0) != type - 1 ? null : goodsItem(g);
		} else if (type == 3) {
			Map<String, Object> n = find("news", id);
			return n == null ? null : newsItem(n);
		} else if (type == 4) {
			Map<String, Object> shop = find("shops", id);
			return shop == null ? null : shopItem(shop);
		}
		return null;
	}

	// ---------------------------------------------------------------- 会员

	Map<String, Object> login(Map<String, Object> p) {
		for (Map<String, Object> u : maps(d, "users")) {
			if (str(u, "username").equals(str(p, "username")) && str(u, "password").equals(str(p, "userpass"))) {
				return ok(s(userItem(u)));
			}
		}
		return fail("用户名或密码错误");
	}

	Map<String, Object> register(Map<String, Object> p) {
		String name = str(p, "username").trim();
		String password = str(p, "userpass");
		if (name.isEmpty() || password.isEmpty()) {
			return fail("用户名和密码不能为空");
		}
		for (Map<String, Object> u : maps(d, "users")) {
			if (str(u, "username").equals(name)) {
				return fail("该账号已注册");
			}
		}
		Map<String, Object> u = rec("id", nextId("user"), "username", name, "password", password, "nickname", name,
				"levelid", 1L, "portrait", "", "phone", name, "shopId", 0L);
		maps(d, "users").add(u);
		return ok(s(userItem(u)));
	}

	// ---------------------------------------------------------------- 规格、购物车

	/** ProductAttr / getProductAttr：商品的规格（N）与其商家的运费 */
	Map<String, Object> productAttr(Map<String, Object> p) {
		Map<String, Object> g = find("goods", num(p, "goodsid", 0));
		if (g == null) {
			return fail("商品不存在");
		}
		List<Object> attrs = new ArrayList<Object>();
		for (Map<String, Object> a : maps(g, "attrs")) {
			List<Object> sub = new ArrayList<Object>();
			for (Map<String, Object> o : maps(a, "sub")) {
				sub.add(rec("id", str(o, "id"), "name", str(o, "name")));
			}
			attrs.add(rec("id", str(a, "id"), "name", str(a, "name"), "sub", sub));
		}
		return ok(rec("attrs", attrs, "fee", money(dbl(find("shops", num(g, "shopid", 0)), "fee", 0))));
	}

	/**
	 * AddShopCar：goodsattr 是 {"规格id":["选项id"]}（选择规格页），{"goodsid","counts","attrs"}（详情页：选择规格页交回的），
	 * 或 [{"goodsid","counts","attrs"}]（buy/ItemDetailActivity）。数量取 goodsnumber（数组中取各自的 counts）。
	 * 同一会员、同一商品、同样选项的已有行只加数量。
	 */
	Map<String, Object> addCart(Map<String, Object> p) {
		long userId = num(p, "userid", 0);
		if (userId <= 0) {
			return fail("请先登录");
		}
		Object attr = p.get("goodsattr");
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		if (attr instanceof List) {
			for (Object o : list(attr)) {
				Map<String, Object> e = map(o);
				lines.add(rec("goodsid", num(e, "goodsid", num(p, "goodsid", 0)), "number", num(e, "counts", 1),
						"attrs", e.get("attrs")));
			}
		} else {
			Object attrs = attr instanceof Map && map(attr).containsKey("goodsid") ? map(attr).get("attrs") : attr;
			lines.add(rec("goodsid", num(p, "goodsid", 0), "number", num(p, "goodsnumber", 1), "attrs", attrs));
		}
		for (Map<String, Object> line : lines) {
			Map<String, Object> g = find("goods", num(line, "goodsid", 0));
			if (g == null || num(g, "type", 0) != 0) {
				return fail("商品不存在");
			}
			if (num(line, "number", 0) <= 0) {
				return fail("购买数量不正确");
			}
			if (options(g, line.get("attrs")) == null) {
				return fail("商品规格不存在");
			}
		}
		for (Map<String, Object> line : lines) {
			Map<String, Object> g = find("goods", num(line, "goodsid", 0));
			List<String> options = options(g, line.get("attrs"));
			Map<String, Object> same = null;
			for (Map<String, Object> row : maps(d, "carts")) {
				if (num(row, "userid", 0) == userId && num(row, "goodsid", 0) == num(g, "id", 0)
						&& strings(row.get("options")).equals(options)) {
					same = row;
				}
			}
			if (same != null) {
				same.put("number", num(same, "number", 0) + num(line, "number", 0));
			} else {
				maps(d, "carts").add(rec("id", nextId("cart"), "userid", userId, "goodsid", num(g, "id", 0),
						"number", num(line, "number", 0), "options", options, "add_time", now()));
			}
		}
		return ok("ok");
	}

	/** ShopCarList：[行, 商品合计]（N） */
	Map<String, Object> cartList(long userId) {
		List<Object> rows = new ArrayList<Object>();
		double total = 0;
		for (Map<String, Object> row : maps(d, "carts")) {
			if (num(row, "userid", 0) == userId) {
				Map<String, Object> g = find("goods", num(row, "goodsid", 0));
				Map<String, Object> shop = find("shops", num(g, "shopid", 0));
				List<String> options = strings(row.get("options"));
				double price = unitPrice(g, options);
				long n = num(row, "number", 1);
				total += price * n;
				Map<String, Object> line = goodsLine(g, price, n, options);
				line.putAll(rec("id", num(row, "id", 0), "user_id", str(row, "userid"),
						"account_id", str(obj(shop, "pay"), "payid"), "company_id", str(g, "shopid"),
						"companyname", str(shop, "name"), "goods_id", str(g, "id"), "fee", money(dbl(shop, "fee", 0)),
						"add_time", str(row, "add_time")));
				rows.add(line);
			}
		}
		List<Object> msg = new ArrayList<Object>();
		msg.add(rows);
		msg.add(money(total));
		return ok(msg);
	}

	Map<String, Object> delCart(Map<String, Object> p) {
		List<Long> ids = ids(p.get("shopcarid"));
		return maps(d, "carts").removeIf(row -> ids.contains(num(row, "id", 0))) ? ok("ok") : fail("购物车中没有该商品");
	}

	/** ShopCarOrder：选中的购物车行按商家各生成一张待付款订单，行离开购物车 */
	Map<String, Object> cartToOrders(Map<String, Object> p) {
		long userId = num(p, "userid", 0);
		List<Map<String, Object>> rows = takeCartRows(ids(p.get("carid")), userId);
		if (rows.isEmpty()) {
			return fail("购物车中没有选中的商品");
		}
		Map<Long, List<Object>> byShop = new LinkedHashMap<Long, List<Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> g = find("goods", num(row, "goodsid", 0));
			byShop.computeIfAbsent(num(g, "shopid", 0), shopId -> new ArrayList<Object>())
					.add(line(g, num(row, "number", 1), strings(row.get("options"))));
		}
		for (Map.Entry<Long, List<Object>> e : byShop.entrySet()) {
			newOrder(p, userId, e.getKey(), e.getValue(), "unpaid");
		}
		return ok("ok");
	}

	/** 取出（并移出购物车）会员所选的行 */
	List<Map<String, Object>> takeCartRows(List<Long> ids, long userId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : maps(d, "carts")) {
			if (ids.contains(num(row, "id", 0)) && num(row, "userid", 0) == userId) {
				rows.add(row);
			}
		}
		maps(d, "carts").removeAll(rows);
		return rows;
	}

	// ---------------------------------------------------------------- 订单与支付

	/** AddOrder：order = [PayOrder.toJson()]；商品取 goods，没有时取 carid 的购物车行 */
	Map<String, Object> addOrder(Map<String, Object> p) {
		Map<String, Object> a = map(list(p.get("order")).get(0));
		long userId = num(a, "userid", 0);
		if (userId <= 0) {
			return fail("请先登录");
		}
		List<Object> lines = new ArrayList<Object>();
		for (Map<String, Object> item : maps(a, "goods")) {
			Map<String, Object> g = find("goods", num(item, "goodsid", 0));
			if (g == null || num(g, "type", 0) != 0) {
				return fail("商品不存在");
			}
			List<String> options = options(g, item.get("attrs"));
			if (options == null) {
				return fail("商品规格不存在");
			}
			lines.add(line(g, Math.max(1, num(item, "counts", 1)), options));
		}
		if (lines.isEmpty()) {
			for (Map<String, Object> row : takeCartRows(ids(a.get("carid")), userId)) {
				lines.add(line(find("goods", num(row, "goodsid", 0)), num(row, "number", 1), strings(row.get("options"))));
			}
		}
		if (lines.isEmpty()) {
			return fail("订单中没有商品");
		}
		long shopId = num(a, "companyid", num(find("goods", num(map(lines.get(0)), "goodsid", 0)), "shopid", 0));
		long status = num(a, "orderstatus", 0);
		Map<String, Object> order = newOrder(a, userId, shopId, lines,
				status == 3 || "cash".equals(str(a, "pay_way")) ? "cod" : status == 2 ? "paid" : "unpaid");
		return ok(rec("orderid", num(order, "id", 0), "orderno", str(order, "orderno")));
	}

	Map<String, Object> newOrder(Map<String, Object> a, long userId, long shopId, List<Object> lines, String status) {
		long id = nextId("order");
		Map<String, Object> order = rec("id", id, "orderno", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
				"userid", userId, "companyid", shopId, "status", status, "consignee", str(a, "consignee"),
				"mobile", str(a, "mobile"), "province", str(a, "province"), "city", str(a, "city"),
				"district", str(a, "district"), "address", str(a, "address"), "zipcode", str(a, "zipcode"),
				"shippingfee", dbl(find("shops", shopId), "fee", 0), "goods", lines, "add_time", now());
		maps(d, "orders").add(order);
		return order;
	}

	/** 订单中的一种商品：单价在下单时按商品价格和所选规格算定 */
	Map<String, Object> line(Map<String, Object> g, long number, List<String> options) {
		return rec("goodsid", num(g, "id", 0), "number", number, "options", options, "price", unitPrice(g, options));
	}

	/** OrderLists：type 1 未完成（待付款、货到付款），type 2 已完成（已付款）；最新的在前（N） */
	Map<String, Object> orderList(long userId, long type) {
		List<Object> out = new ArrayList<Object>();
		List<Map<String, Object>> orders = maps(d, "orders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			Map<String, Object> o = orders.get(i);
			if (num(o, "userid", 0) == userId && ("paid".equals(str(o, "status")) == (type == 2))) {
				out.add(orderItem(o));
			}
		}
		return ok(out);
	}

	Map<String, Object> orderItem(Map<String, Object> o) {
		List<Object> goods = new ArrayList<Object>();
		double amount = 0;
		long count = 0;
		for (Map<String, Object> line : maps(o, "goods")) {
			Map<String, Object> g = find("goods", num(line, "goodsid", 0));
			double price = dbl(line, "price", 0);
			long n = num(line, "number", 1);
			amount += price * n;
			count += n;
			goods.add(goodsLine(g, price, n, strings(line.get("options"))));
		}
		Map<String, Object> firstGoods = map(goods.get(0));
		double fee = dbl(o, "shippingfee", 0);
		String status = str(o, "status");
		return rec("orderid", str(o, "id"), "orderno", str(o, "orderno"),
				"title", str(firstGoods, "goods_name") + (goods.size() > 1 ? " 等" + goods.size() + "种商品" : ""),
				"order_total", money(amount + fee), "add_time", str(o, "add_time"), "goods_count", String.valueOf(count),
				"picture1", str(firstGoods, "picture1"),
				"orderstatus", "paid".equals(status) ? "已付款" : "cod".equals(status) ? "货到付款" : "待付款",
				"shippingfee", money(fee), "goodsamount", money(amount), "companyid", str(o, "companyid"),
				"userid", str(o, "userid"), "consignee", str(o, "consignee"), "mobile", str(o, "mobile"),
				"province", str(o, "province"), "city", str(o, "city"), "district", str(o, "district"),
				"address", str(o, "address"), "zipcode", str(o, "zipcode"), "goods", goods);
	}

	/** 购物车行、订单中的一种商品：名称、单价、数量、小计、图片和所选规格 */
	static Map<String, Object> goodsLine(Map<String, Object> g, double price, long n, List<String> options) {
		return rec("goods_name", str(g, "title"), "goods_price", money(price), "goods_number", String.valueOf(n),
				"subtotal", money(price * n), "picture1", first(strings(g.get("pictures"))),
				"goods_attr", chosenAttrs(g, options));
	}

	/** DelOrder：只删未付款（待付款、货到付款）的订单 */
	Map<String, Object> delOrders(Map<String, Object> p) {
		List<Long> ids = ids(p.get("orderid"));
		return maps(d, "orders").removeIf(o -> ids.contains(num(o, "id", 0)) && !"paid".equals(str(o, "status")))
				? ok("ok") : fail("只能删除未付款的订单");
	}

	/** Upgradeorders：没有 orderstatus = 已付款；3 = 改为货到付款 */
	Map<String, Object> updateOrders(Map<String, Object> p) {
		String to = num(p, "orderstatus", 0) == 3 ? "cod" : "paid";
		List<Long> ids = ids(p.get("orderid"));
		int n = 0;
		for (Map<String, Object> o : maps(d, "orders")) {
			if (ids.contains(num(o, "id", 0))) {
				if ("paid".equals(str(o, "status")) && !"paid".equals(to)) {
					return fail("订单已付款");
				}
				o.put("status", to);
				n++;
			}
		}
		return n > 0 ? ok("ok") : fail("订单不存在");
	}

	/** GetPayAccount：商家的支付宝商户数据（N） */
	Map<String, Object> payAccount(Map<String, Object> p) {
		Map<String, Object> pay = obj(find("shops", num(p, "companyid", 0)), "pay");
		if (pay == null) {
			return fail("该商家未开通支付宝支付");
		}
		Map<String, Object> keys = obj(d, "alipay");
		return ok(rec("partner_id", str(pay, "partner_id"), "account", str(pay, "account"),
				"business_private_key", str(keys, "business_private_key"),
				"alipay_public_key", str(keys, "alipay_public_key")));
	}

	// ---------------------------------------------------------------- 地区

	/** PcdLink：type 0 省份；1、2 为 parentid 的下级（城市、区县） */
	Map<String, Object> regionLevel(String parentId, long type) {
		List<Map<String, Object>> level = type == 0 ? maps(d, "regions") : maps(region(maps(d, "regions"), parentId), "sub");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : level) {
			out.add(rec("id", str(r, "id"), "region_name", str(r, "name"), "region_type", String.valueOf(type + 1),
					"parent_id", type == 0 ? "0" : parentId));
		}
		return ok(s(out));
	}

	static Map<String, Object> region(List<Map<String, Object>> regions, String id) {
		for (Map<String, Object> r : regions) {
			Map<String, Object> found = str(r, "id").equals(id) ? r : region(maps(r, "sub"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** getLbsArea：省份及其城市 */
	Map<String, Object> lbsArea() {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> province : maps(d, "regions")) {
			List<Object> cities = new ArrayList<Object>();
			for (Map<String, Object> city : maps(province, "sub")) {
				cities.add(rec("id", str(city, "id"), "name", str(city, "name")));
			}
			out.add(rec("id", str(province, "id"), "name", str(province, "name"), "sub", cities));
		}
		return ok(s(out));
	}

	// ---------------------------------------------------------------- 周边

	/** 在所选城市（cityid，"0"/空 = 全国）和 LBS 分类（0 = 全部）中的商家 → 与 (latitude, longitude) 的距离（米） */
	Map<Map<String, Object>, Long> nearShops(Map<String, Object> p, long lbsType) {
		String city = str(p, "cityid");
		double lat = dbl(p, "latitude", 0);
		double lng = dbl(p, "longitude", 0);
		Map<Map<String, Object>, Long> out = new LinkedHashMap<Map<String, Object>, Long>();
		for (Map<String, Object> shop : maps(d, "shops")) {
			if ((city.isEmpty() || city.equals("0") || city.equals(str(shop, "city")))
					&& (lbsType <= 0 || num(shop, "lbstype", 0) == lbsType)) {
				out.put(shop, distance(lat, lng, dbl(shop, "lat", 0), dbl(shop, "lng", 0)));
			}
		}
		return out;
	}

	static long distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** LbsInterval：附近的商家，由近到远，键为 "0","1",… 的对象（S） */
	Map<String, Object> lbsShops(Map<String, Object> p) {
		final Map<Map<String, Object>, Long> near = nearShops(p, num(p, "lbstypeid", 0));
		List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>(near.keySet());
		Collections.sort(shops, Comparator.comparing(near::get));
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map<String, Object> shop : page(shops, p)) {
			out.put(String.valueOf(out.size()), rec("shopid", num(shop, "id", 0), "name", str(shop, "name"),
					"level", num(shop, "levelid", 1), "description", str(shop, "description"),
					"address", str(shop, "address"), "phone", str(shop, "phone"), "logoImageUrl", str(shop, "logo"),
					"site_url", str(shop, "site"), "latitude", dbl(shop, "lat", 0), "longitude", dbl(shop, "lng", 0),
					"interval", near.get(shop)));
		}
		return ok(s(out));
	}

	/** getLbsProductList：附近商家的产品，interval = 商家距离；order 0（默认）、1 由近到远，2 价格升序，3 价格降序 */
	Map<String, Object> lbsGoods(Map<String, Object> p) {
		Map<Map<String, Object>, Long> near = nearShops(p, num(p, "lbsid", 0));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : maps(d, "goods")) {
			Map<String, Object> shop = find("shops", num(g, "shopid", 0));
			if (num(g, "type", 0) == 0 && near.containsKey(shop)) {
				Map<String, Object> item = goodsItem(g);
				item.put("interval", String.valueOf(near.get(shop)));
				out.add(item);
			}
		}
		long order = num(p, "order", 0);
		if (order == 0 || order == 1) {
			Collections.sort(out, Comparator.comparingLong(i -> num(i, "interval", 0)));
		} else if (order == 2 || order == 3) {
			Comparator<Map<String, Object>> byPrice = Comparator.comparingDouble(i -> dbl(i, "price", 0));
			Collections.sort(out, order == 2 ? byPrice : byPrice.reversed());
		}
		return ok(s(page(out, p)));
	}

	// ---------------------------------------------------------------- 推送消息

	Map<String, Object> pushList() {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : maps(d, "push")) {
			out.add(rec("id", num(m, "id", 0), "content", str(m, "content"), "url", str(m, "url"), "time", str(m, "time")));
		}
		return ok(s(out));
	}

	Map<String, Object> pushClick(Map<String, Object> p) {
		if (find("push", num(p, "msgid", 0)) == null) {
			return fail("消息不存在");
		}
		maps(d, "pushClicks").add(rec("msgid", num(p, "msgid", 0), "AccountID", str(p, "AccountID"), "time", now()));
		return ok("ok");
	}

	// ---------------------------------------------------------------- 收货地址（ShoppingAddressTask）

	Map<String, Object> addressList(Map<String, Object> p) {
		long userId = num(p, "userid", 0);
		if (userId <= 0) {
			return fail("请先登录");
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : maps(d, "addresses")) {
			if (num(a, "userid", 0) == userId) {
				Map<String, Object> item = rec("id", str(a, "id"));
				for (String k : ADDRESS_FIELDS) {
					item.put(k, str(a, k));
				}
				out.add(item);
			}
		}
		return ok(s(out));
	}

	static final String[] ADDRESS_FIELDS = { "name", "tel", "detail_address", "post_code", "address_json" };

	Map<String, Object> addAddress(Map<String, Object> p) {
		long userId = num(p, "userid", 0);
		if (userId <= 0) {
			return fail("请先登录");
		}
		if (str(p, "name").isEmpty() || str(p, "tel").isEmpty() || str(p, "detail_address").isEmpty()
				|| str(p, "address_json").isEmpty()) {
			return fail("请填写完整的收货地址");
		}
		Map<String, Object> a = rec("id", nextId("address"), "userid", userId);
		for (String k : ADDRESS_FIELDS) {
			a.put(k, str(p, k));
		}
		maps(d, "addresses").add(a);
		return ok("ok");
	}

	Map<String, Object> updateAddress(Map<String, Object> p) {
		Map<String, Object> a = find("addresses", num(p, "id", 0));
		if (a == null) {
			return fail("地址不存在");
		}
		for (String k : ADDRESS_FIELDS) {
			if (p.containsKey(k)) {
				a.put(k, str(p, k));
			}
		}
		return ok("ok");
	}

	Map<String, Object> delAddress(Map<String, Object> p) {
		Map<String, Object> a = find("addresses", num(p, "id", 0));
		if (a == null) {
			return fail("地址不存在");
		}
		maps(d, "addresses").remove(a);
		return ok("ok");
	}

	// ---------------------------------------------------------------- 记录（应答中的对象）

	/** 商家 → ShopItem */
	Map<String, Object> shopItem(Map<String, Object> shop) {
		Map<String, Object> owner = find("users", num(shop, "userId", 0));
		long level = num(shop, "levelid", 1);
		return rec("id", num(shop, "id", 0), "shopId", num(shop, "id", 0), "userId", num(shop, "userId", 0),
				"nickname", str(owner, "nickname"), "portraitImageUrl", str(owner, "portrait"), "name", str(shop, "name"),
				"logo", str(shop, "logo"), "logoImageUrl", str(shop, "logo"), "levelid", level,
				"levelname", str(obj(d, "levels"), String.valueOf(level)), "description", str(shop, "description"),
				"address", str(shop, "address"), "phone", str(shop, "phone"), "email", str(shop, "email"),
				"site_url", str(shop, "site"), "officialWebsite", str(shop, "site"), "recommended", num(shop, "top", 0),
				"category", str(menu("shop", num(shop, "category", 0)), "title"),
				"imageUrls", String.join(",", strings(shop.get("images"))),
				"longitude", dbl(shop, "lng", 0), "latitude", dbl(shop, "lat", 0),
				"youku_vid", shop.get("youku_vid"), "video_img", shop.get("video_img"),
				"media_type", shop.containsKey("youku_vid") ? "1" : "0");
	}

	/** 产品、求购 → BussnissItem（收藏数、评论数由状态算出） */
	Map<String, Object> goodsItem(Map<String, Object> g) {
		Map<String, Object> shop = find("shops", num(g, "shopid", 0));
		Map<String, Object> owner = find("users", num(shop, "userId", 0));
		long type = num(g, "type", 0);
		long id = num(g, "id", 0);
		long favourites = 0;
		for (Map<String, Object> f : maps(d, "favourites")) {
			if (num(f, "type", 0) == type + 1 && num(f, "subjectId", 0) == id) {
				favourites++;
			}
		}
		int comments = comments(id, type + 1).size();
		List<String> pictures = strings(g.get("pictures"));
		return rec("id", id, "title", str(g, "title"), "name", str(g, "title"), "description", str(g, "description"),
				"phone", str(shop, "phone"), "price", money(dbl(g, "price", 0)), "time", str(g, "time"),
				"source", str(shop, "name"), "company", str(shop, "name"), "contactor", str(owner, "nickname"),
				"hasAlipayAccount", type == 0 && obj(shop, "pay") != null ? 1 : 0,
				"sales", String.valueOf(num(g, "sales", 0)), "picture", first(pictures),
				"pictures", String.join(",", pictures), "imageUrls", String.join(",", pictures),
				"recommended", comments, "comment_num", comments, "countOfFavorater", favourites,
				"shopid", num(g, "shopid", 0), "userId", num(shop, "userId", 0),
				"media_type", g.containsKey("media_type") ? str(g, "media_type") : "0",
				"youku_vid", g.get("youku_vid"), "video_img", g.get("video_img"));
	}

	/** 资讯 → InfoItem */
	Map<String, Object> newsItem(Map<String, Object> n) {
		return rec("id", num(n, "id", 0), "title", str(n, "title"), "subtitle", str(n, "subtitle"),
				"content", str(n, "content"), "date", str(n, "date"), "source", str(n, "source"),
				"picture", str(n, "picture"), "headed", num(n, "headed", 0),
				"media_type", n.containsKey("media_type") ? str(n, "media_type") : "0",
				"youku_vid", n.get("youku_vid"), "video_img", n.get("video_img"));
	}

	/** 会员 → LoginResult 的 msg */
	Map<String, Object> userItem(Map<String, Object> u) {
		long level = num(u, "levelid", 1);
		Map<String, Object> shop = find("shops", num(u, "shopId", 0));
		return rec("userId", num(u, "id", 0), "nickname", str(u, "nickname"), "username", str(u, "username"),
				"portraitImageUrl", str(u, "portrait"), "logoImageUrl", str(shop, "logo"), "levelid", level,
				"levelname", str(obj(d, "levels"), String.valueOf(level)), "description", str(shop, "description"),
				"address", shop != null ? str(shop, "address") : str(u, "address"), "phone", str(u, "phone"),
				"email", str(u, "email"), "officialWebsite", str(shop, "site"), "recommended", num(shop, "top", 0),
				"category", str(menu("shop", num(shop, "category", 0)), "title"), "shopId", num(u, "shopId", 0));
	}

	/** 专题（page = 专题本身或它的一页）→ TopicItem */
	static Map<String, Object> topicItem(Map<String, Object> topic, Map<String, Object> page) {
		return rec("id", num(topic, "id", 0), "theme_name", str(topic, "theme_name"), "theme_img", str(topic, "theme_img"),
				"intheme_img", str(page, "intheme_img"), "intheme_content", str(page, "intheme_content"),
				"mapping", topic.get("mapping"));
	}

	/** 所选规格选项的 id；attrs 为 {"规格id":["选项id"]}（或单个值）；有不属于该商品的选项时为 null */
	static List<String> options(Map<String, Object> g, Object attrs) {
		List<String> chosen = new ArrayList<String>();
		if (attrs instanceof Map) {
			for (Object value : map(attrs).values()) {
				for (Object option : value instanceof List ? list(value) : Collections.singletonList(value)) {
					String id = text(option);
					if (option(g, id) == null) {
						return null;
					}
					chosen.add(id);
				}
			}
		}
		Collections.sort(chosen);
		return chosen;
	}

	static Map<String, Object> option(Map<String, Object> g, String optionId) {
		for (Map<String, Object> a : maps(g, "attrs")) {
			for (Map<String, Object> o : maps(a, "sub")) {
				if (str(o, "id").equals(optionId)) {
					return o;
				}
			}
		}
		return null;
	}

	/** 单价 = 商品价格 + 所选选项的加价 */
	static double unitPrice(Map<String, Object> g, List<String> options) {
		double price = dbl(g, "price", 0);
		for (String id : options) {
			price += dbl(option(g, id), "price", 0);
		}
		return price;
	}

	/** 所选的规格：AttrNode 列表，每个规格只带所选的选项 */
	static List<Object> chosenAttrs(Map<String, Object> g, List<String> options) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : maps(g, "attrs")) {
			List<Object> sub = new ArrayList<Object>();
			for (Map<String, Object> o : maps(a, "sub")) {
				if (options.contains(str(o, "id"))) {
					sub.add(rec("id", str(o, "id"), "name", str(o, "name")));
				}
			}
			if (!sub.isEmpty()) {
				out.add(rec("id", str(a, "id"), "name", str(a, "name"), "sub", sub));
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- 分类

	/** 栏目 section 的分类树中 id 的分类 */
	Map<String, Object> menu(String section, long id) {
		return menu(maps(obj(obj(d, "home"), section), "menus"), id);
	}

	static Map<String, Object> menu(List<Map<String, Object>> menus, long id) {
		for (Map<String, Object> m : menus) {
			Map<String, Object> found = num(m, "id", 0) == id ? m : menu(maps(m, "sub"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 分类 id 及其全部下级分类的 id（未知分类为空集） */
	Set<Long> menuIds(String section, long id) {
		Set<Long> ids = new HashSet<Long>();
		addMenuIds(menu(section, id), ids);
		return ids;
	}

	private static void addMenuIds(Map<String, Object> m, Set<Long> ids) {
		if (m != null) {
			ids.add(num(m, "id", 0));
			for (Map<String, Object> sub : maps(m, "sub")) {
				addMenuIds(sub, ids);
			}
		}
	}

	// ---------------------------------------------------------------- 小工具

	Map<String, Object> find(String key, long id) {
		for (Map<String, Object> m : maps(d, key)) {
			if (num(m, "id", 0) == id) {
				return m;
			}
		}
		return null;
	}

	long nextId(String counter) {
		Map<String, Object> ids = obj(d, "ids");
		long id = num(ids, counter, 0) + 1;
		ids.put(counter, id);
		return id;
	}

	/** 第 page 页（从 1 起），每页 size（或 pagesize）条；超出末页为空列表 */
	static <T> List<T> page(List<T> all, Map<String, Object> p) {
		long size = num(p, "size", num(p, "pagesize", PAGE_SIZE));
		long page = Math.max(1, num(p, "page", 1));
		if (size <= 0) {
			size = PAGE_SIZE;
		}
		int from = (int) Math.min(all.size(), (page - 1) * size);
		int to = (int) Math.min(all.size(), from + size);
		return new ArrayList<T>(all.subList(from, to));
	}

	static boolean matches(Map<String, Object> m, String keyword, String... keys) {
		if (keyword.trim().isEmpty()) {
			return true;
		}
		for (String k : keys) {
			if (str(m, k).toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	static Map<String, Object> ok(Object msg) {
		return rec("flag", 1, "msg", msg);
	}

	static Map<String, Object> fail(String msg) {
		return rec("flag", 0, "msg", msg);
	}

	/** S：装着 JSON 文本的字符串 */
	static String s(Object value) {
		return GSON.toJson(value);
	}

	/** 有序的记录；值为 null 的键不写入 */
	static Map<String, Object> rec(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				m.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		return m;
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String first(List<String> values) {
		return values.isEmpty() ? "" : values.get(0);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return (List<Object>) o;
	}

	/** m 中 key 的对象（m 为 null 或没有时 null） */
	static Map<String, Object> obj(Map<String, Object> m, String key) {
		return m == null || !(m.get(key) instanceof Map) ? null : map(m.get(key));
	}

	/** m 中 key 的对象列表（m 为 null 或没有时为空列表） */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(Map<String, Object> m, String key) {
		if (m == null || !(m.get(key) instanceof List)) {
			return new ArrayList<Map<String, Object>>();
		}
		return (List<Map<String, Object>>) m.get(key);
	}

	/** m 中 key 的值的文本（见 text） */
	static String str(Map<String, Object> m, String key) {
		return text(m == null ? null : m.get(key));
	}

	/** 值的文本：整数不带小数点，对象和数组为 JSON 文本，没有时为 "" */
	static String text(Object v) {
		if (v == null) {
			return "";
		} else if (v instanceof String) {
			return (String) v;
		} else if (v instanceof Number) {
			double x = ((Number) v).doubleValue();
			return x == Math.rint(x) && !Double.isInfinite(x) ? String.valueOf((long) x) : String.valueOf(x);
		} else if (v instanceof Boolean) {
			return v.toString();
		}
		return GSON.toJson(v);
	}

	/** m 中 key 的数值（见 number） */
	static long num(Map<String, Object> m, String key, long def) {
		return (long) dbl(m, key, def);
	}

	static double dbl(Map<String, Object> m, String key, double def) {
		return number(m == null ? null : m.get(key), def);
	}

	/** 值的数值（数字或数字文本；"1"、1、1.0 都是 1），没有或不是数时为 def */
	static double number(Object v, double def) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		} else if (v instanceof Boolean) {
			return (Boolean) v ? 1 : 0;
		} else if (v instanceof String) {
			try {
				return Double.parseDouble(((String) v).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	/** id 列表：数组（数字或数字文本）或单个值 */
	static List<Long> ids(Object v) {
		List<Long> ids = new ArrayList<Long>();
		for (Object o : v instanceof List ? list(v) : Collections.singletonList(v)) {
			double id = number(o, Double.NaN);
			if (!Double.isNaN(id)) {
				ids.add((long) id);
			}
		}
		return ids;
	}

	/** 文本列表（数组的每个值的文本） */
	static List<String> strings(Object v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof List) {
			for (Object o : list(v)) {
				out.add(text(o));
			}
		}
		return out;
	}
}
