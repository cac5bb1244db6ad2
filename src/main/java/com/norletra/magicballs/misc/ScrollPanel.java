/*
 * Wraps a core Menu as a vertically scrolling grid of MenuItems, fed by touchEvent and advanced by
 * update once per frame. A touch starts as a click and is passed to the menu's nodes. Once it
 * moves past a scaled threshold it becomes a drag that shifts every item by the finger's step. On
 * release the averaged drag speed becomes a velocity that decays on each update. Items are placed
 * in rows by relayout as they are added unless manual layout is enabled, and coasting is clamped
 * so the first item's top y stays at or under mTopOffsetY and the last item's bottom y at or over
 * mBottomOffsetY.
 */
package com.norletra.magicballs.misc;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;

import java.util.Enumeration;

public class ScrollPanel {

	private static final String TAG = ScrollPanel.class.getSimpleName();
	private Menu mPanel;
	private int mWidth;
	private int mHeight;
	private int mDefaultOffsetY;
	private int mTopOffsetY;
	private int mBottomOffsetY;
	private boolean mManualLayout;
	private float mDownX;
	private float mDownY;
	private float mScrollOldY;
	private float mScrollY;
	private float mScrollMovementY;
	private float mScrollVelocity;
	private float mScrollThreshold;
	private boolean mScrollMovementEnabled;
	private boolean mIsOnClick;
	private ScrollDirection mScrollDirection;

	public ScrollPanel(int width, int height, int topSpace, int topOffsetY, int bottomOffsetY) {
		mPanel = new Menu();
		mPanel.setPositionType(9);
		mScrollOldY = 0.0f;
		mWidth = width;
		mHeight = height;
		// Movement beyond 10 units times Core.getScale() along either axis turns a touch from a
		// click into a drag.
		mScrollThreshold = Core.getScale() * 10.0f;
		mDefaultOffsetY = topSpace;
		mTopOffsetY = topOffsetY;
		mBottomOffsetY = bottomOffsetY;
		mScrollMovementEnabled = false;
		mScrollVelocity = 0.0f;
		mScrollDirection = ScrollDirection.NONE;
		mManualLayout = false;
	}

	public void update() {
		mPanel.update();
		updateScrollMovement();
	}

	public void render() {
		mPanel.render();
	}

	public Menu getPanel() {
		return mPanel;
	}

	public void touchEvent(InputEvent event) {
		// 3: down, 5: up, 4: move
		if (event.getAction() == 3) {
			mScrollOldY = event.getY();
			mDownX = event.getX();
			mDownY = event.getY();
			// mScrollVelocity is not reset on touch down, so a flick made while a previous one is
			// still coasting adds its speed to what is left.
			mScrollY = 0.0f;
			mIsOnClick = true;

			// nodes touch event
			mPanel.onTouchEvent(event);
			// Turning inertia off here makes a touch on a coasting panel stop it at once.
			mScrollMovementY = 0.0f;
			mScrollMovementEnabled = false;
		}
		else if (event.getAction() == 5) {
			// A release that never passed the threshold counts as a click and reaches the nodes. A
			// drag release starts inertia instead, adding the averaged speed mScrollY to the
			// velocity.
			if (mIsOnClick) {
				// nodes touch event
				mPanel.onTouchEvent(event);
				mScrollMovementEnabled = false;
			}
			else {
				mScrollMovementEnabled = true;
				mScrollVelocity += mScrollY;
			}
		}
		else if (event.getAction() == 4) {

			// on click
			if (mIsOnClick) {
				if (Math.abs(mDownX - event.getX()) > mScrollThreshold || Math.abs(mDownY - event.getY()) > mScrollThreshold) {
					mIsOnClick = false;
					// This runs once per gesture, at the move where the touch stops being a click.
					mPanel.off();
				}
			}
			// not an on click
			if (!mIsOnClick) {
				// mScrollY is a running average: each move halves the sum of the old value and the
				// new step, so steps of 10 then 20 give 10, then 15.
				mScrollMovementY = event.getY() - mScrollOldY;
				if (mScrollY != 0.0f) {
					mScrollY = (mScrollY + mScrollMovementY) / 2.0f;
				}
				else {
					mScrollY = mScrollMovementY;
				}
				mScrollOldY = event.getY();

				// scroll
				if (areItemsMovable()) scrollItems(mScrollMovementY);

				// if scrolling direction was changed set velocity and movement to zero
				if (mScrollMovementY > 0.0f && mScrollDirection == ScrollDirection.UP) {
					mScrollVelocity = 0.0f;
					mScrollY = 0.0f;
				}
				else if (mScrollMovementY <= 0.0f && mScrollDirection == ScrollDirection.DOWN) {
					mScrollVelocity = 0.0f;
					mScrollY = 0.0f;
				}

				// current direction
				if (mScrollMovementY > 0.0f) {
					mScrollDirection = ScrollDirection.DOWN;
				}
				else {
					mScrollDirection = ScrollDirection.UP;
				}
			}
		}
	}

	/**
	 * Each frame removes a sixteenth of the velocity, so 16 becomes 15, then about 14.06. Coasting
	 * ends once the magnitude falls below 0.1.
	 */
	private void updateScrollMovement() {
		// inertia after release
		if (mScrollMovementEnabled) {
			// gradually decrease velocity
			mScrollVelocity = mScrollVelocity - mScrollVelocity / 16.0f;

			// velocity must not point against the scroll direction
			if (mScrollDirection == ScrollDirection.DOWN && mScrollVelocity < 0.0f) {
				mScrollVelocity = 0.0f;
			}

			if (mScrollDirection == ScrollDirection.UP && mScrollVelocity > 0.0f) {
				mScrollVelocity = 0.0f;
			}

			// is scrolling allowed in current direction?
			if (areItemsMovable()) scrollItems(mScrollVelocity);
			else {
				// Once the edge item has reached its border the velocity drops to zero, so the
				// check below ends coasting in the same frame.
				mScrollVelocity = 0.0f;
			}

			// keep items within top and bottom borders
			verifyScrolledItems();
		}

		// too small velocity, stop
		if (Math.abs(mScrollVelocity) < 0.1f) {
			mScrollMovementEnabled = false;
		}
	}

	/**
	 * UP moves items toward smaller y, so it needs the last item's bottom still past
	 * mBottomOffsetY. DOWN needs the first item's top still above mTopOffsetY. NONE, the state
	 * before any drag, allows no movement.
	 */
	private boolean areItemsMovable() {
		return (mScrollDirection == ScrollDirection.UP && isScrollUpPossible())
					 || (mScrollDirection == ScrollDirection.DOWN && isScrollDownPossible());
	}

	private boolean isScrollDownPossible() {
		SceneNode node = mPanel.getFirst();

		return node != null && node.getCoordsY() < mTopOffsetY;
	}

	private boolean isScrollUpPossible() {
		// Every node is cast to MenuItem here and in scrollItems, so only MenuItems may be added
		// to the panel.
		MenuItem node = (MenuItem) mPanel.getLast();

		return node != null && node.getCoordsY() + node.getHeight() > mBottomOffsetY;
	}

	public void addMenuItem(MenuItem item) {
		mPanel.addItem(item);

		if (!mManualLayout) relayout();
	}

	public void enableManualLayout() {
		mManualLayout = true;
	}

	/**
	 * Shifts all items so that item id's vertical center lands at half the panel height, then
	 * clamps to the borders. Example: with mHeight 800 and an item at y 1000 that is 200 tall, the
	 * items move by -(1000+100-400) = -700.
	 */
	public void scrollToItem(int id) {
		if (id < 0 || id >= mPanel.getNodes().size()) {
			Debug.err(TAG, "Wrong index: " + id);
			return;
		}

		MenuItem item = null;
		try {
			item = (MenuItem) mPanel.getNodes().get(id);
		}
		catch(ArrayIndexOutOfBoundsException e) {
			Debug.err(TAG, "e: " + e.getMessage());
			return;
		}

		if(item == null) return;

		mScrollMovementY = 0.0f;
		mScrollY = 0.0f;
		mScrollDirection = ScrollDirection.DOWN;
		int half = mHeight / 2;
		scrollItems(-(int) (item.getCoordsY() + item.getHeight() / 2 - half));
		verifyScrolledItems();
	}

	private void verifyScrolledItems() {
		MenuItem node = (MenuItem) mPanel.getLast();
		if (node != null) {
			float bottom = node.getCoordsY() + node.getHeight();
			if(bottom < mBottomOffsetY) scrollItems(mBottomOffsetY - bottom);
		}

		node = (MenuItem) mPanel.getFirst();
		if (node != null) {
			float top = node.getCoordsY();
			if(top > mTopOffsetY) scrollItems(-(top - mTopOffsetY));
		}
	}

	/**
	 * First counts how many items, starting from the first, fit side by side in mWidth, then
	 * spreads the leftover width as equal gaps. Example: with mWidth 600 and 150-wide items, the
	 * fourth item brings the sum to 600, so 3 fit and the gap is (600-450)/4 = 37. Every item is
	 * then placed left to right, wrapping to a new row when it would reach mWidth. Each row drops
	 * by the wrapping item's height plus the gap, and the first row also sits one gap below
	 * mDefaultOffsetY.
	 */
	private void relayout() {
		int size = mPanel.getSize();

		int x = 0;
		int y = mDefaultOffsetY;

		int sumWidth = 0;
		int spaceHorizontal = 0;
		// number of items fitting into one row
		int count = 0;
		for (; count < size; count++) {
			SceneNode node = mPanel.getNodes().get(count);

			sumWidth += node.getWidth();
			if (sumWidth >= mWidth) {
				sumWidth -= node.getWidth();
				break;
			}
		}
		spaceHorizontal = (mWidth - sumWidth) / (count + 1);
		x = spaceHorizontal;
		y = mDefaultOffsetY + spaceHorizontal;

		for (int i = 0; i < size; i++) {
			SceneNode node = mPanel.getNodes().get(i);

			if (x + node.getWidth() >= mWidth) {
				x = spaceHorizontal;
				y += node.getHeight() + spaceHorizontal;
			}

			node.setCoordsXY(x, y);

			x += node.getWidth() + spaceHorizontal;
		}
	}

	/**
	 * Moves every node vertically by dy through updateCoordsXY, which lets subclasses such as
	 * SpriteCircle re-position their attached text.
	 */
	private void scrollItems(float dy) {
		for (Enumeration<SceneNode> iter = mPanel.getNodes().elements(); iter.hasMoreElements(); ) {
			MenuItem item = (MenuItem) iter.nextElement();
			item.updateCoordsXY(0.0f, dy);
		}
	}

	private enum ScrollDirection {
		UP, DOWN, NONE
	}
}
