package hr.obdedor.mobileonebaku.dto;

/**
 * Service error description. Returned to client in case of unexpected error
 * occurs on server-side
 */
public class ServiceError {
	/**
	 * Code and Description describe a single server-side failure together.
	 */
	public int Code;
	public String Description;
}
