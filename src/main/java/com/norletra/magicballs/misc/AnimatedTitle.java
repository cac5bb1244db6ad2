/*
 * Keeps a title image and a text sprite and forwards update and render to both, drawing the text
 * over the image. recalculate centres the text on the image and should run once the image is
 * placed. The in and out animations each give the image an alpha fade and the text a vertical
 * slide between its resting place and just above the top edge.
 */
package com.norletra.magicballs.misc;

import com.norletra.core.Core;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.R;

/**
 * The title image slowly spins in a random direction, with a text sprite centred on it. Both parts
 * animate in and out together.
 */
public class AnimatedTitle {

  /**
   * The two spin rates, equal in size and opposite in sign; the sign sets the direction.
   */
  private static final float DEF_ROTATION_1 = -0.2f;
  private static final float DEF_ROTATION_2 =  0.2f;

  /**
   * Start offsets for the text slide, passed as the position modifier's start time.
   */
  private static final int DEF_TITLE_TEXT_ANIM_IN_DELAY = 300;
  private static final int DEF_TITLE_TEXT_ANIM_OUT_DELAY = 100;

  private SpriteRotated mTitle;
  private Sprite mTitleText;

  public AnimatedTitle() {
    // set title spinning in a random direction
    float rot = Core.getRandom().nextBoolean() ? DEF_ROTATION_1 : DEF_ROTATION_2;
    mTitle = new SpriteRotated(rot);
    mTitle.load(R.drawable.main_title);

    mTitleText = new SpriteTitle(R.drawable.main_title_text, 0, 0, -5, +5, 0.1f);
  }

  public void update() {
    mTitle.update();
    mTitleText.update();
  }

  public void render() {
    mTitle.render();
    mTitleText.render();
  }

  public Sprite getTitle() {
    return mTitle;
  }

  /**
   * Uses the current positions, e.g. image at x 100 and 400 wide with text 200 wide gives 100 +
   * 200 - 100 = 200.
   */
  public void recalculate() {
    float x = mTitle.getCoordsX() + mTitle.getWidth()/2 - mTitleText.getWidth()/2;
    float y = mTitle.getCoordsY() + mTitle.getHeight()/2 - mTitleText.getHeight()/2;
    mTitleText.setCoordsXY(x, y);
  }

  /**
   * The image fades in from 0 to 255. The text slides from y = -height to its current y, so
   * recalculate must run first for it to land centred.
   */
  public void initAnimationIn() {
    int   startA    = 0;
    int   endA      = 255;
    int   startTimeA = 100;
    float startY    = 0;
    long  startTime = DEF_TITLE_TEXT_ANIM_IN_DELAY;
    long  duration  = 600;

    if (mTitle != null) {
      mTitle.setAlpha(startA);
      ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startA, endA, startTimeA, duration);
      mTitle.addModifier(modAlpha);
    }

    if (mTitleText != null) {
      SceneNode node = mTitleText;
      startY = -node.getHeight();
      Vector3d start = new Vector3d(node.getCoordsX(), startY,            0);
      Vector3d end   = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
      // set invisible text on the top of the screen
      node.setCoordsY(startY);
      ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, start, end, startTime, duration);
      node.addModifier(modPos);
    }

  }

  /**
   * Reverses the in-animation, starting the text from wherever it is now. The delay before the
   * text moves is shorter than the one used on the way in.
   */
  public void initAnimationOut() {

    int startA        = 255;
    int endA          = 0;
    int startTimeA    = 100;
    long startTimePos = DEF_TITLE_TEXT_ANIM_OUT_DELAY;
    long duration     = 600;

    if (mTitle != null) {
      // Starts the fade from fully opaque, whatever alpha the image has now.
      mTitle.setAlpha(startA);
      ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, startA, endA, startTimeA, duration);
      mTitle.addModifier(modAlpha);
    }

    if (mTitleText != null) {
      SceneNode node   = mTitleText;
      Vector3d start   = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
      Vector3d end     = new Vector3d(node.getCoordsX(), -node.getHeight(), 0);
      ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, start, end, startTimePos, duration);
      node.addModifier(modPos);
    }

  }

}
