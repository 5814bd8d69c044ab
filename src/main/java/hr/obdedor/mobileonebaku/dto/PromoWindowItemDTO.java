/*
 * Article entry extended with a promo link and a price kept as text.
 */
package hr.obdedor.mobileonebaku.dto;

public class PromoWindowItemDTO extends ArticleBaseDTO {

	public String PromoUrl;
	public String Price;
}
