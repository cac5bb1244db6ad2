/*
 * Receives numeric message codes from a GameManager.
 */
package com.norletra.magicballs;

public interface GameListener 
{
	public void notify(GameManager gameManager, int msg);
}
