/*
 * Keeps one process-wide background, chosen by id, and draws it each frame through render. Ids 0
 * and 1 are drawable images scaled to the renderer size into a shared Sprite. Ids 2 through 6 are
 * vertical two-color gradients drawn with a Paint. setActiveBkg rebuilds the background only when
 * the id changes. getDefaultBkgId draws from Misc.nextIntMinMax with 2, the first gradient id, as
 * the lower bound and getMaxBkg()+1 as the upper.
 */
package com.norletra.magicballs.misc;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.norletra.core.BitmapHandler;
import com.norletra.core.Misc;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.scene.Sprite;
import com.norletra.magicballs.R;

public class Theme {

	protected static int mBkgId = -1;
	protected static Sprite mBkg;
	protected static Paint mBkgPaint;

	public static void render() {
		// Image ids need the sprite; otherwise the last gradient Paint is drawn. Before any
		// background is set, nothing is drawn.
		if(isBkgTexture() && mBkg != null) {
			mBkg.render();
		}
		else if(mBkgPaint != null) {
			Renderer.drawPaint(mBkgPaint);
		}
	}

	public static void setActiveBkg(int id) {
		if(mBkgId != id) {
			mBkgId = id;
			activate();
		}
	}

	public static int getDefaultBkgId() {
		return Misc.nextIntMinMax(2, getMaxBkg()+1);
	}

	public static int getCurrentBkgId() {
		return mBkgId;
	}
	
	private static void activate() {
		// Id 0 keeps the bkg_0 default. Gradient cases set drawable to 0 and return below before
		// any texture work. An unknown id keeps bkg_0 but is not a texture id, so it loads nothing
		// and render keeps using the previous Paint.
		int drawable = R.drawable.bkg_0;
		switch(mBkgId) {
			case 0:
				break;

			case 1:
				drawable = R.drawable.bkg_1;
				break;

			case 2:
				mBkgPaint = new Paint();
				// Each gradient runs top to bottom over Renderer.getHeight() as measured at
				// activation, mirrored beyond that height.
				mBkgPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, Renderer.getHeight(), Color.rgb(0, 119, 147), Color.rgb(200, 66, 132), Shader.TileMode.MIRROR));
				drawable = 0;
				break;

			case 3:
				mBkgPaint = new Paint();
				mBkgPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, Renderer.getHeight(), Color.rgb(235, 122, 0), Color.rgb(53, 106, 143), Shader.TileMode.MIRROR));
				drawable = 0;
				break;

			case 4:
				mBkgPaint = new Paint();
				mBkgPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, Renderer.getHeight(), Color.rgb(63, 93, 190), Color.rgb(79, 150, 55), Shader.TileMode.MIRROR));
				drawable = 0;
				break;

			case 5:
				mBkgPaint = new Paint();
				mBkgPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, Renderer.getHeight(), Color.rgb(21, 103, 173), Color.rgb(169, 43, 43), Shader.TileMode.MIRROR));
				drawable = 0;
				break;

			case 6:
				mBkgPaint = new Paint();
				mBkgPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, Renderer.getHeight(), Color.rgb(178, 31, 169), Color.rgb(185, 135, 0), Shader.TileMode.MIRROR));
				drawable = 0;
				break;
		}

		if(!isBkgTexture()) return;

		// When switching between image backgrounds, the old texture and its handler are released
		// before the new bitmap is loaded. The first image load creates the sprite instead.
		if(mBkg != null) {
			System.gc();
			Runtime.getRuntime().gc();

			BitmapHandler old = mBkg.getTexture().getHandler();
			mBkg.getTexture().release();
			TextureManager.removeHandler(old);
		}
		else {
			mBkg = new Sprite(0.0f, 0.0f);
		}

		// The raw bitmap is scaled into a new screen-sized texture. The unscaled texture and its
		// handler are then released, so only the scaled copy is kept.
		Texture texture = TextureManager.loadRaw(drawable);
		Texture scaled = texture.scaleToTexture(Renderer.getWidth(), Renderer.getHeight());
		TextureManager.removeHandler(texture.getHandler());
		texture.release();

		System.gc();
		Runtime.getRuntime().gc();

		mBkg.setTexture(scaled);
	}
	
	private static boolean isBkgTexture() {
		return (mBkgId == 0 || mBkgId == 1);
	}

	public static int getMaxBkg() {
		return 6;
	}
}
