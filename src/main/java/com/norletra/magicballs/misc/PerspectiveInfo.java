package com.norletra.magicballs.misc;

import com.norletra.magicballs.perspectives.Perspective;

/**
 * Tile of one perspective in the perspective choice: a circle sprite of the given texture, place
 * and size, made the way WorldInfo is (size is also the hit radius).
 */
public class PerspectiveInfo extends SpriteCircle {

	public PerspectiveInfo(Perspective perspective, int id, float x, float y, float size) {
		super(id, x, y, size);
	}
}
