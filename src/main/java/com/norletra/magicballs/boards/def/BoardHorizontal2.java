package com.norletra.magicballs.boards.def;

import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.boards.FieldSprite;

/**
 * The staggered rows of BoardHorizontal, where balls settle sideways towards the left edge instead
 * of down.
 */
public class BoardHorizontal2 extends BoardHorizontal
{
	public BoardHorizontal2(int skin, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY)
	{
		super(skin, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
	}

	/**
	 * Works per row from the left. Each empty cell takes the nearest ball to its right, which then
	 * slides back along the row from there. Each further empty cell in the row starts later.
	 */
	@Override
	protected void moveFieldsDown()
	{
		for (int row = 0; row < mRows; row++)
		{
			long delay = 0;
			for (int col = 0; col < mCols - 1; col++)
			{
				FieldSprite fieldDest = mFields[row][col];
				if (fieldDest.getFieldType() != 0) continue;
				for (int c = col + 1; c < mCols; c++)
				{
					FieldSprite fieldSrc = mFields[row][c];
					if (fieldSrc.getFieldType() != 0)
					{
						fieldDest.setFieldType(fieldSrc.getFieldType());
						fieldDest.setDestCoords(fieldDest.getCoordsX(), fieldDest.getCoordsY());
						fieldDest.setCoordsXY(fieldSrc.getCoordsX(), fieldSrc.getCoordsY());
						fieldDest.calcSteps();
						fieldDest.setDelay(delay);
						fieldSrc.setFieldType(0);
						mIsMovingDown = true;
						break;
					}
				}
				delay += GameConfig.DEF_FIELDS_DELAY;
			}
		}
	}
}
