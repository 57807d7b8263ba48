/*
 * Runs the wallpaper under Robolectric through a WallpaperSystem and, after each step (start, four
 * tilts, a turn to landscape, hide, show again), prints every stage actor's class, position, size
 * and rotation. It asserts nothing; its output is the result.
 */
package com.belriren.popular;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: runs LiveWallpaper as Android would show it, and prints the stage after each
 * step beside what the wallpaper prints itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPreview
{

	@Test
	public void preview() throws InterruptedException {
		WallpaperSystem system = new WallpaperSystem(1080, 1920);
		print("started at 1080x1920 and shown", system);

		// Each pair is an accelerometer x and y reading; tilt adds z = 9.8.
		float[][] readings = { { 0, 0 }, { 2.5f, -1 }, { -3, 1.5f }, { 1, 0.5f } };
		for (float[] reading : readings) {
			system.tilt(reading[0], reading[1]);
			// The real sleep gives the GL thread time to draw, and idleFor moves the main looper's
			// clock on a second so work posted there runs.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// Waits two more frames so the printed bounds include the last tilt.
		system.frames(2);
		print("tilted for 4 s", system);

		system.resize(1920, 1080);
		print("turned to 1920x1080", system);

		system.engine.onPause();
		print("hidden", system);

		system.engine.onResume();
		system.frames(2);
		print("shown again", system);

		system.service.onDestroy();
		System.out.println("destroyed");
	}

	/**
	 * The stage is fetched again on every call because a resize can replace it.
	 */
	private static void print(String step, WallpaperSystem system) {
		System.out.println("-- " + step + ":");
		for (Actor actor : system.listener().stage.getActors()) {
			System.out.printf("   %s x=%.1f y=%.1f width=%.1f height=%.1f rotation=%.1f%n", actor.getClass().getSimpleName(),
					actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(), actor.getRotation());
		}
	}
}
