/*
 * Builds the unsigned index API request with an integer type parameter and parses its body into a
 * HomeResponse.
 */
package cn.bd.aide.template.cache;

import android.content.Context;

import org.json.JSONException;

import cn.bd.aide.lib.request.AuthRequest;

public class IndexRequest extends AuthRequest {
    private IndexRequest(Context context,int type) {
        super(context, "https://api.service.example/v1/app/index");
        setSigned(false);
        // RecommendManager passes its screen density level, from 1 to 4, as this type.
        putIntParam("type",Integer.valueOf(type));
    }

    public static IndexRequest create(Context context, int type) {
        return new IndexRequest(context, type);
    }

    /**
     * A malformed stars entry surfaces here as the JSONException thrown by HomeResponse.parse.
     */
    @Override
    protected Object parseBody(Object body) throws JSONException {
        return parseHome(body);
    }


    protected HomeResponse parseHome(Object body) throws JSONException {
        HomeResponse response = new HomeResponse();
        response.parse(body);
        return response;
    }

}
