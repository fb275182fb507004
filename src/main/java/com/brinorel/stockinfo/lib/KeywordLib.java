/*
 * Builds and searches keyword lists. The shared keyword list is joined into one '@'-delimited
 * string. Item lists and a fixed default list become string lists led by the entry "전체". Titles
 * are matched against an '@'-separated keyword preference read from PrefLib.
 */
package com.brinorel.stockinfo.lib;

import android.content.Context;

import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.item.KeywordItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.parceler.apache.commons.lang.StringUtils;

public class KeywordLib {

    private static volatile KeywordLib instance = null;
    public final String TAG = "KeywordLib";

    /**
     * getInstance
     * @return instance
     */
    public static KeywordLib getInstance() {

        if ( instance == null ) {

            synchronized (KeywordLib.class) {

                if ( instance == null ) {
                    instance = new KeywordLib();
                }
            }
        }

        return instance;
    }

    public String getKeywordTotalStr() {

        String savedKeywordTotalStr = "";

        for (String saveKeyword : MainActivity.keywordList) {

            if ( !saveKeyword.trim().equals("전체")  ) {
                savedKeywordTotalStr += "@" + saveKeyword;
            }
        }

        savedKeywordTotalStr += "@";

        return savedKeywordTotalStr;
    }



    /**
     * "전체" is always at index 0, followed by each item's keyword in order; duplicates are kept.
     */
    public ArrayList<String> getKeywordList(ArrayList<KeywordItem> keywordItemList) {

        ArrayList<String> resultKeywordList = new ArrayList<>();

        resultKeywordList.add("전체");

        for ( KeywordItem item : keywordItemList ) {
            resultKeywordList.add(item.keyword);
        }

        return resultKeywordList;

    }

    /**
     * Builds a new list on each call, led by the same "전체" entry as getKeywordList.
     */
    public ArrayList<String> getKeywordDefaultList() {

        ArrayList<String> resultKeywordList = new ArrayList<>();

        resultKeywordList.add("전체");
        resultKeywordList.add("특징주]");
        resultKeywordList.add("단독]");
        resultKeywordList.add("속보]");
        resultKeywordList.add("북한");
        resultKeywordList.add("미국");
        resultKeywordList.add("중국");
        resultKeywordList.add("임상");

        return resultKeywordList;
    }

    /**
     * addDefaultKeywordList
     * @param context context
     */
    public void addDefaultKeywordList(Context context) {
    }

    /**
     * Returns true when no keyword preference is set; otherwise returns true as soon as the title
     * contains one token. With the setting "A@B", a title containing B matches.
     */
    public boolean isDartKeyword(Context context, String title ) {

        boolean isKeyword = false;

        String settingStr = new PrefLib(context).getDartKeyword();

        if ( StringUtils.isBlank(settingStr) ) {
            return true;
        }

        String[] searchToken = settingStr.split("@");

        List<String> searchTokenList = new ArrayList<>(Arrays.asList(searchToken));
        for ( String key : searchTokenList ) {
            if ( title.contains(key) ) {
                isKeyword = true;
                break;
            }
            else {
                isKeyword = false;
            }
        }

        return isKeyword;
    }

    /**
     * Returns the index of the first exact match, or 0 when the keyword is absent, which is the
     * "전체" slot in lists built above.
     */
    public int getKeywordListPosition( ArrayList<String> keywordList, String keyword ) {

        for ( int i = 0; i < keywordList.size(); i++ ) {
            if ( keywordList.get(i).equals(keyword) ) {
                return i;
            }
        }

        return 0;
    }
}
