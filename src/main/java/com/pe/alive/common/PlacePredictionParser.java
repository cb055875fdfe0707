package com.pe.alive.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacePredictionParser {

    /** Recibe un objeto JSONArray y devuelve una lista */
    private List parsePredictionArray(JSONArray jPredictions){
        int nbPredictions = jPredictions.length();
        List list = new ArrayList();
        for (int i = 0; i < nbPredictions; i++) {
            try {
                //Por cada uno de los JSONObject, obtiene el hash map correspondiente
                list.add(parsePrediction((JSONObject)jPredictions.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** Recibe un objeto JSONObject y devuelve un hash map */
    private HashMap parsePrediction(JSONObject jPrediction){
        // The three puts run only after all three reads succeed. If any key is missing, the result
        // is an empty map and the defaults are never stored.
        HashMap hm = new HashMap<String,String>();
        String description = "-NA-";
        String id = "";
        String reference = "";
        try {
            description = jPrediction.getString("description");
            id = jPrediction.getString("id");
            reference = jPrediction.getString("reference");

            //Aqui nos quedamos con description, id y reference
            hm.put("description", description);
            // The id is stored under "_id", not "id", so readers of this map must use that key.
            hm.put("_id",id);
            hm.put("reference", reference);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hm;
    }

    /** Recibe un objeto JSON y devuelve una lista */
    public List parseResponse(JSONObject jPrediction){
        JSONArray jPredictions = new JSONArray();
        try {
            //Obtiene el array predictions
            jPredictions = jPrediction.getJSONArray("predictions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsePredictionArray(jPredictions);
    }
}
