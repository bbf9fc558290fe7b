// Stand-in for the app's content/log server, used for runs and tests: the data set it serves.
package standin;

import java.util.List;

/** The stand-in's own small data set. Image and apk paths are relative; Api prefixes the request's host. */
public class Data {

	public static class Game {
		public final String code, name, gameclass, desc, packagename, packagesize, language, developer,
				appversion, raidersvisible;
		/** The download address; tests may change it. */
		public String androidurl;
		public final long downloadtimes;

		Game(String code, String name, String gameclass, String desc, String androidurl, String packagename,
				String packagesize, String language, String developer, String appversion, long downloadtimes,
				String raidersvisible) {
			this.code = code; this.name = name; this.gameclass = gameclass; this.desc = desc;
			this.androidurl = androidurl; this.packagename = packagename; this.packagesize = packagesize;
			this.language = language; this.developer = developer; this.appversion = appversion;
			this.downloadtimes = downloadtimes; this.raidersvisible = raidersvisible;
		}
	}

	/** A guide category of one game. */
	public static class GuideClass {
		public final String code, gamecode, name;

		GuideClass(String code, String gamecode, String name) {
			this.code = code; this.gamecode = gamecode; this.name = name;
		}
	}

	public static class Guide {
		public final String id, classcode, title, content, newstime;
		public final boolean recommended;

		Guide(String id, String classcode, String title, String content, String newstime, boolean recommended) {
			this.id = id; this.classcode = classcode; this.title = title; this.content = content;
			this.newstime = newstime; this.recommended = recommended;
		}
	}

	public static class Gift {
		public final String id, gamecode, classid, title, fromsite, desc;

		Gift(String id, String gamecode, String classid, String title, String fromsite, String desc) {
			this.id = id; this.gamecode = gamecode; this.classid = classid; this.title = title;
			this.fromsite = fromsite; this.desc = desc;
		}
	}

	public static class Price {
		public final String aid, pricename, oldprice, newprice, channel, orders;

		Price(String aid, String pricename, String oldprice, String newprice, String channel, String orders) {
			this.aid = aid; this.pricename = pricename; this.oldprice = oldprice; this.newprice = newprice;
			this.channel = channel; this.orders = orders;
		}
	}

	public static class Push {
		public final String msgId, title, pushType, message, pushValue, pushdate;

		Push(String msgId, String title, String pushType, String message, String pushValue, String pushdate) {
			this.msgId = msgId; this.title = title; this.pushType = pushType; this.message = message;
			this.pushValue = pushValue; this.pushdate = pushdate;
		}
	}

	/** The version record getAppVersion answers with; tests may change it. */
	public String latestVersion = "2.5.0";
	public boolean forced = false;
	public String downloadUrl = "/apk/app.apk";
	public String updateMessage = "新版本修复了已知问题，优化了攻略浏览体验。";

	public final List<Game> games = List.of(
			new Game("2220", "星海守望者", "飞行射击",
					"<p>驾驶飞船守卫星海航线，组建自己的舰队迎击外星首领。</p>", "/apk/2220.apk",
					"com.talvelin.starwatch:com.talvelin.starwatch.hd", "35.6", "中文", "塔尔维林工作室", "1.3.2",
					12800, "可见"),
			new Game("3101", "迷宫小厨师", "休闲益智",
					"<p>在迷宫里收集食材，做出一道道料理，闯过一百个关卡。</p>", "/apk/3101.apk",
					"com.example.mazechef", "18.2", "中文", "青柚游戏", "2.0.1", 860, "可见"),
			new Game("3102", "铁轮狂飙", "体育竞速",
					"<p>改装你的赛车，在沙漠与雪山赛道上一路狂飙。</p>", "",
					"com.example.ironwheel", "52.0", "英文", "北岭互动", "0.9.8", 4300, "不可见"));

	/** Games listed as partners (getCooperationGameList). */
	public final List<String> partners = List.of("3101", "3102");

	public final List<GuideClass> classes = List.of(
			new GuideClass("101", "2220", "新手入门"),
			new GuideClass("102", "2220", "进阶技巧"),
			new GuideClass("103", "2220", "礼包"),
			new GuideClass("201", "3101", "新手入门"),
			new GuideClass("202", "3101", "礼包"));

	public final List<Guide> guides = List.of(
			new Guide("1001", "101", "星海守望者新手必读", "<p>第一次起飞前，先在机库里熟悉操作。</p>", "2024-05-01", true),
			new Guide("1002", "101", "飞船操作详解", "<p>左手控制方向，右手开火与闪避。</p>", "2024-05-02", false),
			new Guide("1003", "101", "第一支舰队怎么组", "<p>一艘护卫舰加两艘突击舰最稳妥。</p>", "2024-05-03", false),
			new Guide("1004", "101", "资源收集路线", "<p>沿着小行星带飞行可以捡到更多晶矿。</p>", "2024-05-04", false),
			new Guide("1005", "101", "每日任务一览", "<p>每日任务刷新时间为凌晨五点。</p>", "2024-05-05", false),
			new Guide("1006", "101", "新手常见问题", "<p>飞船被击毁后可在空间站免费修复一次。</p>", "2024-05-06", false),
			new Guide("1007", "102", "首领战躲弹技巧", "<p>首领第二阶段的弹幕从两侧收拢，贴中线飞行。</p>", "2024-05-07", true),
			new Guide("1008", "102", "舰队阵型进阶", "<p>楔形阵适合突破，环形阵适合防守。</p>", "2024-05-08", false),
			new Guide("2001", "201", "迷宫小厨师入门", "<p>先收集食材再找灶台，别让锅烧干。</p>", "2024-04-20", true),
			new Guide("2002", "201", "三星料理配方", "<p>番茄加鸡蛋加葱花，三星必出。</p>", "2024-04-21", false));

	public final List<Gift> gifts = List.of(
			new Gift("504", "3101", "202", "迷宫小厨师周末礼包", "青柚游戏", "<p>内含双倍金币卡一张。</p>"),
			new Gift("505", "3101", "202", "迷宫小厨师节日礼包", "青柚游戏", "<p>内含节日厨师帽一顶。</p>"),
			new Gift("506", "3101", "202", "迷宫小厨师每日礼包", "青柚游戏", "<p>内含体力药水两瓶。</p>"),
			new Gift("507", "3101", "202", "迷宫小厨师回归礼包", "青柚游戏", "<p>内含稀有食材一份。</p>"),
			new Gift("501", "2220", "103", "星海守望者新手礼包", "星海守望者攻略", "<p>内含晶矿500、护卫舰一艘。</p>"),
			new Gift("502", "2220", "103", "星海守望者节日礼包", "星海守望者攻略", "<p>内含限定涂装与加速道具。</p>"),
			new Gift("503", "3101", "202", "迷宫小厨师开业礼包", "青柚游戏", "<p>内含金锅铲一把、食材箱三个。</p>"));

	public final List<String> hotKeywords = List.of(
			"星海", "守望者", "飞船", "舰队", "首领", "迷宫", "厨师", "料理", "食材", "关卡");

	public final List<Price> prices = List.of(
			new Price("2220", "月卡", "30", "25", "官方渠道", "1"),
			new Price("2220", "晶矿礼盒", "68", "50", "官方渠道", "2"),
			new Price("3101", "金锅铲", "12", "9", "青柚商城", "1"),
			new Price("3101", "食材箱", "6", "5", "青柚商城", "2"),
			new Price("3102", "改装套件", "45", "38", "北岭商城", "1"));

	public final List<Push> pushes = List.of(
			new Push("1", "新攻略上线", "raidersdetail", "首领战躲弹技巧已更新",
					"{\"id\":\"1007\",\"classname\":\"进阶技巧\",\"gamecode\":\"2220\",\"gamename\":\"星海守望者\",\"title\":\"首领战躲弹技巧\"}",
					"2024-06-01"),
			new Push("2", "礼包来了", "raidersnewslist", "星海守望者节日礼包开放领取",
					"{\"classname\":\"礼包\",\"classcode\":\"103\",\"gamecode\":\"2220\",\"gamename\":\"星海守望者\"}",
					"2024-06-01"),
			new Push("3", "新游推荐", "gamedetail", "迷宫小厨师正式上线",
					"{\"gamecode\":\"3101\",\"gamename\":\"迷宫小厨师\"}", "2024-06-02"));

	public Game game(String code) {
		for (Game g : games)
			if (g.code.equals(code)) return g;
		return null;
	}

	public GuideClass guideClass(String code) {
		for (GuideClass c : classes)
			if (c.code.equals(code)) return c;
		return null;
	}

	public Guide guide(String id) {
		for (Guide g : guides)
			if (g.id.equals(id)) return g;
		return null;
	}

	public Gift gift(String id) {
		for (Gift g : gifts)
			if (g.id.equals(id)) return g;
		return null;
	}

	/** Whether a game has at least one guide. */
	public boolean hasGuides(String gamecode) {
		for (Guide g : guides)
			if (guideClass(g.classcode).gamecode.equals(gamecode)) return true;
		return false;
	}
}
