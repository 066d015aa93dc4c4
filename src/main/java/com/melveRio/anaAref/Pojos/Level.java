/*
 * Defines fifteen game levels, each with its number, a score threshold and a range value. It
 * provides lookups from a score to a level number, from a level number to a constant, and from a
 * level number to an avatar drawable. getLevelForScore compares a score with each level's
 * maxScore, and valueOf(int) maps numbers to constants through the numNames table.
 */
package com.melveRio.anaAref.Pojos;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.melveRio.anaAref.R;

@Keep
public enum Level {

    ONE             (1, 200, 50),
    TWO             (2, 500, 91),
    THREE           (3, 1000, 141),
    FOUR            (4, 1700, 194),
    FIVE            (5, 2500, 242),
    SIX             (6, 3500, 271),
    SEVEN           (7, 5000, 316),
    EIGHT           (8, 7000, 353),
    NINE            (9, 10000, 404),
    TEN             (10, 13000, 473),
    ELEVEN          (11, 17000, 539),
    TWELVE          (12, 21000, 591),
    THIRTEEN        (13, 25000, 624),
    FOURTEEN        (14, 30000, 674),
    FIFTEEN         (15, 35000, 730);

    private int levelInteger;
    private int maxScore;
    private int range;
    public static final int MAX_LEVEL = 15;
    /**
     * Index n holds the lowercase name of constant n, so numNames[lvl].toUpperCase() equals that
     * constant's name.
     */
    private static final String[] numNames = {"", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen"};

    public static Drawable getLevelDrawable(int lvl, Context context){
        int id;
        // Levels come in bands of three that share one drawable. Any value outside 1 to 15 falls
        // to default and gets the same drawable as levels 1 to 3.
        switch (lvl){
            case 1:
            case 2:
            case 3:
            default: {
                id = R.drawable.baby;
                break;
            }
            case 4:
            case 5:
            case 6:{
                id = R.drawable.littleboy;
                break;
            }
            case 7:
            case 8:
            case 9:{
                id = R.drawable.man;
                break;
            }
            case 10:
            case 11:
            case 12:{
                id = R.drawable.olderman;
                break;
            }
            case 13:
            case 14:
            case 15:{
                id = R.drawable.old;
                break;
            }
        }
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * A score reaches level n+1 once it is at least level n's maxScore. For example, 999 gives 3
     * and 1000 gives 4. Scores below 200, and null, give 1, and FIFTEEN's own maxScore is never
     * checked.
     */
    public static Integer getLevelForScore(Integer score){
        if (score==null)
            return 1;
        if (score >= FOURTEEN.getMaxScore())
            return 15;
        if (score >= THIRTEEN.getMaxScore())
            return 14;
        if (score >= TWELVE.getMaxScore())
            return 13;
        if (score >= ELEVEN.getMaxScore())
            return 12;
        if (score >= TEN.getMaxScore())
            return 11;
        if (score >= NINE.getMaxScore())
            return 10;
        if (score >= EIGHT.getMaxScore())
            return 9;
        if (score >= SEVEN.getMaxScore())
            return 8;
        if (score >= SIX.getMaxScore())
            return 7;
        if (score >= FIVE.getMaxScore())
            return 6;
        if (score >= FOUR.getMaxScore())
            return 5;
        if (score >= THREE.getMaxScore())
            return 4;
        if (score >= TWO.getMaxScore())
            return 3;
        if (score >= ONE.getMaxScore())
            return 2;

        return 1;
    }


    public static Level getMaxLevel(){
        return Level.valueOf(MAX_LEVEL);
    }

    public int getLevelInteger() {
        return levelInteger;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public int getRange() {
        return range;
    }

    /**
     * Each enum constant exists once per process, so these setters change the value for every
     * holder of that constant.
     */
    public void setLevelInteger(int levelInteger) {
        this.levelInteger = levelInteger;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public void setRange(int range) {
        this.range = range;
    }

    Level(int lvl, int maxScore, int range) {
        this.levelInteger = lvl;
        this.maxScore = maxScore;
        this.range = range;
    }

    public static Level valueOf(int lvl) {
        if (lvl<1)
            return null;
        // Numbers above MAX_LEVEL return FIFTEEN. Otherwise 3 becomes "three", then "THREE", then
        // Level.THREE through the built-in valueOf(String).
        return (lvl<=MAX_LEVEL)? valueOf(numNames[lvl].toUpperCase()):getMaxLevel();
    }
}
