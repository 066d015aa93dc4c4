/*
 * Lists the app's user-facing failure and notice messages. Each constant pairs a hand-assigned
 * numeric code, a Hebrew message shown to the user, and an ErrorLevel severity. The three-argument
 * constructor stores these values in fields, and the getters return them unchanged. Callers can
 * therefore switch on the constant, display its message, or choose how to present it by severity.
 * Codes do not follow declaration order, so ordinal() and errorCode differ from the fourteenth
 * constant onward.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation tells code shrinkers such as R8 to retain this enum, so its
 * constants and members keep their names in minified builds.
 */
@Keep
public enum ApplicationErrorType {
    /**
     * Codes 0 through 12 match declaration order. CONNECTION_WARNING and CONNECTION_ERROR describe
     * the same network cause at two severities, WARNING and ERROR.
     */
    CONNECTION_WARNING(0,"שגיאה בחיבור לרשת. אנא וודא/י כי ברשותך חיבור יציב לאינטרנט לפני המשך השימוש", ErrorLevel.WARNING),
    CONNECTION_ERROR(1,"תקלה בחיבור לרשת! וודא/י שברשותך חיבור יציב לרשת לפני פתיחה מחודשת של היישומון", ErrorLevel.ERROR),
    /**
     * UNKNOWN_FATAL_ERROR and UNKNOWN_NONFATAL_ERROR carry identical text and the same ERROR
     * level, so only their codes, 2 and 3, tell them apart.
     */
    UNKNOWN_FATAL_ERROR(2,"אופס, קרתה תקלה לא צפויה! היא התקלה נמשכת, דווחו לנו עליה בעמוד יצירת הקשר.", ErrorLevel.ERROR),
    UNKNOWN_NONFATAL_ERROR(3,"אופס, קרתה תקלה לא צפויה! היא התקלה נמשכת, דווחו לנו עליה בעמוד יצירת הקשר.", ErrorLevel.ERROR),
    TIMEOUT(4,"נראה שהפעולה המבוקשת לוקחת יותר מדי זמן... נס/י לבצע את הפעולה מחדש אחרי איתחול היישומון", ErrorLevel.WARNING),
    GOOGLE_SERVICES_ERROR(5,"אופס! נראה שיש בעיה עם ההתחברות ל-Google Play Services במכשירך. נס/י לעדכן את גרסת השירות לפני המשך השימוש.", ErrorLevel.WARNING),
    GOOGLE_LOGIN_ERROR(6,"מתנצלים, אבל נראה שיש תקלה בהתחברות עם חשבון גוגל. וודא/י שברשותך הגרסה העדכנית ביותר של היישומון ושל שירותי Google Play ונס/י שוב.", ErrorLevel.WARNING),
    FACEBOOK_LOGIN_ERROR(7,"מתנצלים, אבל נראה שיש תקלה בהתחברות עם חשבון פייסבוק. וודא/י שברשותך הגרסה העדכנית ביותר של היישומון וכי את/ה מחובר/ת בדפדפן עם חשבון הפייסבוק שלך.", ErrorLevel.WARNING),
    CANT_FIND_USER(8,"תקלה במציאת המשתמש! נס/י להתחבר פעם נוספת", ErrorLevel.WARNING),
    ERROR_LOADING_USER(9,"תקלה במציאת פרטי המשתמש בשרת! נס/י להתחבר פעם נוספת", ErrorLevel.ERROR),
    ACCOUNT_MERGE_FAILED(10,"מתנצלים, אבל קרתה תקלה בזמן שניסינו לאחד את החשבונות שלך. נס/י מאוחר יותר או צרי איתנו קשר עם פרטי התקלה", ErrorLevel.ERROR),
    LEADERBOARD_LOAD_ERROR(11, "תקלה בטעינת רשימת המובילים, נסו שוב מאוחר יותר", ErrorLevel.WARNING),
    ERROR_UPLOADING_IMAGE(12,"לא ניתן להעלות תמונה לשרת כרגע, ניתן לבחור תמונה מלוח הבקרה לאחר יצירת המשתמש", ErrorLevel.WARNING_LIGHT),
    /**
     * SIGN_IN_ERROR is declared fourteenth, so its ordinal() is 13, yet its code is 45, while
     * PROGRESS_TABLE_ERROR has code 13 and ordinal 14. Match constants by errorCode rather than by
     * position. Every code from 0 to 45 is used exactly once, so a new constant should take 46.
     */
    SIGN_IN_ERROR(45,"התחברות נכשלה - אנא בדקו שוב את הפרטים שהזנתם ונסו שנית", ErrorLevel.WARNING),
    PROGRESS_TABLE_ERROR(13,"תקלה בטעינת נתוני המשתמש - נא לפנות בתיבת הפניות לקבלת עזרה עם קוד 13", ErrorLevel.ERROR),
    MERGE_ERROR_ORIGINAL_ACCOUNT_NOT_FOUND(14,"תקלה באיחוד חשבונות, החשבון המקורי לא נמצא", ErrorLevel.WARNING_LIGHT),
    EMPTY_EMAIL_PROVIDED(15,"נא להכניס כתובת מייל", ErrorLevel.WARNING_LIGHT),
    EMPTY_PASSWORD_PROVIDED(16,"נא להכניס סיסמה", ErrorLevel.WARNING_LIGHT),
    BAD_EMAIL_PROVIDED(17,"כתובת המייל שסופקה לא קיימת במערכת / שגויה", ErrorLevel.WARNING_LIGHT),
    BAD_PASSWORD_PROVIDED(18,"סיסמה לא נכונה! ניתן לשחזר סיסמה בלחיצה על \"אימייל וסיסמה\" בעמוד הכניסה", ErrorLevel.WARNING_LIGHT),
    ACCOUNT_CONFLICT(19,"משתמש עם כתובת מייל זו כבר חובר באמצעות גוגל/פייסבוק", ErrorLevel.WARNING),
    WRONG_CREDENTIALS(20,"לא ניתן לאחד חשבונות כי אחד או יותר מנתוני ההתחברות שגוי", ErrorLevel.WARNING),
    DATABASE_ERROR(21,"תקלה במסד הנתונים, לא ניתן להתחבר כרגע", ErrorLevel.WARNING),
    EMAIL_LOGIN_ERROR(22,"שם המשתמש / הסיסמה אינם נכונים או שאינם במערכת. בדקו שוב ונסו שנית", ErrorLevel.WARNING),
    /**
     * RESET_PASS_EMAIL_SENT is the only constant at INFO level. It reports a success through the
     * same channel as the failures.
     */
    RESET_PASS_EMAIL_SENT(23,"מייל שחזור יישלח אלייך בדקות הקרובות", ErrorLevel.INFO),
    RESET_PASS_EMAIL_NOT_SENT(24,"תקלה בשליחת מייל שחזור, וודא/י כי כתובת המייל שסיפקת נכונה", ErrorLevel.WARNING_LIGHT),
    ERROR_NO_SIGN_IN(25,"תקלה בכניסה ללא הרשמה. נס/י לפתוח ולסגור את האפליקציה ולוודא כי הנך מחובר/ת לאינטרנט", ErrorLevel.WARNING),
    FEATURE_UNAVAILABLE_NO_SIGN_IN(26,"אפשרות זו אינה זמינה ללא הרשמה", ErrorLevel.WARNING_LIGHT),
    ERROR_LOADING_PROFILE(27,"תקלה בטעינת תמונת הפרופיל", ErrorLevel.WARNING_LIGHT),
    WEAK_PASSWORD(28,"סיסמה לא חזקה מספיק, בחר/י אחת מורכבת יותר", ErrorLevel.WARNING),
    SIGN_UP_ERROR(29, "תקלה ברישום המשתמש - נסו שוב במועד מאוחר יותר", ErrorLevel.WARNING),
    ERROR_CHOOSE_PROFILE(30, "תקלה - לא ניתן לבחור תמונה כרגע", ErrorLevel.WARNING_LIGHT),
    ACCOUNT_PROVIDER_ALREADY_EXISTS(31,"משתמש בעל סיסמה כבר קיים עבור כתובת מייל זו. באפשרותך לשחזר סיסמה דרך מסך ההתחברות הראשי.", ErrorLevel.WARNING),
    AUDIO_UNAVAILABLE(32,"תקלה - שמע לא זמין כרגע", ErrorLevel.WARNING_LIGHT),
    ERROR_SETTING_CONFIG(33, "תקלה בקביעת הגדרות משחק! במידה והתקלה חוזרת אנא צרו קשר דרך תיבת הפניות.", ErrorLevel.WARNING),
    NOT_ENOUGH_WORDS_FOR_PRACTICE(34, "אין מספיק מילים לסינון", ErrorLevel.WARNING_LIGHT),
    /**
     * This message opens with Unicode escapes and joins three pieces with explicit newline
     * characters, so it displays as several lines rather than a single sentence.
     */
    SCREENING_UNAVAILABLE(35, "\u05d0\u05e1\u05b7\u0651\u05dc\u05b7\u05d0\u05dd \u05e2\u05b7\u05dc\u05b5\u05d9\u05db\u05bc\u05bb\u05dd! רק רצינו להגיד שחסרים לך ממש עוד קצת מילים ברמת תרגול בשביל שייפתח בפנייך מסך לסינון ובחירה של המילים לאימון.\n" +
            "תזכורת - העברת מילים לתרגול נעשית דרך משחק 'לימוד מילים חדשות'.\n" +
            "יאללה, בהצלחה!",
            ErrorLevel.WARNING),
    FEATURE_UNAVAILABLE_ARABIC_MODE(36,"אפשרות לא זמינה בתרגול הפוך", ErrorLevel.WARNING_LIGHT),
    ERROR_LOADING_SCORES(37,"תקלה בטעינת פרטי המשתמש, נסי/נסה שוב מאוחר יותר", ErrorLevel.ERROR),
    TEST_LOAD_ERROR(38,"מתנצלים, אבל חלה תקלה בטעינת המבחן - נסה/נסי שוב מאוחר יותר. אם התקלה נמשכת, ניתן לפנות אלינו בתיבת הפניות עם קוד תקלה 38.",ErrorLevel.ERROR),
    EMAILING_ERROR(39,"מתנצלים, אבל חלה תקלה בשליחת הפנייה - ניתן לפנות אלינו עצמאית לכתובת המייל: support@mail.example.", ErrorLevel.ERROR),
    REGISTRATION_ERROR(40, "חלה תקלה בתהליך יצירת המשתמש - אנא נסי/נסה שנית", ErrorLevel.ERROR),
    FRIEND_REQUEST_ERROR(41, "תקלה בשליחת הבקשה, אנא נסי/נסה שוב מאוחר יותר.", ErrorLevel.ERROR),
    GAME_MODEL_ERROR(42, "מתנצלים, חלה תקלה בטעינת המשחק, אנא נסי/נסה שוב מאוחר יותר.", ErrorLevel.ERROR),
    PERCENTAGE_FILTER(43,"תקלה - לא ניתן לסנן כרגע לפי אחוזים", ErrorLevel.ERROR),
    EMPTY_ARG_ERROR(44,"אופס! חלה תקלה כשניסינו לרשום אותך. ייתכן שאחד השדות (אימייל/סיסמה) ריק, או מכיל תווים לא חוקיים. נסה/נסי שוב, ואם התקלה חוזרת פנ/י אלינו ב-support@mail.example בצירוף קוד תקלה 44.", ErrorLevel.ERROR),
    ;

    /**
     * The constructor sets these three fields once for each constant. Because each constant is a
     * single shared instance, every reader sees the same values.
     */
    public int errorCode;
    public String errorMessage;
    public ErrorLevel severity;

    ApplicationErrorType() {}

    /**
     * Returns the hand-assigned code, which is independent of ordinal(). For example,
     * SIGN_IN_ERROR returns 45 although it is the fourteenth constant.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the ErrorLevel given at declaration. Constants in this enum use ERROR, WARNING,
     * WARNING_LIGHT or INFO.
     */
    public ErrorLevel getSeverity() {
        return severity;
    }

    /**
     * Every constant above is built through this constructor, which stores its three arguments as
     * given. It does not check that codes are unique or that a message is present, so keeping
     * codes distinct is up to whoever adds a constant.
     */
    ApplicationErrorType(int errorCode, String errorMessage, ErrorLevel severityLevel){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.severity = severityLevel;
    }
}
