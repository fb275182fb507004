/*
 * Plain record of a sequence number, a title and a URL, with no logic.
 */
package com.brinorel.stockinfo.item;

public class CafeItem {
    public int seq;
    public String title;
    public String url;
}
