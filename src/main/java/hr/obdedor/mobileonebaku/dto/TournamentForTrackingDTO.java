/*
 * Tournament listing entry that converts into an ArticleDTO. The conversion fills missing dates
 * through Utils and reformats them. It then maps name, place, token, image, duration and team
 * score onto article fields.
 */
package hr.obdedor.mobileonebaku.dto;

import android.content.Context;

import hr.obdedor.mobileonebaku.utils.Utils;

public class TournamentForTrackingDTO {
	public String ImageURL;
	public boolean PrintTournamentName;
	public String Name;
	public String Place;
	public String Token;
	public String Organizer;
	public String MainTournamentStartDate;
	public String MainTournamentEndDate;
    public int TournamentStageType;
    public boolean IsCompleted;
	public String TeamScore;
	public String TournamentDuration;
	
	public ArticleDTO convertToArticleDTO(Context con) {
		ArticleDTO tourArticle = new ArticleDTO();
		
		tourArticle.ArticleType = -1;
		tourArticle.Description = this.TeamScore;
		
		// Only a null start date triggers Utils.parseTournamentPeriod, which changes this object;
		// a present start date with a missing end date is left as is.
		if (this.MainTournamentStartDate == null) {
			// fills MainTournamentStartDate and MainTournamentEndDate when they are missing
			Utils.parseTournamentPeriod(this);
		}
		
		// Each date is converted in its own try block. A failure on the end date leaves EndTime at
		// its default, and StartTime is still attempted. The output pattern is dd.MM.yyyy
		// HH:mm:ss.
		try {
		tourArticle.EndTime = Utils.getStringFromDate(Utils.convertJsonDateTimeToDate(this.MainTournamentEndDate).toDate(), "dd.MM.yyyy HH:mm:ss");
		} catch (Exception ex) {
			
		}
		
		try {
			tourArticle.StartTime = Utils.getStringFromDate(Utils.convertJsonDateTimeToDate(this.MainTournamentStartDate).toDate(), "dd.MM.yyyy HH:mm:ss");
			} catch (Exception ex) {
				
			}
		
		tourArticle.Title = this.Name;
		tourArticle.Text = this.TournamentDuration;
		tourArticle.Location = this.Place;
		tourArticle.Code = this.Token;
		
		tourArticle.ImageUrl = this.ImageURL;
		tourArticle.IsFeatured = this.PrintTournamentName;
		
		return tourArticle;
	}
	
}
