/*
 * Plain holder for one action row: its name, info text, icon id and item id, set once.
 */
package com.lantavia.extremespeed.quickboost;

public class ChooseActionListItem {
    String name;
    String info;
    int iconId;
    int itemId;

    public ChooseActionListItem(String name, String info, int iconId, int itemId) {
        this.name = name;
        this.info = info;
        this.iconId = iconId;
        this.itemId = itemId;
    }
}
