// Stand-in for the app's content/log server, used for runs and tests: the replies of the /api/<method> calls.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Computes one content-API reply from the request parameters and the data set. */
class Api {
	static final int PAGE_SIZE = 4;

	private final Data d;
	private final Map<String, String> p;
	private final String base;

	Api(Data d, Map<String, String> params, String host) {
		this.d = d;
		this.p = params;
		this.base = "http://" + host;
	}

	Map<String, Object> reply(String method) {
		List<Map<String, Object>> list = new ArrayList<>();
		switch (method) {
		case "getRaidersClassList":
			for (Data.GuideClass c : d.classes)
				if (is("gamecode", c.gamecode))
					list.add(obj("RaidersClassCode", c.code, "RaidersClassName", c.name,
							"RaidersClassImg", url("/img/class_" + c.code + ".png")));
			return ok(list);
		case "getRecommendRaidersList":
			for (Data.Guide g : d.guides)
				if (g.recommended && is("gamecode", d.guideClass(g.classcode).gamecode))
					list.add(obj("id", g.id, "title", g.title, "img", url("/img/guide_" + g.id + ".png"),
							"newstime", g.newstime));
			return ok(list);
		case "getRaidersList":
			for (Data.Guide g : d.guides)
				if (is("classcode", g.classcode))
					list.add(obj("id", g.id, "title", g.title, "newstime", g.newstime));
			return paged(list);
		case "getNextPrevious": {
			Data.Guide g = d.guide(p.get("id"));
			if (g == null) return fail();
			List<Data.Guide> same = new ArrayList<>();
			for (Data.Guide o : d.guides)
				if (o.classcode.equals(g.classcode)) same.add(o);
			int i = same.indexOf(g);
			if (i > 0) list.add(obj("id", same.get(i - 1).id, "title", same.get(i - 1).title, "nextprevious", "-1"));
			if (i < same.size() - 1) list.add(obj("id", same.get(i + 1).id, "title", same.get(i + 1).title, "nextprevious", "1"));
			return ok(list);
		}
		case "getRaidersDetail": {
			Data.Guide g = d.guide(p.get("id"));
			if (g == null) return fail();
			list.add(obj("id", g.id, "title", g.title, "img", url("/img/guide_" + g.id + ".png"),
					"content", g.content, "newstime", g.newstime));
			return ok(list);
		}
		case "getGamePackage":
			for (Data.Game g : d.games)
				if (is("gamecode", g.code))
					list.add(obj("gamecode", g.code, "gamename", g.name, "packagename", g.packagename,
							"androidurl", url(g.androidurl)));
			return ok(list);
		case "getGameList":
			for (Data.Game g : games(false))
				list.add(obj("gamecode", g.code, "gamename", g.name, "gameclass", g.gameclass,
						"androidurl", url(g.androidurl), "packagesize", g.packagesize, "language", g.language,
						"developer", g.developer, "appversion", g.appversion, "icon", icon(g), "downloadtimes", g.downloadtimes));
			return paged(list);
		case "getGameDetail": {
			Data.Game g = d.game(p.get("gamecode"));
			if (g == null) return fail();
			list.add(obj("gamecode", g.code, "gamename", g.name, "gameclass", g.gameclass, "androidurl", url(g.androidurl),
					"packagesize", g.packagesize, "language", g.language, "developer", g.developer, "desc", g.desc,
					"appversion", g.appversion, "screenshot", "/img/shot_" + g.code + "_1.png|/img/shot_" + g.code + "_2.png",
					"icon", icon(g), "downloadtimes", g.downloadtimes, "packagename", g.packagename));
			return ok(list);
		}
		case "getAlsoLikeGame":
			for (Data.Game g : d.games)
				if (!g.code.equals(p.get("gamecode")))
					list.add(obj("gamecode", g.code, "gamename", g.name, "img", url("/img/game_" + g.code + ".png")));
			return ok(list);
		case "getViewedRaidersList":
		case "getGameListContainRaiders":
			for (Data.Game g : games(true))
				list.add(obj("gamecode", g.code, "gamename", g.name, "icon", icon(g), "desc", g.desc,
						"androidurl", url(g.androidurl), "packagename", g.packagename));
			return paged(list);
		case "getCooperationGameList":
			for (Data.Game g : d.games)
				if (d.partners.contains(g.code))
					list.add(obj("gamecode", g.code, "gamename", g.name, "icon", icon(g), "raidersvisible", g.raidersvisible,
							"androidurl", url(g.androidurl), "packagename", g.packagename));
			return paged(list);
		case "getgiftList":
		case "getgiftListbygamecode":
			for (Data.Gift g : d.gifts)
				if (is("gamecode", g.gamecode) && is("classid", g.classid) && hasKeyword(g.title, g.desc))
					list.add(giftRow(g));
			return paged(list);
		case "getGuessYourGiftList":
			for (Data.Gift g : d.gifts)
				if (!g.id.equals(p.get("id"))) list.add(giftRow(g));
			return ok(list);
		case "getGiftDetail": {
			Data.Gift g = d.gift(p.get("id"));
			if (g == null) return fail();
			list.add(obj("Title", g.title, "Icon", url("/img/gift_" + g.id + ".png"), "FromSite", g.fromsite,
					"Url", url("/gift/" + g.id), "GiftDesc", g.desc));
			return ok(list);
		}
		case "getHotRaidersList":
			for (String k : d.hotKeywords)
				list.add(obj("keyword", k));
			return ok(list);
		case "getDisPriceList":
			for (Data.Price r : d.prices)
				list.add(obj("aid", r.aid, "attr_name", d.game(r.aid).name,
						"mainpic", url("/img/price_" + r.aid + "_" + r.orders + ".png"), "pricename", r.pricename,
						"oldprice", r.oldprice, "newprice", r.newprice, "channel", r.channel,
						"url", url("/apk/" + r.aid + ".apk"), "orders", r.orders));
			return ok(list);
		case "getPushMessage":
			for (Data.Push m : d.pushes)
				list.add(obj("title", m.title, "pushType", m.pushType, "message", m.message, "pushValue", m.pushValue,
						"msgId", m.msgId, "pushdate", m.pushdate));
			return ok(list);
		case "getAppVersion": {
			int withGuides = 0;
			for (Data.Game g : d.games)
				if (d.hasGuides(g.code)) withGuides++;
			String status = compare(p.getOrDefault("appversion", ""), d.latestVersion) >= 0 ? "0" : d.forced ? "2" : "1";
			list.add(obj("Status", status, "DownLoadUrl", url(d.downloadUrl), "UpdateMessage", d.updateMessage));
			return obj("code", "1", "packagecount", "" + d.games.size(), "gameraiderscount", "" + withGuides, "list", list);
		}
		case "getPackageList":
			for (Data.Game g : d.games)
				list.add(obj("gamecode", g.code, "raidersvisible", g.raidersvisible, "packagename", g.packagename));
			return obj("code", "1", "packagecount", "" + list.size(), "list", list);
		default:
			return fail();
		}
	}

	/** Games passing the keyword, gameclassname and ids filters; withGuides keeps only games that have guides. */
	private List<Data.Game> games(boolean withGuides) {
		List<Data.Game> out = new ArrayList<>();
		String ids = p.get("ids");
		for (Data.Game g : d.games)
			if ((!withGuides || d.hasGuides(g.code)) && is("gameclassname", g.gameclass) && hasKeyword(g.name, g.desc)
					&& (ids == null || List.of(ids.split("\\s*,\\s*")).contains(g.code)))
				out.add(g);
		return out;
	}

	private Map<String, Object> giftRow(Data.Gift g) {
		return obj("Id", g.id, "Title", g.title, "FromSite", g.fromsite, "Icon", url("/img/gift_" + g.id + ".png"));
	}

	/** True when the parameter is absent or empty, or equals the value. */
	private boolean is(String key, String value) {
		String v = p.get(key);
		return v == null || v.isEmpty() || v.equals(value);
	}

	private boolean hasKeyword(String... texts) {
		String k = p.get("keyword");
		if (k == null || k.trim().isEmpty()) return true;
		for (String t : texts)
			if (t.contains(k.trim())) return true;
		return false;
	}

	private String icon(Data.Game g) {
		return url("/img/icon_" + g.code + ".png");
	}

	private String url(String path) {
		return path.isEmpty() ? "" : base + path;
	}

	private Map<String, Object> paged(List<Map<String, Object>> all) {
		int index = 1;
		try {
			index = Math.max(1, Integer.parseInt(p.getOrDefault("pageindex", "1").trim()));
		} catch (NumberFormatException e) {
			// not a number: first page
		}
		int from = Math.min(all.size(), (index - 1) * PAGE_SIZE);
		int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return obj("code", "1", "pagecount", "" + pages, "list", all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	private static Map<String, Object> ok(List<Map<String, Object>> list) {
		return obj("code", "1", "list", list);
	}

	static Map<String, Object> fail() {
		return obj("code", "0", "list", List.of());
	}

	/** Compares dotted version texts numerically, e.g. "2.10" > "2.9". */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(num(x, i), num(y, i));
			if (c != 0) return c;
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}
}
