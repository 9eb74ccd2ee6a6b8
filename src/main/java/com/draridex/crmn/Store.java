/*
 * Holds a text and id pair, where getName and setName use the text field and getId and setId use
 * the id field.
 */
package com.draridex.crmn;

public class Store {
    private String comboText;
    private String comboid;
    public Store(String comboText, String comboid) {
        this.comboText = comboText;
        this.comboid = comboid;
    }
    public String getId() {
        return comboid;
    }
    public void setId(String comboid) {
        this.comboid = comboid;
    }
    public String getName() {
        return comboText;
    }
    public void setName(String comboText) {
        this.comboText = comboText;
    }
}
