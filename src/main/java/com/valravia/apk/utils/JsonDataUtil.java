/*
 * Parses the province, city and district asset into three parallel lists held by one shared
 * instance, for a picker that reads them by index. Callers get the instance, call initJsonData
 * with a Context, then read the getters. Before that call, or after a failed read, all three lists
 * are empty.
 */
package com.valravia.apk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valravia.apk.http.entity.JsonBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provinces, their cities and the cities' districts for the address picker, read once from
 * assets/province.json ({province: {city: [district, ...]}}, in display order). The three lists
 * are index-aligned.
 */
public class JsonDataUtil {

    private static JsonDataUtil instance;

    private final ArrayList<JsonBean> options1Items = new ArrayList<>();
    private final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    public static synchronized JsonDataUtil getInstance() {
        if (instance == null) {
            instance = new JsonDataUtil();
        }
        return instance;
    }

    /**
     * The emptiness check turns later calls into no-ops, so the asset is parsed once per process;
     * synchronized stops two first callers from both filling the lists.
     */
    public synchronized void initJsonData(Context context) {
        if (!options1Items.isEmpty()) {
            return;
        }
        try (Reader in = new InputStreamReader(context.getAssets().open("province.json"), StandardCharsets.UTF_8)) {
            // LinkedHashMap at both levels keeps the file's key order, so position i means the
            // same province in every list.
            LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> data = new Gson().fromJson(in,
                    new TypeToken<LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>>() {
                    }.getType());
            for (Map.Entry<String, LinkedHashMap<String, ArrayList<String>>> province : data.entrySet()) {
                JsonBean bean = new JsonBean();
                bean.setName(province.getKey());
                options1Items.add(bean);
                options2Items.add(new ArrayList<>(province.getValue().keySet()));
                // For province i, options2Items.get(i).get(j) is a city and
                // options3Items.get(i).get(j) holds its districts, because keySet and values of
                // one map iterate in the same order.
                options3Items.add(new ArrayList<>(province.getValue().values()));
            }
        } catch (IOException e) {
            LogUtil.exception(e);
        }
    }

    public ArrayList<JsonBean> getOptions1Items() {
        return options1Items;
    }

    public ArrayList<ArrayList<String>> getOptions2Items() {
        return options2Items;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getOptions3Items() {
        return options3Items;
    }
}
