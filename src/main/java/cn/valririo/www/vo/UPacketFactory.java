/*
 * Wraps a JSON text in a Data envelope tagged with its model, serialises it with the shared Gson
 * and hands it to a DataPacket for the receiving package.
 */
package cn.valririo.www.vo;

import cn.valririo.www.util.JsonUtil;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DataPacket;

/**
 * Builds the JSON and packets the second display reads: a Data of the model and its text.
 */
public class UPacketFactory {

    /** For example TEXT with "{}" gives {"dataModel":"TEXT","data":"{}"}. */
    public static String createJson(DataModel dataModel, String json) {
        Data data = new Data();
        data.dataModel = dataModel;
        data.data = json;
        // The inner json is stored as a string field, so Gson escapes it and it arrives as text,
        // not as a nested object.
        return JsonUtil.getGson().toJson(data);
    }

    public static DataPacket buildShowText(String recPackageName, String json, ISendCallback callback) {
        return new DataPacket(recPackageName, createJson(DataModel.TEXT, json), callback);
    }
}
