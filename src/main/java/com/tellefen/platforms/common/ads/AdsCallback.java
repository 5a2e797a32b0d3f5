/*
 * Defines the one callback through which ad results reach the game, plus the result object it
 * carries. An AdsCallbackObj holds a result, an error code, a message that starts empty and an
 * optional JSON data object fixed at construction. The update methods change these in place, and
 * toString turns them into the JSON string handed to the game.
 */
package com.tellefen.platforms.common.ads;

import com.google.gson.JsonObject;
import com.tellefen.platforms.common.enums.AdsErrorCode;
import com.tellefen.platforms.common.enums.AdsResult;

/**
 * 广告结果回调
 */
public interface AdsCallback {

    void showAdsResult(AdsCallbackObj obj);

    /**
     * 回调给游戏的广告结果: result, errCode, msg, data
     */
    class AdsCallbackObj {
        private AdsResult result;
        private AdsErrorCode errCode;
        private String msg = "";
        private final JsonObject data;

        public AdsCallbackObj(AdsResult result, AdsErrorCode errCode, boolean withData) {
            this.result = result;
            this.errCode = errCode;
            // When withData is false, data stays null for the object's whole life, so toString
            // leaves out the data key and callers of getData must check for null.
            this.data = withData ? new JsonObject() : null;
        }

        public JsonObject getData() {
            return data;
        }

        /**
         * Leaves msg as it was; use the three-argument form to replace it as well.
         */
        public void update(AdsResult result, AdsErrorCode errCode) {
            this.result = result;
            this.errCode = errCode;
        }

        public void update(AdsResult result, AdsErrorCode errCode, String msg) {
            update(result, errCode);
            this.msg = msg;
        }

        public int getErrCode() {
            return errCode.getValue();
        }

        public void setErrCode(AdsErrorCode errCode) {
            this.errCode = errCode;
        }

        /**
         * 转为传给游戏的 JSON 对象字符串
         */
        @Override
        public String toString() {
            JsonObject json = new JsonObject();
            json.addProperty("result", result.getValue());
            json.addProperty("errCode", errCode.getValue());
            json.addProperty("msg", msg);
            if (data != null) {
                json.add("data", data);
            }
            return json.toString();
        }
    }
}
