package hr.obdedor.mobileonebaku.dto;

public class WebCamDto implements Comparable<WebCamDto>
{
	public int Id;
	public int AppId;
	public String AppName;
	public String CamId;
	public String Description;
	public String StreamURL;
	public String CamImageURL;
	public int CourtId;

	/**
	 * Orders by AppId with the highest first. Equal AppIds return 0.
	 */
	@Override
	public int compareTo(WebCamDto another) 
	{
		return Integer.compare(another.AppId, AppId);
	}
}
