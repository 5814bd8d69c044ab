package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.MenuSectionDTO;
import hr.obdedor.mobileonebaku.dto.PromoCampaign;
import hr.obdedor.mobileonebaku.dto.PromoWindowItemDTO;
import hr.obdedor.mobileonebaku.dto.RankListItem;
import hr.obdedor.mobileonebaku.dto.StatisticsItemDTO;
import hr.obdedor.mobileonebaku.dto.TourDrawDTO;
import hr.obdedor.mobileonebaku.dto.TourScheduleDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;
import hr.obdedor.mobileonebaku.dto.TournamentPlayerDTO;
import hr.obdedor.mobileonebaku.dto.WebCamDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizGroupDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizUserAnswerDto;

/**
 * Stand-in backend: the in-memory data of the localhost server. It is loaded from seed.json (the
 * seed has the same shape as this class), the write calls change it and the read calls answer
 * from it. Fields declared in this package are server-side only and never sent to the app.
 * Tests may change it directly (synchronize on the store while doing so).
 */
public class Store {
	public static final int GUEST_KID = 181;

	public static class User {
		public int KID;
		public String Username, Password, Email, Name, LastName, ProfileImageURL, FacebookId;
		public UUID Guid;
		public int YearOfBirth, Gender;
		public boolean CanUseCourtTracker, IsTourAdmin, IsDataOwnerAdmin, ReceiveNotifications;
	}

	/** An app and its data owner share one id. */
	public static class App extends M1AppDTO {
		public String ShortName, OwnerName, SplashUrl, AdminEmail, ActivationCode;
		public int OwnerKid, CreatorAppId;
		public boolean Subscribable;
		public List<Integer> Admins = new ArrayList<>(), Bloggers = new ArrayList<>(), M1Admins = new ArrayList<>();
	}

	public static class Favourite {
		public int UserKid, AppId;
	}

	public static class Subscription {
		public int UserKid, DataOwnerId;
		public String Imei;
	}

	/** AppId is the owning app (data owner). */
	public static class Article extends ArticleDTO {
		public int AppId;
	}

	public static class ArticleView {
		public int Kid;
		public UUID ArticleGuid;
		public String Imei;
	}

	public static class Upload {
		public String User;
		public boolean Media;
		public byte[] Bytes;
	}

	public static class Tournament extends TournamentForTrackingDTO {
		public int DataOwnerId;
	}

	public static class Category extends TourDrawDTO {
		public String TournamentToken;
	}

	public static class TourPlayer extends TournamentPlayerDTO {
		public String TournamentToken;
		public List<Integer> CategoryIds = new ArrayList<>();
	}

	public static class ScheduleRow extends TourScheduleDTO {
		public String TournamentToken;
	}

	public static class Match extends MatchScore {
		public String TournamentToken, CategoryToken;
		public int AppId;
		public boolean IsPublic;
		public List<StatisticsItemDTO> Statistics = new ArrayList<>();
	}

	/** Kid is the commercials KID the campaign belongs to (-1 = fallback campaigns). */
	public static class Campaign extends PromoCampaign {
		public int Kid;
	}

	public static class WindowItem extends PromoWindowItemDTO {
		public String Code;
	}

	public static class QuizGroup extends QuizGroupDto {
		public int AppId;
	}

	public static class Quiz extends QuizDto {
		public int GroupId;
	}

	public static class Rank extends RankListItem {
		public int AppId;
	}

	public List<User> users = new ArrayList<>();
	public List<App> apps = new ArrayList<>();
	public List<Favourite> favourites = new ArrayList<>();
	public List<Subscription> subscriptions = new ArrayList<>();
	public List<Article> articles = new ArrayList<>();
	public List<ArticleView> articleViews = new ArrayList<>();
	public Map<String, Upload> uploads = new LinkedHashMap<>();
	public List<Tournament> tournaments = new ArrayList<>();
	public List<Category> categories = new ArrayList<>();
	public List<TourPlayer> players = new ArrayList<>();
	public List<ScheduleRow> schedule = new ArrayList<>();
	public List<Match> matches = new ArrayList<>();
	public List<Campaign> campaigns = new ArrayList<>();
	public List<WindowItem> windowItems = new ArrayList<>();
	public List<QuizGroup> quizGroups = new ArrayList<>();
	public List<Quiz> quizzes = new ArrayList<>();
	public List<QuizUserAnswerDto> quizAnswers = new ArrayList<>();
	public List<WebCamDto> webCams = new ArrayList<>();
	public List<Rank> rankLists = new ArrayList<>();

	private transient String base;
	private transient int lastAppId;

	static final String SEED_BASE = "http://localhost:18480/";
	private static final Pattern DATE_TOKEN = Pattern.compile("\\{\\{d([+-]\\d+)(?: (\\d\\d):(\\d\\d))?(?:\\|([^}]+))?\\}\\}");

	/**
	 * Loads seed.json. Its URLs name http://localhost:18480/ and are moved to {@code base}; dates
	 * written {{d+N HH:mm|pattern}} are N days from today (UTC), in the pattern given, "json" for
	 * /Date(ms+0000)/, or by default the app's article form dd/MM/yyyy HH:mm:ss +00:00.
	 */
	public static Store load(String base) {
		String text = readSeed().replace(SEED_BASE, base);
		ZonedDateTime today = ZonedDateTime.now(ZoneOffset.UTC).withHour(0).withMinute(0).withSecond(0).withNano(0);
		Matcher m = DATE_TOKEN.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			ZonedDateTime d = today.plusDays(Integer.parseInt(m.group(1)));
			if (m.group(2) != null) {
				d = d.withHour(Integer.parseInt(m.group(2))).withMinute(Integer.parseInt(m.group(3)));
			}
			String f = m.group(4) == null ? "dd/MM/yyyy HH:mm:ss xxx" : m.group(4);
			String value = f.equals("json") ? "/Date(" + d.toInstant().toEpochMilli() + "+0000)/" : d.format(DateTimeFormatter.ofPattern(f));
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		Store s = new Gson().fromJson(sb.toString(), Store.class);
		s.base = base;
		return s;
	}

	/** Puts the seed data back (tests call it between cases). */
	public synchronized void reset() {
		Store fresh = load(base);
		try {
			for (Field f : Store.class.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.set(this, f.get(fresh));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readSeed() {
		try {
			String prop = System.getProperty("standin.seed");
			if (prop != null) {
				return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
			}
			try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
				if (in != null) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			// stubs/ is a source folder, so the seed stays beside the sources; look from the working
			// directory and from the compiled classes (target/classes/..).
			File f = new File("stubs/server/seed.json");
			if (!f.exists()) {
				File classes = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				f = new File(classes, "../../stubs/server/seed.json");
			}
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("seed.json of the stand-in server not found", e);
		}
	}

	public String base() {
		return base;
	}

	public User user(int kid) {
		for (User u : users) {
			if (u.KID == kid) return u;
		}
		return null;
	}

	/** By login name or e-mail, case-insensitive. */
	public User userByLogin(String login) {
		for (User u : users) {
			if (login != null && (login.equalsIgnoreCase(u.Username) || login.equalsIgnoreCase(u.Email))) return u;
		}
		return null;
	}

	public App app(int id) {
		for (App a : apps) {
			if (a.Id == id) return a;
		}
		return null;
	}

	public Article article(UUID id) {
		for (Article a : articles) {
			if (a.Id != null && a.Id.equals(id)) return a;
		}
		return null;
	}

	public Match match(String token) {
		for (Match m : matches) {
			if (m.Token.equalsIgnoreCase(token)) return m;
		}
		return null;
	}

	public Tournament tournament(String token) {
		for (Tournament t : tournaments) {
			if (t.Token.equalsIgnoreCase(token)) return t;
		}
		return null;
	}

	/** The app whose menu tree holds the item, or null. */
	public App appOfMenu(int menuId) {
		for (App a : apps) {
			if (menuItem(a, menuId) != null) return a;
		}
		return null;
	}

	public static MenuItemDTO menuItem(App a, int menuId) {
		if (a.MenuSections != null) {
			for (MenuSectionDTO s : a.MenuSections) {
				MenuItemDTO found = find(s.menus, menuId);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static MenuItemDTO find(List<MenuItemDTO> items, int id) {
		if (items != null) {
			for (MenuItemDTO i : items) {
				if (i.Id == id) return i;
				MenuItemDTO c = find(i.Children, id);
				if (c != null) return c;
			}
		}
		return null;
	}

	/** Every menu item of the app, depth first. */
	public static List<MenuItemDTO> allMenuItems(App a) {
		List<MenuItemDTO> out = new ArrayList<>();
		if (a.MenuSections != null) {
			for (MenuSectionDTO s : a.MenuSections) {
				collect(s.menus, out);
			}
		}
		return out;
	}

	static void collect(List<MenuItemDTO> items, List<MenuItemDTO> out) {
		if (items != null) {
			for (MenuItemDTO i : items) {
				out.add(i);
				collect(i.Children, out);
			}
		}
	}

	public int nextKid() {
		int max = 1000;
		for (User u : users) max = Math.max(max, u.KID);
		return max + 1;
	}

	/** Ids of deleted apps are not given again. */
	public int nextAppId() {
		int max = lastAppId;
		for (App a : apps) max = Math.max(max, a.Id);
		return lastAppId = max + 1;
	}

	public int nextMenuId() {
		int max = 0;
		for (App a : apps) {
			for (MenuItemDTO i : allMenuItems(a)) max = Math.max(max, i.Id);
		}
		return max + 1;
	}
}
