/*
 * Fetches promotion data for the app from a promo web service whose base URL comes from
 * Utils.getPromoServiceUrl(app). Each public method appends an endpoint name, posts or loads
 * through ResourceHelper, and parses the JSON with the one shared Gson instance. Failures are
 * logged through MyLogger and reported to the caller as null instead of being thrown. A private
 * helper builds a fixed list of four sample promo items locally, without any request.
 */
package hr.obdedor.mobileonebaku.services;

import com.google.gson.Gson;

import hr.obdedor.mobileonebaku.dto.PromoCampaignRequestInfo;
import hr.obdedor.mobileonebaku.dto.PromoCampaigns;
import hr.obdedor.mobileonebaku.dto.PromoWindowItemDTO;
import hr.obdedor.mobileonebaku.dto.PromoWindowItemsArrayDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.ResourceHelper;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PromoService {

    private Gson gson;

    public PromoService() {
        gson = new Gson();
    }

    /**
     * Posts the request parameters to the active-campaigns endpoint and parses the whole reply as
     * a PromoCampaigns object; the wrapper's error field is not checked here, so callers receive
     * it as parsed.
     */
    public PromoCampaigns getUserActivePromoCampaigns(PromoCampaignRequestInfo parameters, MyApplication app) {
        PromoCampaigns res = null;
        try {
            String serviceUrl = Utils.getPromoServiceUrl(app) + "UserActivePromoCampaigns";
            String json = ResourceHelper.postRequest(serviceUrl, parameters);
            // Gson returns null for a null or empty body, so an empty reply yields null just like
            // a failed request.
            res = gson.fromJson(json, PromoCampaigns.class);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.Log(e);
        }
        return res;
    }

    /**
     * Loads promo window items for one campaign code, with the code appended as the last URL path
     * segment.
     */
    public List<PromoWindowItemDTO> getUserPromoItems(String cmapaignCode, MyApplication app) {
        String serviceUrl = Utils.getPromoServiceUrl(app) + "PromoWindowItems/" + cmapaignCode;
        // This load sits outside the try, so only parsing failures below are caught and logged
        // here.
        String json = ResourceHelper.loadManySerialized(serviceUrl);
        PromoWindowItemsArrayDTO array = null;
        try {
            array = gson.fromJson(json, PromoWindowItemsArrayDTO.class);
        } catch (Exception e) {
            MyLogger.Log(e);
        }
        // Result is returned only when the wrapper parsed and carries no Error; a parse failure,
        // an empty body or a server error all give null.
        return array != null && array.Error == null ? array.Result : null;
    }

    /**
     * Builds four sample items with fixed price, title and link values, two of which share each
     * thumbnail.
     */
    private List<PromoWindowItemDTO> getDummyItems() {
        ArrayList<PromoWindowItemDTO> list = new ArrayList<>();
        PromoWindowItemDTO obj;

        obj = new PromoWindowItemDTO();
        obj.Price = "2.29$";
        obj.Title = "Roba 1";
        obj.ThumbnailUrl = "https://promo.example//media//Upload//Users//ClientA//Promo//6D196F78-0BE3-4645-BA01-4957FEDC9364.gif";
        obj.PromoUrl = "www.google.com";
        list.add(obj);


        obj = new PromoWindowItemDTO();
        obj.Price = "23.99$";
        obj.Title = "Roba 2";
        obj.ThumbnailUrl = "https://promo.example//media//upload//Users//ClientB//Promo//001BAF90-0589-44EA-A870-648185A4684A.gif";
        obj.PromoUrl = "www.google.com";
        list.add(obj);

        obj = new PromoWindowItemDTO();
        obj.Price = "43.99$";
        obj.Title = "Roba 3";
        obj.ThumbnailUrl = "https://promo.example//media//upload//Users//ClientB//Promo//001BAF90-0589-44EA-A870-648185A4684A.gif";
        obj.PromoUrl = "www.google.com";
        list.add(obj);

        obj = new PromoWindowItemDTO();
        obj.Price = "143.99$";
        obj.Title = "Roba 55555";
        obj.ThumbnailUrl = "https://promo.example//media//Upload//Users//ClientA//Promo//6D196F78-0BE3-4645-BA01-4957FEDC9364.gif";
        obj.PromoUrl = "www.google.com";
        list.add(obj);

        return list;
    }
}
