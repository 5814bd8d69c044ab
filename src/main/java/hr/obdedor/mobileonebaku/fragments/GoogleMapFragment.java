/*
 * Map fragment that hands its map to an OnGoogleMapFragmentListener as soon as its view is
 * created. The listener is set through setGoogleMapFragmentListener before attach, or otherwise
 * taken from the host activity in onAttach, which must then implement the interface. onCreateView
 * creates the map view and calls onMapReady with getMap(). Any exception there is logged, a dialog
 * about Google Play services is shown, and null is returned as the view. The IMyFragment methods
 * do nothing or return fixed values.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Activity;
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
public class GoogleMapFragment extends MapFragment implements IMyFragment
{
	/**
	 * Receives the map in onCreateView; filled from the host activity in onAttach when not set
	 * earlier.
	 */
	private OnGoogleMapFragmentListener mCallback;
	// The key used for storing the MapOptions within the Fragment arguments.
	private static final String SUPPORT_MAP_BUNDLE_KEY = "MapOptions";

	/**
	 * Creates an instance of this class with the default MapOptions.
	 */
	public static MapFragment newInstance()
	{
		// Both newInstance overloads delegate to the typed factories, which return
		// GoogleMapFragment but are exposed as MapFragment.
		return newInstance_2();
	}

	/**
	 * Creates an instance of this class with the supplied custom MapOptions.
	 */
	public static MapFragment newInstance(GoogleMapOptions options)
	{
		return newInstance_3(options);
	}

	public static GoogleMapFragment newInstance_2()
	{
		return new GoogleMapFragment();
	}

	public static GoogleMapFragment newInstance_3(GoogleMapOptions options)
	{
		Bundle args = new Bundle();
		// The options travel in the fragment arguments under the MapOptions key.
		args.putParcelable(SUPPORT_MAP_BUNDLE_KEY, options);
		GoogleMapFragment f = new GoogleMapFragment();
		f.setArguments(args);
		return f;
	}

	public void setGoogleMapFragmentListener(OnGoogleMapFragmentListener listener)
	{
		this.mCallback = listener;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		if (mCallback == null)
		{
			try
			{
				mCallback = (OnGoogleMapFragmentListener) getActivity();
			} 
			catch (ClassCastException e)
			{
				MyLogger.Log(e);
				// Rethrown with the activity's class name, so attaching to an activity without the
				// interface fails.
				throw new ClassCastException(getActivity().getClass().getName() + " must implement OnGoogleMapFragmentListener");
			}
		}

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
			showGooglePlayServicesWarning();
		}

		// Null when the super call threw; in that case the listener has not been called.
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
