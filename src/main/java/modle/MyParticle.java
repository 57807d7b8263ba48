/*
 * A scene2d Actor that draws a single-emitter particle effect loaded from "ok1.p" and fitted to
 * the screen size. Size, count and speed levels are read from the shared preferences, and the move
 * flag too. While moving, a libGDX Timer task samples the accelerometer and retargets a
 * MoveToAction that shifts the actor. draw places the effect relative to the actor's position, so
 * that shift carries the particles with it. After dispos the instance must not be drawn or
 * rechecked.
 */
package modle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class MyParticle extends Actor
{

	ParticleEffect			effect;
	ParticleEmitter			emitter;
	int 					w, h, w1, particleSize1 = -1;
	private MoveToAction moveToAction;
	Timer timer;

	float					particleX, particleY;
	boolean					isHavePar, isHavePar1, isParMove, isParMove1;
	/**
	 * A level of -1 means not yet applied, so the first check always applies each level; 0, 1 and
	 * 2 mean small, normal and large.
	 */
	int						particleNum = -1, particleNum1, particleSize = -1, particleSpeed = -1,particleSpeed1;
	Preferences				preferences;
	int						parMaxCount	= 120 ;

	float particleMaxSize=50,particleMinSize=18;
					
	float					particleMaxSpeed=170;
	public static String	particleSpeedS = "particleSpeedS";
	public static String	particleSizeS = "particleSizeS";
	public static String	isParMoveS = "isParMoveS";
	public static String	particleNumS = "particleNumS";

	float accelX, prevAccelX, accelY, prevAccelY, transx, transy, MyScale;
	Array<ParticleEmitter> emitters;
	public MyParticle(Preferences pre ) {
		preferences = pre;
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		// The ceilings depend on the side along the screen's height. For example, h=1280 in
		// portrait gives sizes 50 and 20 and speed 130. A value of 1920 or more, or exactly 1000,
		// keeps the field defaults of 50, 18 and 170.
		if (w < h) {
			if (h<1920&&h>1000) {
				particleMaxSize=50;
				 particleMinSize=20;
								
				particleMaxSpeed=130;
			} else if (h<1000) {
				particleMaxSize=40;
				 particleMinSize=12;
								
				particleMaxSpeed=90;
			}
			System.out.println("\u93b5\u0446\ue511\u6d5c\ufffd");
		} else {
			if (w<1920&&w>1000) {
				particleMaxSize=50;
				 particleMinSize=20;
								
				particleMaxSpeed=130;
			} else if(w<1000) {
				 particleMaxSize=30;
				 particleMinSize=10;
								
				particleMaxSpeed=90;
			}
		}
		
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("ok1.p"), Gdx.files.internal(""));

		effect.setPosition(Gdx.graphics.getWidth(), 0);
		// Only the first emitter is kept, and the effect's list is reduced to it, so every setter
		// below works on that one emitter.
		emitters = new Array<>(effect.getEmitters());
		emitter = emitters.get(0);
		// Particles spawn across the full width and 95% of the height.
		emitter.getSpawnHeight().setHigh(h * 0.95f);
		emitter.getSpawnHeight().setLow(h * 0.95f);
		emitter.getSpawnWidth().setHigh(w);
		emitter.getSpawnWidth().setLow(w);
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);

		moveToAction = Actions.moveTo(0, 0, 2);

		timer = new Timer();

		CheckParticleAttributes();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);
		float delta = Gdx.graphics.getDeltaTime(); // Time passed between
													// frames.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		 // The effect is anchored at 10% of the width and 35% of the height, offset by whatever
		 // position the move action has given the actor.
		 particleX=getX()+w*0.1f;
		particleY=getY()+h*0.35f;
		 setParticlePosition(particleX, particleY);
		effect.draw(batch, delta);

	}

	void setParticlePosition(float x, float y) {
		effect.setPosition(x, y);
	}

	public void setParticleSpeed(int i) {
		particleSpeed=i;
		// Scales the top speed by level. With a ceiling of 130: 0 gives about 86.7, 1 gives 130
		// and 2 gives 195. Any other value leaves the velocity unchanged.
		if (i == 0) {
			emitter.getVelocity().setHighMax(particleMaxSpeed/1.5f);
		} else if (i == 1) {
			emitter.getVelocity().setHighMax(particleMaxSpeed);
		} else if (i == 2) {
			emitter.getVelocity().setHighMax(particleMaxSpeed*1.5f);
		}

		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}

	/**
	 * Reads the particleSize field rather than taking an argument. With 50 and 20, level 2 gives
	 * 70 and 28, and level 0 gives about 35.7 and 14.3.
	 */
	public void setParticleSize() {
		
		if (particleSize == 0) {
			emitter.getXScale().setHighMax(particleMaxSize/1.4f);
			emitter.getXScale().setHighMin(particleMinSize/1.4f);
		} else if (particleSize == 1) {
			emitter.getXScale().setHighMax(particleMaxSize);
			emitter.getXScale().setHighMin(particleMinSize);
		} else if (particleSize == 2) {
			emitter.getXScale().setHighMax(particleMaxSize*1.4f);
			emitter.getXScale().setHighMin(particleMinSize*1.4f);
		}
		
		System.out.println(particleSize +"\u6fb6\u0443\u76ac" +particleMaxSize );
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}


	public void setParticleNum(int i) {
		particleNum=i;
		// With a base of 120, the levels give 92 (120/1.3 truncated), 120 and 156.
		if (i == 0) {
			emitter.setMaxParticleCount((int) (parMaxCount / 1.3f));
		} else if (i == 1) {
			emitter.setMaxParticleCount(parMaxCount );
		} else if (i == 2) {
			emitter.setMaxParticleCount((int) (parMaxCount * 1.3f));
		}

		 effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}

	

	/**
	 * Remembers the previous values so that only changed settings are reapplied. The three levels
	 * start at -1, so the first call always applies them all.
	 */
	public void CheckParticleAttributes()
	{
		// The width is kept from before it is re-read, so the spawn area is rebuilt only when the
		// width changes.
		w1=w;
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		isParMove1=isParMove;
		particleNum1=particleNum;
		particleSize1=particleSize;
		particleSpeed1=particleSpeed;
		particleNum=preferences.getInteger(particleNumS, 1);
		particleSize=preferences.getInteger(particleSizeS, 1);
		particleSpeed=preferences.getInteger(particleSpeedS, 1);
		isParMove=preferences.getBoolean(isParMoveS, true);
		if (particleNum!=particleNum1) {
			setParticleNum(particleNum);
		}

		if (particleSize!=particleSize1) {
			setParticleSize();
		}
		if (particleSpeed!=particleSpeed1) {
			setParticleSpeed(particleSpeed);
		}
		if (isParMove!=isParMove1) {
			if (isParMove) {
				
				RepeatAction repeatAction = Actions.forever(Actions.repeat(2, moveToAction));
				addAction(repeatAction);
				// Clearing first prevents a second copy of the task. The first run comes after 2
				// s, then every 0.2 s.
				timer.clear();
				timer.scheduleTask(task, 2, 0.2f);
				timer.start();
			} else {

				timer.clear();
				task.cancel();
				clearActions();
				// Puts the actor back at the origin, so the effect returns to its base anchor.
				setX(0);
				setY(0);
			}
		}
		
		if (w1!=w) {
			emitter.getSpawnHeight().setHigh(h * 0.95f);
			emitter.getSpawnHeight().setLow(h * 0.95f);
			emitter.getSpawnWidth().setHigh(w);
			emitter.getSpawnWidth().setLow(w);
			effect.getEmitters().clear();
			effect.getEmitters().add(emitter);
		}
	}

	Timer.Task	task	= new Timer.Task() {

		@Override
		public void run() {
			prevAccelX = accelX;
			prevAccelY = accelY;
			accelX = Gdx.input.getAccelerometerX();
			accelY = Gdx.input.getAccelerometerY();
			transx = Math.abs(accelX - prevAccelX);
			transy = Math.abs(accelY - prevAccelY);
			ParticleMove();

		}
	};

	

	void ParticleMove() {

		if (isParMove) {

			// Changes under 0.3 on both axes are ignored. The target is absolute rather than
			// relative; with w=1080 and accelX=3, x becomes 3*16.2, which is 48.6.
			if (transx >= 0.3f || transy >= 0.3f) {

				if (transx >= 0.3f && transx<10) {
					moveToAction.setX(accelX * (w * 0.15f / 10));
				}
				if (transy >= 0.3f && transy<10) {
					moveToAction.setY(accelY * (h * 0.15f / 10));
				}
				moveToAction.setDuration(0.2f);
				moveToAction.restart();
			}
		}
	}

	/**
	 * Stops the timer and releases the effect; callers remove the actor from the stage before this
	 * call.
	 */
	public void dispos() {
		effect.dispose();
		effect = null;
		timer.clear();
		task.cancel();
		timer = null;
		task = null;

	}

}
