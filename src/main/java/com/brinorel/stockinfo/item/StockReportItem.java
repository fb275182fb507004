package com.brinorel.stockinfo.item;

/**
 * Public fields only, not annotated for Parceler. Strings default to null.
 */
public class StockReportItem {
    public int seq = 0; // 투자 리포트 고유 번호
    public String type;            // 리포트 유형
    public String writer;          // 리포트 작성자.
    public String title;           // 리포트 제목
    public String writing;         // 리포트 작성글
    public String pdfUrl;         // pdf 파일 경로. URL
    public String reportDate;  // 리포트 날짜
    public String regDate;     // 리포트 등록일
}
