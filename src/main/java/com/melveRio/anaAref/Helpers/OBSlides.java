/*
 * Each constant is one tutorial slide and carries three values fixed at construction. They are the
 * screen constant from OBSlidesConstants that the slide belongs to, the highlight shape constant
 * or null, and the slide's Hebrew text. The three getters are the only way to read them.
 */
package com.melveRio.anaAref.Helpers;

import static com.melveRio.anaAref.Helpers.OBSlidesConstants.CIRCLE;
import static com.melveRio.anaAref.Helpers.OBSlidesConstants.LEARN_ACTIVITY;
import static com.melveRio.anaAref.Helpers.OBSlidesConstants.MAIN_ACTIVITY;
import static com.melveRio.anaAref.Helpers.OBSlidesConstants.PRACTICE_ACTIVITY;
import static com.melveRio.anaAref.Helpers.OBSlidesConstants.RECTANGLE;
import static com.melveRio.anaAref.Helpers.OBSlidesConstants.VERBS_ACTIVITY;

/**
 * The onboarding tutorial's slides, in the order they are shown: the screen each is shown on, the
 * shape of its highlight (null for none) and its text. A right and a wrong answer slide follow
 * each exercise; the tutorial skips the one that does not apply.
 */
public enum OBSlides {
    /**
     * The first slide is on the main screen; the learn-screen slides follow before the tutorial
     * returns there.
     */
    MAIN_CLICK_TO_START(MAIN_ACTIVITY, RECTANGLE, "ברוכים הבאים! נתחיל בלימוד מילים חדשות. לחצו על הכרטיס המסומן."),
    LEARN_INTRO(LEARN_ACTIVITY, RECTANGLE, "כאן לומדים מילים חדשות: בכל שאלה מופיעה מילה בערבית, ועליכם לבחור את התרגום הנכון."),
    LEARN_HEBREW_TEXT(LEARN_ACTIVITY, RECTANGLE, "מילה חדשה מוצגת עם התרגום שלה, כדי שתכירו אותה לפני שתישאלו עליה."),
    LEARN_SOUND(LEARN_ACTIVITY, CIRCLE, "לחיצה על הרמקול משמיעה את המילה בערבית."),
    /**
     * A null shape gives a text-only slide with no highlight.
     */
    LEARN_NOW_YOU_TRY(LEARN_ACTIVITY, null, "עכשיו תורכם: בחרו את התרגום הנכון."),
    LEARN_WRONG_ANSWERS(LEARN_ACTIVITY, RECTANGLE, "תשובה שגויה נצבעת באדום. נסו שוב ובחרו את התשובה הנכונה."),
    LEARN_SORT(LEARN_ACTIVITY, CIRCLE, "בהגדרות בוחרים את כיוון השאלות: מערבית לעברית או מעברית לערבית."),
    LEARN_SWITCH(LEARN_ACTIVITY, CIRCLE, "כפתור ההחלפה הופך את כיוון השאלה."),
    LEARN_HIDE(LEARN_ACTIVITY, CIRCLE, "כפתור העין מסתיר ומציג את התעתיק, לאתגר נוסף."),
    MAIN_GOOD_WORK(MAIN_ACTIVITY, RECTANGLE, "כל הכבוד! מרמה 2 נפתח גם תרגול בהקלדה. לחצו על הכרטיס המסומן."),
    PRACTICE_COPY(PRACTICE_ACTIVITY, RECTANGLE, "בתרגול מופיעה מילה בעברית, ועליכם להקליד את תרגומה לערבית באותיות עבריות."),
    PRACTICE_NOW_YOU_TRY(PRACTICE_ACTIVITY, RECTANGLE, "את התשובה מקלידים כאן."),
    PRACTICE_HINT(PRACTICE_ACTIVITY, CIRCLE, "כשהשדה ריק הכפתור נותן רמז - האות הראשונה. כשיש בו טקסט הוא שולח את התשובה."),
    PRACTICE_SKIP(PRACTICE_ACTIVITY, CIRCLE, "לא יודעים? אפשר לדלג לשאלה הבאה. עכשיו נסו בעצמכם: איך אומרים \"נעים להכיר\"?"),
    /**
     * Neither answer slide has a highlight; the wrong-answer text gives the expected answer to the
     * question posed in PRACTICE_SKIP.
     */
    PRACTICE_RIGHT_ANSWER(PRACTICE_ACTIVITY, null, "מצוין, זו התשובה הנכונה!"),
    PRACTICE_WRONG_ANSWER(PRACTICE_ACTIVITY, null, "לא נורא! התשובה היא \"תשרפנא\". עם הזמן זה יגיע."),
    MAIN_VERBS(MAIN_ACTIVITY, RECTANGLE, "ועכשיו למשחק הפעלים. לחצו על הכרטיס המסומן."),
    VERBS_NOW_YOU_TRY(VERBS_ACTIVITY, RECTANGLE, "לפניכם פועל בהטיה עם הגוף והשורש. גררו אל תיבת הזמן את הזמן הנכון."),
    /**
     * The same pair for the verbs exercise, also without a highlight.
     */
    VERBS_RIGHT_ANSWER(VERBS_ACTIVITY, null, "נכון מאוד!"),
    VERBS_WRONG_ANSWER(VERBS_ACTIVITY, null, "לא בדיוק - זו צורת הווה-עתיד. בפעם הבאה תצליחו!"),
    MAIN_PROGRESS(MAIN_ACTIVITY, CIRCLE, "כאן רואים את הרמה ואת ההתקדמות שלכם."),
    MAIN_BOTTOM_MENUS(MAIN_ACTIVITY, RECTANGLE, "בסרגל התחתון: טבלת המובילים, הזמנת חברים והגדרות."),
    /**
     * The last slide, on the main screen, with no highlight.
     */
    MAIN_SIDE_MENUS(MAIN_ACTIVITY, null, "בתפריט הצד: אודות, שאלות נפוצות, המדריך הזה ויציאה מהחשבון.");

    /**
     * Holds one of the screen constants from OBSlidesConstants.
     */
    private final int activity;
    /**
     * Boxed so that null can mean no highlight.
     */
    private final Integer shape;
    private final String message;

    OBSlides(int activity, Integer shape, String message) {
        this.activity = activity;
        this.shape = shape;
        this.message = message;
    }

    public int getActivity() { return activity; }
    public Integer getShape() { return shape; }
    public String getMessage() { return message; }
}
