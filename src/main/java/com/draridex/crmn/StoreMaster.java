/*
 * Holds a display text, an id and a selection value, all plain strings with matching getters and
 * setters. Unlike Store it keeps a third string, and its accessor names follow the field names
 * directly. toString lists all three fields by name.
 */
package com.draridex.crmn;

public class StoreMaster {

    private String comboText;
    private String comboId;
    private String selected;


    public StoreMaster(String comboText, String comboId, String selected) {
        this.comboText = comboText;
        this.comboId = comboId;
        this.selected = selected;
    }


    public String getComboText() {
        return comboText;
    }

    public String getComboId() {
        return comboId;
    }

    public String getSelected() {
        return selected;
    }

    public void setComboText(String comboText) {
        this.comboText = comboText;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "StoreMaster{" +
                "comboText='" + comboText + '\'' +
                ", comboId='" + comboId + '\'' +
                ", selected='" + selected + '\'' +
                '}';
    }
}
