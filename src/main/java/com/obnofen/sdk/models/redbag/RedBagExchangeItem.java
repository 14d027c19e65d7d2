/*
 * Represents one selectable exchange amount, kept as text, with a select flag that starts false
 * and that callers change through setSelect and read through isSelected.
 */
package com.obnofen.sdk.models.redbag;

public class RedBagExchangeItem {
    private String amount;
    private boolean select;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelected() {
        return this.select;
    }

    public String toString() {
        return "RedBagExchangeBean{amount='" + this.amount + '\'' + ", select=" + this.select + '}';
    }
}
