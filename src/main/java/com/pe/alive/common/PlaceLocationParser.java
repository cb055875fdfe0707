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

        Double lat = Double.valueOf(0);
        Double lng = Double.valueOf(0);
        HashMap hm = new HashMap<String, String>();
        List list = new ArrayList();

        try {

            lat = (Double)((JSONObject)((JSONObject)((JSONObject)jPlaceDetail.getJSONObject("result")).getJSONObject("geometry")).getJSONObject("location")).get("lat");
            lng = (Double)((JSONObject)((JSONObject)((JSONObject)jPlaceDetail.getJSONObject("result")).getJSONObject("geometry")).getJSONObject("location")).get("lng");

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        hm.put("lat", Double.toString(lat));
        hm.put("lng", Double.toString(lng));

        list.add(hm);

        return list;
    }

}
