/*
 * Turns a pick category's boldLevel into stars: 3 or more gives three stars, 2 gives two, 1 gives
 * one, and any other value gives an empty string.
 */
package com.brinorel.stockinfo.item;

public class NewsPickCategoryItem {

    public String pickName;//테마
    public int cnt;//기사 개수
    public int boldLevel;//중요도

    public String getBoldStar(){
        if(boldLevel >= 3) return "★★★";
        if(boldLevel == 2) return "★★";
        if(boldLevel == 1) return "★";
        return "";
    }
}
