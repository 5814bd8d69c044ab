/*
 * Wraps the user web service for the app: each method builds a request from its arguments and the
 * MyApplication context, sends it with ResourceHelper to a path appended to
 * Utils.getUserServiceUrl, and turns the JSON reply into DTOs through one shared Gson instance.
 * Failures are logged through MyLogger and printed, then reported to the caller as null, false or
 * a locally built Error rather than thrown. List-returning calls read a result envelope and return
 * its Result only when its Error field is null. No state is kept between calls apart from the Gson
 * parser.
 */
package hr.obdedor.mobileonebaku.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hr.obdedor.mobileonebaku.dto.BooleanDTO;
import hr.obdedor.mobileonebaku.dto.ChangePasswordDto;
import hr.obdedor.mobileonebaku.dto.CustomerDTO;
import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;
import hr.obdedor.mobileonebaku.dto.DataOwnerResultDTO;
import hr.obdedor.mobileonebaku.dto.DataOwnersArrayDTO;
import hr.obdedor.mobileonebaku.dto.Error;
import hr.obdedor.mobileonebaku.dto.RequestDto;
import hr.obdedor.mobileonebaku.dto.TournamentsRequestDto;
import hr.obdedor.mobileonebaku.dto.User;
import hr.obdedor.mobileonebaku.dto.UserCredentialsDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoArrayDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.dto.UserRegistrationDTO;
import hr.obdedor.mobileonebaku.dto.UserRightsDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizGroupDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizGroupInfoArrayDTO;
import hr.obdedor.mobileonebaku.dto.quiz.QuizInfoArrayDTO;
import hr.obdedor.mobileonebaku.dto.quiz.QuizUserAnswerDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.ResourceHelper;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UserService{
	
	/**
	 * One parser serves every method; Gson instances hold no per-call state and are thread-safe,
	 * so concurrent service calls can share it.
	 */
	private Gson gson = new Gson();
	
	public UserService() {
	}
	
	/**
	 * Posts the credentials to the Auth path and maps the reply to UserInfoDTO; any exception from
	 * the request or the parse leaves the result null, so callers must treat null as a failed
	 * login.
	 */
	public UserInfoDTO AuthenticateUser(UserCredentialsDTO userCredentials, MyApplication application) { 
		UserInfoDTO userInfo = null;
		try {						
			String response = ResourceHelper.postRequest(Utils.getUserServiceUrl(application) + "Auth", userCredentials);									
			
			userInfo = gson.fromJson(response, UserInfoDTO.class)	;
		} catch (Exception e) {
			MyLogger.Log(e);
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * Yields true only when the reply parses to a BooleanDTO whose Result is true; a network
	 * error, unparsable body or null parse all give false, so a rejection cannot be told apart
	 * from a failure.
	 */
	public boolean changePassword(ChangePasswordDto changePassword, MyApplication application){
		boolean changed = false;
		try {			
			String response = ResourceHelper.postRequest(Utils.getUserServiceUrl(application) + "ChangePassword", changePassword);
			BooleanDTO result = gson.fromJson(response, BooleanDTO.class);
			if(result != null){
				changed = result.Result;
			}
		}
		catch (Exception ex){			
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		return changed;
	}
	
	/**
	 * The user id goes into the URL path of a GET request, e.g. KID 42 requests UserRights/42;
	 * null is returned on any exception.
	 */
	public UserRightsDto GetUserRights(int KID, MyApplication application){
		UserRightsDto rights = null;
		try{			
			String response = ResourceHelper.executeHttpGet(Utils.getUserServiceUrl(application) + "UserRights/" + KID);
			rights = gson.fromJson(response, UserRightsDto.class);			
		}
		catch(Exception ex){
			MyLogger.Log(ex);
			ex.printStackTrace();			
		}		
		return rights;
	}
	
	public UserInfoDTO SignUp(User user, MyApplication application){
		UserInfoDTO userData = null;
		try{						
			String response = ResourceHelper.postRequest(Utils.getUserServiceUrl(application) + "SignUp", user);
			userData = gson.fromJson(response, UserInfoDTO.class);
		}
		catch (Exception ex){
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		return userData;
	}
	
	/**
	 * Returns whatever Error the reply body parses to; only when the request or parse throws does
	 * it build its own Error with a fixed Description, so a failure here is always non-null.
	 */
	public Error RegisterUser(UserRegistrationDTO userReg, MyApplication application)
	{
		Error err = null;
		try{
			String response = ResourceHelper.postRequest(Utils.getUserServiceUrl(application) + "RegisterUser", userReg);
			err = gson.fromJson(response, Error.class);
		}
		catch(Exception ex){
			MyLogger.Log(ex);
			ex.printStackTrace();
			
			err = new Error();
			err.Description = "registration failed";
		}
		return err;
	}

	/**
	 * Request and parse sit in separate try blocks: a request failure returns null at once without
	 * a stack trace, while a parse failure is logged and printed and also ends in null. The
	 * request body is null.
	 */
	public List<CustomerDTO> getMobileOneCustomers(MyApplication application){
		List<CustomerDTO> customers = null;
		
		String response = null;
		try {			
			response = ResourceHelper.postRequest(Utils.getUserServiceUrl(application) + "MobileOneUsers", null);			
		} catch (Exception e) {
			MyLogger.Log(e);
			return customers;
		}
		// The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
		// build CustomerDTO items instead of untyped maps.
		Type listType = new TypeToken<List<CustomerDTO>>(){}.getType();
		customers = null;
		try{
			customers =  gson.fromJson(response, listType);
		}
		catch(Exception e){
			MyLogger.Log(e);
			e.printStackTrace();
		}
		return customers;	
	}
	
	public BooleanDTO UpdateUserProfile(User regData, MyApplication application){
		BooleanDTO result = null;
		try{
			String response = ResourceHelper.postRequest(Utils.getUserServiceUrl(application) + "UpdateUser", regData);
			result = gson.fromJson(response, BooleanDTO.class);
		}
		catch (Exception ex){
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Both ids travel in a RequestDto body; null comes back if the call or parse throws.
	 */
	public BooleanDTO Subscribe(int KID, int VID, MyApplication application){
		BooleanDTO result = null;
		try{
			RequestDto dto = new RequestDto();
			dto.Kid = KID;
			dto.Vid = VID;
			
			String response = ResourceHelper.postRequest(Utils.getUserServiceUrl(application) + "Subscribe", dto);
			result = gson.fromJson(response, BooleanDTO.class);
		}
		catch(Exception ex){
			MyLogger.Log(ex);
			ex.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * The Vid sent is the application's app-owner id, not a parameter, and the device IMEI is
	 * added to identify the handset.
	 */
	public List<DataOwnerDTO> getUserSubscriptions(int KID, MyApplication application){
		String response = null;		
		try {
			TournamentsRequestDto requestData = new TournamentsRequestDto(); 
			requestData.Kid = KID;
			requestData.Imei = application.getDeviceImei();
			requestData.Vid = application.getAppOwnerId();			
						
			// post request to web service method
			String url = Utils.getUserServiceUrl(application) + "UserSubscriptions";
			response = ResourceHelper.postRequest(url, requestData);
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}				
		// Parsing happens outside the try, so a malformed reply throws a Gson exception to the
		// caller, whereas a failed request just leaves response null and returns null.
		if (response != null) {
			DataOwnersArrayDTO userSubsArray = gson.fromJson(response, DataOwnersArrayDTO.class);
			if(userSubsArray != null && userSubsArray.Error == null)
				return userSubsArray.Result;
		}
		return null;			
	}
	
	/**
	 * Same envelope handling as getUserSubscriptions, but the owner id comes from the VID argument
	 * and a single DataOwnerDTO is returned from the SubscriptionData reply.
	 */
	public DataOwnerDTO getUserSubscription(int KID, int VID, MyApplication application){
		DataOwnerResultDTO subscriptionResult = null;	
		String response = null;		
		try {
			TournamentsRequestDto requestData = new TournamentsRequestDto(); 
			requestData.Kid = KID;
			requestData.Imei = application.getDeviceImei();
			requestData.Vid = VID;
						
			// post request to web service method
			String url = Utils.getUserServiceUrl(application) + "SubscriptionData";
			response = ResourceHelper.postRequest(url, requestData);
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}		
		if (response != null) {
			subscriptionResult = gson.fromJson(response, DataOwnerResultDTO.class);
			if(subscriptionResult != null && subscriptionResult.Error == null)
				return subscriptionResult.Result;
		}
		return null;	
	}
	
	// returns fixed sample bloggers after a short delay, for testing without the service
	public List<UserInfoDTO> getBloggersList_tester(int VID, MyApplication application){
		// Waits 2000 ms to mimic network latency; an interrupt is only printed and the sample list
		// is still returned.
		try{
			Thread.sleep(2000);
		}
		catch(InterruptedException ie){ ie.printStackTrace(); }
		List<UserInfoDTO> bloggers = new ArrayList<UserInfoDTO>();
		
		UserInfoDTO ui = new UserInfoDTO();
		ui.Email = "bbkkb";
		ui.Name = "Ana"; ui.LastName =  "Testic";
		// Fresh random Guids are generated on every call, so callers cannot match these entries
		// across calls by Guid.
		ui.Guid = UUID.randomUUID();
		bloggers.add(ui);
		
		ui = new UserInfoDTO();
		ui.Email = "bbkkb@zzzz";
		ui.Name = "Ivan"; ui.LastName = "Probnic";
		ui.Guid = UUID.randomUUID();
		bloggers.add(ui);
		
		return bloggers;
		
	}

	/**
	 * The Kid comes from the signed-in user held by the application; if no user or user info is
	 * set, the resulting exception is caught inside the try, logged, and the method returns null.
	 */
	public List<UserInfoDTO> getDataOwnerBloggers(int VID, MyApplication application){
		
		String response = null;
		try{
			TournamentsRequestDto requestData = new TournamentsRequestDto();
			requestData.Kid = application.getUser_2().getUserInfoDto().KID;
			requestData.Imei = application.getDeviceImei();
			requestData.Vid = VID;
			
			String url = Utils.getUserServiceUrl(application) + "DataOwnerBloggersXXX";
			response = ResourceHelper.postRequest(url, requestData);			
		} 
		catch (Exception ex) 	{				
			ex.printStackTrace();
			MyLogger.Log(ex);
		}
		
		// As in getUserSubscriptions, the Gson parse here is outside the try, so a malformed body
		// reaches the caller as an exception.
		if(response != null){
			UserInfoArrayDTO userArray = gson.fromJson(response, UserInfoArrayDTO.class);
			if(userArray != null && userArray.Error == null)
				return userArray.Result;
		}
		return null;
	}
	
	/**
	 * Binds this device's IMEI to the subscription identified by KID and VID. Unlike RegisterUser
	 * no fallback Error is built, so null is returned both on a thrown failure and when the reply
	 * parses to null.
	 */
	public Error SetIMEIToSubscription(int KID, int VID, MyApplication application){
		Error error = null;
		try{
			TournamentsRequestDto requestData = new TournamentsRequestDto();
			requestData.Kid = KID;
			requestData.Imei = application.getDeviceImei();
			requestData.Vid = VID;
			
			String response = ResourceHelper.postRequest(Utils.getUserServiceUrl(application) +
					                                        "SetUserSubscriptionIMEI", requestData);
			error = gson.fromJson(response, Error.class);
			
		} catch(Exception ex){
			MyLogger.Log(ex);
			ex.printStackTrace();
		}
		return error;
	}
	
	public List<QuizGroupDto> getQuizGroups(int KID, int VID, MyApplication application){		

		// Request and parse share one try, so unlike the subscription methods any parse error is
		// also caught and turned into null.
		try
		{			
			RequestDto requestData = new RequestDto();
			requestData.Kid = KID;
			requestData.Vid = VID;
			
			String url = Utils.getUserServiceUrl(application) + "QuizGroups2";
			String response = ResourceHelper.postRequest(url,requestData);
			if(response != null){				
				QuizGroupInfoArrayDTO quizGroupListObject = gson.fromJson(response, QuizGroupInfoArrayDTO.class);
				if(quizGroupListObject != null && quizGroupListObject.Error == null)
					return quizGroupListObject.Result;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			MyLogger.Log(ex);
		}
		return null;		
	}
	
	/**
	 * The quiz group id is sent in the Vid field of RequestDto, e.g. QID 7 posts Kid=KID, Vid=7 to
	 * GroupQuizList.
	 */
	public List<QuizDto> getQuizList(int QID, int KID, MyApplication application){
		try
		{
			RequestDto requestData = new RequestDto();
			requestData.Kid = KID;
			requestData.Vid = QID;
							
			String url = Utils.getUserServiceUrl(application) + "GroupQuizList";
			String response = ResourceHelper.postRequest(url,requestData);
			// A null response, null envelope or non-null Error all fall through to the final
			// return null, as does any exception.
			if(response != null){				
				QuizInfoArrayDTO quizListObject = gson.fromJson(response, QuizInfoArrayDTO.class);
				if(quizListObject != null && quizListObject.Error == null)
					return quizListObject.Result;
			}
				
		}
		catch(Exception ex){
			ex.printStackTrace();
			MyLogger.Log(ex);
		}
		return null;
	}
	
	/**
	 * Posts the user's answer DTO as-is; the answer's contents are not checked here.
	 */
	public Error CommitQuizUserAnswer(QuizUserAnswerDto quizUserAnswer, MyApplication application){
		Error error = null;
		try
		{
			String response = ResourceHelper.postRequest(Utils.getUserServiceUrl(application) +
			                                        "CommitQuizUserAnswer", quizUserAnswer);
			
			// Null is returned when the server reports no error; a failed call gets a locally built Error.
			error = gson.fromJson(response, Error.class);			
		}
		catch(Exception ex){
			MyLogger.Log(ex);
			ex.printStackTrace();
			
			error = new Error();
			error.Description = "committing answer failed";
		}
		return error;
	}
	
	
}
