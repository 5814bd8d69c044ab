/*
 * Wraps a remote article service: each request method builds a URL from
 * Utils.getNewsServiceUrl(app) plus an endpoint name, and some append a path segment. It then
 * sends a GET or a POST with a request DTO through ResourceHelper and decodes the reply with one
 * shared Gson instance. List methods hand back the decoded envelope's Result only when its Error
 * is null. The boolean methods count a reply that decodes to no Error as success. Caught
 * exceptions are logged through MyLogger and become null or false, and apart from the Gson
 * instance no state links the calls, so they can be made in any order.
 */
package hr.obdedor.mobileonebaku.services;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import hr.obdedor.mobileonebaku.dto.ArticleArrayDTO;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.ArticleInsertResultDto;
import hr.obdedor.mobileonebaku.dto.ArticleRequestDto;
import hr.obdedor.mobileonebaku.dto.Error;
import hr.obdedor.mobileonebaku.dto.RequestDto;
import hr.obdedor.mobileonebaku.dto.UserArticleViewDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.ResourceHelper;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.UUID;

public class NewsService {

	/**
	 * Single decoder used by parseArticles and by every request method; it is assigned once in the
	 * constructor and never replaced.
	 */
	private Gson gson;

	public NewsService() {
		gson = new Gson();
	}

	/**
	 * Turns a reply body into an ArticleArrayDTO, logging and returning null instead of throwing
	 * when Gson rejects malformed JSON. The POST methods that parse after their try block rely on
	 * this so that a bad body still ends as a null result.
	 */
	private ArticleArrayDTO parseArticles(String json) {
		try {
			return gson.fromJson(json, ArticleArrayDTO.class);
		} catch (JsonParseException e) {
			MyLogger.Log(e);
			return null;
		}
	}

	/**
	 * Sends a GET to "Articles/" followed by -1, so the URL ends in "Articles/-1";
	 * getUserTournamentNews calls the same endpoint with a KID instead. The result is null on any
	 * exception, on a body that decodes to null, or when the reply carries an Error.
	 */
	public List<ArticleDTO> getAllTournamentNews(MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "Articles/" + -1;
			String resultJson = ResourceHelper.executeHttpGet(url);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson, ArticleArrayDTO.class);
			Error err = null;

			// err is always null, so this keeps Result only when the envelope was decoded and its
			// Error field is null. A reply that reports an error yields null rather than a partial
			// list, and the same test recurs in every list method below.
			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	public List<ArticleDTO> getTournamentNews(String _token, MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			String baseUrl = Utils.getNewsServiceUrl(app);
			// _token is appended as-is as a path segment; unlike the query values in
			// uploadArticleImage, nothing here is passed through Uri.encode.
			String url = baseUrl + "TournamentArticles2/" + _token;
			String resultJson = ResourceHelper.executeHttpGet(url);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson, ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	/**
	 * POST form of getTournamentNews, keyed by tournament code, whose body also carries the
	 * current user's KID and the app owner id. If reading the user or its info throws, the
	 * exception is caught, resultJson stays null and the method returns null without parsing.
	 */
	public List<ArticleDTO> getTournamentNews2(String tourCode, MyApplication app) {

		List<ArticleDTO> result = null;
		String resultJson = null;
		try {

			RequestDto dto = new RequestDto();
			dto.Kid = app.getUser_2().getUserInfoDto().KID;
			dto.TournamentCode = tourCode;
			dto.Vid = app.getAppOwnerId();
			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "TournamentArticles3";
			// Only building and sending the request sits inside the try, so resultJson is still
			// null here whenever any of those steps threw.
			resultJson = ResourceHelper.postRequest(url, dto);
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		// Parsing sits outside the try; parseArticles returns null for a malformed body. The same
		// holds in getMatchNews2, getTournamentEvents2,
		// getTournamentPromo2, getDataOwnerPromo, getDataOwnerEvents and getComments.
		if (resultJson != null) {
			ArticleArrayDTO resultTT = parseArticles(resultJson);

			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}

		}
		return result;
	}

	public List<ArticleDTO> getUserTournamentNews(String KID, MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "Articles/" + KID;
			String resultJson = ResourceHelper.executeHttpGet(url);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	/**
	 * Sends only the file's name as fn, without its directory. For example, "/sdcard/DCIM/my
	 * pic.jpg" with isMediaItem true gives "UploadImage2?fn=my%20pic.jpg&un=<encoded
	 * user>&media=true". There is no try here, so anything thrown while reading the URL or the
	 * user reaches the caller, and ResourceHelper's boolean is returned unchanged.
	 */
	public boolean uploadArticleImage(String filePath, MyApplication app, boolean isMediaItem){
		String baseUrl = Utils.getNewsServiceUrl(app);
		File file = new File(filePath);
		String url = baseUrl + "UploadImage2" + "?fn=" + Uri.encode(file.getName()) + "&un="
				+ Uri.encode(app.getUser_2().getUsername()) + "&media=" + isMediaItem;

		return ResourceHelper.uploadArticleImage(filePath, url);
	}

	/**
	 * Sends a GET to UserArticles2 with the numeric id as the last segment; for example, userId 42
	 * gives base + "UserArticles2/42".
	 */
	public List<ArticleDTO> getUserNews(int userId, MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "UserArticles2/" + userId;
			String resultJson = ResourceHelper.executeHttpGet(url);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson, ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	public List<ArticleDTO> getUserSubscribedNews(int userId, int newsType,
			MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			RequestDto dto = new RequestDto();

			String method;
			// newsType picks the endpoint: 1 selects tournament articles and 2 selects data-owner
			// articles. Any other value returns null before a DTO is filled or a request is sent.
			if (newsType == 1)
				method = "UserSubscribedTournamentArticles2";
			else if (newsType == 2)
				method = "UserSubscribedDataOwnerArticles2";
			else
				return result;

			// The user id is sent as Kid and the app owner id is read from app, so only the user
			// varies between calls.
			dto.Kid = userId;
			dto.Vid = app.getAppOwnerId();
			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + method;
			String resultJson = ResourceHelper.postRequest(url, dto);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	/**
	 * Sends the caller's user and app ids as Kid and Vid rather than taking the app owner id from
	 * app. getDataOwnerPois, getDataOwnerPromo, getDataOwnerEvents and getTournamentNewsByAppId
	 * fill the same pair of fields.
	 */
	public List<ArticleDTO> getDataOwnerNews(int userId, int appId, MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			String method = "DataOwnerArticles3";
			RequestDto dto = new RequestDto();
			dto.Kid = userId;
			dto.Vid = appId;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + method;
			String resultJson = ResourceHelper.postRequest(url, dto);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	public List<ArticleDTO> getTTInfo(MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			// Unlike getDataOwnerNews, this posts fixed Kid and Vid values and calls
			// DataOwnerArticles2, so the reply depends only on the base URL taken from app.
			String method = "DataOwnerArticles2";
			RequestDto dto = new RequestDto();
			dto.Kid = 0;
			dto.Vid = 135;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + method;
			String resultJson = ResourceHelper.postRequest(url, dto);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	public List<ArticleDTO> getDataOwnerPois(int userId, int appId, MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			// Same request shape as getDataOwnerNews; only the endpoint DataOwnerPois3 differs,
			// and the reply is decoded into the same article envelope.
			String method = "DataOwnerPois3";
			RequestDto dto = new RequestDto();
			dto.Kid = userId;
			dto.Vid = appId;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + method;
			String resultJson = ResourceHelper.postRequest(url, dto);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	/**
	 * Returns null on a caught exception, and also for a null or empty body, for which Gson
	 * returns null.
	 */
	public ArticleInsertResultDto setArticle(ArticleDTO article, MyApplication app) {

		ArticleInsertResultDto result = null;
		try {

			String baseUrl = Utils.getNewsServiceUrl(app);

			String resultJson = ResourceHelper.postRequest(baseUrl + "SetArticle",
					article);
			result = gson.fromJson(resultJson, ArticleInsertResultDto.class);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (JsonParseException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (Exception e) {
			// This general handler logs without printing the stack trace. The two narrower catches
			// above must come before it, or Java rejects them as unreachable.
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * Success is judged by the reply decoding to no Error. A null or empty body gives true, while
	 * any JSON object such as "{}" decodes to a non-null Error and gives false. Every exception
	 * also gives false, and deleteArticle and banArticle follow the same rule.
	 */
	public boolean updateArticle(ArticleDTO article, MyApplication app) {

		boolean result = false;
		try {

			String baseUrl = Utils.getNewsServiceUrl(app);

			String resultJson = ResourceHelper.postRequest(
					baseUrl + "UpdateArticle", article);
			Error errorResult = gson.fromJson(resultJson, Error.class);

			if (errorResult == null) {
				result = true;
			} else {
				result = false;
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (JsonParseException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * UUID.toString puts the id in its 36-character hyphenated form after "DeleteArticle/". A null
	 * articleId throws inside the try, is logged by the general handler and gives false.
	 */
	public boolean deleteArticle(UUID articleId, MyApplication app) {

		boolean result = false;
		try {
			String baseUrl = Utils.getNewsServiceUrl(app);

			String resultJson = ResourceHelper.executeHttpGet(baseUrl
					+ "DeleteArticle/" + articleId.toString());
			Error errorResult = gson.fromJson(resultJson, Error.class);

			if (errorResult == null) {
				result = true;
			} else {
				result = false;
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (JsonParseException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * Older GET form that places the match code in the path. getMatchNews2 instead posts it inside
	 * a RequestDto together with the user and app owner ids.
	 */
	public List<ArticleDTO> getMatchNews(String matchCode, MyApplication app) {
		List<ArticleDTO> result = null;
		try {
			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "MatchArticles2/" + matchCode;
			String resultJson = ResourceHelper.executeHttpGet(url);
			ArticleArrayDTO resultOA = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultOA != null && resultOA.Error == err) {
				result = resultOA.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * Same flow as getTournamentNews2, except that MatchCode is set instead of TournamentCode and
	 * the endpoint is MatchArticles3.
	 */
	public List<ArticleDTO> getMatchNews2(String matchCode, MyApplication app) {

		List<ArticleDTO> result = null;
		String resultJson = null;
		try {

			RequestDto dto = new RequestDto();
			dto.Kid = app.getUser_2().getUserInfoDto().KID;
			dto.MatchCode = matchCode;
			dto.Vid = app.getAppOwnerId();
			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "MatchArticles3";
			resultJson = ResourceHelper.postRequest(url, dto);
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		if (resultJson != null) {
			ArticleArrayDTO resultTT = parseArticles(resultJson);

			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}

		}
		return result;
	}

	/**
	 * Sends a GET with the token as the last segment of TournamentEvents2; getTournamentPromo has
	 * the same shape against TournamentPromo2.
	 */
	public List<ArticleDTO> getTournamentEvents(String _token, MyApplication app) {
		List<ArticleDTO> result = null;
		try {

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "TournamentEvents2/" + _token;

			String resultJson = ResourceHelper.executeHttpGet(url);
			ArticleArrayDTO resultTE = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTE != null && resultTE.Error == err) {
				result = resultTE.Result;
			}

		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * Builds the same DTO as getTournamentNews2; only the TournamentEvents3 endpoint differs.
	 */
	public List<ArticleDTO> getTournamentEvents2(String tourCode, MyApplication app) {

		List<ArticleDTO> result = null;
		String resultJson = null;
		try {

			RequestDto dto = new RequestDto();
			dto.Kid = app.getUser_2().getUserInfoDto().KID;
			dto.TournamentCode = tourCode;
			dto.Vid = app.getAppOwnerId();
			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "TournamentEvents3";
			resultJson = ResourceHelper.postRequest(url, dto);
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		if (resultJson != null) {
			ArticleArrayDTO resultTT = parseArticles(resultJson);

			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}

		}
		return result;
	}

	public List<ArticleDTO> getTournamentPromo(String _token, MyApplication app) {
		List<ArticleDTO> result = null;
		try {

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "TournamentPromo2/" + _token;

			String resultJson = ResourceHelper.executeHttpGet(url);
			ArticleArrayDTO resultTE = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTE != null && resultTE.Error == err) {
				result = resultTE.Result;
			}

		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * Builds the same DTO as getTournamentNews2 and sends it to TournamentPromo3, parsing the
	 * reply after the try as that method does.
	 */
	public List<ArticleDTO> getTournamentPromo2(String tourCode, MyApplication app) {

		List<ArticleDTO> result = null;
		String resultJson = null;
		try {

			RequestDto dto = new RequestDto();
			dto.Kid = app.getUser_2().getUserInfoDto().KID;
			dto.TournamentCode = tourCode;
			dto.Vid = app.getAppOwnerId();
			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "TournamentPromo3";
			resultJson = ResourceHelper.postRequest(url, dto);
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		if (resultJson != null) {
			ArticleArrayDTO resultTT = parseArticles(resultJson);

			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}

		}
		return result;
	}

	/**
	 * Puts the id in the path of a GET and applies updateArticle's rule: a body that decodes to no
	 * Error means true, and anything else or any exception means false.
	 */
	public boolean banArticle(UUID id, MyApplication app) {
		boolean result = false;
		try {

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "BanArticle/" + id.toString();
			String resultJson = ResourceHelper.executeHttpGet(url);
			Error errorResult = gson.fromJson(resultJson, Error.class);

			if (errorResult == null) {
				result = true;
			} else {
				result = false;
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (JsonParseException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * Posts the kid and appId pair to DataOwnerTournamentsPromo2. getDataOwnerEvents differs only
	 * in calling DataOwnerTournamentsEvents2.
	 */
	public List<ArticleDTO> getDataOwnerPromo(int kid, int appId, MyApplication app) {

		List<ArticleDTO> result = null;
		String resultJson = null;
		try {
			RequestDto dto = new RequestDto();
			dto.Kid = kid;
			dto.Vid = appId;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "DataOwnerTournamentsPromo2";
			resultJson = ResourceHelper.postRequest(url, dto);

		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		if (resultJson != null) {
			ArticleArrayDTO resultTT = parseArticles(resultJson);

			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}

		}

		return result;
	}

	public List<ArticleDTO> getDataOwnerEvents(int kid, int appId, MyApplication app) {

		List<ArticleDTO> result = null;
		String resultJson = null;
		try {
			RequestDto dto = new RequestDto();
			dto.Kid = kid;
			dto.Vid = appId;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "DataOwnerTournamentsEvents2";
			resultJson = ResourceHelper.postRequest(url, dto);

		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		if (resultJson != null) {
			ArticleArrayDTO resultTT = parseArticles(resultJson);

			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}

		}

		return result;
	}

	/**
	 * bloggerId travels in Vid, the field that holds an app id in the other RequestDto calls, and
	 * kid goes in Kid as usual.
	 */
	public List<ArticleDTO> getUserBlogs(int kid, int bloggerId, MyApplication app) {

		List<ArticleDTO> result = null;
		try {

			RequestDto dto = new RequestDto();
			dto.Kid = kid;
			dto.Vid = bloggerId;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "UserBlog2";
			String resultJson = ResourceHelper.postRequest(url, dto);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	/**
	 * Returns the decoded Error itself rather than a boolean. A null result covers both a reply
	 * with no body and a caught exception, so the two cannot be told apart from the return value
	 * alone.
	 */
	public Error articleViewed(UUID articleId, int kid, MyApplication app) {

		Error result = null;
		try {

			// The view record pairs the given kid with the device IMEI from app and the article's
			// id; nothing here checks that any of them is set.
			UserArticleViewDto dto = new UserArticleViewDto();
			dto.Kid = kid;
			dto.Imei = app.getDeviceImei();
			dto.ArticleGuid = articleId;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "ArticleViewedByUser";
			String resultJson = ResourceHelper.postRequest(url, dto);
			result = gson.fromJson(resultJson, Error.class);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (JsonParseException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		} catch (Exception e) {
			MyLogger.Log(e);
		}

		return result;
	}

	/**
	 * Posts parentId itself as the request body, with no wrapper DTO, to ArticleComments, and
	 * parses the reply after the try via parseArticles.
	 */
	public List<ArticleDTO> getComments(UUID parentId, MyApplication app) {

		List<ArticleDTO> result = null;
		String resultJson = null;
		try {

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "ArticleComments";
			resultJson = ResourceHelper.postRequest(url, parentId);

		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		if (resultJson != null) {
			ArticleArrayDTO resultTT = parseArticles(resultJson);

			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}

		}
		return result;
	}

	/**
	 * Uses ArticleRequestDto rather than RequestDto; ArticleTypeId, AppId and UserKid are set, and
	 * MenuId is not touched.
	 */
	public List<ArticleDTO> getConnectionArticles(int articleType, int appId,
			int userId, MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			ArticleRequestDto dto = new ArticleRequestDto();
			dto.ArticleTypeId = articleType;
			dto.AppId = appId;
			dto.UserKid = userId;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "ConnectionsArticles";
			String resultJson = ResourceHelper.postRequest(url, dto);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	/**
	 * Fills MenuId, UserKid and ArticleTypeId and leaves AppId untouched, the opposite choice to
	 * getConnectionArticles.
	 */
	public List<ArticleDTO> getMenuArticles(int menuId, int userId,
			int articleTypeId, MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			ArticleRequestDto dto = new ArticleRequestDto();
			dto.MenuId = menuId;
			dto.UserKid = userId;
			dto.ArticleTypeId = articleTypeId;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "MenuArticles";
			String resultJson = ResourceHelper.postRequest(url, dto);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	/**
	 * The parameter order (appId, userId) is the reverse of getDataOwnerNews(userId, appId). Both
	 * are ints, so swapped arguments compile without warning, and userId still ends up in Kid and
	 * appId in Vid.
	 */
	public List<ArticleDTO> getTournamentNewsByAppId(int appId, int userId,
			MyApplication app) {

		List<ArticleDTO> result = null;
		try {

			RequestDto dto = new RequestDto();
			dto.Kid = userId;
			dto.Vid = appId;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "DataOwnerTournamentArticlesByAppId";
			String resultJson = ResourceHelper.postRequest(url, dto);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}

	public List<ArticleDTO> getSubMenuPois(int menuId, int userId, MyApplication app) {

		List<ArticleDTO> result = null;
		try {
			ArticleRequestDto dto = new ArticleRequestDto();
			dto.MenuId = menuId;
			dto.UserKid = userId;
			// The article type is fixed at 0 here rather than taken from the caller as
			// getMenuArticles does; otherwise the DTO matches that method's.
			dto.ArticleTypeId = 0;

			String baseUrl = Utils.getNewsServiceUrl(app);
			String url = baseUrl + "SubMenuPois";
			String resultJson = ResourceHelper.postRequest(url, dto);
			ArticleArrayDTO resultTT = gson.fromJson(resultJson,
					ArticleArrayDTO.class);
			Error err = null;

			if (resultTT != null && resultTT.Error == err) {
				result = resultTT.Result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		return result;
	}
}
