package com.norletra.magicballs.boards;

import android.content.Context;

import com.norletra.core.Debug;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.perspectives.worlds.World;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

/**
 * Saves and restores one game in the app-private file "lastSavedGame.dat". Each save overwrites
 * the previous one.
 */
public class BoardStorage
{
    /** Tag for debug reason. */
    private static final String TAG = "BoardStorage";
    private static final String DEF_NEWLINE = "\n";
    private static final String DEF_DELIMITER = ":";

    /** Board field's types in format: row x col. */
    private int[][] mFieldsTypes;

    /** Board restored field types. */
    private int[][] mRestoredFieldsTypes;

    /** Level number. */
    private int mLevelNumber;

    /** Moves done. */
    private int mMoves;

    /** Rows. */
    private int mRows;

    /** Columns. */
    private int mCols;

    /** Android context. */
    private Context mContext;

    /**
     * Creates storage for saving and loading.
     * 
     * @param context
     */
    public BoardStorage(Context context)
    {
        mContext = context;
    }

    /**
     * Save playing board.
     * 
     * @param world
     *            World information.
     * @param normalBoard
     *            Normal board.
     * @param level
     *            Saving level.
     * @param moves
     *            Done moves.
     * @return If data saved then returns true.
     */
    public boolean save(World world, BoardNormal normalBoard, int level, int moves)
    {
       // world must be non-null because it is read in the check. level is accepted from 0 to
       // world.getMaxLevels() inclusive, and a rejected call leaves the file untouched.
       boolean result = true;

        /* Check for incoming data. */
        if ((null == normalBoard) || (level < 0) || (level > world.getMaxLevels()))
        {
            Debug.err(TAG, "Bad parameter!");
            result = false;

            /* Save incoming data. */
        } else
        {
            String saveData = getDataToSave(normalBoard.getFields(), normalBoard.getCurrentFields(), normalBoard.getRows(), normalBoard.getCols(),
                level, moves);
        
            result = saveDataToFile(saveData);
        }

        return result;
    }

    /**
     * Load playing board.
     */
    public boolean load()
    {
        /* Result of restoring data. By default NO. */
        boolean result = false;

        /* Load data from file. */
        String loadedData = loadDataFromFile();

        if (null != loadedData)
        {
            /* Parse and restore data. */
            result = parseData(loadedData);
        }

        return result;
    }

    /** Clean storage. */
    public void clean()
    {
        // Without a context nothing is deleted. deleteFile also returns false when no save exists,
        // which logs a warning.
        if (mContext != null)
        {
            /* Remove save data. */
            if (!mContext.deleteFile("lastSavedGame.dat"))
            {
                Debug.warn(TAG, "Problem with deleting file!");
            } else
            {
                Debug.inf(TAG, "Saved filed removed.");
            }
        }
    }

    /** Return true if there is some saved game. */
    public boolean isGameSaved()
    {
        // Same name as used with openFileOutput, resolved in the app's private files directory.
        return fileExists("lastSavedGame.dat");
    }

    /**
     * Get loaded fields' types.
     */
    public int[][] getFieldsTypes()
    {
        return mFieldsTypes;
    }

    /**
     * Get loaded fields' types. These are just restored.
     */
    public int[][] getRestoredFieldsTypes()
    {
        return mRestoredFieldsTypes;
    }

    /**
     * Get loaded level number.
     */
    public int getLevelNumber()
    {
        return mLevelNumber;
    }

    /**
     * Get loaded moves.
     */
    public int getMoves()
    {
        return mMoves;
    }

    /**
     * Get loaded row count.
     */
    public int getRows()
    {
        return mRows;
    }

    /**
     * Get loaded col count.
     */
    public int getCols()
    {
        return mCols;
    }

    
    /**
     * Save data to the save-file.
     * 
     * @param data
     *            Data for saving.
     * @return Status of success to save or not.
     */
    private boolean saveDataToFile(String data)
    {
        /* Result of saving data by default. */
        boolean result = false;

        /* Open output stream; it is closed on failure too. */
        try (FileOutputStream os = mContext.openFileOutput("lastSavedGame.dat", Context.MODE_PRIVATE))
        {
            /* Write data to file. */
            os.write(data.getBytes());

            os.flush();

            /* Successfully wrote data to file. */
            os.close();
            // Returns true only when write, flush and close all finish without an exception.
            result = true;

        } catch (Exception e)
        {
            Debug.err(TAG, "Exception while writing file: " + e.getMessage());
        }

        return result;
    }

    /**
     * Load data from save-file.
     * 
     * @return Loaded data.
     */
    private String loadDataFromFile()
    {
        /* Loaded data. */
        String data = null;

        // Any failure, including a missing file, leaves data null, and load() then reports nothing
        // restored.
        /* Get input stream; it is closed on failure too. */
        try (FileInputStream is = mContext.openFileInput("lastSavedGame.dat"))
        {
            /* Stream reader. */
            InputStreamReader isr = new InputStreamReader(is);

            /* Text string builder. */
            StringBuilder sb = new StringBuilder();

            /* Char buffer. */
            char[] readBuffer = new char[2048];

            /* Loading data. */
            int n;
            // Reads in 2048-char chunks until end of stream, so the file size is not limited by
            // the buffer.
            while ((n = isr.read(readBuffer)) != -1)
            {
                /* Populate string buffer. */
                sb.append(readBuffer, 0, n);
            }

            /* Data is loaded. */
            data = sb.toString();

            /* Close file. */
            is.close();

        } catch (Exception e)
        {
            Debug.err(TAG, "Exception while reading file: " + e.getMessage());
        }

        return data;
    }

    /**
     * Get data to save in format: level:moves\n rows:cols\n data table rxc
     * fields\n data table rxc fields.
     * 
     * @param fields
     *            Field types table. First part of data.
     * @param currentFields
     *            Field types table (current). Second part of data.
     * @param rows
     *            Row count.
     * @param cols
     *            Column count.
     * @param levelNumber
     *            Level number.
     * @param moves
     *            Performed moves.
     * @return Data to save.
     */
    private String getDataToSave(int[][] fields, FieldSprite currentFields[][], int rows, int cols, int levelNumber, int moves)
    {
        // Example for level 3, 12 moves and a 2x3 board: "3:12\n2:3\n1:2:0\n4:5:6\n1:2:0\n0:0:6",
        // with no trailing newline. Both arrays must cover at least rows x cols.
        StringBuilder sb = new StringBuilder();

        /* Header. */
        sb.append(levelNumber);
        sb.append(DEF_DELIMITER);
        sb.append(moves);
        sb.append(DEF_NEWLINE);

        sb.append(rows);
        sb.append(DEF_DELIMITER);
        sb.append(cols);
        sb.append(DEF_NEWLINE);

        /* First data table. */
        for (int row = 0; row < rows; row++)
        {
            for (int col = 0; col < cols; col++)
            {
                sb.append(fields[row][col]);

                /* Add delimiter. */
                if (col < cols - 1)
                {
                    sb.append(DEF_DELIMITER);
                }
            }

            /* Add delimiter. */
            if (row < rows - 1)
            {
                sb.append(DEF_NEWLINE);
            }
        }

        /* Go to next line. */
        sb.append(DEF_NEWLINE);

        /* Second data table. */
        for (int row = 0; row < rows; row++)
        {
            for (int col = 0; col < cols; col++)
            {
                sb.append(currentFields[row][col].getFieldType());

                /* Add delimiter. */
                if (col < cols - 1)
                {
                    sb.append(DEF_DELIMITER);
                }
            }

            /* Add delimiter. */
            if (row < rows - 1)
            {
                sb.append(DEF_NEWLINE);
            }
        }

        return sb.toString();
    }

    /**
     * Parse data and restore game state in it.
     * 
     * @param data
     *            Data in format loadable by this method.
     * @return Status of restoring data.
     */
    private boolean parseData(String data)
    {
        /* Scanner. */
        Scanner sc = new Scanner(data);

        /* Result of restoring data by default. */
        boolean result = false;

        try
        {
            // result starts true so each later section runs only if the one before it succeeded.
            result = true;

            /* Header. Level and moves. */
            if (result && sc.hasNextLine())
            {
                String line = sc.nextLine();
                // A line without ':' splits into one chunk, so reading chunks[1] throws.
                // Non-numeric text throws NumberFormatException. Both are caught below and give
                // false.
                String[] chunks = line.split(DEF_DELIMITER);
                
                /* Populate parameters. */
                mLevelNumber = Integer.parseInt(chunks[0]);
                mMoves = Integer.parseInt(chunks[1]);
            } else
            {
                result = false;
            }

            /* Header. Rows and cols count. */
            if (result && sc.hasNextLine())
            {
                String line = sc.nextLine();
                String[] chunks = line.split(DEF_DELIMITER);
                
                /* Populate parameters. */
                mRows = Integer.parseInt(chunks[0]);
                mCols = Integer.parseInt(chunks[1]);
            } else
            {
                result = false;
            }

            /* Data. First solid data. */
            if (result)
            {
                /* Restore first data chunk. */
                mFieldsTypes = new int[mRows][mCols];
                // Fields are assigned as they are parsed. After a failed parse the getters can
                // return a mix of partly read and older values.
                mRestoredFieldsTypes = new int[mRows][mCols];
                // Both tables read from the same scanner, so the second starts on the line after
                // the first table's last row.
                loadFields(mFieldsTypes, sc, mRows, mCols);
                
                /* Restore second data chunk. */
                loadFields(mRestoredFieldsTypes, sc, mRows, mCols);
            }

        } catch (Exception e)
        {
            // Every exception, including those thrown by loadFields, turns into false. The scanner
            // is closed on both paths.
            Debug.err(TAG, "Problem with scanning data: " + e.getMessage());
            result = false;
        }

        /* Release scanner. */
        sc.close();

        return result;
    }

    /** Load field types. */
    private void loadFields(int[][] fields, Scanner sc, int rows, int cols) throws Exception
    {
        // The loop bounds are mRows and mCols as read from the header.
        int row = 0;
        int rowsCount = 0;

        /* Restore data chunk. */
        while (row < mRows)
        {
            if (sc.hasNextLine())
            {
                /* Get single line. */
                String line = sc.nextLine();
                ++rowsCount;

                /* Split line by delimiter. */
                String[] chunks = line.split(DEF_DELIMITER);

                /* Check data format of line. */
                if (chunks.length != mCols)
                {
                    // split drops trailing empty strings, so "1:2:" yields two chunks and an empty
                    // line yields one. Any count other than mCols aborts the load.
                    Debug.err(TAG, "Wrong number of columns!");
                    throw new Exception("Wrong number of columns!");

                    /* Populate fields data. */
                } else
                {
                    for (int col = 0; col < mCols; ++col)
                    {
                        fields[row][col] = Integer.parseInt(chunks[col]);
                    }
                }

                ++row;

                /* Data number of row is wrong! */
            } else
            {
                // Reached when the text ends before mRows rows were read, which throws.
                if (rowsCount != mRows)
                {
                    Debug.err(TAG, "Wrong number of rows!");
                    throw new Exception("Wrong number of rows!");

                    /* Everything is ok. */
                } else
                {
                    break;
                }
            }
        }
    }

    /**
     * Return true if file is found.
     */
    private boolean fileExists(String fname)
    {
        File file = mContext.getFileStreamPath(fname);
        return file.exists();
    }
}
