/*
 * Maps a score to a ProgressEvent and shows a matching message in a dialog. checkEvent only
 * computes; showProgressMessage builds the text from the event type, in some cases from a randomly
 * chosen template filled via %d.
 */
package com.melveRio.anaAref.Helpers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessageGenerator {
    /**
     * Progress templates take one %d (the score); level templates take two (points remaining, next
     * level).
     */
    private static List<String> progressAchievementMessages = new ArrayList<>();
    private static List<String> lvlAchievementMessages = new ArrayList<>();
    /**
     * The list sizes are stored once at class load and used as random bounds.
     */
    private static int totalProgressGreetings;
    private static int totalLvlGreetings;

    static {
        progressAchievementMessages.add("סחתיין עלייך! הגעת ל-%d נקודות!");
        progressAchievementMessages.add("%d נקודות?! \u05d7\u05b4\u05d9\u05dc\u05d5\u05bc!!!");
        progressAchievementMessages.add("פשיי... %d נקודות, לא צחוק...\nכל הכבוד!");
        progressAchievementMessages.add("%d נקודות!\n\u05d1\u05b0\u05bc\u05e8\u05b7\u05d0\u05d5\u05b9\u05d5 \u05e2\u05b7\u05dc\u05b5\u05d9\u05db\u05bc (כל הכבוד)!");
        totalProgressGreetings = progressAchievementMessages.size();

        lvlAchievementMessages.add("תמשיכו ככה!\nרק עוד %d נקודות והגעת לרמה %d!");
        lvlAchievementMessages.add("אתם מתקרבים - רק עוד %d נקודות עד רמה %d, אל תוותרו!");
        lvlAchievementMessages.add("עוד %d נקודות והגעת לרמה %d - \u05d7\u05b4\u05d9\u05dc\u05d5\u05bc!");
        totalLvlGreetings = lvlAchievementMessages.size();
    }

    public static ProgressEvent checkEvent(int progress) {
        // Levels are checked in enum order and the first match wins. The top level is skipped
        // because there is no level above it.
        for (Level level : Level.values()) {
            if (level == Level.getMaxLevel()) {
                continue;
            }
            int lvl = level.getLevelInteger();
            // Reaching a level's max score exactly gives LEVEL_UP, carrying the level being left.
            if (progress == level.getMaxScore()) {
                return new ProgressEvent(ProgressEvent.LEVEL_UP, progress, lvl);
            }

            // The "almost" offset grows with the level: 100 for levels 1 to 3, 250 for 4 and 5,
            // 500 for 6 and 7, and 1000 from 8 up. Example: a level 5 with a max score of 3000
            // fires at 2750.
            if ((lvl < 4 && progress == (level.getMaxScore() - 100)) ||
                    (lvl >= 4 && lvl < 6 && progress == (level.getMaxScore() - 250)) ||
                    (lvl >= 6 && lvl < 8 && progress == (level.getMaxScore() - 500)) ||
                    (lvl >= 8 && lvl < Level.getMaxLevel().getLevelInteger() && progress == (level.getMaxScore() - 1000))) {
                return new ProgressEvent(ProgressEvent.ALMOST_LEVEL_UP, progress, lvl);
            }
        }

        // Milestones are 100 through 900 in steps of 100, and 1000 through 22000 in steps of 1000.
        // Example: 700 matches at i=7 and 5000 at i=5.
        for (int i = 1; i < 23; i++) {

            if ((i < 10 && progress == (i * 100))) {
                return new ProgressEvent(ProgressEvent.PROGRESS_ACHIEVEMENT, progress, null);
            }

            if (progress == (i * 1000)) {
                return new ProgressEvent(ProgressEvent.PROGRESS_ACHIEVEMENT, progress, null);
            }
        }

        return null;
    }

    private static String getRandomLvlGreeting() {
        // A new Random is created on each call; the index stays within the list's size.
        return lvlAchievementMessages.get(new Random().nextInt(totalLvlGreetings));
    }

    public static String getRandomProgressGreeting() {
        return progressAchievementMessages.get(new Random().nextInt(totalProgressGreetings));
    }

    private static void showMessage(String message, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_w_image, null);
        final TextView dismiss = view.findViewById(R.id.dismiss);
        TextView tv = view.findViewById(R.id.message);
        tv.setText(message);
        dismiss.setText("אישור");

        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();

        dismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

    }

    public static void showProgressMessage(Context context, ProgressEvent event) {
        // The context is cast to Activity, so a non-Activity context throws here.
        if (((Activity) context).isFinishing()) {
            return;
        }
        String message = null;

        switch (event.getType()) {
            case ProgressEvent.LEVEL_UP:
                // The shown level is the level being left plus one.
                message = "כל אלאחתראם!\nעלית לרמה " + (event.getBeforeLvl() + 1) + "!";
                break;
            case ProgressEvent.ALMOST_LEVEL_UP:
                if (event.getBeforeLvl() == null) {
                    break;
                }
                int nextLvlScoreNeeded;
                // These amounts match the offsets in checkEvent, so the message states how many
                // points remain. Example: level 5 gives 250 points needed to reach level 6.
                switch (event.getBeforeLvl()) {
                    case 1:
                    case 2:
                    case 3:
                        nextLvlScoreNeeded = 100;
                        break;
                    case 4:
                    case 5:
                        nextLvlScoreNeeded = 250;
                        break;
                    case 6:
                    case 7:
                        nextLvlScoreNeeded = 500;
                        break;
                    // Covers level 8 and above, and any value not matched above.
                    default:
                        nextLvlScoreNeeded = 1000;
                        break;
                }
                message = String.format(MessageGenerator.getRandomLvlGreeting(), nextLvlScoreNeeded, (event.getBeforeLvl() + 1));
                break;
            case ProgressEvent.PROGRESS_ACHIEVEMENT:
                if (event.getProgress() == 10) {
                    message = context.getString(R.string.first_10_points);
                } else if (event.getProgress() == 100) {
                    message = "פשוט אין עליכם... כבר 100 נקודות?!\nעבודה טובה!";
                } else {
                    message = String.format(MessageGenerator.getRandomProgressGreeting(), event.getProgress());
                }

                break;
            default:
                break;
        }

        // The message stays null for unknown types or an ALMOST_LEVEL_UP with no level, and then
        // no dialog is shown.
        if (!TextUtils.isEmpty(message)) {
            MessageGenerator.showMessage(message, context);
        }
    }
}
