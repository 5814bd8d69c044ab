/*
 * Response wrapper pairing an Error with the promo window items.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class PromoWindowItemsArrayDTO {
	public Error Error;
	public List<PromoWindowItemDTO> Result;
}
