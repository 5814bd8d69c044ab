/*
 * Fetches promo window items for a KID string and passes them to a PromoFragment. execute(String)
 * stores the KID and starts the task, doInBackground checks connectivity through the fragment's
 * activity and calls PromoService, and onPostExecute hides the progress bar, sets the items or
 * shows a toast, and then asks the fragment for its next update.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.PromoWindowItemDTO;
import hr.obdedor.mobileonebaku.fragments.PromoFragment;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.services.PromoService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class UserPromoFetchingTask extends MyAsyncTask<String, Integer, Boolean> {

    /**
     * Empty until execute(String) sets it, so the no-argument execute sends an empty KID.
     */
    private String KID = "";

    private MyApplication application;
    private List<PromoWindowItemDTO> items;

    private PromoService promoService;
    private final PromoFragment act;

    public UserPromoFetchingTask(PromoService promoServiceIn, PromoFragment act) {
        promoService = promoServiceIn;
        this.act = act;
        application = Utils.getApplication(this.act.getActivity());
    }

    public void execute(String KIDIn) {
        KID = KIDIn;
        this.execute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean success = null;
        if (Utils.isConnected(this.act.getActivity())) {
            // The list is kept exactly as the service returns it, with no null substitution, and
            // reaches setPromoItems as is.
            items = promoService.getUserPromoItems(KID, application);
            success = true;
        } else {
            MyLogger.Log("TournamentMatchesFetchingTask doInBackground -> no internet connection!");
            success = false;
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        MyLogger.Log("UserPormoFetchingTask onPostExecute");

        if (act != null) {
            act.hideProgressBar();

            if (result) {
                act.setPromoItems(items);
            } else {
                Toast.makeText(act.getActivity(), "No news fetched", Toast.LENGTH_SHORT).show();
            }

            // Runs after success and failure alike, so an offline attempt still leads to the next
            // update.
            act.fireNextUpdate();
        }
    }
}
