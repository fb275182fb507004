package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

/**
 * Parceler rebuilds this through the public no-arg constructor and writes the public fields
 * directly.
 */
@Parcel
public class RecommendCommentItem {
    public int seq = 0;
    public int recommendSeq = 0;
    public String name1;           // 글 작성자
    public String deviceId1;
    public String comment1;        // 글 작성자 댓글
    public String regDate1;

    public String name2;           // 리플 작성자
    public String deviceId2;
    public String comment2;        // 리플 작성자 댓글
    public String regDate2;
}
