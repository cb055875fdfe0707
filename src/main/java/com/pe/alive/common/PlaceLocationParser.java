package com.pe.alive.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceLocationParser {


    public PlaceLocationParser(){

    }

    /** Recibe un objeto JSON y devuelve una lista */
    public List parseLocation(JSONObject jPlaceDetail){

        double lat = 0;
        double lng = 0;
        HashMap hm = new HashMap<String, String>();
        List list = new ArrayList();

        try {

            lat = jPlaceDetail.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            lng = jPlaceDetail.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lng");

            // Only a place with both coordinates is listed; otherwise the list stays empty.
            hm.put("lat", Double.toString(lat));
            hm.put("lng", Double.toString(lng));

            list.add(hm);

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }

}
