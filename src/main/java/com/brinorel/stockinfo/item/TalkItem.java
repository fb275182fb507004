/*
 * Plain record of a linked post: url, title, summary and image url.
 */
package com.brinorel.stockinfo.item;

public class TalkItem {
    public int seq = 0;
    public String url;
    public String title;
    public String summary;
    public String imageUrl;
}
