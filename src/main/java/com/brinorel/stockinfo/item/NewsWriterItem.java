/*
 * Pairs a writer name with a checked flag.
 */
package com.brinorel.stockinfo.item;

public class NewsWriterItem {

    public String writer;
    public boolean isCheck;
}
