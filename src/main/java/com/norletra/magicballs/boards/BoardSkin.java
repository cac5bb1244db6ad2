package com.norletra.magicballs.boards;

import com.norletra.core.Debug;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.R;

/**
 * Singleton holding the field textures scaled for one skin and field size. Every texture stays
 * null until scale() has run at least once.
 */
public class BoardSkin
{
    /** Tag for debug reason. */
    private static String TAG = "BoardSkin";

    /** Field textures for main fields. */
    private Texture mTex0;
    private Texture mTex1;
    private Texture mTex2;
    private Texture mTex3;
    private Texture mTex4;
    private Texture mTex5;
    private Texture mTex6;
    
    /** Field textures for small fields. */
    private Texture mTex11;
    private Texture mTex22;
    private Texture mTex33;
    private Texture mTex44;
    private Texture mTex55;
    private Texture mTex66;

    /** Previous scaling. */
    private int mOldWidth;
    private int mOldHeight;
    private int mOldSkin;
    
    /**
     * Rows are picked by skin: skins 1..6 map to rows 0..5. Column 0 is the empty-field tile,
     * and columns 1..6 are field types 1..6, matching the indexes of getFieldIcon.
     */
    private static int mSkinsMainNormal[][] = {
        {R.drawable.tile_normal, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_vertical, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_horizontal, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_normal, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_vertical, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_horizontal, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6}
    };

    private static int mSkinsMainBlindMode[][] = {
        {R.drawable.tile_normal, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_vertical, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_horizontal, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_normal, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_vertical, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.tile_horizontal, R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6}
    };

    /**
     * Small tables have no empty tile, so column k holds field type k + 1. getFieldIconSmall
     * shifts the index to match.
     */
    private static int mSkinsSmall[][] = {
        {R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
        {R.drawable.skin_field_1, R.drawable.skin_field_2, R.drawable.skin_field_3, R.drawable.skin_field_4, R.drawable.skin_field_5, R.drawable.skin_field_6},
    };

    private int mSkinsMain[][];

    /* Singleton instance */
    private static BoardSkin mInstance;

    private boolean mBlindModeEnabled = false;

    /** Default constructor. */
    private BoardSkin()
    {
        restore();
    }
    
    /** Get singleton instance. */
    public static synchronized BoardSkin getInstance()
    {
        // getInstance() is synchronized so two threads cannot each build an instance. Construction
        // reads GameConfig through restore().
        if (null == mInstance)
        {
            mInstance = new BoardSkin();
        }
        
        return mInstance;
    }

    /** Get horizontal offset of emtpy skin. */
    public int getEmptySkinOffsetX()
    {
        // Centres the empty tile over the field. A tile 79 wide on a 60-wide field gives (79 - 60)
        // / 2 = 9.5, truncated to 9. The offset is positive when the tile is larger than the
        // field.
        return (int) ((mTex0.getWidth() - mOldWidth) / 2.0f); 
    }
    
    /** Get vertical offset of emtpy skin. */
    public int getEmptySkinOffsetY()
    {
        return (int) ((mTex0.getHeight() - mOldHeight) / 2.0f); 
    }

    /** Restore default values. */
    public void restore()
    {
        // -1 never matches a real skin or size, so the next scale() reloads everything. restore()
        // loads no textures itself, so a blind-mode change shows only after that reload.
        mOldWidth = -1;
        mOldHeight = -1;
        mOldSkin = -1;
        
        mSkinsMain = mSkinsMainNormal;
        
        /* Get blind mode. */
        mBlindModeEnabled = GameConfig.getInstance().isBlindModeEnabled();
        
        /* Uses modified patterns for lines for blind gameplay. */
        if (mBlindModeEnabled)
        {
            mSkinsMain = mSkinsMainBlindMode;
        }
    }

    /**
     * Scale fields icons to specified size.
     * @param skin
     *            Skin id from World.getSkin(), 1..6.
     * @param newWidth
     *            New width.
     * @param newHeight
     *            New height.
     */
    public void scale(int skin, int newWidth, int newHeight)
    {
        /* Temporarily calculations. */
        int skinIndicator = 0;
        // newMain becomes 1 when skin, width or height differ from the last load. Equal values
        // keep the cached textures and skip all loading.
        int newMain = 1;
        // Only skins 2 and 5 raise this factor, and it enlarges only the empty tile.
        float scaleFactor = 1.0f;

        /* Check scale is needed or not. */
        if ((skin != mOldSkin) || (newWidth != mOldWidth) || (newHeight != mOldHeight))
        {
            /* Free resources. */
            gc();

            newMain = 1;

            /* Doesn't need scale. */
        } else
        {
            /* Reset. */
            newMain = 0;
        }

        /* Scale calculation. */
        if (newMain == 1)
        {
            /* Check skin indicator. */
            if (skin == GameConfig.DEF_SKIN_1)
            {
                skinIndicator = 0;
            } else if (skin == GameConfig.DEF_SKIN_2)
            {
                skinIndicator = 1;
                scaleFactor = 1.32f;
            } else if (skin == GameConfig.DEF_SKIN_3)
            {
                skinIndicator = 2;
            } else if (skin == GameConfig.DEF_SKIN_4)
            {
                skinIndicator = 3;
            } else if (skin == GameConfig.DEF_SKIN_5)
            {
                skinIndicator = 4;
                scaleFactor = 1.32f;
            } else if (skin == GameConfig.DEF_SKIN_6)
            {
                skinIndicator = 5;
            } else
            {

                // An unknown skin is only logged. skinIndicator stays 0 and scaleFactor stays 1,
                // so skin 1's tiles are used.
                Debug.err(TAG, "Wrong skin indicator!");
            }

            /* Empty field icon. */
            mTex0 = TextureManager.loadRawMuttable(mSkinsMain[skinIndicator][0]);
            // The empty tile keeps its aspect ratio and is scaled by width alone. Example: a 50x40
            // bitmap, newWidth 60 and skin 2 give scale = 1.32 * 60 / 50 = 1.584, so the tile
            // becomes 79x63.
            float scale = scaleFactor * newWidth / mTex0.getHandler().getBitmap().getWidth(); 
            mTex0 = mTex0. scaleToTexture((int) (mTex0.getHandler().getBitmap().getWidth() * scale), (int) (mTex0.getHandler().getBitmap().getHeight() * scale)); 

            // Field icons are stretched to exactly newWidth x newHeight, whatever their aspect
            // ratio.
            mTex1 = TextureManager.load(mSkinsMain[skinIndicator][1]).scaleToTexture(newWidth, newHeight);
            mTex2 = TextureManager.load(mSkinsMain[skinIndicator][2]).scaleToTexture(newWidth, newHeight);
            mTex3 = TextureManager.load(mSkinsMain[skinIndicator][3]).scaleToTexture(newWidth, newHeight);
            mTex4 = TextureManager.load(mSkinsMain[skinIndicator][4]).scaleToTexture(newWidth, newHeight);
            mTex5 = TextureManager.load(mSkinsMain[skinIndicator][5]).scaleToTexture(newWidth, newHeight);
            mTex6 = TextureManager.load(mSkinsMain[skinIndicator][6]).scaleToTexture(newWidth, newHeight);

            /* Small field icons. */
            mTex11 = TextureManager.load(mSkinsSmall[skinIndicator][0]).scaleToTexture(newWidth / 2, newHeight / 2);
            // Small icons are half size by integer division, so a field of 81x81 gives 40x40.
            mTex22 = TextureManager.load(mSkinsSmall[skinIndicator][1]).scaleToTexture(newWidth / 2, newHeight / 2);
            mTex33 = TextureManager.load(mSkinsSmall[skinIndicator][2]).scaleToTexture(newWidth / 2, newHeight / 2);
            mTex44 = TextureManager.load(mSkinsSmall[skinIndicator][3]).scaleToTexture(newWidth / 2, newHeight / 2);
            mTex55 = TextureManager.load(mSkinsSmall[skinIndicator][4]).scaleToTexture(newWidth / 2, newHeight / 2);
            mTex66 = TextureManager.load(mSkinsSmall[skinIndicator][5]).scaleToTexture(newWidth / 2, newHeight / 2);
            
            /* Remember current values. */
            mOldWidth = newWidth;
            // The cache key is stored only after every load has returned. A load that throws
            // leaves the old key, and the next call tries again.
            mOldHeight = newHeight;
            mOldSkin = skin;
        }
    }

    /**
     * Get field icon of some type.
     * @param idx
     *            Some index.
     * @return Field icon.
     */
    public Texture getFieldIcon(int idx)
    {
        Texture result;

        switch (idx)
        {
        // Icons by index.
        case 0:
            result = mTex0;
            break;
        case 1:
            result = mTex1;
            break;
        case 2:
            result = mTex2;
            break;
        case 3:
            result = mTex3;
            break;
        case 4:
            result = mTex4;
            break;
        case 5:
            result = mTex5;
            break;
        case 6:
            result = mTex6;
            break;
        // An out-of-range type falls back to the empty tile.
        default:
            result = mTex0;
            break;
        }

        return result;
    }

    /**
     * Get small field icon of some type.
     * @param idx
     *            Some index.
     * @return Field icon.
     */
    public Texture getFieldIconSmall(int idx)
    {
        Texture result;

        switch (idx)
        {
        // Icons by index.
        case 0:
            result = mTex11;
            break;
        case 1:
            result = mTex11;
            break;
        case 2:
            result = mTex22;
            break;
        case 3:
            result = mTex33;
            break;
        case 4:
            result = mTex44;
            break;
        case 5:
            result = mTex55;
            break;
        case 6:
            result = mTex66;
            break;
        // An out-of-range type falls back to the small icon of type 1.
        default:
            result = mTex11;
            break;
        }

        return result;
    }
    
    /** Get width of small board's icon. */
    public int getFieldIconSmallWidth()
    {
        // mTex11 is set only by scale() and cleared by gc(), so scale() must run before this.
        return mTex11.getWidth();
    }

    /** Get height of small board's icon. */
    public int getFieldIconSmallHeight()
    {
        return mTex11.getHeight();
    }

    
    /**
     * Free resources.
     */
    public void gc()
    {
        // Releases only when all twelve textures are set, so the first scale() call, with
        // everything null, skips this block. mTex0 is not touched here.
        if ((mTex1 != null) && (mTex2 != null) && (mTex3 != null) && (mTex4 != null) && (mTex5 != null) && (mTex6 != null)
            && (mTex11 != null) && (mTex22 != null) && (mTex33 != null) && (mTex44 != null) && (mTex55 != null) && (mTex66 != null))
        {
            /* Free texture resources. */
            mTex1.release();
            mTex2.release();
            mTex3.release();
            mTex4.release();
            mTex5.release();
            mTex6.release();

            // Nulling the fields makes the guard fail on a second gc(), so the same textures are
            // not released twice.
            mTex6 = mTex5 = mTex4 = mTex3 = mTex2 = mTex1 = null;

            /* Free texture resources. */
            mTex11.release();
            mTex22.release();
            mTex33.release();
            mTex44.release();
            mTex55.release();
            mTex66.release();

            mTex66 = mTex55 = mTex44 = mTex33 = mTex22 = mTex11 = null;

            /* Run garbage collection in Java level. */
            Runtime.getRuntime().gc();
        }
    }
}
