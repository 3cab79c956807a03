package com.zalvovan.unity;

import android.text.TextUtils;

import com.zalvovan.Log;
import com.zalvovan.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 로그 for Unity
 */
public class NMGLogUnity {
    private static final String TAG = NMGLogUnity.class.getSimpleName();

    /**
     * description<br/>
     * 게임로그 전송
     * @param logId 로그 ID
     * @param detailId 로그 상세 ID
     * @param pcSeq 고객 고유 키
     * @param logDataJson 로그 데이터 json
     */
    public static void nmg_log_sendGameLog(int logId, int detailId, String pcSeq, String logDataJson) {
        Log.i(TAG, "nmg_log_sendGameLog (logId: " + logId + ", detailId: " + detailId+ ", pcSeq: " + pcSeq+ ", logDataJson: " + logDataJson+ ")");
        // This stays null for empty or unparseable JSON, and the game log is still sent without
        // data.
        Map<String, Object> logDataDic = null;
        if (!TextUtils.isEmpty(logDataJson)) {
            try {
                JSONObject jsonLogDataObj = new JSONObject(logDataJson);
                logDataDic = Utils.toMap(jsonLogDataObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // There is no callback, so nothing about the outcome of the send is returned to Unity.
        Log.sendGameLog(logId, detailId, pcSeq, logDataDic);
    }
}
