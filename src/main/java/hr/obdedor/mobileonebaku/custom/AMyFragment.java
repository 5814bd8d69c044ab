/*
 * Abstract Fragment base; every concrete subclass must supply refresh().
 */
package hr.obdedor.mobileonebaku.custom;

import android.app.Fragment;

public abstract class AMyFragment extends Fragment {

	public abstract void refresh();

}
