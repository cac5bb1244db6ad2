/*
 * Holds one level's grid size, ball type count, per-type field counts and a number. The field
 * count is kept equal to rows times columns by recomputing it in both dimension setters. Ids come
 * from a static counter starting at 1 unless setId overrides them. A number of -1 means none has
 * been set.
 */
package com.norletra.magicballs;

public class Level {
    /**
     * Shared by all Level instances; each constructor call takes the next value.
     */
    private static int mNextId = 0;
    private int mId;
    private int mRows;
    private int mCols;
    private int mFieldsCount;
    private int mTypesCount;
    private int [] mFieldsTypesCount;
    private int mNumber;

    public Level()
    {
        mNextId++;
        mId = mNextId;
        mRows = 5;
        mCols = 5;
        mTypesCount = 3;
        // Default 5 by 5 grid gives 25 fields.
        mFieldsCount = mRows * mCols;
        mFieldsTypesCount = null;
        mNumber = -1;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public int getId()
    {
        return mId;
    }

    /**
     * Recomputes the field count; for example, 6 rows with the default 5 columns gives 30.
     */
    public void setRows(int rows)
    {
        mRows = rows;
        mFieldsCount = mRows * mCols;
    }

    public int getRows()
    {
        return mRows;
    }

    public void setCols(int cols)
    {
        mCols = cols;
        mFieldsCount = mRows * mCols;
    }

    public int getCols()
    {
        return mCols;
    }

    public int getFieldsCount()
    {
        return mFieldsCount;
    }

    public void setTypesCount(int typesCount)
    {
        mTypesCount = typesCount;
    }

    public int getTypesCount()
    {
        return mTypesCount;
    }

    public void setNumber(int number)
    {
        mNumber = number;
    }

    public int getNumber()
    {
        return mNumber;
    }

    /**
     * An array whose length differs from mTypesCount is ignored and the previous one is kept, so
     * setTypesCount must come first. The array is stored as given, not copied.
     */
    public void setFieldsTypesCount(int [] fieldsTypesCount)
    {
        if (fieldsTypesCount.length == mTypesCount) {
            mFieldsTypesCount = fieldsTypesCount;
        }
    }

    public int [] getFieldsTypesCount()
    {
        return mFieldsTypesCount;
    }
}
