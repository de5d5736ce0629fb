/*
 * Collects the host UI data for ui_context: a general fuzzy-match switch, a list of hyperlink
 * utterances and custom key/value data, all serialized to a JSON string by toString. Both add
 * methods stop adding once 100 hyperlinks are held. Each HyperUtterance copies and trims its
 * utterances when it is constructed, and toString calls its toJson once per entry.
 */
package com.baidu.duer.botsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ui_context协议相关的宿主UI信息
 * 一个UiContextPayload，可以有多个HyperUtterance
 */
public class UiContextPayload {
    /**
     * 一般性模糊匹配
     */
    public boolean enableGeneralUtterances = true; //一般性模糊匹配默认打开
    /**
     * 超链，最多100个
     */
    public final List<HyperUtterance> hyperUtterances = new ArrayList<>();

    public Map<String,String> customData = new LinkedHashMap<>();

    /**
     * 添加超链
     *
     * @param url 点击跳转的url
     * @param utterances 控件文本（控件文本和type二选一必需）,最多10个utterance
     * @param type 类型（控件文本和type二选一必需）
     * @param params 超链参数
     */
    public void addHyperUtterance(String url, List<String> utterances, String type, HashMap<String, String> params) {
        // The 100-entry cap: with 99 entries the add succeeds; with 100 the new entry is dropped
        // and only an error is logged, with no exception thrown.
        if (hyperUtterances.size() >= 100) {
            Log.logError(hyperUtterances);
            return;
        }
        // A null list becomes empty so the constructor's addAll works; the constructor then still
        // rejects the call unless type is non-empty.
        if (utterances == null) {
            utterances = new ArrayList<>();
        }
        // The constructor can throw IllegalArgumentException, which reaches the caller before
        // anything is added.
        HyperUtterance hyperUtterance = new HyperUtterance(url, utterances, type, params);
        hyperUtterances.add(hyperUtterance);
    }

    /**
     * 设置是否开启一般性模糊匹配
     * @param enableGeneralUtterances 是否开启
     */
    public void setEnableGeneralUtterances(boolean enableGeneralUtterances) {
        this.enableGeneralUtterances = enableGeneralUtterances;
    }

    @Override
    //转json
    public String toString() {
        // If a JSONException occurs, it is logged and whatever was built so far is returned.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("enableGeneralUtterances",enableGeneralUtterances);
            JSONArray hyperUtteranceArray=new JSONArray();
            jsonObject.put("hyperUtterances",hyperUtteranceArray);
            for (HyperUtterance hyperUtterance : hyperUtterances) {
                hyperUtteranceArray.put(hyperUtterance.toJson());
            }
            JSONObject customDataJson=new JSONObject();
            for (String key : customData.keySet()){
                customDataJson.put(key,customData.get(key));
            }
            jsonObject.put("customData",customDataJson);

        } catch (JSONException e) {
            Log.logError(e);
        }
        return jsonObject.toString();
    }

    /**
     * 超链
     */
    public static class HyperUtterance {
        public String url;
        public List<String> utterances = new ArrayList<>();
        public String type;
        public HashMap<String, String> params;

        public HyperUtterance(String url, List<String> utterances, String type, HashMap<String, String> params) {
            this.url = url;
            // Copying into this entry's own list keeps the caller's list unchanged by the trimming
            // in validate.
            this.utterances.addAll(utterances);
            this.type = type;
            // A null params map becomes empty so toJson can iterate it without a null check.
            this.params = params == null ? new LinkedHashMap<String, String>() : params;
            validate();
        }

        // 校验并截断：最多10个utterance，每个最多16个字符，丢弃空文本
        private void validate() {
            // The check runs before trimming, so a list holding only empty strings passes here and
            // ends up empty.
            if (TextUtils.isEmpty(type) && utterances.isEmpty()) {
                throw new IllegalArgumentException("type or utterances can not both null.");
            }
            if (utterances.size() > 10) {
                // subList is a view of the first ten items of the copied list, and the clear and
                // addAll below act through this view.
                utterances = utterances.subList(0, 10);
                Log.logWarn("utterances count must <= 10.");
            }
            List<String> utteranceTemp = new ArrayList<>();
            for (int index = 0; index < utterances.size(); index++) {
                String utterance = utterances.get(index);
                // Longer text is cut rather than rejected: a 20-character utterance keeps its
                // first 16 characters.
                if (utterance.length() > 16) {
                    utterance = utterance.substring(0, 16);
                    Log.logWarn("utterance length must <= 16.-------------------------------");
                }
                // The emptiness test comes after the cut, so only empty texts are dropped; each
                // remaining text keeps its order.
                if (TextUtils.isEmpty(utterance)) {
                    Log.logWarn("utterance can not be null.---------------------------------");
                } else {
                    utteranceTemp.add(utterance);
                }
            }
            utterances.clear();
            utterances.addAll(utteranceTemp);
        }

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("url",url);
                JSONArray utteranceArray=new JSONArray();
                for (String utterance : utterances) {
                    utteranceArray.put(utterance);
                }
                object.put("utterances",utteranceArray);
                object.put("type",type);
                JSONObject paramJson=new JSONObject();
                for (String key : params.keySet()) {
                   paramJson.put(key,params.get(key));
                }
                object.put("params",paramJson);
            } catch (JSONException e) {
                Log.logError(e);
            }
            return object;
        }
    }

    /**
     * This overload adds a prebuilt entry as given, already checked by its own constructor; it
     * applies the same 100-entry cap.
     */
    public void addHyperUtterance(HyperUtterance hyperUtterance) {
        if (hyperUtterances.size() >= 100) {
            Log.logError(hyperUtterances);
            return;
        }
        hyperUtterances.add(hyperUtterance);
    }
}
