/*
 * Client for the tournament web service: each method builds a URL from
 * Utils.getTourServiceUrl(app) plus an endpoint, fetches JSON through ResourceHelper with GET or
 * POST, and parses it with the one shared Gson instance. Most list endpoints reply with an array
 * wrapper exposing Error and Result, and the methods return Result only when Error is null.
 * Network and parse failures are logged and turned into null (false for isOfficialDevice, an Error
 * carrying the message for verifyMatch), so callers must handle null. Some requests identify the
 * device by its IMEI and the app owner id taken from MyApplication.
 */
package hr.obdedor.mobileonebaku.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hr.obdedor.mobileonebaku.dto.BooleanDTO;
import hr.obdedor.mobileonebaku.dto.DataOwnerSubItemDto;
import hr.obdedor.mobileonebaku.dto.DataOwnerSubItemsArrayDTO;
import hr.obdedor.mobileonebaku.dto.Error;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MatchScoreDTO;
import hr.obdedor.mobileonebaku.dto.MatchVerificationDTO;
import hr.obdedor.mobileonebaku.dto.RankListItem;
import hr.obdedor.mobileonebaku.dto.RankListItemArrayDTO;
import hr.obdedor.mobileonebaku.dto.TourDTO;
import hr.obdedor.mobileonebaku.dto.TourDrawDTO;
import hr.obdedor.mobileonebaku.dto.TourScheduleArrayDTO;
import hr.obdedor.mobileonebaku.dto.TourScheduleDTO;
import hr.obdedor.mobileonebaku.dto.TournamentArrayDTO;
import hr.obdedor.mobileonebaku.dto.TournamentDrawsArrayDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;
import hr.obdedor.mobileonebaku.dto.TournamentMatchesArrayDTO;
import hr.obdedor.mobileonebaku.dto.TournamentOfficialDeviceDto;
import hr.obdedor.mobileonebaku.dto.TournamentPlayerDTO;
import hr.obdedor.mobileonebaku.dto.TournamentPlayersArrayDTO;
import hr.obdedor.mobileonebaku.dto.TournamentTrackingDeviceRegistrationInfo;
import hr.obdedor.mobileonebaku.dto.TournamentTrackingDeviceRegistrationResult;
import hr.obdedor.mobileonebaku.dto.TournamentsRequestDto;
import hr.obdedor.mobileonebaku.dto.WebCamArrayDTO;
import hr.obdedor.mobileonebaku.dto.WebCamDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.ResourceHelper;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.lang.reflect.Type;
import java.util.List;

public class TournamentService {

    private Gson gson;

    public TournamentService() {
        gson = new Gson();
    }

    /**
     * Fetches the public tournament list with a GET; only the request is guarded, so a malformed
     * body throws from gson.fromJson to the caller.
     */
    public List<TournamentForTrackingDTO> getPublicTournaments(MyApplication app) {
        String json = null;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "tournaments/json");
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.Log(e);
        }
        // A failed request leaves json null, which skips parsing and falls through to the null
        // return.
        if (json != null) {
            TournamentArrayDTO tournamentArray = gson.fromJson(json, TournamentArrayDTO.class);
            if (tournamentArray != null && tournamentArray.Error == null) {
                return tournamentArray.Result;
            }
        }
        return null;
    }

    /**
     * Posts the user id KID together with this device's IMEI and the app owner id, then unwraps
     * the tournament array the same way as getPublicTournaments.
     */
    public List<TournamentForTrackingDTO> getUserTournaments2(int KID, MyApplication app) {
        String json = null;
        try {
            TournamentsRequestDto parameters = new TournamentsRequestDto();
            parameters.Kid = KID;
            parameters.Imei = app.getDeviceImei();
            parameters.Vid = app.getAppOwnerId();
            String serviceUrl = Utils.getTourServiceUrl(app) + "UserTournaments2";
            json = ResourceHelper.postRequest(serviceUrl, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.Log(e);
        }
        if (json != null) {
            TournamentArrayDTO tournamentArray = gson.fromJson(json, TournamentArrayDTO.class);
            if (tournamentArray != null && tournamentArray.Error == null) {
                return tournamentArray.Result;
            }
        }
        return null;
    }

    /**
     * Same flow as getUserTournaments2 but with Kid set to 0 and the owner id supplied by the
     * caller, against a different endpoint.
     */
    public List<TournamentForTrackingDTO> getDataOwnerTournaments(int vid, MyApplication app) {
        String json = null;
        try {
            TournamentsRequestDto parameters = new TournamentsRequestDto();
            parameters.Kid = 0;
            parameters.Imei = app.getImei();
            parameters.Vid = vid;
            String serviceUrl = Utils.getTourServiceUrl(app) + "UserTournaments3";
            json = ResourceHelper.postRequest(serviceUrl, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.Log(e);
        }
        if (json != null) {
            TournamentArrayDTO tournamentArray = gson.fromJson(json, TournamentArrayDTO.class);
            if (tournamentArray != null && tournamentArray.Error == null) {
                return tournamentArray.Result;
            }
        }
        return null;
    }

    /**
     * Posts only kid and vid; Imei is left at its default in the request object.
     */
    public List<DataOwnerSubItemDto> getDataOwnerSubItems(int kid, int vid, MyApplication app) {
        String json = null;
        try {
            TournamentsRequestDto parameters = new TournamentsRequestDto();
            parameters.Kid = kid;
            parameters.Vid = vid;
            String serviceUrl = Utils.getTourServiceUrl(app) + "DataOwnerSubItems";
            json = ResourceHelper.postRequest(serviceUrl, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.Log(e);
        }
        if (json != null) {
            DataOwnerSubItemsArrayDTO array = gson.fromJson(json, DataOwnerSubItemsArrayDTO.class);
            if (array != null && array.Error == null) {
                return array.Result;
            }
        }
        return null;
    }

    /**
     * Posts the device registration info and parses the reply directly as a TourDTO with no
     * error-wrapper check; a failure yields null.
     */
    public TourDTO getTournamentMatchesForTracking(TournamentTrackingDeviceRegistrationInfo deviceInfo, MyApplication app) {
        TourDTO matches = null;
        try {
            String serviceUrl = Utils.getTourServiceUrl(app) + "Tournaments/MatchesForTrackingForDevice";
            String json = ResourceHelper.postRequest(serviceUrl, deviceInfo);
            matches = gson.fromJson(json, TourDTO.class);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.Log(e);
        }
        return matches;
    }

    /**
     * Registers the device for tracking a tournament; the parsed result is returned as is, and
     * null is returned on any exception.
     */
    public TournamentTrackingDeviceRegistrationResult registerDeviceOnTournament(TournamentTrackingDeviceRegistrationInfo deviceInfo, MyApplication app) {
        TournamentTrackingDeviceRegistrationResult res = null;
        try {
            String serviceUrl = Utils.getTourServiceUrl(app) + "SetTournamentTrackingDevice";
            String json = ResourceHelper.postRequest(serviceUrl, deviceInfo);
            res = gson.fromJson(json, TournamentTrackingDeviceRegistrationResult.class);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.Log(e);
        }
        return res;
    }

    /**
     * True only when the reply parses, carries no Error and its Result is true; a request failure,
     * an empty body or a server error all give false.
     */
    public boolean isOfficialDevice(TournamentOfficialDeviceDto parameters, MyApplication app) {
        boolean res = false;
        try {
            String serviceUrl = Utils.getTourServiceUrl(app) + "IsOfficialDevice";
            String json = ResourceHelper.postRequest(serviceUrl, parameters);
            BooleanDTO booleanDTO = gson.fromJson(json, BooleanDTO.class);
            return booleanDTO != null && booleanDTO.Error == null ? booleanDTO.Result : false;
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.Log(e);
        }
        return res;
    }

    /**
     * Loads the tracking matches with the tournament code in the URL path; the TypeToken type here
     * is plain TourDTO, so it parses the same way as passing TourDTO.class.
     */
    public TourDTO getTournamentMatchesForTracking_old(String tournamentCode, MyApplication app) {
        String serviceUrl = Utils.getTourServiceUrl(app) + "tournaments/MatchesForTracking/" + tournamentCode;
        String json = ResourceHelper.loadManySerialized(serviceUrl);
        Type resultType = new TypeToken<TourDTO>(){}.getType();
        TourDTO matches = null;
        try {
            matches = gson.fromJson(json, resultType);
        } catch (Exception e) {
            MyLogger.Log(e);
        }
        return matches;
    }

    /**
     * Thin wrappers that pick the status path segment passed to getTourMatches.
     */
    public List<MatchScore> getCompletedMatches(String tournamentCode, MyApplication app) {
        return getTourMatches(tournamentCode, "CompletedMatches", app);
    }

    public List<MatchScore> getLiveMatches(String tournamentCode, MyApplication app) {
        return getTourMatches(tournamentCode, "LiveMatches", app);
    }

    /**
     * Builds a URL like base + "Tournament/LiveMatches/" + code + "/json" for status
     * "LiveMatches", so status must be a valid path segment.
     */
    public List<MatchScore> getTourMatches(String code, String status, MyApplication app) {
        String json;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "Tournament/" + status + "/" + code + "/json");
        } catch (Exception e) {
            MyLogger.Log(e);
            // A failed GET returns null at once instead of parsing.
            return null;
        }

        try {
            TournamentMatchesArrayDTO arr = gson.fromJson(json, TournamentMatchesArrayDTO.class);
            // A null or empty body makes Gson return null, so reading arr.Error throws and the
            // catch below turns that into null.
            if (arr.Error == null) {
                return arr.Result;
            } else {
                return null;
            }
        } catch (Exception e) {
            MyLogger.Log(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GETs the rank list for owner vId and unwraps it with the same Error/Result rule and
     * null-on-failure handling as getTourMatches.
     */
    public List<RankListItem> getRankList(int vId, MyApplication app) {
        String json;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "RankList2/" + vId);
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }

        try {
            RankListItemArrayDTO arr = gson.fromJson(json, RankListItemArrayDTO.class);
            if (arr.Error == null) {
                return arr.Result;
            } else {
                return null;
            }
        } catch (Exception e) {
            MyLogger.Log(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as getTourMatches, keyed by a category id in the path instead of a status and
     * code.
     */
    public List<MatchScore> getTourCategoryMatches(String categoryId, MyApplication app) {
        String json;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "TournamentCategoryMatches/" + categoryId);
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }

        try {
            TournamentMatchesArrayDTO arr = gson.fromJson(json, TournamentMatchesArrayDTO.class);
            if (arr.Error == null) {
                return arr.Result;
            } else {
                return null;
            }
        } catch (Exception e) {
            MyLogger.Log(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the same URL as getTourMatches for the given status and code; userImei does not
     * appear in the request.
     */
    public List<MatchScore> getTourMatchesForUser(String code, String status, MyApplication app, String userImei) {
        String json;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "Tournament/" + status + "/" + code + "/json");
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }

        try {
            TournamentMatchesArrayDTO arr = gson.fromJson(json, TournamentMatchesArrayDTO.class);
            if (arr.Error == null) {
                return arr.Result;
            } else {
                return null;
            }
        } catch (Exception e) {
            MyLogger.Log(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Submits a score for verification, tagged with the match code and this device's IMEI.
     */
    public Error verifyMatch(String matchCode, MatchScoreDTO matchScore, MyApplication app) {
        MatchVerificationDTO verificationDTO = new MatchVerificationDTO();
        verificationDTO.MatchCode = matchCode;
        verificationDTO.Imei = app.getImei();
        verificationDTO.MatchScore = matchScore;

        Error result;
        try {
            String serviceUrl = Utils.getTourServiceUrl(app);
            String json = ResourceHelper.postRequest(serviceUrl + "VerifyMatch/v2", verificationDTO);
            // On success the server's Error object is returned as parsed; it is null when the body
            // is empty.
            result = gson.fromJson(json, Error.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.Log(ex);
            // On any failure an Error is built locally so the caller still gets an object, with
            // Description holding the exception message.
            result = new Error();
            result.Description = ex.getLocalizedMessage();
        }
        return result;
    }

    /**
     * Unlike most list methods here, this one null-checks the parsed wrapper, so an empty body
     * returns null without going through the exception path.
     */
    public List<TourScheduleDTO> getTourSchedule(String tournamentCode, MyApplication app) {
        String json;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "Tournamentschedule/" + tournamentCode);
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }

        try {
            TourScheduleArrayDTO arr = gson.fromJson(json, TourScheduleArrayDTO.class);
            if (arr != null && arr.Error == null) {
                return arr.Result;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.Log(e);
        }
        return null;
    }

    /**
     * Fetches the categories (draws) of a tournament; a null parse result is caught as an
     * exception and gives null.
     */
    public List<TourDrawDTO> getTourCategories(String tournamentCode, MyApplication app) {
        String json;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "TournamentCategories/" + tournamentCode);
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }

        try {
            TournamentDrawsArrayDTO arr = gson.fromJson(json, TournamentDrawsArrayDTO.class);
            if (arr.Error == null) {
                return arr.Result;
            } else {
                return null;
            }
        } catch (Exception e) {
            MyLogger.Log(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the players of a whole tournament, with the tournament code in the path.
     */
    public List<TournamentPlayerDTO> getTournamentPlayers(String tournamentCode, MyApplication app) {
        String json;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "TournamentPlayers/" + tournamentCode);
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }

        try {
            TournamentPlayersArrayDTO arr = gson.fromJson(json, TournamentPlayersArrayDTO.class);
            if (arr.Error == null) {
                return arr.Result;
            } else {
                return null;
            }
        } catch (Exception e) {
            MyLogger.Log(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the players of one category by numeric id; parsing and failure handling match
     * getTournamentPlayers.
     */
    public List<TournamentPlayerDTO> getTournamentCategoryPlayers(int categoryId, MyApplication app) {
        String json;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "TournamentCategoryPlayers/" + categoryId);
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }

        try {
            TournamentPlayersArrayDTO arr = gson.fromJson(json, TournamentPlayersArrayDTO.class);
            if (arr.Error == null) {
                return arr.Result;
            } else {
                return null;
            }
        } catch (Exception e) {
            MyLogger.Log(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GETs the live web cams for owner vid and returns Result only when no Error is set; any
     * failure gives null.
     */
    public List<WebCamDto> getWebCamList(int vid, MyApplication app) {
        String json;
        try {
            json = ResourceHelper.executeHttpGet(Utils.getTourServiceUrl(app) + "LiveWebCams2/" + vid);
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }

        try {
            WebCamArrayDTO arr = gson.fromJson(json, WebCamArrayDTO.class);
            if (arr.Error == null)
                return arr.Result;
            else
                return null;
        } catch (Exception e) {
            MyLogger.Log(e);
            e.printStackTrace();
        }
        return null;
    }
}
