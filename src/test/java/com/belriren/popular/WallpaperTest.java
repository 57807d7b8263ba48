/*
 * Checks how MyWallpaperListener turns saved settings, surface size and tilt into its stage: which
 * background file loads, the background's bounds and rotation, whether the particle actor is
 * present, the emitter's limits and the motion that follows the accelerometer. Settings are
 * committed before the system starts or before a resize, and the service is destroyed after each
 * test.
 */
package com.belriren.popular;

import static com.belriren.popular.WallpaperSystem.await;
import static com.belriren.popular.WallpaperSystem.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import modle.MyParticle;
import modle.ParticleParts;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{

	/**
	 * Null when a test fails before starting a system; destroy then skips it.
	 */
	WallpaperSystem system;

	@After
	public void destroy() {
		if (system != null) {
			system.service.onDestroy();
		}
	}

	Stage stage() {
		return system.listener().stage;
	}

	Image background() {
		// The background is always the first actor; the particle, when present, is the second.
		return (Image) stage().getActors().first();
	}

	static void assertBounds(Actor actor, float x, float y, float width, float height, float rotation) {
		assertEquals(x, actor.getX(), 0.01f);
		assertEquals(y, actor.getY(), 0.01f);
		assertEquals(width, actor.getWidth(), 0.01f);
		assertEquals(height, actor.getHeight(), 0.01f);
		assertEquals(rotation, actor.getRotation(), 0.01f);
	}

	String backgroundFile() {
		TextureRegionDrawable drawable = (TextureRegionDrawable) background().getDrawable();
		// The casts hold only for a texture loaded from a file; the name is the file's name
		// without its path.
		return ((FileTextureData) drawable.getRegion().getTexture().getTextureData()).getFileHandle().name();
	}

	@Test
	public void startsWithTheChosenBackgroundFillingTheSurfaceAndTheParticles() {
		// Index 3 loads b.jpg, 5 loads d.jpg, and no stored index loads a.jpg.
		settings().putInt(MyWallpaperListener.bgIndexS, 3).commit();
		system = new WallpaperSystem(1080, 1920);

		assertEquals("b.jpg", backgroundFile());
		assertBounds(background(), 0, 0, 1080, 1920, 0);
		MyParticle particle = system.listener().myParticle;
		assertTrue(stage().getActors().contains(particle, true));
		// Particles are emitted on the GL thread over several frames, so the test waits rather
		// than checking at once.
		await(() -> ParticleParts.emitter(particle).getActiveCount() > 0);
	}

	@Test
	public void turningRebuildsTheStageAndTurnsTheBackground() {
		system = new WallpaperSystem(1080, 1920);
		Stage portrait = stage();

		// In landscape the stage is rebuilt, and the background keeps its portrait size at the
		// origin, turned 90 degrees.
		system.resize(1920, 1080);

		assertNotSame(portrait, stage());
		assertBounds(background(), 0, 0, 1080, 1920, 90);
		assertTrue(stage().getActors().contains(system.listener().myParticle, true));
	}

	@Test
	public void backgroundMotionScalesCentresAndFollowsTheTilt() {
		settings().putBoolean(MyWallpaperListener.isBgMoveS, true).commit();
		// Centred: x = -(1371.6 - 1080) / 2 = -145.8, y = -(2438.4 - 1920) / 2 = -259.2.
		system = new WallpaperSystem(1080, 1920);
		// The placeholder is 9:16, so 1920 * 1.27 high is 1371.6 wide.
		assertBounds(background(), -145.8f, -259.2f, 1371.6f, 2438.4f, 0);

		system.tilt(2, 1);
		// Worked: x = -145.8 + 1080 * 0.10 * 2 / 10 = -124.2, y = -259.2 + 1920 * 0.08 * 1 / 10 =
		// -243.84.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// x moves 10% of the width and y 8% of the height per 10 units.
		await(() -> Math.abs(background().getX() + 124.2f) < 0.01f && Math.abs(background().getY() + 243.84f) < 0.01f);

		// A reading a tenth larger, with only 300 ms of looper time and 20 frames, must leave the
		// bounds where the first tilt put them.
		system.tilt(2.2f, 1.1f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		system.frames(20);
		assertBounds(background(), -124.2f, -243.84f, 1371.6f, 2438.4f, 0);
	}

	@Test
	public void particlesTurnedOffLeaveTheStageAndComeBack() {
		system = new WallpaperSystem(1080, 1920);
		MyParticle particle = system.listener().myParticle;

		// Turned off, the resize leaves only the background, clears the listener's field and
		// releases the old particle's effect.
		settings().putBoolean(MyWallpaperListener.isHaveParS, false).commit();
		system.resize(1080, 1920);
		assertEquals(1, stage().getActors().size);
		assertNull(system.listener().myParticle);
		assertNull(ParticleParts.effect(particle));

		settings().putBoolean(MyWallpaperListener.isHaveParS, true).commit();
		system.resize(1080, 1920);
		// Turned on again, a particle is back at index 1.
		assertTrue(stage().getActors().get(1) instanceof MyParticle);
	}

	void assertEmitter(int count, float maxScale, float minScale, float maxSpeed) {
		ParticleEmitter emitter = ParticleParts.emitter(system.listener().myParticle);
		assertEquals(count, emitter.getMaxParticleCount());
		assertEquals(maxScale, emitter.getXScale().getHighMax(), 0.01f);
		assertEquals(minScale, emitter.getXScale().getHighMin(), 0.01f);
		assertEquals(maxSpeed, emitter.getVelocity().getHighMax(), 0.01f);
	}

	/**
	 * All three levels go in one commit.
	 */
	void levels(int count, int size, int speed) {
		settings().putInt(MyParticle.particleNumS, count).putInt(MyParticle.particleSizeS, size)
				.putInt(MyParticle.particleSpeedS, speed).commit();
	}

	@Test
	public void particleLevelsSetTheEmitterFromTheCaps() {
		// Level 1 gives the caps themselves (120, 50, 20, 130); level 2 multiplies the count by
		// 1.3, sizes by 1.4 and speed by 1.5 (156, 70, 28, 195); level 0 divides by the same
		// factors, so the count becomes 92; level 3 gives the same values as level 1.
		levels(0, 0, 0);
		// A long side between 1000 and 1920 caps the size at 50 and 20 and the speed at 130.
		system = new WallpaperSystem(720, 1280);
		assertEmitter(92, 50 / 1.4f, 20 / 1.4f, 130 / 1.5f);

		levels(2, 2, 2);
		system.resize(720, 1280);
		assertEmitter(156, 70, 28, 195);

		levels(1, 1, 1);
		system.resize(720, 1280);
		assertEmitter(120, 50, 20, 130);

		levels(3, 3, 3);
		system.resize(720, 1280);
		assertEmitter(120, 50, 20, 130);
	}

	@Test
	public void particleCapsFollowTheLongSide() {
		system = new WallpaperSystem(1080, 1920);
		assertEmitter(120, 50, 18, 170);
		// Each system starts its own service, so the previous one is destroyed first.
		system.service.onDestroy();

		system = new WallpaperSystem(480, 800);
		assertEmitter(120, 40, 12, 90);
		system.service.onDestroy();

		// The long side is the same as 480x800, but in landscape the size caps fall to 30 and 10.
		system = new WallpaperSystem(800, 480);
		assertEmitter(120, 30, 10, 90);
	}

	@Test
	public void particlesFollowTheTiltUntilTurnedOff() {
		system = new WallpaperSystem(1080, 1920);
		MyParticle particle = system.listener().myParticle;

		// Worked: x = 1080 * 0.15 * 2 / 10 = 32.4, y = 1920 * 0.15 * 1 / 10 = 28.8.
		system.tilt(2, 1);
		// 15% of the screen per 10 units, once the timer has run after 2 s.
		await(() -> Math.abs(particle.getX() - 32.4f) < 0.01f && Math.abs(particle.getY() - 28.8f) < 0.01f);

		// The setting takes effect on the resize; after it, this particle sits at 0, 0, and a
		// later tilt over 30 frames leaves it there.
		settings().putBoolean(MyParticle.isParMoveS, false).commit();
		system.resize(1080, 1920);
		system.tilt(-4, 3);
		system.frames(30);
		assertEquals(0, particle.getX(), 0);
		assertEquals(0, particle.getY(), 0);
	}

	@Test
	public void aSettingChangedWhileRunningTakesEffectOnTheNextResize() {
		system = new WallpaperSystem(1080, 1920);
		assertEquals("a.jpg", backgroundFile());

		// The running wallpaper ignores the committed index until the next resize reloads the
		// background.
		settings().putInt(MyWallpaperListener.bgIndexS, 5).commit();
		system.frames(5);
		assertEquals("a.jpg", backgroundFile());
		system.resize(1080, 1920);
		assertEquals("d.jpg", backgroundFile());
	}
}
