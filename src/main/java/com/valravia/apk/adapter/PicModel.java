/*
 * Tracks one picture in a grid: its local file path, its uploaded URL and an upload state, plus
 * the HTTP callback that updates both and tells the grid adapter to redraw.
 */
package com.valravia.apk.adapter;

import com.valravia.apk.http.manager.HttpCallBack;

public class PicModel {


    /**
     * Upload state: 0 until a reply arrives, 1 once onSuccess has run, 2 once onFailure has run.
     */
    public int status = 0;
    public String url;
    public String localPath;
    public HttpCallBack callBack;
    public FieldPicAdapter mGridAdapter;

    public PicModel(String filePath, final FieldPicAdapter nGridAdapter){
        this.mGridAdapter = nGridAdapter;
        this.localPath = filePath;
        // The callback refers to this model and its adapter, so each reply updates this picture
        // and redraws the grid it belongs to.
        this.callBack = new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                status = 1;
                // The URL is taken as the text of the response body.
                url = responseBody.toString();
                mGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                status = 2;
                mGridAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Like the other constructor but starts with a known URL; status still starts at 0, and a
     * later successful reply replaces the URL.
     */
    public PicModel(String murl,String filePath, final FieldPicAdapter nGridAdapter){
        this.mGridAdapter = nGridAdapter;
        this.localPath = filePath;
        this.url = murl;
        this.callBack = new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                status = 1;
                url = responseBody.toString();
                mGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                status = 2;
                mGridAdapter.notifyDataSetChanged();
            }
        };
    }
}
