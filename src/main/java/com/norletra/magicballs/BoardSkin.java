/*
 * Holds one shared set of six board textures, created on first use and loaded from the
 * skin_field_0 to skin_field_5 drawables. scale replaces every texture with a copy sized to the
 * given width and height. getFieldIcon maps a field type to one of the six textures.
 */
package com.norletra.magicballs;

import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

public class BoardSkin {

  /**
   * Created lazily by getInstance; after that every caller gets the same textures, including any
   * scaling done by an earlier scale call.
   */
  private static BoardSkin mInstance = null;

  private Texture mTex0;
  private Texture mTex1;
  private Texture mTex2;
  private Texture mTex3;
  private Texture mTex4;
  private Texture mTex5;

  /**
   * Synchronized, so two threads that both find the instance null cannot each build one. The first
   * call pays for loading all six textures.
   */
  public static synchronized BoardSkin getInstance() {
    if (mInstance == null) {
      mInstance = new BoardSkin();
    }
    return mInstance;
  }

  private BoardSkin() {
    mTex0 = TextureManager.load(R.drawable.skin_field_0);
    mTex1 = TextureManager.load(R.drawable.skin_field_1);
    mTex2 = TextureManager.load(R.drawable.skin_field_2);
    mTex3 = TextureManager.load(R.drawable.skin_field_3);
    mTex4 = TextureManager.load(R.drawable.skin_field_4);
    mTex5 = TextureManager.load(R.drawable.skin_field_5);
  }

  /**
   * Each texture is scaled from what TextureManager.load returns for its resource, not from the
   * texture already held, so calling this twice scales from the resource both times.
   */
  public void scale(int width, int height) {
    mTex0 = TextureManager.load(R.drawable.skin_field_0).scaleToTexture(width, height);
    mTex1 = TextureManager.load(R.drawable.skin_field_1).scaleToTexture(width, height);
    mTex2 = TextureManager.load(R.drawable.skin_field_2).scaleToTexture(width, height);
    mTex3 = TextureManager.load(R.drawable.skin_field_3).scaleToTexture(width, height);
    mTex4 = TextureManager.load(R.drawable.skin_field_4).scaleToTexture(width, height);
    mTex5 = TextureManager.load(R.drawable.skin_field_5).scaleToTexture(width, height);
  }

  /**
   * Type 6 shares texture 5. Any type outside 0..6, negatives included, falls back to texture 0.
   */
  Texture getFieldIcon(int type) {
    switch (type) {
      case  0: return mTex0;
      case  1: return mTex1;
      case  2: return mTex2;
      case  3: return mTex3;
      case  4: return mTex4;
      case  5: return mTex5;
      case  6: return mTex5;
      default: return mTex0;
    }
  }

}
