/*
 * Answers the app's service calls from the shared Store. register maps each key, such as
 * "user/auth", to a Call, which reads its input from the Req (path arguments, query, body or JSON)
 * and returns a DTO. Where an answer adds fields that depend on the viewer, it first copies the
 * store entry through Gson (copy), so those fields stay out of the Store; writes change the
 * Store's lists in place. Every article list is built by articles, so its viewer rules and
 * newest-first order apply to all of them, though some callers sort the result again or thread it.
 * Failures come back as an Error with Code 1, either alone or inside the answer's DTO.
 */
package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import hr.obdedor.mobileonebaku.dto.AppLinkDTO;
import hr.obdedor.mobileonebaku.dto.ArticleArrayDTO;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.ArticleInsertResultDto;
import hr.obdedor.mobileonebaku.dto.ArticleRequestDto;
import hr.obdedor.mobileonebaku.dto.BooleanDTO;
import hr.obdedor.mobileonebaku.dto.ChangePasswordDto;
import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;
import hr.obdedor.mobileonebaku.dto.DataOwnersArrayDTO;
import hr.obdedor.mobileonebaku.dto.Error;
import hr.obdedor.mobileonebaku.dto.M1AppCreateRequest;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.M1AppRequest;
import hr.obdedor.mobileonebaku.dto.M1AppResultDTO;
import hr.obdedor.mobileonebaku.dto.M1AppSearchRequest;
import hr.obdedor.mobileonebaku.dto.MatchResultDto;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MatchStatisticsDTO;
import hr.obdedor.mobileonebaku.dto.MediaItem;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.dto.MenuSectionDTO;
import hr.obdedor.mobileonebaku.dto.PromoCampaign;
import hr.obdedor.mobileonebaku.dto.PromoCampaignRequestInfo;
import hr.obdedor.mobileonebaku.dto.PromoCampaigns;
import hr.obdedor.mobileonebaku.dto.PromoWindowItemsArrayDTO;
import hr.obdedor.mobileonebaku.dto.RankListItemArrayDTO;
import hr.obdedor.mobileonebaku.dto.RequestDto;
import hr.obdedor.mobileonebaku.dto.ResultDTO;
import hr.obdedor.mobileonebaku.dto.ServiceError;
import hr.obdedor.mobileonebaku.dto.TourScheduleArrayDTO;
import hr.obdedor.mobileonebaku.dto.TourScheduleDTO;
import hr.obdedor.mobileonebaku.dto.TournamentArrayDTO;
import hr.obdedor.mobileonebaku.dto.TournamentDrawsArrayDTO;
import hr.obdedor.mobileonebaku.dto.TournamentMatchesArrayDTO;
import hr.obdedor.mobileonebaku.dto.TournamentPlayersArrayDTO;
import hr.obdedor.mobileonebaku.dto.TournamentsRequestDto;
import hr.obdedor.mobileonebaku.dto.UserArticleViewDto;
import hr.obdedor.mobileonebaku.dto.UserCredentialsDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoArrayDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.dto.UserRightsDto;
import hr.obdedor.mobileonebaku.dto.WebCamArrayDTO;
import hr.obdedor.mobileonebaku.dto.WebCamDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizAnswerDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizGroupDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizGroupInfoArrayDTO;
import hr.obdedor.mobileonebaku.dto.quiz.QuizInfoArrayDTO;
import hr.obdedor.mobileonebaku.dto.quiz.QuizQuestionDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizUserAnswerDto;

import server.StandInServer.Call;
import server.StandInServer.Req;

/**
 * Stand-in server: the calls of the six services, answered from and written to the {@link Store}.
 * A null answer is sent as an empty body (success for the calls the app reads as a bare Error).
 */
class Services {
	private final Store s;

	Services(Store store) {
		this.s = store;
	}

	void register(Map<String, Call> c) {
		// user
		c.put("user/auth", this::auth);
		c.put("user/signup", this::signUp);
		c.put("user/userrights", r -> rights(num(r.arg(0))));
		c.put("user/updateuser", this::updateUser);
		c.put("user/changepassword", this::changePassword);
		c.put("user/subscribe", this::subscribe);
		c.put("user/usersubscriptions", this::userSubscriptions);
		c.put("user/dataownerbloggersxxx", this::bloggers);
		c.put("user/quizgroups2", this::quizGroups);
		c.put("user/groupquizlist", this::groupQuizList);
		c.put("user/commitquizuseranswer", this::commitQuizAnswer);
		// match
		c.put("match/matchscoreasjson", this::matchScore);
		c.put("match/matchstatistics", this::matchStatistics);
		c.put("match/userlivematches2", this::liveMatches);
		// promo
		c.put("promo/useractivepromocampaigns", this::promoCampaigns);
		c.put("promo/promowindowitems", this::promoWindowItems);
		// tour
		c.put("tour/usertournaments3", this::tournaments);
		c.put("tour/tournament", this::tournamentMatches);
		c.put("tour/ranklist2", this::rankList);
		c.put("tour/tournamentcategorymatches", r -> matchList(m -> r.arg(0).equalsIgnoreCase(m.CategoryToken)));
		c.put("tour/tournamentschedule", this::schedule);
		c.put("tour/tournamentcategories", this::categories);
		c.put("tour/tournamentplayers", r -> players(p -> r.arg(0).equalsIgnoreCase(p.TournamentToken)));
		c.put("tour/tournamentcategoryplayers", r -> players(p -> p.CategoryIds.contains(num(r.arg(0)))));
		c.put("tour/livewebcams2", this::webCams);
		// news
		c.put("news/setarticle", this::setArticle);
		c.put("news/updatearticle", this::updateArticle);
		c.put("news/deletearticle", this::deleteArticle);
		c.put("news/banarticle", this::banArticle);
		c.put("news/uploadimage2", this::upload);
		c.put("news/articleviewedbyuser", this::articleViewed);
		c.put("news/articlecomments", this::comments);
		c.put("news/menuarticles", this::menuArticles);
		c.put("news/submenupois", this::subMenuPois);
		c.put("news/connectionsarticles", this::connectionsArticles);
		c.put("news/userarticles2", r -> {
			int kid = num(r.arg(0));
			return articles(kid, a -> a.UserId == kid && a.ArticleType != 12);
		});
		c.put("news/userblog2", r -> {
			RequestDto q = r.json(RequestDto.class);
			return articles(q.Kid, a -> a.UserId == q.Vid && (a.ArticleType == 9 || a.ArticleType == 13));
		});
		c.put("news/usersubscribeddataownerarticles2", this::subscribedArticles);
		c.put("news/dataownerarticles3", r -> ownerArticles(r.json(RequestDto.class), 2));
		c.put("news/dataownerarticles2", r -> ownerArticles(r.json(RequestDto.class), 2));
		c.put("news/dataownertournamentsevents2", r -> ownerArticles(r.json(RequestDto.class), 6, 4));
		c.put("news/dataownertournamentspromo2", r -> ownerArticles(r.json(RequestDto.class), 7, 5));
		c.put("news/dataownertournamentarticlesbyappid", r -> {
			RequestDto q = r.json(RequestDto.class);
			return articles(q.Kid, a -> a.ArticleType == 1 && a.Code != null && s.tournament(a.Code) != null && s.tournament(a.Code).DataOwnerId == q.Vid);
		});
		c.put("news/tournamentarticles3", r -> codeArticles(r.json(RequestDto.class), true, 1, 10));
		c.put("news/tournamentevents3", r -> codeArticles(r.json(RequestDto.class), true, 4));
		c.put("news/tournamentpromo3", r -> codeArticles(r.json(RequestDto.class), true, 5));
		c.put("news/matcharticles3", r -> codeArticles(r.json(RequestDto.class), false, 3));
		// m1
		c.put("m1/appdetails", this::appDetails);
		c.put("m1/getmyapps", r -> myApps(r.json(M1AppRequest.class).UserKid));
		c.put("m1/getfavoriteapps", r -> favourites(r.json(M1AppRequest.class).UserKid));
		c.put("m1/addfavoriteapp", r -> favourite(r.json(M1AppRequest.class), true));
		c.put("m1/removefavoriteapp", r -> favourite(r.json(M1AppRequest.class), false));
		c.put("m1/appsearchmenus", this::searchApps);
		c.put("m1/appcreate", this::appCreate);
		c.put("m1/appcreateforanotheruser", this::appCreateForAnotherUser);
		c.put("m1/appdelete", this::appDelete);
	}

	// ---------------------------------------------------------------- helpers

	static Error err(String description) {
		Error e = new Error();
		e.Code = 1;
		e.Description = description;
		return e;
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return Integer.MIN_VALUE;
		}
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	private static <T> T copy(Object o, Class<T> c) {
		return StandInServer.GSON.fromJson(StandInServer.GSON.toJson(o), c);
	}

	private boolean isAdmin(int kid, Store.App a) {
		return a != null && (a.Admins.contains(kid) || a.M1Admins.contains(kid));
	}

	private boolean subscribed(int kid, int ownerId) {
		for (Store.Subscription x : s.subscriptions) {
			if (x.UserKid == kid && x.DataOwnerId == ownerId) return true;
		}
		return false;
	}

	private boolean isFavourite(int kid, int appId) {
		for (Store.Favourite f : s.favourites) {
			if (f.UserKid == kid && f.AppId == appId) return true;
		}
		return false;
	}

	/** Ids of the apps the app's connection menus (type 11) point to. */
	private Set<Integer> connections(int appId) {
		Set<Integer> ids = new HashSet<>();
		Store.App a = s.app(appId);
		if (a != null) {
			for (MenuItemDTO i : Store.allMenuItems(a)) {
				if (i.TypeId == 11 && i.Children != null) {
					for (MenuItemDTO c : i.Children) ids.add(c.ConnectionKID);
				}
			}
		}
		return ids;
	}

	private String url(String v) {
		return v != null && !v.contains("/") && !v.equals("-") ? s.base() + "uploads/" + v : v;
	}

	/** Sort key of the app's date forms (dd/MM/yyyy HH:mm:ss[ ZZ], dd.MM.yyyy HH:mm:ss). */
	static long time(String v) {
		if (v != null) {
			v = v.trim();
			try {
				return OffsetDateTime.parse(v, DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss xxx")).toInstant().toEpochMilli();
			} catch (RuntimeException e) {
				for (String p : new String[] { "dd/MM/yyyy HH:mm:ss", "dd.MM.yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss" }) {
					try {
						return LocalDateTime.parse(v, DateTimeFormatter.ofPattern(p)).toInstant(ZoneOffset.UTC).toEpochMilli();
					} catch (RuntimeException ignored) {
					}
				}
			}
		}
		return 0;
	}

	private static String now() {
		return OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss xxx"));
	}

	// ---------------------------------------------------------------- user service

	private Store.User newUser(String login) {
		Store.User u = new Store.User();
		u.KID = s.nextKid();
		u.Username = login;
		u.Email = login;
		u.Guid = UUID.randomUUID();
		s.users.add(u);
		return u;
	}

	private UserInfoDTO info(Store.User u) {
		UserInfoDTO d = new UserInfoDTO();
		d.KID = u.KID;
		d.Guid = u.Guid;
		d.Name = u.Name;
		d.LastName = u.LastName;
		d.Email = u.Email;
		d.YearOfBirth = u.YearOfBirth;
		d.Gender = u.Gender;
		d.ProfileImageURL = u.ProfileImageURL;
		d.CanUseCourtTracker = u.CanUseCourtTracker;
		d.IsTourAdmin = u.IsTourAdmin;
		d.UserRights = rights(u.KID);
		d.IsDataOwnerAdmin = u.IsDataOwnerAdmin || !d.UserRights.DataOwnersAdmin.isEmpty();
		return d;
	}

	private UserInfoDTO infoError(String description) {
		UserInfoDTO d = new UserInfoDTO();
		d.Error = err(description);
		return d;
	}

	private Object auth(Req r) throws Exception {
		UserCredentialsDTO c = r.json(UserCredentialsDTO.class);
		if (blank(c.Username) || blank(c.Password)) return infoError("Username and password are required");
		Store.User u = s.userByLogin(c.Username);
		if (c.LoginType == 2) {
			// Facebook: the e-mail and the Facebook user id; a new e-mail gets an account.
			if (u == null) u = newUser(c.Username);
			if (u.FacebookId == null) u.FacebookId = c.Password;
			if (!u.FacebookId.equals(c.Password)) return infoError("This e-mail belongs to another Facebook account");
		} else if (u == null || u.Password == null || !u.Password.equals(c.Password)) {
			return infoError("Wrong username or password");
		}
		return info(u);
	}

	private Object signUp(Req r) throws Exception {
		hr.obdedor.mobileonebaku.dto.User d = r.json(hr.obdedor.mobileonebaku.dto.User.class);
		String email = blank(d.Email) ? d.Username : d.Email;
		if (blank(email) || !email.contains("@")) return infoError("A valid e-mail is required");
		if (d.Password == null || d.Password.length() < 6) return infoError("The password needs at least 6 characters");
		if (s.userByLogin(email) != null || s.userByLogin(d.Username) != null) return infoError("User already exists");
		Store.User u = newUser(blank(d.Username) ? email : d.Username);
		u.Email = email;
		u.Password = d.Password;
		u.Name = d.FirstName;
		u.LastName = d.LastName;
		u.YearOfBirth = d.YearOfBirth;
		u.Gender = d.Gender;
		u.ReceiveNotifications = d.ReceiveNotifications;
		return info(u);
	}

	private UserRightsDto rights(int kid) {
		UserRightsDto d = new UserRightsDto();
		d.DataOwnersAdmin = new ArrayList<>();
		for (Store.App a : s.apps) {
			if (a.Admins.contains(kid)) d.DataOwnersAdmin.add(owner(a, kid));
		}
		return d;
	}

	private static BooleanDTO bool(String error) {
		BooleanDTO b = new BooleanDTO();
		b.Result = error == null;
		b.Error = error == null ? null : err(error);
		return b;
	}

	private Object updateUser(Req r) throws Exception {
		hr.obdedor.mobileonebaku.dto.User d = r.json(hr.obdedor.mobileonebaku.dto.User.class);
		Store.User u = s.user(d.Kid);
		if (u == null) return bool("Unknown user");
		if (u.KID == Store.GUEST_KID) return bool("The guest profile cannot be changed");
		if (d.Email != null) {
			if (!d.Email.contains("@")) return bool("Invalid e-mail");
			Store.User other = s.userByLogin(d.Email);
			if (other != null && other != u) return bool("The e-mail is used by another user");
			u.Email = d.Email;
		}
		u.Name = d.FirstName;
		u.LastName = d.LastName;
		u.YearOfBirth = d.YearOfBirth;
		u.Gender = d.Gender;
		u.ReceiveNotifications = d.ReceiveNotifications;
		return bool(null);
	}

	private Object changePassword(Req r) throws Exception {
		ChangePasswordDto d = r.json(ChangePasswordDto.class);
		Store.User u = s.user(d.Kid);
		if (u == null) return bool("Unknown user");
		if (u.KID == Store.GUEST_KID) return bool("The guest password cannot be changed");
		if (d.Password == null || d.Password.length() < 6) return bool("The password needs at least 6 characters");
		u.Password = d.Password;
		return bool(null);
	}

	private Object subscribe(Req r) throws Exception {
		RequestDto d = r.json(RequestDto.class);
		Store.App a = s.app(d.Vid);
		if (s.user(d.Kid) == null) return bool("Unknown user");
		if (d.Kid == Store.GUEST_KID) return bool("Guests cannot subscribe; please register");
		if (a == null || !a.Subscribable) return bool("Unknown data owner");
		if (!subscribed(d.Kid, d.Vid)) {
			Store.Subscription x = new Store.Subscription();
			x.UserKid = d.Kid;
			x.DataOwnerId = d.Vid;
			s.subscriptions.add(x);
		}
		return bool(null);
	}

	private DataOwnerDTO owner(Store.App a, int kid) {
		DataOwnerDTO d = new DataOwnerDTO();
		d.Id = a.Id;
		d.OwnerId = a.OwnerKid;
		d.OwnerName = a.OwnerName;
		d.Name = a.Name;
		d.ShortName = a.ShortName;
		d.Color = a.Color;
		d.ImageUrl = a.Logo;
		d.SplashUrl = a.SplashUrl;
		d.IsUserSubscribed = subscribed(kid, a.Id);
		d.IsUserAdmin = a.Admins.contains(kid);
		d.IsUserBlogger = a.Bloggers.contains(kid);
		d.IsM1Admin = a.M1Admins.contains(kid);
		for (Store.Tournament t : s.tournaments) {
			if (t.DataOwnerId == a.Id) {
				if (t.TournamentStageType == 5 || t.IsCompleted) d.NumberOfCompletedTournaments++;
				else d.NumberOfActiveTournaments++;
			}
		}
		return d;
	}

	private Object userSubscriptions(Req r) throws Exception {
		TournamentsRequestDto d = r.json(TournamentsRequestDto.class);
		DataOwnersArrayDTO out = new DataOwnersArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.App a : s.apps) {
			if (a.Subscribable && (d.Vid == 0 || a.Id == d.Vid || a.CreatorAppId == d.Vid)) out.Result.add(owner(a, d.Kid));
		}
		return out;
	}

	private Object bloggers(Req r) throws Exception {
		TournamentsRequestDto d = r.json(TournamentsRequestDto.class);
		UserInfoArrayDTO out = new UserInfoArrayDTO();
		Store.App a = s.app(d.Vid);
		if (a == null) {
			out.Error = err("Unknown app");
			return out;
		}
		out.Result = new ArrayList<>();
		for (int kid : a.Bloggers) {
			if (s.user(kid) != null) out.Result.add(info(s.user(kid)));
		}
		return out;
	}

	private Object quizGroups(Req r) throws Exception {
		RequestDto d = r.json(RequestDto.class);
		QuizGroupInfoArrayDTO out = new QuizGroupInfoArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.QuizGroup g : s.quizGroups) {
			if (g.AppId == d.Vid) {
				QuizGroupDto c = copy(g, QuizGroupDto.class);
				c.Quizzes = new ArrayList<>();
				out.Result.add(c);
			}
		}
		return out;
	}

	private Object groupQuizList(Req r) throws Exception {
		RequestDto d = r.json(RequestDto.class);
		boolean known = false;
		for (Store.QuizGroup g : s.quizGroups) known |= g.Id == d.Vid;
		QuizInfoArrayDTO out = new QuizInfoArrayDTO();
		if (!known) {
			out.Error = err("Unknown quiz group");
			return out;
		}
		out.Result = new ArrayList<>();
		for (Store.Quiz q : s.quizzes) {
			if (q.GroupId != d.Vid) continue;
			QuizDto c = copy(q, QuizDto.class);
			for (QuizQuestionDto question : c.Questions) {
				for (QuizAnswerDto answer : question.Answers) {
					for (QuizUserAnswerDto ua : s.quizAnswers) {
						if (ua.KID == d.Kid && ua.QuizAnswerId == answer.Id) answer.UserAnswer = ua;
					}
				}
			}
			out.Result.add(c);
		}
		return out;
	}

	/** Keeps one answer per user and question. */
	private Object commitQuizAnswer(Req r) throws Exception {
		QuizUserAnswerDto d = r.json(QuizUserAnswerDto.class);
		if (s.user(d.KID) == null) return err("Unknown user");
		for (Store.Quiz q : s.quizzes) {
			for (QuizQuestionDto question : q.Questions) {
				Set<Integer> ids = new HashSet<>();
				for (QuizAnswerDto a : question.Answers) ids.add(a.Id);
				if (ids.contains(d.QuizAnswerId)) {
					s.quizAnswers.removeIf(x -> x.KID == d.KID && ids.contains(x.QuizAnswerId));
					d.Id = s.quizAnswers.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
					s.quizAnswers.add(d);
					return null;
				}
			}
		}
		return err("Unknown answer");
	}

	// ---------------------------------------------------------------- match service

	private Object matchScore(Req r) {
		MatchResultDto out = new MatchResultDto();
		Store.Match m = s.match(r.arg(0));
		if (m == null) {
			out.Error = new ServiceError();
			out.Error.Code = 1;
			out.Error.Description = "Unknown match";
		}
		out.MatchScore = m;
		return out;
	}

	private Object matchStatistics(Req r) {
		MatchStatisticsDTO out = new MatchStatisticsDTO();
		Store.Match m = s.match(r.arg(0));
		if (m == null) out.Error = err("Unknown match");
		else out.Items.addAll(m.Statistics);
		return out;
	}

	/** UserLiveMatches2/json/{appId}: public unfinished matches of the app and its tournaments, a bare array. */
	private Object liveMatches(Req r) {
		int appId = num(r.arg(r.args.size() - 1));
		List<MatchScore> out = new ArrayList<>();
		for (Store.Match m : s.matches) {
			Store.Tournament t = m.TournamentToken == null ? null : s.tournament(m.TournamentToken);
			if (m.IsPublic && !m.IsFinished && (m.AppId == appId || (t != null && t.DataOwnerId == appId))) out.add(m);
		}
		return out;
	}

	// ---------------------------------------------------------------- promo service

	/** Campaign dates: yyyy-M-d HH:mm:ss or yyyy-M-d; -1 when unreadable. */
	private static long promoTime(String v) {
		try {
			return LocalDateTime.parse(v.trim(), DateTimeFormatter.ofPattern("yyyy-M-d HH:mm:ss")).toInstant(ZoneOffset.UTC).toEpochMilli();
		} catch (RuntimeException e) {
			try {
				return LocalDate.parse(v.trim(), DateTimeFormatter.ofPattern("yyyy-M-d")).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
			} catch (RuntimeException e2) {
				return -1;
			}
		}
	}

	private Object promoCampaigns(Req r) throws Exception {
		PromoCampaignRequestInfo d = r.json(PromoCampaignRequestInfo.class);
		long now = System.currentTimeMillis();
		PromoCampaigns out = new PromoCampaigns();
		for (Store.Campaign c : s.campaigns) {
			boolean running = (c.StartDate == null || promoTime(c.StartDate) <= now) && (c.EndDate == null || promoTime(c.EndDate) > now);
			if (c.Kid != d.KID || !c.IsActive || !running) continue;
			PromoCampaign pc = copy(c, PromoCampaign.class);
			pc.Items.removeIf(i -> !i.IsActive || (d.PromoClientType != 0 && i.PromoClientType != d.PromoClientType));
			if (!pc.Items.isEmpty()) out.Items.add(pc);
		}
		return out;
	}

	private Object promoWindowItems(Req r) {
		PromoWindowItemsArrayDTO out = new PromoWindowItemsArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.WindowItem w : s.windowItems) {
			if (r.arg(0).equalsIgnoreCase(w.Code)) out.Result.add(w);
		}
		return out;
	}

	// ---------------------------------------------------------------- tour service

	private Object tournaments(Req r) throws Exception {
		TournamentsRequestDto d = r.json(TournamentsRequestDto.class);
		TournamentArrayDTO out = new TournamentArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.Tournament t : s.tournaments) {
			if (d.Vid == 0 || t.DataOwnerId == d.Vid) out.Result.add(t);
		}
		return out;
	}

	/** Tournament/{LiveMatches|CompletedMatches}/{code}/json */
	private Object tournamentMatches(Req r) {
		String status = r.arg(0);
		if (s.tournament(r.arg(1)) == null || !(status.equalsIgnoreCase("LiveMatches") || status.equalsIgnoreCase("CompletedMatches"))) {
			TournamentMatchesArrayDTO out = new TournamentMatchesArrayDTO();
			out.Error = err("Unknown tournament or status");
			return out;
		}
		boolean finished = status.equalsIgnoreCase("CompletedMatches");
		return matchList(m -> r.arg(1).equalsIgnoreCase(m.TournamentToken) && m.IsFinished == finished);
	}

	private Object matchList(Predicate<Store.Match> p) {
		TournamentMatchesArrayDTO out = new TournamentMatchesArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.Match m : s.matches) {
			if (p.test(m)) out.Result.add(m);
		}
		return out;
	}

	private Object rankList(Req r) {
		RankListItemArrayDTO out = new RankListItemArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.Rank x : s.rankLists) {
			if (x.AppId == num(r.arg(0))) out.Result.add(x);
		}
		return out;
	}

	/** Order of play, by court (numbers as numbers), then time. */
	private Object schedule(Req r) {
		TourScheduleArrayDTO out = new TourScheduleArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.ScheduleRow x : s.schedule) {
			if (r.arg(0).equalsIgnoreCase(x.TournamentToken)) out.Result.add(x);
		}
		out.Result.sort(Comparator.comparing((TourScheduleDTO x) -> x.Court, (a, b) -> {
			int na = num(a), nb = num(b);
			return na != Integer.MIN_VALUE && nb != Integer.MIN_VALUE ? Integer.compare(na, nb) : a.compareTo(b);
		}).thenComparing(x -> x.Time == null ? "" : x.Time));
		return out;
	}

	private Object categories(Req r) {
		TournamentDrawsArrayDTO out = new TournamentDrawsArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.Category c : s.categories) {
			if (r.arg(0).equalsIgnoreCase(c.TournamentToken)) out.Result.add(c);
		}
		return out;
	}

	private Object players(Predicate<Store.TourPlayer> p) {
		TournamentPlayersArrayDTO out = new TournamentPlayersArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.TourPlayer x : s.players) {
			if (p.test(x)) out.Result.add(x);
		}
		return out;
	}

	/** Cams of the app and of the apps it connects to. */
	private Object webCams(Req r) {
		int appId = num(r.arg(0));
		Set<Integer> apps = connections(appId);
		apps.add(appId);
		WebCamArrayDTO out = new WebCamArrayDTO();
		out.Result = new ArrayList<>();
		for (WebCamDto w : s.webCams) {
			if (apps.contains(w.AppId)) {
				if (w.AppName == null && s.app(w.AppId) != null) w.AppName = s.app(w.AppId).Name;
				out.Result.add(w);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- news service

	/**
	 * Articles matching the filter as the viewer sees them: banned ones only for their author and
	 * the app's admins; IsEditable/IsAdmin per viewer; newest first.
	 */
	private ArticleArrayDTO articles(int viewer, Predicate<Store.Article> p) {
		ArticleArrayDTO out = new ArticleArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.Article a : s.articles) {
			if (!p.test(a)) continue;
			Store.App app = s.app(a.AppId);
			boolean author = a.UserId == viewer && viewer != 0 && viewer != Store.GUEST_KID;
			if (a.IsBanned && !author && !isAdmin(viewer, app)) continue;
			ArticleDTO c = copy(a, ArticleDTO.class);
			c.IsEditable = author;
			c.IsAdmin = isAdmin(viewer, app);
			if (app != null) {
				c.DataOwner = new DataOwnerDTO();
				c.DataOwner.Id = app.Id;
				c.DataOwner.Name = app.Name;
				c.DataOwner.ShortName = app.ShortName;
				c.DataOwner.Color = app.Color;
				c.DataOwner.ImageUrl = app.Logo;
			}
			out.Result.add(c);
		}
		out.Result.sort((x, y) -> Long.compare(time(y.PublishedDate), time(x.PublishedDate)));
		return out;
	}

	private Object menuArticles(Req r) throws Exception {
		ArticleRequestDto d = r.json(ArticleRequestDto.class);
		return articles(d.UserKid, a -> a.MenuItemId == d.MenuId && a.ArticleType != 12 && (d.ArticleTypeId == 0 || a.ArticleType == d.ArticleTypeId));
	}

	/** POIs with a position on the menu or any menu below it. */
	private Object subMenuPois(Req r) throws Exception {
		ArticleRequestDto d = r.json(ArticleRequestDto.class);
		Set<Integer> menus = new HashSet<>();
		menus.add(d.MenuId);
		Store.App app = s.appOfMenu(d.MenuId);
		if (app != null) {
			List<MenuItemDTO> below = new ArrayList<>();
			Store.collect(Store.menuItem(app, d.MenuId).Children, below);
			for (MenuItemDTO i : below) menus.add(i.Id);
		}
		return articles(d.UserKid, a -> a.ArticleType == 11 && menus.contains(a.MenuItemId) && (a.Latitude != 0 || a.Longitude != 0));
	}

	/** Articles of one type from the app and the apps it connects to, featured first. */
	private Object connectionsArticles(Req r) throws Exception {
		ArticleRequestDto d = r.json(ArticleRequestDto.class);
		Set<Integer> apps = connections(d.AppId);
		apps.add(d.AppId);
		ArticleArrayDTO out = articles(d.UserKid, a -> a.ArticleType == d.ArticleTypeId && apps.contains(a.AppId));
		out.Result.sort(Comparator.comparing((ArticleDTO a) -> !a.IsFeatured));
		return out;
	}

	/** News of the data owners the user subscribed to; without subscriptions the featured news. */
	private Object subscribedArticles(Req r) throws Exception {
		RequestDto d = r.json(RequestDto.class);
		Set<Integer> owners = new HashSet<>();
		for (Store.Subscription x : s.subscriptions) {
			if (x.UserKid == d.Kid) owners.add(x.DataOwnerId);
		}
		return articles(d.Kid, a -> a.ArticleType == 2 && (owners.isEmpty() ? a.IsFeatured : owners.contains(a.AppId)));
	}

	/** The app's articles of those types, grouped in the order of the types (the calendar takes a list's kind from its first item). */
	private Object ownerArticles(RequestDto d, Integer... types) {
		List<Integer> t = Arrays.asList(types);
		ArticleArrayDTO out = articles(d.Kid, a -> a.AppId == d.Vid && t.contains(a.ArticleType));
		out.Result.sort(Comparator.comparing((ArticleDTO a) -> t.indexOf(a.ArticleType)));
		return out;
	}

	private Object codeArticles(RequestDto d, boolean tournament, Integer... types) {
		List<Integer> t = Arrays.asList(types);
		String code = tournament ? d.TournamentCode : d.MatchCode;
		return articles(d.Kid, a -> t.contains(a.ArticleType) && a.Code != null && a.Code.equalsIgnoreCase(code));
	}

	/** The owning app: that of the menu, of the parent article, the app id in Code, or the tournament's/match's. */
	private int owningApp(ArticleDTO a) {
		Store.App byMenu = a.MenuItemId > 0 ? s.appOfMenu(a.MenuItemId) : null;
		if (byMenu != null) return byMenu.Id;
		Store.Article parent = a.ParentId == null ? null : s.article(a.ParentId);
		if (parent != null) return parent.AppId;
		if (a.Code != null) {
			if (s.app(num(a.Code)) != null) return num(a.Code);
			if (s.tournament(a.Code) != null) return s.tournament(a.Code).DataOwnerId;
			if (s.match(a.Code) != null) return s.match(a.Code).AppId;
		}
		return 0;
	}

	private void media(ArticleDTO a) {
		if (a.MediaItems != null) {
			for (MediaItem m : a.MediaItems) m.Url = url(m.Url);
		}
	}

	private Object setArticle(Req r) throws Exception {
		Store.Article a = r.json(Store.Article.class);
		if (a.Id == null) a.Id = UUID.randomUUID();
		if (s.article(a.Id) != null) {
			ArticleInsertResultDto e = new ArticleInsertResultDto();
			e.Error = err("The article exists already");
			return e;
		}
		Store.User u = s.user(a.UserId);
		if (blank(a.Author) && u != null) a.Author = u.Name != null ? (u.Name + (u.LastName != null ? " " + u.LastName : "")) : u.Username;
		if (blank(a.Username) && u != null) a.Username = u.Username;
		if (blank(a.PublishedDate)) a.PublishedDate = now();
		a.ImageUrl = url(a.ImageUrl);
		a.ThumbnailUrl = a.ImageUrl;
		if (a.MediaItems == null) a.MediaItems = new ArrayList<>();
		media(a);
		a.IsBanned = false;
		a.AppId = owningApp(a);
		s.articles.add(a);
		ArticleInsertResultDto out = new ArticleInsertResultDto();
		out.ImageUrl = a.ImageUrl;
		out.ThumbnailUrl = a.ThumbnailUrl;
		return out;
	}

	/** Replaces the article; "-" keeps the image, null media keep the gallery; owner fields stay. */
	private Object updateArticle(Req r) throws Exception {
		Store.Article a = r.json(Store.Article.class);
		Store.Article old = a.Id == null ? null : s.article(a.Id);
		if (old == null) return err("Unknown article");
		a.AppId = old.AppId;
		a.UserId = old.UserId;
		a.ParentId = old.ParentId;
		a.IsBanned = old.IsBanned;
		if (a.ArticleType == 0) a.ArticleType = old.ArticleType;
		if (a.Code == null) a.Code = old.Code;
		if (a.MenuItemId == 0) a.MenuItemId = old.MenuItemId;
		if (blank(a.Author)) a.Author = old.Author;
		if (blank(a.Username)) a.Username = old.Username;
		if (a.AppLink == null) a.AppLink = old.AppLink;
		a.ImageUrl = "-".equals(a.ImageUrl) ? old.ImageUrl : url(a.ImageUrl);
		a.ThumbnailUrl = a.ImageUrl;
		if (a.MediaItems == null) a.MediaItems = old.MediaItems;
		media(a);
		s.articles.set(s.articles.indexOf(old), a);
		return null;
	}

	private Object deleteArticle(Req r) {
		Store.Article a = s.article(uuid(r.arg(0)));
		if (a == null) return err("Unknown article");
		Set<UUID> gone = new HashSet<>();
		gone.add(a.Id);
		for (boolean more = true; more;) {
			more = false;
			for (Store.Article x : s.articles) {
				if (x.ParentId != null && gone.contains(x.ParentId) && gone.add(x.Id)) more = true;
			}
		}
		s.articles.removeIf(x -> gone.contains(x.Id));
		return null;
	}

	private Object banArticle(Req r) {
		Store.Article a = s.article(uuid(r.arg(0)));
		if (a == null) return err("Unknown article");
		a.IsBanned = true;
		return null;
	}

	private static UUID uuid(String v) {
		try {
			return UUID.fromString(v.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** UploadImage2?fn=&un=&media=: the raw file bytes, or the first part of a multipart body. */
	private Object upload(Req r) {
		String fn = r.query.get("fn");
		if (blank(fn) || fn.contains("/")) return err("File name missing");
		byte[] bytes = r.body;
		String type = r.contentType == null ? "" : r.contentType;
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && b > 0) {
			String body = new String(bytes, StandardCharsets.ISO_8859_1);
			String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
			int start = body.indexOf("\r\n\r\n", body.indexOf(boundary)) + 4;
			int end = body.indexOf("\r\n" + boundary, start);
			bytes = start >= 4 && end > start ? Arrays.copyOfRange(bytes, start, end) : new byte[0];
		}
		Store.Upload u = new Store.Upload();
		u.User = r.query.get("un");
		u.Media = Boolean.parseBoolean(r.query.get("media"));
		u.Bytes = bytes;
		s.uploads.put(fn, u);
		ArticleInsertResultDto out = new ArticleInsertResultDto();
		out.ImageUrl = url(fn);
		return out;
	}

	/** Once per user and article. */
	private Object articleViewed(Req r) throws Exception {
		UserArticleViewDto d = r.json(UserArticleViewDto.class);
		if (d.ArticleGuid == null || s.article(d.ArticleGuid) == null) return err("Unknown article");
		for (Store.ArticleView v : s.articleViews) {
			if (v.Kid == d.Kid && v.ArticleGuid.equals(d.ArticleGuid)) return null;
		}
		Store.ArticleView v = new Store.ArticleView();
		v.Kid = d.Kid;
		v.ArticleGuid = d.ArticleGuid;
		v.Imei = d.Imei;
		s.articleViews.add(v);
		return null;
	}

	/** Body: the article id as a JSON string. Thread order: each comment, then its replies, oldest first. */
	private Object comments(Req r) throws Exception {
		UUID id = uuid(String.valueOf(r.json(String.class)));
		ArticleArrayDTO out = new ArticleArrayDTO();
		if (id == null) {
			out.Error = err("Article id missing");
			return out;
		}
		out.Result = new ArrayList<>();
		thread(id, articles(0, a -> a.ArticleType == 12 && a.ParentId != null).Result, out.Result);
		return out;
	}

	private static void thread(UUID parent, List<ArticleDTO> all, List<ArticleDTO> out) {
		List<ArticleDTO> level = new ArrayList<>();
		for (ArticleDTO a : all) {
			if (parent.equals(a.ParentId)) level.add(a);
		}
		level.sort(Comparator.comparingLong(a -> time(a.PublishedDate)));
		for (ArticleDTO a : level) {
			out.add(a);
			thread(a.Id, all, out);
		}
	}

	// ---------------------------------------------------------------- M1 service

	private Object appDetails(Req r) throws Exception {
		M1AppRequest d = r.json(M1AppRequest.class);
		M1AppResultDTO out = new M1AppResultDTO();
		Store.App a = s.app(d.AppId);
		if (a == null) {
			out.Error = err("Unknown app");
			return out;
		}
		M1AppDTO c = copy(a, M1AppDTO.class);
		c.DataOwner = owner(a, d.UserKid);
		if (c.MenuSections != null) {
			List<MenuItemDTO> items = new ArrayList<>();
			for (MenuSectionDTO sec : c.MenuSections) Store.collect(sec.menus, items);
			for (MenuItemDTO i : items) {
				if (i.ConnectionKID > 0) i.IsFavorite = isFavourite(d.UserKid, i.ConnectionKID);
			}
		}
		out.Result = c;
		return out;
	}

	/** An app as a menu item (connections, favourites, search, my apps). */
	private MenuItemDTO appItem(Store.App a, int kid) {
		MenuItemDTO i = new MenuItemDTO();
		i.Id = a.Id;
		i.AppId = a.CreatorAppId > 0 ? a.CreatorAppId : a.Id;
		i.ConnectionKID = a.Id;
		i.TypeId = 31;
		i.Text = a.Name;
		i.FullName = a.Name;
		i.Subtitle = a.OwnerName;
		i.Icon = a.Logo;
		i.Displayed = true;
		i.IsFavorite = isFavourite(kid, a.Id);
		return i;
	}

	private MenuItemsArrayDTO items(int kid, Predicate<Store.App> p) {
		MenuItemsArrayDTO out = new MenuItemsArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.App a : s.apps) {
			if (p.test(a)) out.Result.add(appItem(a, kid));
		}
		return out;
	}

	private MenuItemsArrayDTO myApps(int kid) {
		return items(kid, a -> a.OwnerKid == kid || a.Admins.contains(kid));
	}

	private MenuItemsArrayDTO favourites(int kid) {
		MenuItemsArrayDTO out = new MenuItemsArrayDTO();
		out.Result = new ArrayList<>();
		for (Store.Favourite f : s.favourites) {
			if (f.UserKid == kid && s.app(f.AppId) != null) out.Result.add(appItem(s.app(f.AppId), kid));
		}
		return out;
	}

	private Object favourite(M1AppRequest d, boolean add) {
		if (s.user(d.UserKid) == null || s.app(d.AppId) == null) {
			MenuItemsArrayDTO out = favourites(d.UserKid);
			out.Error = err("Unknown user or app");
			return out;
		}
		if (add && !isFavourite(d.UserKid, d.AppId)) {
			Store.Favourite f = new Store.Favourite();
			f.UserKid = d.UserKid;
			f.AppId = d.AppId;
			s.favourites.add(f);
		} else if (!add) {
			s.favourites.removeIf(f -> f.UserKid == d.UserKid && f.AppId == d.AppId);
		}
		return favourites(d.UserKid);
	}

	private Object searchApps(Req r) throws Exception {
		M1AppSearchRequest d = r.json(M1AppSearchRequest.class);
		if (blank(d.Criteria)) return items(d.UserId, a -> false);
		String c = d.Criteria.trim().toLowerCase(Locale.ROOT);
		return items(d.UserId, a -> a.Name != null && a.Name.toLowerCase(Locale.ROOT).contains(c));
	}

	private MenuItemDTO menu(int id, int appId, int type, String text, boolean isDefault) {
		MenuItemDTO i = new MenuItemDTO();
		i.Id = id;
		i.AppId = appId;
		i.TypeId = type;
		i.Text = text;
		i.FullName = text;
		i.Default = isDefault;
		i.Displayed = true;
		i.Icon = s.base() + "img/menu-" + type + ".png";
		return i;
	}

	/** A new app with its own data owner and a starting menu (news, places, events, account). */
	private Store.App newApp(String name, Store.User owner, int creatorAppId) {
		Store.App a = new Store.App();
		a.Id = s.nextAppId();
		a.Name = name.trim();
		a.ShortName = a.Name;
		a.OwnerKid = owner.KID;
		a.OwnerName = owner.Name != null ? owner.Name : owner.Username;
		a.Admins.add(owner.KID);
		a.Bloggers.add(owner.KID);
		a.CreatorAppId = creatorAppId;
		a.Color = "#455A64";
		a.Logo = s.base() + "img/app-" + a.Id + ".png";
		a.MenuImage = a.Logo;
		int id = s.nextMenuId();
		MenuSectionDTO sec = new MenuSectionDTO();
		sec.Name = a.Name;
		sec.Displayed = true;
		sec.menus = new ArrayList<>(Arrays.asList(menu(id, a.Id, 9, "News", true), menu(id + 1, a.Id, 10, "Places", false),
				menu(id + 2, a.Id, 4, "Events", false), menu(id + 3, a.Id, 15, "Account", false)));
		a.MenuSections = new ArrayList<>();
		a.MenuSections.add(sec);
		s.apps.add(a);
		return a;
	}

	private Object appCreate(Req r) throws Exception {
		M1AppCreateRequest d = r.json(M1AppCreateRequest.class);
		Store.User u = s.user(d.UserKid);
		MenuItemsArrayDTO out;
		if (u == null || u.KID == Store.GUEST_KID || blank(d.Name)) {
			out = myApps(d.UserKid);
			out.Error = err(blank(d.Name) ? "The app needs a name" : "Only registered users can create apps");
			return out;
		}
		newApp(d.Name, u, d.CreatorAppId);
		return myApps(d.UserKid);
	}

	/**
	 * An app for the user with AdminEmail (created when unknown, the activation code as password),
	 * connected under the creator app and, when asked by a POI, linked from it.
	 */
	private Object appCreateForAnotherUser(Req r) throws Exception {
		M1AppCreateRequest d = r.json(M1AppCreateRequest.class);
		Store.App creator = s.app(d.CreatorAppId);
		if (blank(d.Name) || blank(d.AdminEmail) || !d.AdminEmail.contains("@")) return err("Name and a valid admin e-mail are required");
		if (creator == null || !isAdmin(d.UserKid, creator)) return err("Only the admins of the app can create apps for others");
		Store.Article poi = d.ArticleId == null ? null : s.article(d.ArticleId);
		if (d.ArticleId != null && poi == null) return err("Unknown article");
		Store.User admin = s.userByLogin(d.AdminEmail);
		if (admin == null) {
			admin = newUser(d.AdminEmail.trim());
			admin.Password = d.ActivationCode;
		}
		Store.App a = newApp(d.Name, admin, creator.Id);
		a.AdminEmail = d.AdminEmail;
		a.ActivationCode = d.ActivationCode;
		for (MenuItemDTO i : Store.allMenuItems(creator)) {
			if (i.TypeId == 11) {
				if (i.Children == null) i.Children = new ArrayList<>();
				MenuItemDTO link = appItem(a, 0);
				link.Id = s.nextMenuId();
				link.AppId = creator.Id;
				link.ParentId = i.Id;
				link.Level = i.Level + 1;
				i.Children.add(link);
				break;
			}
		}
		if (poi != null) {
			poi.AppLink = new AppLinkDTO();
			poi.AppLink.AppId = a.Id;
			poi.AppLink.Logo = a.Logo;
			poi.AppLink.Name = a.Name;
		}
		return null;
	}

	static String md5(String v) throws Exception {
		byte[] h = MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, h));
	}

	/** Only the owner deletes, with Code = md5(md5(name + logo)) in hex. */
	private Object appDelete(Req r) throws Exception {
		M1AppRequest d = r.json(M1AppRequest.class);
		ResultDTO out = new ResultDTO();
		Store.App a = s.app(d.AppId);
		if (a == null || a.OwnerKid != d.UserKid) out.Error = err("Only the owner can delete the app");
		else if (d.Code == null || !d.Code.equalsIgnoreCase(md5(md5(a.Name + a.Logo)))) out.Error = err("Wrong delete code");
		if (out.Error != null) return out;
		s.apps.remove(a);
		s.favourites.removeIf(f -> f.AppId == a.Id);
		s.subscriptions.removeIf(x -> x.DataOwnerId == a.Id);
		for (Store.App other : s.apps) {
			for (MenuItemDTO i : Store.allMenuItems(other)) {
				if (i.TypeId == 11 && i.Children != null) i.Children.removeIf(c -> c.ConnectionKID == a.Id);
			}
		}
		return out;
	}
}
