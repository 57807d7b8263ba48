/*
 * Shows a live wallpaper with libGDX: a background image chosen from preferences and, optionally,
 * a particle actor. With movement turned on, an Android Handler repeatedly reads the accelerometer
 * and nudges the background. create and resize both re-read preferences through CheckPrefence,
 * then rebuild the background and particles. The fields ending in 1 keep the previous values, so
 * resize can tell which settings changed. render and BgMove run on different threads, and both are
 * synchronized with resize.
 */
package com.belriren.popular;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import modle.MyParticle;

@SuppressLint("HandlerLeak") public class MyWallpaperListener extends ApplicationAdapter
{

	/**
	 * w1 keeps the width from before the last resize, and bgIndex1 keeps the previous background
	 * index.
	 */
	int	w, h, w1, bgIndex, bgIndex1;
	/**
	 * Indexed by the stored bgIndex, so a stored value from 0 to 7 picks one of these internal
	 * asset file names.
	 */
	String[] VbgIndexName =
	{ "a.jpg", "f.jpg", "g.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "h.jpg", };

	String[] HbgIndexName =
	{ "ha.jpg", "hf.jpg", "hg.jpg", "hb.jpg", "hc.jpg", "hd.jpg", "he.jpg", "hh.jpg", };

	private Image			bgImage;
	MyParticle				myParticle;
	TextureRegion			region;
	Texture					texture;
	Preferences				preferences;
	/**
	 * Each flag ending in 1 is the value from before the latest CheckPrefence call.
	 */
	boolean					isBgMove, isBgMove1, isHavePar, isHavePar1;
	float					bgHeight, bgWidth, bgX, bgY;

	float					accelX, prevAccelX, accelY, prevAccelY, transx, transy;
	Stage					stage;
	/**
	 * Preference keys; MyParticle uses the same Preferences object for its own keys.
	 */
	public static String	isHaveParS	= "isHaveParS";
	public static String	bgIndexS	= "bgIndexS";
	public static String	isBgMoveS	= "isBgMoveS";

	private MoveToAction	moveToAction;

	@Override
	public void create() {
		System.out.println("LWPcreate");
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		preferences = Gdx.app.getPreferences("");
		// Must run before CheckBg, because it sets MyRingInfo.index, the asset that CheckBg loads.
		CheckPrefence();
		stage = new Stage();

		CheckBg();
		stage.addActor(bgImage);

		CheckIsHavePar();
	}

	@Override
	public synchronized void resize(int width, int height) {
		System.out.println("resize0");
		// Records the old width first, so that a change of width or orientation can be detected
		// below.
		w1 = w;
		w = width;
		h = height;
		CheckPrefence();
		CheckBg();
		stage.clear();
		stage.addActor(bgImage);
		CheckIsHavePar();

		// On a width change the stage itself is discarded and built again around the new image.
		if (w != w1) {
			CheckBg();
			stage.dispose();
			stage = null;
			stage = new Stage();
			stage.addActor(bgImage);
			CheckIsHavePar();
		}

		// Toggling movement recomputes the size and either starts the accelerometer loop or clears
		// the moving action.
		if (isBgMove != isBgMove1) {
			setPIC();

		}

		// If the particle flag is unchanged, only the particle settings are refreshed; otherwise
		// particles are added or removed.
		if (isHavePar1 != isHavePar) {
			CheckIsHavePar();
		} else {
			if (isHavePar && myParticle != null) {
				myParticle.CheckParticleAttributes();
			}
		}
	}

	@Override
	public synchronized void render() {

		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();
	}

	void CheckPrefence() {
		// Previous values are saved before being overwritten, so callers can compare old and new.
		bgIndex1 = bgIndex;

		isBgMove1 = isBgMove;
		isHavePar1 = isHavePar;
		isBgMove = preferences.getBoolean(isBgMoveS, false);

		bgIndex = preferences.getInteger(bgIndexS, 0);
		MyRingInfo.index = VbgIndexName[bgIndex];
		isHavePar = preferences.getBoolean(isHaveParS, true);
	}

	void CheckBg() {
		// The old texture is released before a new one is loaded, so only one background texture
		// is held at a time.
		if (bgImage != null) {
			bgImage = null;
			region = null;
			texture.dispose();
			texture = null;
		}
		texture = new Texture(Gdx.files.internal(MyRingInfo.index));

		region = new TextureRegion(texture);
		bgImage = new Image(region);
		setPIC();
	}

	/**
	 * With movement on, the image is drawn 1.27 times the screen height and centred, so part of it
	 * lies off screen and can slide. For example, in portrait with w=1080 and h=1920 and a
	 * 1080x1920 region: bgHeight=2438.4, bgWidth=1371.6, bgX=-145.8 and bgY=-259.2.
	 */
	void setPIC() {
		if (w < h) {
			if (isBgMove) {
				bgHeight = h * 1.27f;
				bgWidth = bgHeight * ((float) region.getRegionWidth() / region.getRegionHeight());
				bgX = -(bgWidth - w) / 2;
				bgY = -(bgHeight - h) / 2;
			} else {
				bgHeight = h;
				bgWidth = w;
				bgX = 0;
				bgY = 0;
			}
		} else {
			// In landscape the image is sized against swapped dimensions and then rotated 90
			// degrees about (bgHeight/2, bgHeight/2), so a portrait picture fills the wide screen.
			if (isBgMove) {
				bgHeight = w * 1.27f;
				bgWidth = bgHeight * ((float) region.getRegionWidth() / region.getRegionHeight());
				bgX = -(bgWidth - h) / 2;
				bgY = -(bgHeight - w) / 2;
			} else {
				bgHeight = w;
				bgWidth = h;
				bgX = 0;
				bgY = 0;
			}

			bgImage.setOrigin(bgHeight / 2, bgHeight / 2);
			bgImage.setRotation(90);
		}
		bgImage.setPosition(bgX, bgY);
		bgImage.setSize(bgWidth, bgHeight);

		if (isBgMove) {
			bgImage.clearActions();
			// Removing pending messages before the first one is queued keeps a single polling
			// chain alive, even when setPIC runs several times.
			handler.removeMessages(0);
			moveToAction = Actions.moveTo(bgX, bgY, 1.2f);
			// The forever wrapper keeps the MoveToAction attached, so BgMove can retarget it and
			// restart it.
			RepeatAction repeatAction = Actions.forever(Actions.repeat(1, moveToAction));
			bgImage.addAction(repeatAction);
			handler.sendEmptyMessageDelayed(0, 1500);

		} else {

			bgImage.clearActions();
		}
	}

	void CheckIsHavePar() {

		if (isHavePar) {
			if (myParticle == null) {
				myParticle = new MyParticle(preferences);

			}
			myParticle.CheckParticleAttributes();
			stage.addActor(myParticle);
		} else {

			// Clearing the stage and adding the background back is how the particle actor gets
			// removed from the stage.
			stage.clear();
			stage.addActor(bgImage);
			if (myParticle != null) {
				myParticle.dispos();
				myParticle = null;
			}

		}
	}

	/**
	 * Runs on the thread that created it; each message samples the accelerometer and keeps the
	 * change from the previous sample in transx and transy.
	 */
	Handler	handler	= new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							prevAccelX = accelX;
							prevAccelY = accelY;
							accelX = Gdx.input.getAccelerometerX();
							accelY = Gdx.input.getAccelerometerY();
							transx = Math.abs(accelX - prevAccelX);
							transy = Math.abs(accelY - prevAccelY);
							BgMove();
						}

					};

	/**
	 * Reschedules itself only while isBgMove is true, so the loop stops once movement is off.
	 */
	synchronized void BgMove() {
		if (isBgMove) {

			// Changes below 0.3 on both axes are treated as noise; the target stays put and the
			// next poll follows 200 ms later.
			if (transx >= 0.3f || transy >= 0.3f) {

				if (transx >= 0.3f && accelX < 10 && transx <= 8.5) {
					// The offset is added to the centred position. In portrait with w=1080 and
					// accelX=5, x becomes bgX + 5*10.8, which is bgX + 54.
					if (w < h) {
						moveToAction.setX(bgX + accelX * (w * 0.1f / 10));
					} else {
						moveToAction.setY(bgY + accelX * (h * 0.07f / 10));
					}
				}
				if (transy >= 0.3f && accelY < 10 && transy <= 8.5) {
					if (w < h) {
						moveToAction.setY(bgY + accelY * (h * 0.08f / 10));
					} else {
						moveToAction.setX(bgX + accelY * (w * 0.12f / 10));
					}

				}

				// The animation length grows with the size of the change, from 0.2 s to 0.3 s to
				// 0.4 s, and the next poll is delayed by the same time, so each move ends before
				// the next one starts.
				if (transx <= 1.5f && transy <= 1.5f) {
					moveToAction.setDuration(0.2f);
					moveToAction.restart();
					handler.sendEmptyMessageDelayed(0, 200);
				} else if ((transx > 1.5f && transx <= 5.0f) || (transy > 1.5f && transy <= 5.0f)) {
					moveToAction.setDuration(0.3f);
					moveToAction.restart();

					handler.sendEmptyMessageDelayed(0, 300);
				} else if ((transx > 5.0f && transx <= 8.5f) || (transy > 1.5f && transy <= 8.5f)) {
					moveToAction.setDuration(0.4f);
					moveToAction.restart();
					handler.sendEmptyMessageDelayed(0, 400);
				} else {
					moveToAction.setDuration(0.2f);
					moveToAction.restart();
					handler.sendEmptyMessageDelayed(0, 200);
				}

			} else {

				handler.sendEmptyMessageDelayed(0, 200);

			}
		}

	}

	@Override
	public void resume() {
		System.out.println("LWPresume");
	}

	@Override
	public void dispose() {
		super.dispose();
		if (stage != null) {
			stage.dispose();
			stage = null;
		}

		if (bgImage != null) {

			bgImage = null;
			region = null;
			texture.dispose();
			texture = null;
		}
		if (myParticle != null) {
			myParticle.clearActions();
			myParticle.dispos();
			myParticle = null;
		}
		// Clearing this flag makes any pending BgMove call stop rescheduling.
		isBgMove = false;
		System.out.println("LWPdispose");
	}

	@Override
	public void pause() {
		super.pause();
		System.out.println("LWPpause");
	}
}
