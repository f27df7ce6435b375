/*
 * Wraps a SQLite database with a questions table, filled from a bundled SQL asset, and an answers
 * table that records one result per question, keyed by paper and num. getInstance keeps one shared
 * instance, and its constructor opens the database through the inner helper. select_paper and
 * select_theme both pass their cursor to select_query, which builds Question objects and shuffles
 * each question's answers. The two stat methods fold stored results into fixed-size arrays. On
 * upgrade or downgrade the helper wipes and reloads only the questions, so stored results stay.
 */
package pdd.app.y2016;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DB {

    /**
     * Shared instance created by getInstance; it is built from the application context, so the
     * open database is not tied to any single activity.
     */
    private static DB mInstance = null;

    private SQLiteDatabase mDataBase;
    /**
     * Used by the open helper to reach the asset that holds the question SQL.
     */
    private Context context;

    /**
     * Changing this makes the helper run onUpgrade or onDowngrade on the next open, and it also
     * picks the asset name, e.g. 3 gives pdd_v3.sql.
     */
    private static final int DB_VERSION = 3;
    private static final String SQL_NAME = "pdd_v"+DB_VERSION+".sql";
    private static final String DB_NAME = "pdd.db";

    private static final String TABLE_QUESTIONS = "questions";
    private static final String TABLE_ANSWERS = "answers";

    private static final String COLUMN_TEXT = "text";
    private static final String COLUMN_HINT = "hint";
    private static final String COLUMN_CATEGORY = "category";
    /**
     * In questions this holds the 1-based number of the correct answer; in answers it holds the
     * stored result, where both stat methods count 0 as wrong and any other value as right.
     */
    private static final String COLUMN_RIGHT = "right";
    private static final String COLUMN_ANSWERS = "answers";

    private static final String COLUMN_PAPER = "paper";
    private static final String COLUMN_NUM = "num";

    private static final String COLUMN_ID = "_id";

    /**
     * Not synchronized: the first call creates the instance and opens the database, and later
     * calls return it whatever context they pass.
     */
    public static DB getInstance(Context context){
        if(mInstance == null)
            mInstance = new DB(context.getApplicationContext());
        return mInstance;
    }

    /**
     * getWritableDatabase triggers onCreate, onUpgrade or onDowngrade, so the first construction
     * may load the whole SQL asset before returning.
     */
    public DB(Context context){
        this.context = context;
        my_helper mOpenHelper = new my_helper();
        mDataBase = mOpenHelper.getWritableDatabase();
    }

    /**
     * Upsert by paper and num: an existing row only gets its right column rewritten, otherwise a
     * new row is inserted, so answering a question again never adds a duplicate row.
     */
    public void insert_answer(int right, int paper, int num ) {
        // проверяем на существование
        Cursor mCursor = mDataBase.query(TABLE_ANSWERS, null, COLUMN_PAPER + " = ? AND " + COLUMN_NUM + " = ?",
                new String[] { String.valueOf(paper), String.valueOf(num) }, null, null, null);
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_RIGHT, right);

        if (mCursor.getCount() > 0) { // запись найдена
            mDataBase.update(TABLE_ANSWERS, cv, COLUMN_PAPER + " = ? AND " + COLUMN_NUM + " = ?",
                    new String[] { String.valueOf(paper), String.valueOf(num) });
        } else { // запись не найдена
            // paper and num are put only on insert, since the update path already matches them in
            // its where clause.
            cv.put(COLUMN_PAPER,paper);
            cv.put(COLUMN_NUM,num);
            mDataBase.insert(TABLE_ANSWERS, null, cv);
        }
        mCursor.close();
    }

    public void clear_history(){
        mDataBase.delete(TABLE_ANSWERS, null, null);
    }

    /**
     * Counts results per category and per block of 20 questions: stat[category-1][part][0] counts
     * right answers and [1] wrong ones, while unanswered questions are skipped.
     */
    public int[][][] get_theme_answers_stat(){
        int[][][] stat = new int[28][10][2];

        // The left join keeps every question and yields -1 where no answer is stored; ordering by
        // category makes each category's rows consecutive, so they can be grouped.
        Cursor mCursor = mDataBase.rawQuery("SELECT IFNULL(`a`.`" + COLUMN_RIGHT + "`, -1),`q`.`"+COLUMN_CATEGORY + "`" +
                " FROM `" + TABLE_QUESTIONS+ "` `q`" +
                " LEFT JOIN `"+TABLE_ANSWERS+"` `a`" +
                " ON `q`.`"+ COLUMN_PAPER + "` = `a`.`" + COLUMN_PAPER + "`" +
                " AND `q`.`" + COLUMN_NUM + "` = `a`.`" + COLUMN_NUM +"`" +
                " ORDER BY `q`.`" + COLUMN_CATEGORY + "`", new String[]{});
        mCursor.moveToFirst();
        // The count check keeps the do-while from reading a row when the join returned nothing.
        if (mCursor.getCount() > 0) {
            int right,category,old_category = 1;
            int num_in_part=0;
            int part=0;

            do {
                right = mCursor.getInt(0);

                // Categories are stored from 1, so category 1 lands at index 0.
                category = mCursor.getInt(1) - 1;

                // A change of category restarts both counters, so each category's first row
                // becomes question 1 of part 0.
                if (old_category != category){
                    num_in_part=0;
                    part=0;
                }
                num_in_part++;

                // Every 20 rows within one category open a new part: row 21 makes num_in_part 21,
                // which resets it to 1 and moves part from 0 to 1.
                if (num_in_part > 20){
                    num_in_part = 1;
                    part++;
                }

                if (right != -1) {
                    if (right == 0)
                        stat[category][part][1]++;
                    else
                        stat[category][part][0]++;
                }
                old_category = category;

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return stat;
    }

    /**
     * Totals stored results per paper: stat[paper-1][0] counts right answers and [1] wrong ones,
     * for papers numbered from 1.
     */
    public int[][] get_answers_stat(){
        int[][] stat = new int[40][2];

        Cursor mCursor = mDataBase.query(TABLE_ANSWERS,
                new String[]{COLUMN_PAPER,COLUMN_RIGHT}, null, null, null, null, null);

        int right, paper;

        final int IND_PAPER = mCursor.getColumnIndex(COLUMN_PAPER);
        final int IND_RIGHT = mCursor.getColumnIndex(COLUMN_RIGHT);

        // The getCount check only stops an empty cursor; a non-empty one is left through the
        // isLast break after its final row.
        for(mCursor.moveToFirst(); mCursor.getCount() > 0; mCursor.moveToNext()){
            right = mCursor.getInt(IND_RIGHT);
            paper = mCursor.getInt(IND_PAPER)-1;

            if (right == 0)
                stat[paper][1]++;
            else
                stat[paper][0]++;

            if (mCursor.isLast()) break;

        }
        mCursor.close();
        return stat;
    }

    /**
     * Paper 0 means 20 random questions across all papers; any other value returns every question
     * of that paper.
     */
    public ArrayList<Question> select_paper (byte paper){
        Cursor mCursor;
        if (paper == 0)
            mCursor = mDataBase.rawQuery("SELECT * FROM "+TABLE_QUESTIONS+" ORDER BY RANDOM() LIMIT ?", new String[]{"20"});
        else
            mCursor = mDataBase.query(TABLE_QUESTIONS,
                    null, COLUMN_PAPER+" = ?", new String[]{String.valueOf(paper)}, null, null, null);

        return select_query(mCursor);
    }

    /**
     * part is 1-based and must parse as an integer; each part is a window of 20 rows within the
     * category, e.g. part 2 gives the limit "20,20", which is rows 21 to 40.
     */
    public ArrayList<Question> select_theme (String category, String _part){
        int part = Integer.parseInt(_part);
        String offset = String.valueOf((part - 1) * 20);
        String count = String.valueOf(20);
        Cursor mCursor = mDataBase.query(TABLE_QUESTIONS,
                null, COLUMN_CATEGORY+" = ?", new String[]{category}, null, null, COLUMN_CATEGORY, offset + "," + count);

        return select_query(mCursor);
    }

    /**
     * Builds one Question per row and closes the cursor, so callers must not use it afterwards.
     * List index and cursor position advance together, which lets pos address the question just
     * added.
     */
    private ArrayList<Question> select_query(Cursor mCursor){
        ArrayList<Question> questions = new ArrayList<>();

        final int IND_TEXT = mCursor.getColumnIndex(COLUMN_TEXT);
        final int IND_HINT = mCursor.getColumnIndex(COLUMN_HINT);
        final int IND_CATEGORY = mCursor.getColumnIndex(COLUMN_CATEGORY);
        final int IND_RIGHT = mCursor.getColumnIndex(COLUMN_RIGHT);
        final int IND_ANSWERS = mCursor.getColumnIndex(COLUMN_ANSWERS);
        final int IND_PAPER = mCursor.getColumnIndex(COLUMN_PAPER);
        final int IND_NUM = mCursor.getColumnIndex(COLUMN_NUM);

        for(mCursor.moveToFirst(); mCursor.getCount() > 0; mCursor.moveToNext()){
            int pos = mCursor.getPosition();
            questions.add(new Question(mCursor.getString(IND_TEXT),
                    mCursor.getString(IND_HINT),
                    mCursor.getString(IND_CATEGORY),
                    mCursor.getInt(IND_RIGHT),
                    (byte)mCursor.getInt(IND_PAPER),
                    (byte)mCursor.getInt(IND_NUM)));
            // Answer texts come from a JSON string column; reshuffle then randomizes their order
            // and moves the correct-answer number to follow it.
            questions.get(pos).setAnswers(JsonParser.readStringArr(mCursor.getString(IND_ANSWERS)));
            questions.get(pos).reshuffle();

            if (mCursor.isLast()) break;
        }
        mCursor.close();
        return questions;
    }

    /**
     * An inner, non-static class, so it can use the outer context to open assets.
     */
    private class my_helper extends SQLiteOpenHelper {

        public my_helper() {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d("TEST123","onCreate");

            // The questions table is created and filled from the asset, one SQL statement per
            // line, before the answers table is created. A failed asset read is only printed,
            // leaving the questions table without the asset's rows.
            final String CREATE_QUESTIONS = "CREATE TABLE " + TABLE_QUESTIONS + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_PAPER + " INTEGER, " +
                    COLUMN_NUM + " INTEGER, " +
                    COLUMN_TEXT + " TEXT, " +
                    COLUMN_HINT + " TEXT, " +
                    COLUMN_CATEGORY + " INTEGER, " +
                    COLUMN_RIGHT + " TEXT, " +
                    COLUMN_ANSWERS + " TEXT); ";

            String query;
            db.execSQL(CREATE_QUESTIONS);

            try {
                BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open(SQL_NAME)));

                while ((query = bf.readLine()) != null) {
                    db.execSQL(query);
                }
                bf.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            final String CREATE_ANSWERS = "CREATE TABLE " + TABLE_ANSWERS + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_PAPER + " INTEGER, " +
                    COLUMN_NUM + " INTEGER, " +
                    COLUMN_RIGHT + " INTEGER); ";

            db.execSQL(CREATE_ANSWERS);

        }

        /**
         * Only question rows are replaced: they are deleted and reloaded from the current asset.
         * The answers table and its results stay and keep matching questions by paper and num.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.d("TEST123","onUpgrade");

            String query;

            query = "DELETE FROM "+TABLE_QUESTIONS;
            db.execSQL(query);


            try {
                BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open(SQL_NAME)));
                while ((query = bf.readLine()) != null) {
                    db.execSQL(query);
                }
                bf.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Delegates to onUpgrade, so moving to an older version reloads its questions instead of
         * hitting SQLiteOpenHelper's default downgrade, which throws.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }


    }
}
