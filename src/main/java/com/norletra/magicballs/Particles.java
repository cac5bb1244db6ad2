/*
 * A scene holding burst particles: each addParticles call places four Particle nodes at one point,
 * each with its own random velocity, and isGone reports whether every particle in the scene has
 * faded out. All instances draw from one static Random.
 */
package com.norletra.magicballs;

import com.norletra.core.Core;
import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneNode;

import java.util.Enumeration;
import java.util.Random;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class Particles extends Scene {

	//---------------------------------------------------------------------
	private final static int DEF_MAX_SPEED_X = 2;
	private final static int DEF_MAX_SPEED_Y = 2;
	//---------------------------------------------------------------------
	private static Random	mRandom;
	//---------------------------------------------------------------------
	static {
		mRandom = new Random();
	}
	//---------------------------------------------------------------------
	public void addParticles(float x, float y, int type, int radius) {
		float speedX, speedY;
		// Each component is drawn on its own from between -2 and 2, times the display scale, so
		// the four particles scatter in different directions at different speeds.
		speedX = getRandom(DEF_MAX_SPEED_X) * Core.getScale();
		speedY = getRandom(DEF_MAX_SPEED_Y) * Core.getScale();
		addNode(new Particle(x, y, speedX, speedY, type, radius));
		speedX = getRandom(DEF_MAX_SPEED_X) * Core.getScale();
		speedY = getRandom(DEF_MAX_SPEED_Y) * Core.getScale();
		addNode(new Particle(x, y, speedX, speedY, type, radius));
		speedX = getRandom(DEF_MAX_SPEED_X) * Core.getScale();
		speedY = getRandom(DEF_MAX_SPEED_Y) * Core.getScale();
		addNode(new Particle(x, y, speedX, speedY, type, radius));
		speedX = getRandom(DEF_MAX_SPEED_X) * Core.getScale();
		speedY = getRandom(DEF_MAX_SPEED_Y) * Core.getScale();
		addNode(new Particle(x, y, speedX, speedY, type, radius));
	}
	//---------------------------------------------------------------------
	private float getRandom(float max) {
		// A coin flip picks the sign and nextFloat the magnitude, giving a value strictly between
		// -max and max.
		return (mRandom.nextBoolean())?(mRandom.nextFloat() * max):(-(mRandom.nextFloat() * max));
	}
	//---------------------------------------------------------------------
	public boolean isGone() {
		boolean gone = true;
		
		// Every node is cast to Particle, so only Particle nodes may be added to this scene. An
		// empty scene counts as gone, and the scan stops at the first particle still visible.
		Enumeration<SceneNode> e = mNodes.elements();
		Particle p;
		while(e.hasMoreElements()) {
			p = (Particle)e.nextElement();
			if(!p.isGone()) {
				gone = false;
				break;
			}
		}		
		return gone;
	}
	//---------------------------------------------------------------------

}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
