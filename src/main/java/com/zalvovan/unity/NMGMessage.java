/*
 * Builds a JSON object that starts with an integer handler number and can then hold a result block
 * and extra keyed values, and renders it as a string through toString. The constructors write the
 * handler number first. When given a non-null Result, they also store its domain, code, detail
 * code and message under "result". Later put calls add further keys, turning nested maps and
 * iterables into JSON on the way. JSON errors are printed and swallowed, so a failed write leaves
 * the key absent instead of throwing.
 */
package com.zalvovan.unity;

import com.zalvovan.Result;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMGMessage {

    /**
     * Backing object for the whole message; each constructor creates it, and every write goes
     * through it.
     */
    JSONObject message;


    public NMGMessage(int handlerNum) {
        this.message = new JSONObject();
        this.putHandler(handlerNum);
    }

    public NMGMessage(int handlerNum, Result result) {
        this.message = new JSONObject();
        this.putHandler(handlerNum);
        this.putResult(result);
    }

    private void putHandler(int handlerNum) {
        try {

            message.put("handlerNum", handlerNum);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    private void putResult(Result result) {

        // A null Result adds no "result" key, so the receiver sees only the handler number.
        if (result != null) {

            JSONObject json = new JSONObject();
            try {

                json.put("domain", result.getDomain());
                json.put("code", result.getCode());
                json.put("detailCode", result.getDetailCode());
                json.put("message", result.getMessage());

                message.put("result", json);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Null values are skipped, so the key stays absent instead of holding JSON null; a key already
     * present is overwritten by JSONObject.put.
     */
    public void put(String key, Object object) {

        if (object != null) {

            try {

                message.put(key, toJSON(object));

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    // Recursively turns maps and iterables into JSON objects and arrays; other values pass through.
    private Object toJSON(Object object) {

        if (object instanceof Map) {

            JSONObject json = new JSONObject();
            Map map = (Map)object;
            for (Object key : map.keySet()) {

                try {

                    // Keys are turned into strings, so a map keyed by 1 yields "1"; an entry that
                    // fails is dropped and the loop goes on with the rest.
                    json.put(key.toString(), toJSON(map.get(key)));

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            return json;
        } else if (object instanceof Iterable) {

            JSONArray json = new JSONArray();
            for (Object item : ((Iterable)object)) {
                json.put(toJSON(item));
            }
            return json;
        } else {

            // Scalars such as Integer, Boolean and String go to JSONObject.put unchanged.
            return object;
        }
    }

    @Override
    public String toString() {

        return message.toString();
    }
}
