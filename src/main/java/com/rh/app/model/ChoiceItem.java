package com.rh.app.model;

/**
 * One row of a single-choice dialog list: its text and whether it is the checked one.
 */
public class ChoiceItem {
    private final String text;
    /**
     * Only checked can change after construction; the text stays fixed.
     */
    private boolean checked;

    public ChoiceItem(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String getText() { return text; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
