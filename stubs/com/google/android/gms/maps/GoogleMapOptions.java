// Stand-in for Google Play services maps' GoogleMapOptions: how a map starts; Parcelable so it can travel in fragment arguments.
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMapOptions implements Parcelable {

	CameraPosition camera;
	int mapType = GoogleMap.MAP_TYPE_NORMAL;
	boolean compassEnabled = true;
	boolean rotateGesturesEnabled = true;
	boolean scrollGesturesEnabled = true;
	boolean tiltGesturesEnabled = true;
	boolean zoomControlsEnabled = true;
	boolean zoomGesturesEnabled = true;

	public GoogleMapOptions() {
	}

	public GoogleMapOptions camera(CameraPosition camera) {
		this.camera = camera;
		return this;
	}

	public GoogleMapOptions mapType(int mapType) {
		this.mapType = mapType;
		return this;
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		this.compassEnabled = enabled;
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		this.rotateGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
		this.scrollGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		this.tiltGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
		return this;
	}

	public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
		this.zoomGesturesEnabled = enabled;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This stub parcels only its own fields, in a fixed order: a 1/0 presence flag, then the
		// camera's five values, the map type and the six flags in field order. createFromParcel
		// must read them back in exactly this order. The real class also parcels options this stub
		// leaves out.
		out.writeInt(camera != null ? 1 : 0);
		if (camera != null) {
			out.writeDouble(camera.target.latitude);
			out.writeDouble(camera.target.longitude);
			out.writeFloat(camera.zoom);
			out.writeFloat(camera.tilt);
			out.writeFloat(camera.bearing);
		}
		out.writeInt(mapType);
		out.writeBooleanArray(new boolean[] { compassEnabled, rotateGesturesEnabled, scrollGesturesEnabled,
				tiltGesturesEnabled, zoomControlsEnabled, zoomGesturesEnabled });
	}

	public static final Parcelable.Creator<GoogleMapOptions> CREATOR = new Parcelable.Creator<GoogleMapOptions>() {

		@Override
		public GoogleMapOptions createFromParcel(Parcel in) {
			GoogleMapOptions options = new GoogleMapOptions();
			if (in.readInt() == 1) {
				LatLng target = new LatLng(in.readDouble(), in.readDouble());
				options.camera = new CameraPosition(target, in.readFloat(), in.readFloat(), in.readFloat());
			}
			options.mapType = in.readInt();
			boolean[] flags = new boolean[6];
			in.readBooleanArray(flags);
			options.compassEnabled = flags[0];
			options.rotateGesturesEnabled = flags[1];
			options.scrollGesturesEnabled = flags[2];
			options.tiltGesturesEnabled = flags[3];
			options.zoomControlsEnabled = flags[4];
			options.zoomGesturesEnabled = flags[5];
			return options;
		}

		@Override
		public GoogleMapOptions[] newArray(int size) {
			return new GoogleMapOptions[size];
		}
	};
}
