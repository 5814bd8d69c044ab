// Stand-in for android-maps-utils' IconGenerator: keeps the view that marker icons would be drawn from (the map
// stand-in draws no icons).
package com.google.maps.android.ui;

import android.content.Context;
import android.view.View;

public class IconGenerator {

	private View contentView;

	public IconGenerator(Context context) {
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}
}
