/*
 * Stand-in for the host platform's matching rules: turns a reply row into JSON and derives a
 * receipt number from the account, the date and that JSON, so that equal rows get equal numbers.
 */
package kd.ebg.aqap.common.framework.match;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.google.gson.JsonObject;

import org.jdom2.Element;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    public String getDetailJsonWithStructuredData(Element row) {
        JsonObject json = new JsonObject();
        for (Element child : row.getChildren()) {
            json.addProperty(child.getName(), child.getText());
        }
        return json.toString();
    }

    public String getReceiptNo(String accNo, String transDate, String json) {
        String key = accNo + "|" + transDate + "|" + json;
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
