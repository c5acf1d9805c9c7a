/*
 * Reads only the type and enabled members of a rule object into a new AdsBasicRule; any other
 * members are ignored.
 */
package Epic.Ads.handler;

import Epic.Ads.model.ads.rule.AdsBasicRule;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Builds an AdsBasicRule from its JSON object.
 */
public class AdsBasicRuleAdapter implements JsonDeserializer<AdsBasicRule> {

    @Override
    public AdsBasicRule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A non-object element throws IllegalStateException here.
        JsonObject object = json.getAsJsonObject();
        AdsBasicRule rule = new AdsBasicRule();
        // A missing key makes get return null, so this throws NullPointerException instead of
        // leaving a default.
        rule.type = object.get("type").getAsString();
        rule.enabled = object.get("enabled").getAsBoolean();
        return rule;
    }
}
