/*
 * Copies the three strings out of the map PayTask returns; a key absent from the map leaves its
 * field null.
 */
package com.selterex.zhina.entity;

import java.util.Map;

/**
 * Reads the result map of Alipay's PayTask. resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // With a null map all three getters return null, so compare as "9000".equals(status).
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
