/*
 * Takes a gamification preview reply, with or without a data wrapper. When its gamification object
 * is non-empty and show_game equals "true" in any letter case, it stores that object in
 * AppConfig's shared config under gamePreview. Errors, and replies of other shapes, are ignored.
 */
package app.core;

import org.json.JSONObject;

public final class GamificationCallback implements app.callbacks.ResponseListener {

    @Override
    public void onError(int statusCode, String errorMessage, int errorType) {

    }

    @Override
    public void onResponse(int statusCode, Object response) {
        try {
            JSONObject json = (JSONObject) response;
            if (json.has("data")) {
                json = json.optJSONObject("data");
            }
            if (json.has("gamification")) {
                JSONObject gamification = json.optJSONObject("gamification");
                if (gamification.length() > 0 && gamification.optString("show_game").equalsIgnoreCase("true")) {
                    app.core.AppConfig.getInstance().config.put("gamePreview", gamification);
                }
            }
        } catch (Exception e) {
        }
    }
}
