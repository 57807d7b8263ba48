package modle;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

/** Hands MyParticle's emitter and effect to the tests of the wallpaper. */
public class ParticleParts
{

	/**
	 * Placed in package modle, where MyParticle's emitter and effect fields can be reached.
	 */
	public static ParticleEmitter emitter(MyParticle particle) {
		return particle.emitter;
	}

	public static ParticleEffect effect(MyParticle particle) {
		return particle.effect;
	}
}
