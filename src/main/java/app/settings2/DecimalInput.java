/*
 * Edits a numeric text one keystroke at a time at a cursor position, using "." as the separator
 * and capping the digits after it. insert and delete change text and cursor in place,
 * limitDecimals trims excess decimals, and callers read the result through getText and getCursor.
 * Several guards reject a keystroke silently, leaving text and cursor unchanged, for example
 * around a leading zero or a leading separator.
 */
package app.settings2;

/**
 * Logika wprowadzania miejsc dziesietnych z opcja obslugi kursora
 */
public class DecimalInput {
    private String text;
    private int cursor;


    public DecimalInput(String text, int cursor) {
        this.text = text;
        this.cursor = cursor;
    }

    /**
     * sprawdz czy juz jest w aktualnym wpisie separator
     */
    private boolean canInsertSeparator() {
        // True means a separator must be refused because one is already present or the cursor sits
        // at the start; insert returns early in that case.
        return text.contains(".") || cursor == 0;
    }

    private boolean isSeparator(String str) {
        return str.equals(".");
    }

    private boolean isReplaceLeadingZero(String str) {
        // Matches a non-separator typed right after a leading "0" at cursor 1; for text "0" with
        // input "5", insert ignores the key, so "05" never forms.
        return (text.length() >= 1 && startsWithZero() && !isSeparator(str) && cursor == 1);
    }

    private boolean startsWithZero() {
        // Callers test the length first because substring(0, 1) throws on an empty string.
        return text.substring(0, 1).equals("0");
    }

    /**
     * Keeps input minus its last length characters and pulls the cursor back if it now lies past
     * the end; input "1.2345" with length 2 gives "1.23" and moves cursor 6 to 4.
     */
    private void truncate(String input, int length){
        text = input.substring(0, input.length() - length);
        if(cursor > text.length()) {
            cursor = text.length();
        }
    }

    private void clearText() {
        text = "";
    }

    public void limitDecimals(int decimals) {

        // Nothing is trimmed when the text starts with "0" and the separator sits exactly at the
        // cursor; otherwise "12.3456" with 2 decimals loses two characters and becomes "12.34". A
        // separator at index 0 is not trimmed because the check needs an index above 0.
        if (text.length() >= 1 && text.substring(0, 1).equals("0") && text.indexOf(".") == cursor) {
        } else {
            if (text.indexOf(".") > 0) {
                String afterSeparator = text.substring(text.indexOf(".") + 1);

                if (afterSeparator.length() > decimals) {
                    truncate(text, afterSeparator.length() - decimals);
                }
            }
        }

    }

    public int getCursor() {
        return cursor;
    }

    public String getText() {
        return text;
    }

    public void insert(String insert, int decimals) {

        if (isSeparator(insert) && canInsertSeparator()) {
            return;
        } else if (isReplaceLeadingZero(insert)) {
            return;
        } else  if (text.length() >= 1 && startsWithZero() && text.indexOf(".") == cursor) {
            //zablokuj nadpisywanie zer
            return;
        } else {
            // Splices the input in at the cursor and advances the cursor; "12" at cursor 2 plus
            // "." gives "12." with cursor 3, which passes every check below and is stored.
            String afterCursor = text .substring(0, cursor)  + insert + text.substring(cursor, text.length());
            cursor++;

            if (afterCursor.indexOf(".") > 0) {
                String afterSeparator = afterCursor.substring(afterCursor.indexOf(".") + 1);

                if (afterSeparator.length() > decimals) {
                    // Too many decimals drops the excess from the end: "1.23" at cursor 4 plus "4"
                    // with 2 decimals forms "1.234", is cut back to "1.23", and the cursor returns
                    // from 5 to 4, so the key has no effect.
                    truncate(afterCursor, afterSeparator.length() - decimals);
                    return;
                }
            } else if (afterCursor.indexOf(".") == 0 && afterCursor.length() > 1) {
                // A leading separator is stripped: ".5" with "3" at cursor 1 forms ".35" and
                // stores "35", while the cursor still advances to 2.
                this.text  = afterCursor .substring(1, afterCursor .length());
                return;
            } else if (afterCursor.indexOf(".") == 0 && afterCursor.length() == 1) {
                // A result of only "." empties the text, while the cursor keeps its increment.
                clearText();
                return;
            }

            text = afterCursor;
        }

    }

    public void delete() {
        // Removes the character before the cursor, but refuses the edit when the result would
        // start with "0" followed by a digit ("105" at cursor 1 would give "05") or start with the
        // separator ("1.5" at cursor 1 would give ".5").
        if (text.length() > 1 && cursor > 0) {
            String afterCursor = text.subSequence(0, cursor - 1).toString() + text.subSequence(cursor, text.length()).toString();
            if (afterCursor.length() > 1 && afterCursor.substring(0, 1).equals("0") && !isSeparator(afterCursor.substring(1, 2))) {
                return;
            } else if (afterCursor.length() > 0 && isSeparator(afterCursor.substring(0, 1))) {
                return;
            }

            text = afterCursor;
            --cursor;
        } else if (text.length() == 1 && cursor > 0) {
            clearText();
            cursor = 0;
        }
    }
}
