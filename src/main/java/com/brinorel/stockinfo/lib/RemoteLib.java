/*
 * Sends the app's one-way server requests through Retrofit's enqueue and reports outcomes only by
 * log, toast or shared static fields. Most methods build a call from the RemoteService that
 * ServiceGenerator returns and pass it to the private send, which logs success or the HTTP code
 * and shows a toast only when a Context was given. The mentor, free-trial and select methods use
 * their own callbacks: on a successful answer they change push topics or write the result into
 * static fields of MainActivity, and some then post message 0 to a Handler so a screen redraws.
 * Failures are logged and never retried.
 */
package com.brinorel.stockinfo.lib;

import android.content.Context;
import android.os.Handler;

import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.item.AdItem;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.TalkItem;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fire-and-forget server calls shared by many screens. The caller does not wait: it shows its own
 * toast and local change at once, and the outcome here is only logged, except where noted.
 */
public class RemoteLib {
    public final String TAG = RemoteLib.class.getSimpleName();

    /**
     * The same double-checked singleton as the other lib classes; apart from TAG the class holds
     * no fields, so every caller shares one stateless instance.
     */
    private static volatile RemoteLib instance = null;
    public static RemoteLib getInstance() {
        if( instance == null ) {
            synchronized( RemoteLib.class ) {
                if( instance == null ) {
                    instance = new RemoteLib();
                }
            }
        }
        return instance;
    }

    /**
     * A service is requested from ServiceGenerator on every call rather than kept in a field.
     */
    private RemoteService service() {
        return ServiceGenerator.createService(RemoteService.class);
    }

    /**
     * Sends the call and logs the answer. With a context, a refusal shows an error toast and a
     * success shows successMsg when it is not null.
     */
    private void send(final String name, Call<ResponseBody> call, final Context context, final String successMsg) {
        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread, which lets them show toasts directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful means an HTTP 2xx code; the body is never read, so any 2xx counts
                // as success.
                if (response.isSuccessful()) {
                    MyLog.d(TAG, name + " success");
                    if (context != null && successMsg != null) MyToast.s(context, successMsg);
                } else {
                    MyLog.d(TAG, name + " fail " + response.code());
                    // A non-2xx answer shows a generic error toast whenever a context was given,
                    // even when successMsg is null.
                    if (context != null) MyToast.e(context, "오류가 발생했습니다.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, name + " no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Without a context, every outcome is only logged.
     */
    private void send(String name, Call<ResponseBody> call) {
        send(name, call, null, null);
    }

    // 나의 뉴스
    public void insertMyNews(String deviceId, int newsSeq) {
        send("insertMyNews", service().insertMyNews(deviceId, newsSeq));
    }

    public void deleteMyNews(String deviceId, int newsSeq) {
        send("deleteMyNews", service().deleteMyNews(deviceId, newsSeq));
    }

    /**
     * Here the seq comes first and the device id second, in the order RemoteService.insertNewsView
     * receives them.
     */
    public void insertNewsView(int newsSeq, String deviceId) {
        send("insertNewsView", service().insertNewsView(newsSeq, deviceId));
    }

    // 검색어 기록 (검색 순위용)
    public void insertNewsSearch(String deviceId, String search) {
        send("insertNewsSearch", service().insertNewsSearch(deviceId, search));
    }

    public void insertPaxnetSearch(String deviceId, String search) {
        send("insertPaxnetSearch", service().insertPaxnetSearch(deviceId, search));
    }

    public void insertThemeSearch(String deviceId, String search) {
        send("insertThemeSearch", service().insertThemeSearch(deviceId, search));
    }

    // 키워드
    public void insertKeyword(String deviceId, String keyword) {
        send("insertKeyword", service().insertKeyword(deviceId, keyword));
    }

    public void deleteKeyword(String deviceId, String keyword) {
        send("deleteKeyword", service().deleteKeyword(deviceId, keyword));
    }

    public void insertKeywordAlarm(String deviceId, String keyword) {
        send("insertKeywordAlarm", service().insertKeywordAlarm(deviceId, keyword));
    }

    public void deleteKeywordAlarm(String deviceId, String keyword) {
        send("deleteKeywordAlarm", service().deleteKeywordAlarm(deviceId, keyword));
    }

    public void insertKeywordPopup(String deviceId, String keyword) {
        send("insertKeywordPopup", service().insertKeywordPopup(deviceId, keyword));
    }

    public void deleteKeywordPopup(String deviceId, String keyword) {
        send("deleteKeywordPopup", service().deleteKeywordPopup(deviceId, keyword));
    }

    // 회원 목록값 ('@' 로 이은 문자열)
    public void updateMemberKeywordExcept(String deviceId, String keywordExcept) {
        send("updateMemberKeywordExcept", service().updateMemberKeywordExcept(deviceId, keywordExcept));
    }

    public void updateMemberDartKeyword(String deviceId, String dartKeyword) {
        send("updateMemberDartKeyword", service().updateMemberDartKeyword(deviceId, dartKeyword));
    }

    public void updateMemberMyStocks(String deviceId, String myStocks) {
        send("updateMemberMyStocks", service().updateMemberMyStocks(deviceId, myStocks));
    }

    // 나의 종목: 긴 누름에서 불리므로 결과를 토스트로 알림
    public void insertStockMy(Context context, String deviceId, String name) {
        send("insertStockMy", service().insertStockMy(deviceId, name), context, "나의 종목에 추가되었습니다!");
    }

    public void deleteStockMy(Context context, String deviceId, String name) {
        // With a null successMsg, a successful deletion is silent, but a refusal still shows the
        // error toast.
        send("deleteStockMy", service().deleteStockMy(deviceId, name), context, null);
    }

    public void copyPaxnetStockMy(Context context, String deviceId, int paxnetSeq) {
        send("copyPaxnetStockMy", service().copyPaxnetStockMy(deviceId, paxnetSeq), context, "나의 찌라시로 복사/등록되었습니다.");
    }

    // 포인트 적립/차감 (결제 없는 경우)
    public void insertMemberPoint(String deviceId, int point, String memo) {
        // The two middle arguments are always sent as empty strings; only point and memo carry
        // values here.
        send("insertMemberPoint", service().insertMemberPoint(deviceId, point, "", "", memo));
    }

    // 관심 종목 추천
    public void insertRecommendLike(String deviceId, int recommendSeq) {
        send("insertRecommendLike", service().insertRecommendLike(deviceId, recommendSeq));
    }

    public void deleteRecommendLike(String deviceId, int recommendSeq) {
        send("deleteRecommendLike", service().deleteRecommendLike(deviceId, recommendSeq));
    }

    public void deleteStockRecommend(int recommendSeq, String deviceId) {
        send("deleteStockRecommend", service().deleteStockRecommend(recommendSeq, deviceId));
    }

    public void deleteStockEventMy(int seq, String deviceId) {
        send("deleteStockEventMy", service().deleteStockEventMy(seq, deviceId));
    }

    /**
     * Follows the mentor and subscribes to the mentor's topic, so the mentor's new picks arrive
     * as pushes.
     */
    public void updateMentorLike(Context context, final MemberItem item) {
        // The server gets the mentor's deviceId while the push topic uses the mentor's seq, so
        // item needs both fields filled.
        service().insertMemberMentorMy(MainActivity.getDeviceId(context), item.deviceId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The topic is joined only after the server accepts the follow; a non-2xx
                    // answer does nothing and is not logged.
                    FcmLib.getInstance().subscribeToMentor("" + item.seq);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "updateMentorLike " + t.toString());
            }
        });
    }

    public void updateMentorDisLike(Context context, final MemberItem item) {
        service().deleteMemberMentorMy(MainActivity.getDeviceId(context), item.deviceId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // This mirrors updateMentorLike: the topic is left only when the server
                    // confirms the unfollow.
                    FcmLib.getInstance().unsubscribeToMentor("" + item.seq);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "updateMentorDisLike " + t.toString());
            }
        });
    }

    // 조회수
    public void updateNotice(int seq) {
        send("updateNotice", service().updateNotice(seq));
    }

    public void updateStockNews(int seq) {
        send("updateStockNews", service().updateStockNews(seq));
    }

    public void updateViewLecture(int seq) {
        send("updateViewLecture", service().updateLectureView(seq));
    }

    public void updateBoardViewCnt(int seq) {
        send("updateBoardViewCnt", service().updateBoardViewCnt(seq));
    }

    public void updateBoardEarningViewCnt(int seq) {
        send("updateBoardEarningViewCnt", service().updateBoardEarningViewCnt(seq));
    }

    public void updateBoardCommentSelect(int boardSeq, int point, int commentSeq, String deviceId) {
        send("updateBoardCommentSelect", service().updateBoardCommentSelect(boardSeq, point, commentSeq, deviceId));
    }

    // 광고
    public void updateAdView(int adSeq, String deviceId) {
        send("updateAdView", service().updateAdView(adSeq, deviceId));
    }

    public void insertAdUserBannerClick(String deviceId, int adUserBannerSeq) {
        send("insertAdUserBannerClick", service().insertAdUserBannerClick(deviceId, adUserBannerSeq));
    }

    // 멤버픽 공유: userId 는 기기 아이디
    public void sendMemberPick(Context context, String name, int newsSeq, String newsType, int boldLevel,
                               String pickType, String pickTheme, String stockName, String stockCode) {
        // The member's own device id, read through the context, is sent as the sharer.
        send("sendMemberPick", service().sendMemberPick(MainActivity.getDeviceId(context), name, newsSeq,
                newsType, boldLevel, pickType, pickTheme, stockName, stockCode));
    }

    /**
     * 뉴스픽 무료체험: the answer is the new maxNewsPickDate, kept in the member item.
     */
    public void updateMemberNewspickFree(final Context context) {
        // This callback expects a plain String body holding the new date, rather than the
        // ResponseBody that send uses.
        service().updateMemberNewspickFree(MainActivity.getDeviceId(context)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // MainActivity.getMemberItem() must already return the loaded member, or these
                    // writes throw NullPointerException.
                    MainActivity.getMemberItem().maxNewsPickDate = response.body();
                    MainActivity.getMemberItem().isNewsPickFreeApply = true;
                    // The static flag lets other screens know to reread the news-pick date;
                    // nothing here resets it.
                    MainActivity.IS_CHANGED_NEWS_PICK_DATE = true;
                    MyToast.s(context, "무료 체험이 신청되었습니다. 뉴스픽 화면에 다시 입장해주세요!");
                } else {
                    MyToast.e(context, "잠시 뒤에 다시 시도해주세요!");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure shows no toast, unlike a refused request.
                MyLog.d(TAG, "updateMemberNewspickFree " + t.toString());
            }
        });
    }

    /**
     * 자체 광고: kept in MainActivity.adItem, then handler (if any) redraws the banner.
     */
    public void selectAd(String deviceId, final Handler handler) {
        service().selectAd(deviceId).enqueue(new Callback<AdItem>() {
            @Override
            public void onResponse(Call<AdItem> call, Response<AdItem> response) {
                if (response.isSuccessful()) {
                    // The stored item is replaced only on a successful answer; after a failure or
                    // refusal the previous adItem stays.
                    MainActivity.adItem = response.body();
                    // Message 0 is posted only after adItem is set, so the handler's code reads
                    // the new value.
                    if (handler != null) handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Call<AdItem> call, Throwable t) {
                MyLog.d(TAG, "selectAd " + t.toString());
            }
        });
    }

    /**
     * 유료방 광고 (MainActivity.adPayRoomItem). It is asked once at start-up for every member, so
     * the user banner shown in the news lists (MainActivity.adUserBannerItem) is fetched here too.
     */
    public void selectAdPayRoom(String deviceId, final Handler handler) {
        service().selectAdPayRoom(deviceId).enqueue(new Callback<AdItem>() {
            @Override
            public void onResponse(Call<AdItem> call, Response<AdItem> response) {
                if (response.isSuccessful()) {
                    MainActivity.adPayRoomItem = response.body();
                    if (handler != null) handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Call<AdItem> call, Throwable t) {
                MyLog.d(TAG, "selectAdPayRoom " + t.toString());
            }
        });

        // This is a second, independent request: it may finish before or after the pay-room one,
        // and the handler is not told when the banner arrives.
        service().selectAdUserBanner(deviceId).enqueue(new Callback<AdUserBannerItem>() {
            @Override
            public void onResponse(Call<AdUserBannerItem> call, Response<AdUserBannerItem> response) {
                if (response.isSuccessful()) {
                    MainActivity.adUserBannerItem = response.body();
                }
            }

            @Override
            public void onFailure(Call<AdUserBannerItem> call, Throwable t) {
                MyLog.d(TAG, "selectAdUserBanner " + t.toString());
            }
        });
    }

    /**
     * 단톡방 카드: kept in MainActivity.talkItem, then handler redraws the card.
     */
    public void selectTalk(String deviceId, final Handler handler) {
        service().selectTalk(deviceId).enqueue(new Callback<TalkItem>() {
            @Override
            public void onResponse(Call<TalkItem> call, Response<TalkItem> response) {
                if (response.isSuccessful()) {
                    // As in selectAd, talkItem changes only on a successful answer, and message 0
                    // follows the write.
                    MainActivity.talkItem = response.body();
                    if (handler != null) handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Call<TalkItem> call, Throwable t) {
                MyLog.d(TAG, "selectTalk " + t.toString());
            }
        });
    }

    // multipart 글자 파트
    public RequestBody createPartFromString(String value) {
        // Each value becomes a text/plain part body for a multipart request.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    // multipart 파일 파트 (path 는 로컬 파일 경로)
    public MultipartBody.Part prepareFilePart(String partName, String path) {
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // The form file name is the last segment of path, e.g. image_123.jpg for a cached picture.
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }
}
