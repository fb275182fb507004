/*
 * Describes one newspaper entry: its title, link, image name and view count.
 */
package com.brinorel.stockinfo.item;

public class NewsPaperItem {

    public int seq, viewCnt;
    public String title;
    public String url;
    public String imageName;
}
