/*
 * Abstract fragment base whose subclasses must each supply a refresh method.
 */
package hr.obdedor.mobileonebaku.constants;

import android.app.Fragment;

public abstract class AMyFragment extends Fragment {
    public abstract void refresh();
}
