/*
 * Plain holder with public fields for one personal-centre entry.
 */
package com.travel.mine.model;

/**
 * A personal-centre entry: its title and the route or address it opens.
 */
public class MineItemModel {
    public String title;
    public String url;
}
