/*
 * Drives the wallpaper through the callbacks Android would make and waits on the GL thread's frame
 * counter, so tests read a stage that has really been laid out and drawn. The accelerometer is
 * registered before the service starts, and one engine with one surface holder is reused for every
 * later resize, hide and show.
 */
package com.belriren.popular;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Does the Android system's part for LiveWallpaper under Robolectric: starts the service with an
 * accelerometer, creates an engine and its surface, and drives its size, visibility and tilt.
 */
class WallpaperSystem
{

	final LiveWallpaper				service;
	/**
	 * The only engine created; every size, visibility and tilt change goes to it.
	 */
	final AndroidWallpaperEngine	engine;
	final SurfaceHolder				holder;
	/**
	 * One sensor per system, named in every event that tilt sends.
	 */
	final Sensor					accelerometer	= ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** The app's settings that Gdx.app.getPreferences("") reads. */
	static SharedPreferences.Editor settings() {
		// Each call returns a new editor whose changes reach the file only on commit, so tests
		// commit before creating a system or before a resize.
		return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit();
	}

	/**
	 * Callbacks follow the order of a newly shown wallpaper (create, surface created, surface
	 * sized, resume), then two frames are awaited so the listener has built its stage before any
	 * caller reads it.
	 */
	WallpaperSystem(int width, int height) {
		shadowOf(sensors()).addSensor(accelerometer);
		service = Robolectric.setupService(LiveWallpaper.class);
		engine = (AndroidWallpaperEngine) service.onCreateEngine();
		holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onResume();
		frames(2);
	}

	MyWallpaperListener listener() {
		// The cast holds because onCreateApplication hands the wallpaper a MyWallpaperListener.
		return (MyWallpaperListener) service.getLiveWallpaper().getApplicationListener();
	}

	void resize(int width, int height) {
		// Reuses the same holder with a new size, even an unchanged one, and waits two frames for
		// the change to be drawn.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		frames(2);
	}

	void tilt(float x, float y) {
		// Hands the event straight to registered listeners with z fixed at 9.8 and does not wait
		// for any frame.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, 9.8f }).setTimestamp(System.nanoTime()).build());
	}

	/** Waits until the GL thread has drawn n more frames. */
	void frames(int n) {
		// The target is counted from the current frame: at frame 10 with n = 2, it waits until the
		// id is at least 12; >= tolerates several frames passing between polls.
		long frame = service.getLiveWallpaper().getGraphics().getFrameId() + n;
		await(() -> service.getLiveWallpaper().getGraphics().getFrameId() >= frame);
	}

	/**
	 * Polls every 10 ms on the calling thread, for up to 10 s; both a timeout and an interrupt
	 * fail the test.
	 */
	static void await(BooleanSupplier state) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!state.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the wallpaper did not get there in 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The same Robolectric sensor manager serves both addSensor and sendSensorEventToListeners.
	 */
	private SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}
}
