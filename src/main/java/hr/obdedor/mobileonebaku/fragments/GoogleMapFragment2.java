/*
 * Map fragment that passes its map to an OnGoogleMapFragmentListener once the view is created. The
 * listener comes only from newInstance(options, listener) or setGoogleMapFragmentListener; there
 * is no fallback to the host activity, so onMapReady is skipped when no listener is set.
 * Exceptions while creating the view are logged and printed, and null is returned. The IMyFragment
 * methods do nothing or return fixed values.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;

/**
 * A Fragment that shows a Google Map in it's view.
 * 
 */
public class GoogleMapFragment2 extends MapFragment implements IMyFragment
{
	/**
	 * Plain field with no activity fallback; it stays null unless set through the factory or the
	 * setter.
	 */
	private OnGoogleMapFragmentListener mCallback;
	// The key used for storing the MapOptions within the Fragment arguments.
	private static final String SUPPORT_MAP_BUNDLE_KEY = "MapOptions";

	/**
	 * Creates an instance of this class with the default MapOptions.
	 */
	public static MapFragment newInstance()
	{
		// Creates an instance with no arguments and no listener.
		return newInstance_2();
	}

	public static GoogleMapFragment2 newInstance_2()
	{
		return new GoogleMapFragment2();
	}

	/**
	 * The options go into the arguments Bundle, but the listener is only a field, so only the
	 * options survive when the system recreates the fragment.
	 */
	public static GoogleMapFragment2 newInstance(GoogleMapOptions options, OnGoogleMapFragmentListener listener)
	{
		Bundle args = new Bundle();
		GoogleMapFragment2 f = new GoogleMapFragment2();
		args.putParcelable(SUPPORT_MAP_BUNDLE_KEY, options);
		f.setGoogleMapFragmentListener(listener);
		f.setArguments(args);
		return f;
	}

	public void setGoogleMapFragmentListener(OnGoogleMapFragmentListener listener)
	{
		this.mCallback = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v=null;
		try
		{
			v = super.onCreateView(inflater, container, savedInstanceState);
			if (this.mCallback != null)
			{
				// The listener is called synchronously, right after the map view is created.
				this.mCallback.onMapReady(this.getMap());
			}
			
		} 
		catch (Exception e)
		{
			MyLogger.Log(e);
			// No dialog is shown on failure; the error only goes to the log and the stack trace.
			e.printStackTrace();
		}

		// Null when the super call threw, and the listener has then not been called.
		return v;
	}

	/**
	 * Shows dialog that asks for GooglePlayService downloading. 
	 */
	private void showGooglePlayServicesWarning()
	{
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(getActivity());
		exitDialog.setTitle(getString(R.string.warning));
		exitDialog.setMessage("Map could not be loaded. Check if GooglePlayService is installed. If not, please download it from the Google Play.");
		exitDialog.setIcon(android.R.drawable.ic_dialog_alert);
		exitDialog.setCancelable(true);

		exitDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});

		AlertDialog alert = exitDialog.create();
		alert.show();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public boolean actionFromMainActivity(int actionId)
	{
		return false;
	}

	@Override
	public Fragment getFragment()
	{
		return this;
	}

	@Override
	public void setMenuItem(MenuItemDTO menu)
	{
	}

	@Override
	public void refreshDataSet()
	{
	}

}
