/*
 * Wraps the remote M1 service in blocking calls. Each public method fills a request DTO, appends a
 * function name to the base address from Utils.getM1ServiceUrl(global), posts it with
 * ResourceHelper.postRequest and turns the reply into a DTO with the shared Gson instance. No
 * other state is kept between calls, so the methods can be called in any order. Any exception
 * while building, posting or parsing is logged through MyLogger, its stack trace is printed, and
 * the method returns null, so every caller has to handle a null result.
 */
package hr.obdedor.mobileonebaku.services;

import com.google.gson.Gson;

import hr.obdedor.mobileonebaku.dto.M1AppCreateRequest;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.M1AppRequest;
import hr.obdedor.mobileonebaku.dto.M1AppResultDTO;
import hr.obdedor.mobileonebaku.dto.M1AppSearchRequest;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.dto.MenuSectionDTO;
import hr.obdedor.mobileonebaku.dto.MenuSectionsArrayDTO;
import hr.obdedor.mobileonebaku.dto.RequestDto;
import hr.obdedor.mobileonebaku.dto.ResultDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.ResourceHelper;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;
import java.util.UUID;

public class M1Service {
	/**
	 * Shared by all methods, which only use it to parse replies into DTOs.
	 */
	private Gson gson = new Gson();
	
	/**
	 * Returns the unwrapped section list instead of the envelope DTO. The user id goes in Kid and
	 * Vid is always sent as 0.
	 */
	public List<MenuSectionDTO> GetMenuSections(int userKid, int applicationId, MyApplication global)
	{
		try
		{
			RequestDto requestData = new RequestDto();
			requestData.Kid = userKid;
			requestData.Vid = 0;
			
			String serviceFunction = "MenuSections";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;
			
			String responseData = ResourceHelper.postRequest(url, requestData);
			
			MenuSectionsArrayDTO result = gson.fromJson(responseData, MenuSectionsArrayDTO.class);		
			
			// If the body is empty, Gson returns null, so reading Result throws a
			// NullPointerException; the catch below turns that into a null return.
			return result.Result;
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Returns the parsed envelope itself. An Error object inside the reply reaches the caller
	 * inside the DTO; only exceptions produce null.
	 */
	public MenuItemsArrayDTO AddFavouriteApp(int appId, int userKid, MyApplication global)
	{
		try
		{
			M1AppRequest request = new M1AppRequest();
			request.AppId = appId;
			request.UserKid = userKid;
			
			String serviceFunction = "AddFavoriteApp";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;

			String responseData = ResourceHelper.postRequest(url, request);
			
			MenuItemsArrayDTO result = gson.fromJson(responseData, MenuItemsArrayDTO.class);
			
			return result;
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		
		
		return null;
	}
	
	
 	/**
 	 * Same request shape and reply handling as AddFavouriteApp; only the service function differs.
 	 */
 	public MenuItemsArrayDTO RemoveFavouriteApp(int appId, int userKid, MyApplication global)
 	{
 		try
 		{
			M1AppRequest request = new M1AppRequest();
			request.AppId = appId;
			request.UserKid = userKid;
			
			String serviceFunction = "RemoveFavoriteApp";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;
			
			String responseData = ResourceHelper.postRequest(url, request);
			
			MenuItemsArrayDTO result = gson.fromJson(responseData, MenuItemsArrayDTO.class);
			
			return result;
 		}
 		catch(Exception ex)
 		{
 			MyLogger.Log(ex);
			ex.printStackTrace();
 		}
 		
 		return null;
	}
	
	/**
	 * The application id is carried in the AppId field of the same request type used for adding
	 * and removing favourites.
	 */
	public MenuItemsArrayDTO GetFavouriteApps(int userKid, int applicationId, MyApplication global)
	{
		try
		{
			M1AppRequest request = new M1AppRequest();
			request.AppId = applicationId;
			request.UserKid = userKid;
			
			String serviceFunction = "GetFavoriteApps";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;
			
			String responseData = ResourceHelper.postRequest(url, request);
			
			MenuItemsArrayDTO result = gson.fromJson(responseData, MenuItemsArrayDTO.class);		
			return result;
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		
		return null;
	}
	
	
	public MenuItemsArrayDTO GetUserApps(int userKid, MyApplication global)
	{
		try
		{
			M1AppRequest request = new M1AppRequest();
			// Only the user id varies for this call; AppId is always sent as 0.
			request.AppId = 0;
			request.UserKid = userKid;
			
			String serviceFunction = "GetMyApps";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;
			
			String responseData = ResourceHelper.postRequest(url, request);
			
			MenuItemsArrayDTO result = gson.fromJson(responseData, MenuItemsArrayDTO.class);		
			
			return result;
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Only the user id and name are set. The remaining M1AppCreateRequest fields keep their
	 * defaults, unlike CreateAppForAnotherUser.
	 */
	public MenuItemsArrayDTO CreateApp(int userKid, String appName, MyApplication global)
	{
		try
		{
			M1AppCreateRequest request = new M1AppCreateRequest();
			request.UserKid = userKid;
			request.Name = appName;
			
			String serviceFunction = "AppCreate";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;
			
			String responseData = ResourceHelper.postRequest(url, request);
			
			MenuItemsArrayDTO result = gson.fromJson(responseData, MenuItemsArrayDTO.class); 		
			
			return result;
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The reply is parsed as a bare Error and wrapped in a new MenuItemsArrayDTO, so callers get
	 * the same return type as CreateApp but with no items in it.
	 */
	public MenuItemsArrayDTO CreateAppForAnotherUser(int userKid, String name, String adminEmail, String activationCode, UUID articleId, MyApplication global) 
	{
		try
		{
			M1AppCreateRequest request = new M1AppCreateRequest();
			request.UserKid = userKid;
			// The creator app id comes from the application currently selected in global. If
			// getSelectedApplicationOrSubItem() returns null, the resulting NullPointerException
			// is caught and the method returns null.
			request.CreatorAppId = global.getSelectedApplicationOrSubItem().Id;
			request.AdminEmail = adminEmail;
			request.ActivationCode = activationCode;
			request.Name = name;
			request.ArticleId = articleId;
			
			String serviceFunction = "AppCreateForAnotherUser";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;
			
			String responseData = ResourceHelper.postRequest(url, request);
			
			// The fully qualified name is used here because the simple name Error would otherwise
			// resolve to java.lang.Error.
			hr.obdedor.mobileonebaku.dto.Error error = gson.fromJson(responseData, hr.obdedor.mobileonebaku.dto.Error.class);
			
			MenuItemsArrayDTO result = new MenuItemsArrayDTO();
			result.Error = error;
			
			return result;
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		
		return null;
	}
	
	
	public MenuItemsArrayDTO SearchApps(String criteria, int userKid, int applicationId,  MyApplication global)
	{
		try
		{
			M1AppSearchRequest request = new M1AppSearchRequest();
			request.Criteria = criteria;
			// This request type names the user field UserId, not UserKid as in M1AppRequest.
			request.UserId = userKid;
			request.AppId = applicationId;
			
			String serviceFunction = "AppSearchMenus";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;
			
			String responseData = ResourceHelper.postRequest(url, request);
			
			MenuItemsArrayDTO result = gson.fromJson(responseData, MenuItemsArrayDTO.class); 	
			
			return result;		
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * Unwraps Result like GetMenuSections, so a null reply also ends in a null return through the
	 * caught NullPointerException.
	 */
	public M1AppDTO GetApplicationDetails(int applicationId, int userKid, MyApplication global)
	{
		try
		{
			M1AppRequest request = new M1AppRequest();
			request.AppId = applicationId;
			request.UserKid = userKid;
			
			String serviceFunction = "AppDetails";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;
			
			String responseData = ResourceHelper.postRequest(url, request);
			
			M1AppResultDTO result = gson.fromJson(responseData, M1AppResultDTO.class); 
			
			return result.Result;
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		
		return null;
	}
	
	

	public ResultDTO deleteApp(int userKid, int applicationId, String hashCode, MyApplication global)
	{
		try
		{
			M1AppRequest request = new M1AppRequest();
			request.AppId = applicationId;
			request.UserKid = userKid;
			// The caller's hash goes in the Code field. The ResultDTO is returned as parsed, with
			// no check of its contents here.
			request.Code = hashCode; 
			
			String serviceFunction = "AppDelete";
			String url = Utils.getM1ServiceUrl(global) + serviceFunction;
			
			String responseData = ResourceHelper.postRequest(url, request);
			
			ResultDTO result = gson.fromJson(responseData, ResultDTO.class);	
			
			return result;
		}
		catch(Exception ex)
		{
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		
		return null;
 	}
}
