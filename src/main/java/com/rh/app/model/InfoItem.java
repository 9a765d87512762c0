/*
 * Pairs a fixed label with a value that setValue can replace later, for one row of a label/value
 * list.
 */
package com.rh.app.model;

/**
 * One label/value row of the personal information list.
 */
public class InfoItem {
    private final String label;
    private String value;

    public InfoItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() { return label; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
