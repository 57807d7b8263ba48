package com.belriren.popular;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The wallpaper service that Android starts; it runs MyWallpaperListener.
 */
public class LiveWallpaper extends AndroidLiveWallpaperService
{

	@Override
	public void onCreateApplication() {
		// libGDX defaults apply, the accelerometer included, which the tilt readings in the tests
		// rely on.
		initialize(new MyWallpaperListener(), new AndroidApplicationConfiguration());
	}
}
