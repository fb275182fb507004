/*
 * Plain record of a buy flag, a count and a message, with no logic.
 */
package com.brinorel.stockinfo.item;

public class BuyStateItem {
    public boolean isBuy;
    public int cnt;
    public String msg;
}
