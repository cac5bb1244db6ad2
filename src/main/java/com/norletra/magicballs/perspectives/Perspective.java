/*
 * Keeps an ordered list of worlds for one perspective id and derives each world's lock state from
 * the world before it. checkWorlds unlocks the first world and each later one whose predecessor is
 * passed. checkWorldsForUnlock marks locked worlds whose predecessor is passed, and
 * getUnlockingWorld returns the first one marked. The current world id is stored in GameConfig
 * under this perspective's id.
 */
package com.norletra.magicballs.perspectives;

import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.perspectives.worlds.World;

import java.util.ArrayList;

public class Perspective {
    protected int mId;
    private ArrayList<World> mWorlds;
    private World mWorld;
    protected boolean mCurrent;

    public Perspective(int id) {
        mId = id;
        mWorlds = new ArrayList<>();
        mCurrent = false;
    }

    public int getId() {
        return mId;
    }

    public void setCurrent(boolean current) {
        mCurrent = current;
    }

    public boolean isCurrent() {
        return mCurrent;
    }

    public void addWorld(World world) {
        mWorlds.add(world);
    }

    public ArrayList<World> getWorlds() {
        return mWorlds;
    }

    public World getCurrentWorld() {
        return mWorld;
    }

    /**
     * The order of addWorld calls forms the unlock chain: if A is passed and B is not, A and B are
     * unlocked and C is locked.
     */
    public void checkWorlds() {
        World previousWorld = null;
        for (World world : mWorlds) {
            if (previousWorld == null) {
                world.setUnlocked(true);
            } else {
                world.setUnlocked(previousWorld.isPassed());
            }
            previousWorld = world;
        }
    }

    /**
     * This reads mUnlocked, so it must run before checkWorlds; after checkWorlds, a world with a
     * passed predecessor is already unlocked and is never flagged.
     */
    public void checkWorldsForUnlock() {
        World previousWorld = null;
        for (World world : mWorlds) {
            if (previousWorld != null) {
                world.setUnlockProgress(previousWorld.isPassed());
            }
            previousWorld = world;
        }
    }

    public World getUnlockingWorld() {
        for (World world : mWorlds) {
            if (world.isUnlocking()) return world;
        }
        return null;
    }

    /**
     * If no world has the stored id, every flag is cleared and mWorld keeps its old value, which
     * is null at first.
     */
    public void initCurrentWorld() {
        int id = GameConfig.getInstance().getCurrentPerspectiveWorld(mId);
        for (World world : mWorlds) {
            if (world.getId() == id) {
                mWorld = world;
                mWorld.setCurrent(true);
            }
            else world.setCurrent(false);
        }
    }

    public void setCurrentWorld(World world) {
        GameConfig.getInstance().setCurrentPerspectiveWorld(mId, world.getId());
        initCurrentWorld();
    }
}
