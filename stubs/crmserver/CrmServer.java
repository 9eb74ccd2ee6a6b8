/*
 * Stand-in for the CRM server that the app talks to over HTTP, for running and testing the app
 * here. It answers every call of shared/server-api.md on the loopback address: the lists, customers
 * and team members come from stubs/crm-data.json, and saved meetings are kept in memory.
 */
package crmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrmServer {
    private static final String LIST = "/LoginService/rest/list/";
    private static final String SAVE = "/mskbir/saveAppoScheduleMobile.htm";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    private static final String[] ARRAYS = {"propoData", "volData", "teamData", "data"};
    private static final String[] FORM_FIELDS = {"appoDateTime", "personToMeet", "personDesignation", "personEmail",
            "personPhone", "personToMeet1", "personDesignation1", "personEmail1", "personPhone1", "meetingLocation",
            "meetingDetail", "tasks", "nextAppoDateTime", "delegates", "appoType", "appoPurpose", "meetingExp",
            "eadaStage", "custComplaint"};

    private final HttpServer server;
    private final JSONObject data;
    /** Saved meetings by customer id and appointment date, each its save parameters and arrays. */
    private final Map<String, Map<String, Object>> meetings = new LinkedHashMap<>();
    /** Each customer's opportunities, as its last save sent them. */
    private final Map<String, JSONArray> opportunities = new HashMap<>();

    /** Starts on the loopback address; port 0 takes any free port. */
    public CrmServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "crm-data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address with scheme, ending in "/", as the app's two server settings take it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            JSONObject answer = answer(exchange.getRequestURI());
            if (answer == null) {
                status = 404;
                body = "{\"message\":\"no such call\"}";
            } else {
                body = answer.toString();
            }
        } catch (JSONException | DateTimeParseException e) {
            status = 400;
            body = "{\"message\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(URI uri) throws JSONException {
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        if (path.equals(SAVE)) {
            return save(query);
        }
        if (!path.startsWith(LIST)) {
            return null;
        }
        String call = path.substring(LIST.length());
        String arg = "";
        int slash = call.indexOf('/');
        if (slash >= 0) {
            arg = call.substring(slash + 1);
            call = call.substring(0, slash);
        }
        Map<String, Object> meeting = meetings.get(key(query.get("customerId"), query.get("appoDateTime")));
        switch (call) {
            case "purpose":
            case "meetingExp":
            case "eadaStage":
            case "agency":
            case "comGroup":
            case "country":
            case "currency":
                return new JSONObject().put("comboData", data.getJSONArray(call));
            case "proposition":
                return new JSONObject().put("propoList", data.getJSONArray("proposition"));
            case "custjson":
                return new JSONObject().put("customers", customers(arg));
            case "teamjson":
                JSONObject customer = customer(arg);
                return new JSONObject().put("members", customer == null ? new JSONArray() : customer.getJSONArray("members"));
            case "opportunityjson":
                return new JSONObject().put("opportunities", opportunities(arg));
            case "meetingdetails":
                return new JSONObject().put("meetDetails", meetingDetails(query));
            case "crmformjson":
                return new JSONObject().put("formData", meeting == null ? new JSONArray() : new JSONArray().put(form(meeting)));
            case "teamgrid":
                return new JSONObject().put("teamGrid", teamGrid(meeting));
            case "propogrid":
                return new JSONObject().put("propoGrid", propoGrid(meeting));
            case "businessvol":
                return new JSONObject().put("volGrid", volGrid(meeting));
            default:
                return null;
        }
    }

    private JSONObject save(Map<String, String> query) throws JSONException {
        String action = query.getOrDefault("action", "");
        boolean insert = action.equals("insertAppoScheduleAndroid");
        if (!insert && !action.equals("updateAppoScheduleAndroid")) {
            return result(false, "Unknown action: " + action);
        }
        String customerId = query.getOrDefault("customerId", "");
        String appoDateTime = query.getOrDefault("appoDateTime", "");
        if (customerId.isEmpty() || appoDateTime.isEmpty()) {
            return result(false, "The customer and the appointment date are required");
        }
        try {
            LocalDate.parse(appoDateTime, DATE);
        } catch (DateTimeParseException e) {
            return result(false, "The appointment date must be dd/MM/yyyy: " + appoDateTime);
        }
        Map<String, Object> meeting = new HashMap<>(query);
        for (String name : ARRAYS) {
            try {
                meeting.put(name, new JSONArray(query.getOrDefault(name, "")));
            } catch (JSONException e) {
                return result(false, name + " is not a JSON array: " + e.getMessage());
            }
        }
        String key = key(customerId, appoDateTime);
        if (!insert && !meetings.containsKey(key)) {
            return result(false, "No meeting of customer " + customerId + " on " + appoDateTime + " to update");
        }
        meetings.put(key, meeting);
        opportunities.put(customerId, (JSONArray) meeting.get("data"));
        return result(true, insert ? "Meeting saved successfully" : "Meeting updated successfully");
    }

    private static JSONObject result(boolean success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    private JSONArray customers(String typed) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray customers = data.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject customer = customers.getJSONObject(i);
            if (contains(customer.getString("custName"), typed)) {
                found.put(new JSONObject().put("custName", customer.getString("custName")).put("custId", customer.getString("custId")));
            }
        }
        return found;
    }

    private JSONArray opportunities(String customerId) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray saved = opportunities.getOrDefault(customerId, new JSONArray());
        for (int i = 0; i < saved.length(); i++) {
            JSONObject row = saved.getJSONObject(i);
            rows.put(new JSONObject()
                    .put("countryId", row.get("COUNTRY_ID")).put("countryName", text("country", row.get("COUNTRY_ID")))
                    .put("commodityGroupId", row.get("C_GROUP_ID")).put("commGrpName", text("comGroup", row.get("C_GROUP_ID")))
                    .put("opportunity", row.get("OPPORTUNITY")).put("vol", row.get("VOL"))
                    .put("currId", row.get("CURR")).put("currName", text("currency", row.get("CURR"))));
        }
        return rows;
    }

    private JSONArray meetingDetails(Map<String, String> query) throws JSONException {
        String name = query.getOrDefault("customerName", "");
        String from = query.getOrDefault("dateTimeFrom", "");
        String to = query.getOrDefault("dateTimeTo", "");
        JSONArray rows = new JSONArray();
        for (Map<String, Object> meeting : meetings.values()) {
            String customerId = (String) meeting.get("customerId");
            String customerName = customerName(customerId, meeting);
            LocalDate date = LocalDate.parse((String) meeting.get("appoDateTime"), DATE);
            if ((name.isEmpty() || contains(customerName, name))
                    && (from.isEmpty() || !date.isBefore(LocalDate.parse(from, DATE)))
                    && (to.isEmpty() || !date.isAfter(LocalDate.parse(to, DATE)))) {
                rows.put(new JSONObject().put("custId", customerId).put("custName", customerName)
                        .put("appoDt", meeting.get("appoDateTime")).put("appoType", meeting.getOrDefault("appoType", ""))
                        .put("appoNextDt", meeting.getOrDefault("nextAppoDateTime", "")));
            }
        }
        return rows;
    }

    /** The saved fields, a field saved empty as JSON null, with names looked up from the lists. */
    private JSONObject form(Map<String, Object> meeting) throws JSONException {
        JSONObject form = new JSONObject();
        for (String field : FORM_FIELDS) {
            form.put(field, orNull((String) meeting.get(field)));
        }
        form.put("customerName", customerName((String) meeting.get("customerId"), meeting));
        form.put("purposeText", orNull(text("purpose", meeting.get("appoPurpose"))));
        form.put("meetingExpText", orNull(text("meetingExp", meeting.get("meetingExp"))));
        form.put("eadaStageText", orNull(text("eadaStage", meeting.get("eadaStage"))));
        for (String field : new String[]{"meetHr", "meetMi"}) {
            String value = (String) meeting.get(field);
            form.put(field, value == null || value.isEmpty() ? JSONObject.NULL : Integer.parseInt(value));
        }
        return form;
    }

    private JSONArray teamGrid(Map<String, Object> meeting) throws JSONException {
        JSONArray rows = new JSONArray();
        if (meeting != null) {
            JSONObject customer = customer((String) meeting.get("customerId"));
            JSONArray members = customer == null ? new JSONArray() : customer.getJSONArray("members");
            JSONArray team = (JSONArray) meeting.get("teamData");
            for (int i = 0; i < team.length(); i++) {
                String memberId = team.getJSONObject(i).getString("MNM");
                String memberName = "";
                for (int j = 0; j < members.length(); j++) {
                    if (members.getJSONObject(j).getString("id").equals(memberId)) {
                        memberName = members.getJSONObject(j).getString("MNM");
                    }
                }
                rows.put(new JSONObject().put("MNM", memberId).put("UNM", memberName));
            }
        }
        return rows;
    }

    private JSONArray propoGrid(Map<String, Object> meeting) throws JSONException {
        Set<String> chosen = new HashSet<>();
        if (meeting != null) {
            JSONArray propo = (JSONArray) meeting.get("propoData");
            for (int i = 0; i < propo.length(); i++) {
                chosen.add(propo.getJSONObject(i).get("id").toString());
            }
        }
        JSONArray rows = new JSONArray();
        JSONArray propositions = data.getJSONArray("proposition");
        for (int i = 0; i < propositions.length(); i++) {
            JSONObject proposition = propositions.getJSONObject(i);
            rows.put(new JSONObject().put("id", proposition.getString("id")).put("text", proposition.getString("text"))
                    .put("selected", chosen.contains(proposition.getString("id")) ? "1" : "0"));
        }
        return rows;
    }

    private JSONArray volGrid(Map<String, Object> meeting) throws JSONException {
        JSONArray rows = new JSONArray();
        if (meeting != null) {
            JSONArray volumes = (JSONArray) meeting.get("volData");
            for (int i = 0; i < volumes.length(); i++) {
                JSONObject row = volumes.getJSONObject(i);
                rows.put(new JSONObject()
                        .put("cg", row.get("CG")).put("cgn", text("comGroup", row.get("CG")))
                        .put("aid", row.get("AID")).put("anm", text("agency", row.get("AID")))
                        .put("act", row.get("ACT")).put("shr", row.get("SHR")));
            }
        }
        return rows;
    }

    private JSONObject customer(String customerId) throws JSONException {
        JSONArray customers = data.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            if (customers.getJSONObject(i).getString("custId").equals(customerId)) {
                return customers.getJSONObject(i);
            }
        }
        return null;
    }

    private String customerName(String customerId, Map<String, Object> meeting) throws JSONException {
        JSONObject customer = customer(customerId);
        return customer != null ? customer.getString("custName") : (String) meeting.getOrDefault("customerName", "");
    }

    /** The text of the entry with this id in one of the data file's lists, or "". */
    private String text(String list, Object id) throws JSONException {
        JSONArray entries = data.getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString("id").equals(String.valueOf(id))) {
                return entries.getJSONObject(i).getString("text");
            }
        }
        return "";
    }

    private static Object orNull(String value) {
        return value == null || value.isEmpty() ? JSONObject.NULL : value;
    }

    private static boolean contains(String name, String typed) {
        return name.toLowerCase().contains(typed.trim().toLowerCase());
    }

    private static String key(String customerId, String appoDateTime) {
        return customerId + "|" + appoDateTime;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
