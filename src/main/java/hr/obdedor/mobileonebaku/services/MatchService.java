/*
 * Fetches match data from the match service at Utils.getMatchServiceUrl(global). Some calls use
 * HTTP GET with a token or an owner id in the path; others post a DTO through
 * ResourceHelper.postRequest. Replies are parsed with one shared Gson instance. Single-object
 * methods return null when the reply carries a non-null Error, while list methods return whatever
 * Gson yields. Failures are logged with MyLogger and mostly turn into null returns.
 */
package hr.obdedor.mobileonebaku.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hr.obdedor.mobileonebaku.dto.MatchDTO;
import hr.obdedor.mobileonebaku.dto.MatchResultDto;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MatchStatisticsDTO;
import hr.obdedor.mobileonebaku.dto.RequestDto;
import hr.obdedor.mobileonebaku.dto.TrackingMatchCredentialsDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.ResourceHelper;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.lang.reflect.Type;
import java.util.List;

public class MatchService {
	private Gson gson = new Gson();
	public MatchScore getMatchScore(String matchToken, MyApplication global)
	{
		String responseData = null;
		// Only the GET is inside this try. A parse exception thrown by fromJson below is not
		// caught and propagates to the caller.
		try
		{
			String serviceFunction = "MatchScoreAsJson";
			String url = Utils.getMatchServiceUrl(global) + serviceFunction + "/" + matchToken;
			responseData = ResourceHelper.executeHttpGet(url);
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
			return null;
		}
		
		// A null response, or a body that Gson parses to null, falls through to the final null
		// return.
		if(responseData != null)
		{
			MatchResultDto result = gson.fromJson(responseData, MatchResultDto.class);				
			if(result != null)
			{
				if(result.Error == null)
				{
					return result.MatchScore;
				}
				else
				{
					return null;
				}
			}
		}			
		
		return null;
	}
	
	public MatchStatisticsDTO getMatchStatistics(String matchToken, MyApplication global)
	{
		try 
		{
			String serviceFunction = "MatchStatistics";
			String url = Utils.getMatchServiceUrl(global) + serviceFunction + "/" + matchToken;
			// The token travels in the path, so the POST is sent with a null body.
			String resultData = ResourceHelper.postRequest(url, null);
			
			MatchStatisticsDTO document = gson.fromJson(resultData, MatchStatisticsDTO.class);
			// A null document makes this line throw a NullPointerException, which the catch turns
			// into a null return.
			if(document.Error == null)
			{
				return document;
			}			
		} 
		catch (Exception e) 
		{
			MyLogger.Log(e);
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	public List<MatchScore> getPublicMatches(MyApplication global)
	{
		// Nested tries separate the failures. Request errors are only logged by the outer catch,
		// while parse errors are also printed by the inner one; both end in null.
		try {
			String serviceFunction = "LiveMatches/json";
			String url = Utils.getMatchServiceUrl(global) + serviceFunction;
			
			String sampleData = ResourceHelper.executeHttpGet(url);								

			try {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// MatchScore objects instead of maps.
				Type listType = new TypeToken<List<MatchScore>>() {}.getType();
				List<MatchScore> data = gson.fromJson(sampleData, listType);
				return data;
			} catch (Exception e) {
				MyLogger.Log(e);
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		
		return null;
	}
	
	
	// Kid is the user id, Vid the id of the app owner
	public List<MatchScore> getPublicMatchesForUser2(int userKid, MyApplication global)
	{
		try
		{
			String serviceFunction = "UserLiveMatches2";
			
			RequestDto requestDto = new RequestDto();
			requestDto.Kid = userKid;
			// The owner id comes from global, so the result depends on which app owner is
			// currently configured there.
			requestDto.Vid = global.getAppOwnerId();
			
			String url = Utils.getMatchServiceUrl(global) + serviceFunction;
			
			String sampleData = ResourceHelper.postRequest(url, requestDto);
						
			try
			{

				Type listType = new TypeToken<List<MatchScore>>() {}.getType();
				List<MatchScore> data = gson.fromJson(sampleData, listType);
				
				return data;
				
			}
			catch(Exception ex)
			{
				MyLogger.Log(ex);
				ex.printStackTrace();
			}
			
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
		}
		
		return null;
	}
	
	
	public List<MatchScore> getDataOwnerPublicMatches(int dataOwnerId, MyApplication global)
	{
		try
		{
			String serviceFunction = "UserLiveMatches2";
			// GET form of the same function with the owner id in the path; for example,
			// dataOwnerId 42 gives the base address followed by UserLiveMatches2/json/42.
			String url = Utils.getMatchServiceUrl(global) + serviceFunction + "/json/" + dataOwnerId;
				
			String sampleData = ResourceHelper.executeHttpGet(url);
		    
		    try
		    {
				Type listType = new TypeToken<List<MatchScore>>(){}.getType();
				
				List<MatchScore> collection = gson.fromJson(sampleData, listType);
		        
		        return collection;
		    }
		    catch(Exception ex)
		    {
		    	MyLogger.Log(ex);
		    	ex.printStackTrace();
		    }
		}			
		catch(Exception ex)
		{
			MyLogger.Log(ex);
		}
		
		return null;
	}
	
	
	public MatchDTO getMatchDtoForTracking(TrackingMatchCredentialsDTO credentials, MyApplication global)
	{
		try 
		{
			
			String serviceFunction = "GetMatchForTracking";
			String url = Utils.getMatchServiceUrl(global) + serviceFunction;
			
			// The credentials object is posted as the body as given. The match is returned only
			// when the reply carries no Error.
			String resultData = ResourceHelper.postRequest(url, credentials);
			
			MatchDTO detailedMatchData = gson.fromJson(resultData, MatchDTO.class);
			
			if(detailedMatchData.Error == null)
			{
				return detailedMatchData;			
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			MyLogger.Log(e);
		}
		
		return null;
	}
}
