/*
 * Stand-in for the editors' material and backup server (the app's Configuration.BASE_URL): answers
 * api/v1/type/list and api/v1/file/list from a data folder (DATA/TYPE/sorts.json, DATA/TYPE/items.json
 * and the files they name, served under files/TYPE/...), stores cloud backups
 * (api/v1/backup/create|update|list|delete, kept in a store folder and served under store/...) and
 * records user template uploads (api/v1/file/create and file/upload), and serves the analyzer models
 * (pesystem/init/pe_asset/model/NAME from DATA/model, plain placeholders). Success is code 0, as the
 * callers read it. It checks no app key and holds no real materials: only what the data folder has.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class MaterialServer {
    private static final int PAGE_SIZE = 10;
    private static final String MODEL_PATH = "/pesystem/init/pe_asset/model/";
    /** Item and sort fields that name a file of the data folder: answered as full URLs. */
    private static final String[] URL_FIELDS = {"file", "cover", "cover2", "video", "cover_origin", "icon",
            "iconChecked", "iconUnChecked", "icon_checked", "icon_unchecked"};

    private final File dataDir;
    private final File storeDir;
    private final List<Map<String, Object>> backups;
    private final List<Map<String, Object>> uploads;

    MaterialServer(File dataDir, File storeDir) throws IOException {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        Files.createDirectories(storeDir.toPath());
        backups = readList(new File(storeDir, "backups.json"));
        uploads = readList(new File(storeDir, "uploads.json"));
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            serveFile(exchange, dataDir, path.substring("/files/".length()));
            return;
        }
        if (path.startsWith(MODEL_PATH)) {
            serveFile(exchange, new File(dataDir, "model"), path.substring(MODEL_PATH.length()));
            return;
        }
        if (path.startsWith("/store/")) {
            serveFile(exchange, storeDir, path.substring("/store/".length()));
            return;
        }
        Http.Form form = Http.form(exchange);
        String base = Http.base(exchange);
        switch (path) {
            case "/api/v1/type/list":
                Http.sendJson(exchange, ok(sorts(form.fields.get("type"), base)));
                break;
            case "/api/v1/file/list":
                Http.sendJson(exchange, files(form.fields, base));
                break;
            case "/api/v1/backup/list":
                Http.sendJson(exchange, listBackups(form.fields, base));
                break;
            case "/api/v1/backup/create":
                Http.sendJson(exchange, createBackup(form));
                break;
            case "/api/v1/backup/update":
                Http.sendJson(exchange, updateBackup(form));
                break;
            case "/api/v1/backup/delete":
                Http.sendJson(exchange, deleteBackup(form.fields));
                break;
            case "/api/v1/file/create":
            case "/api/v1/file/upload":
                Http.sendJson(exchange, recordUpload(form));
                break;
            default:
                Http.notFound(exchange);
        }
    }

    // ---- materials ----

    private JsonArray sorts(String type, String base) throws IOException {
        JsonArray sorts = readArray(type, "sorts.json");
        for (JsonElement sort : sorts) {
            withUrls(sort.getAsJsonObject(), type, base);
        }
        return sorts;
    }

    private Map<String, Object> files(Map<String, String> fields, String base) throws IOException {
        String type = fields.get("type");
        String category = fields.get("category");
        String search = fields.get("search");
        JsonArray sorts = readArray(type, "sorts.json");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : readArray(type, "items.json")) {
            JsonObject item = element.getAsJsonObject();
            if (category != null && !category.isEmpty() && !inCategory(item, category, sorts)) continue;
            if (search != null && !search.isEmpty() && !text(item, "name").contains(search)) continue;
            found.add(withUrls(item, type, base));
        }
        if (!"true".equals(fields.get("pagination"))) {
            return ok(found);
        }
        int page = Math.max(1, parseInt(fields.get("page"), 1));
        int lastPage = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", found.size());
        data.put("per_page", PAGE_SIZE);
        data.put("current_page", page);
        data.put("last_page", lastPage);
        int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
        data.put("data", found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
        return ok(data);
    }

    /** An item is in a category named by the sort's id or its name. */
    private static boolean inCategory(JsonObject item, String category, JsonArray sorts) {
        String itemCategory = text(item, "category");
        if (category.equals(itemCategory)) return true;
        for (JsonElement element : sorts) {
            JsonObject sort = element.getAsJsonObject();
            if (category.equals(text(sort, "name")) && text(sort, "id").equals(itemCategory)) return true;
        }
        return false;
    }

    private static JsonObject withUrls(JsonObject object, String type, String base) {
        for (String field : URL_FIELDS) {
            String value = text(object, field);
            if (!value.isEmpty() && !value.contains("://")) {
                object.addProperty(field, base + "files/" + type + "/" + value);
            }
        }
        return object;
    }

    private JsonArray readArray(String type, String name) throws IOException {
        if (type == null || type.isEmpty() || type.contains("..") || type.contains("/")) return new JsonArray();
        File file = new File(new File(dataDir, type), name);
        if (!file.isFile()) return new JsonArray();
        return JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    // ---- backups ----

    private synchronized Map<String, Object> listBackups(Map<String, String> fields, String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> backup : backups) {
            if (!owned(backup, fields)) continue;
            Map<String, Object> answer = new LinkedHashMap<>(backup);
            answer.put("file", base + "store/" + backup.get("file"));
            answer.put("cover", backup.get("cover").toString().isEmpty() ? "" : base + "store/" + backup.get("cover"));
            list.add(answer);
        }
        return ok(list);
    }

    private synchronized Map<String, Object> createBackup(Http.Form form) throws IOException {
        Map<String, String> fields = form.fields;
        String missing = missing(fields, "uuid", "type");
        if (missing == null && !form.files.containsKey("file")) missing = "file";
        if (missing != null) return error(1, "missing " + missing);
        String ubid = UUID.randomUUID().toString().replace("-", "");
        String now = now();
        Map<String, Object> backup = new LinkedHashMap<>();
        backup.put("appkey", fields.get("appkey"));
        backup.put("uuid", fields.get("uuid"));
        backup.put("type", fields.get("type"));
        int id = 0;
        for (Map<String, Object> other : backups) id = Math.max(id, Integer.parseInt(other.get("id").toString()));
        backup.put("id", String.valueOf(id + 1));
        backup.put("ubid", ubid);
        backup.put("title", fields.getOrDefault("title", ""));
        backup.put("duration", fields.getOrDefault("duration", "0"));
        backup.put("createtime", now);
        backup.put("updatetime", now);
        storeFiles(backup, ubid, form);
        backups.add(backup);
        save("backups.json", backups);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ubid", ubid);
        return ok(data);
    }

    private synchronized Map<String, Object> updateBackup(Http.Form form) throws IOException {
        Map<String, Object> backup = find(form.fields);
        if (backup == null) return error(2, "no such backup");
        if (form.fields.containsKey("title")) backup.put("title", form.fields.get("title"));
        if (form.fields.containsKey("duration")) backup.put("duration", form.fields.get("duration"));
        backup.put("updatetime", now());
        storeFiles(backup, backup.get("ubid").toString(), form);
        save("backups.json", backups);
        return ok(null);
    }

    private synchronized Map<String, Object> deleteBackup(Map<String, String> fields) throws IOException {
        Map<String, Object> backup = find(fields);
        if (backup == null) return error(2, "no such backup");
        backups.remove(backup);
        deleteTree(new File(new File(storeDir, "backups"), backup.get("ubid").toString()));
        save("backups.json", backups);
        return ok(null);
    }

    /** A backup's create/update time as its readers parse it (yyyy-MM-dd HH:mm:ss). */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Writes the posted zip and cover under store/backups/UBID/ and notes their paths and size. */
    private void storeFiles(Map<String, Object> backup, String ubid, Http.Form form) throws IOException {
        File dir = new File(new File(storeDir, "backups"), ubid);
        Files.createDirectories(dir.toPath());
        byte[] zip = form.files.get("file");
        if (zip != null) {
            Files.write(new File(dir, "file.zip").toPath(), zip);
            backup.put("file", "backups/" + ubid + "/file.zip");
            backup.put("filesize", zip.length);
        }
        byte[] cover = form.files.get("cover");
        if (cover != null) {
            String name = "cover" + extension(form.fileNames.get("cover"), ".jpg");
            Files.write(new File(dir, name).toPath(), cover);
            backup.put("cover", "backups/" + ubid + "/" + name);
        } else {
            backup.putIfAbsent("cover", "");
        }
    }

    private Map<String, Object> find(Map<String, String> fields) {
        String ubid = fields.get("ubid");
        for (Map<String, Object> backup : backups) {
            if (backup.get("ubid").equals(ubid) && owned(backup, fields)) return backup;
        }
        return null;
    }

    /** A backup belongs to the asking user (uuid) and editor (type), and app key when one is sent. */
    private static boolean owned(Map<String, Object> backup, Map<String, String> fields) {
        return backup.get("uuid").equals(fields.get("uuid"))
                && backup.get("type").equals(fields.get("type"))
                && (fields.get("appkey") == null || backup.get("appkey").equals(fields.get("appkey")));
    }

    // ---- user templates ----

    private synchronized Map<String, Object> recordUpload(Http.Form form) throws IOException {
        if (!form.files.containsKey("file")) return error(1, "missing file");
        String id = UUID.randomUUID().toString().replace("-", "");
        File dir = new File(new File(storeDir, "uploads"), id);
        Files.createDirectories(dir.toPath());
        Map<String, Object> upload = new LinkedHashMap<>(form.fields);
        upload.put("id", id);
        for (Map.Entry<String, byte[]> part : form.files.entrySet()) {
            String name = part.getKey() + extension(form.fileNames.get(part.getKey()), "");
            Files.write(new File(dir, name).toPath(), part.getValue());
            upload.put(part.getKey(), "uploads/" + id + "/" + name);
        }
        uploads.add(upload);
        save("uploads.json", uploads);
        return ok(null);
    }

    // ---- helpers ----

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "ok");
        if (data != null) answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static String missing(Map<String, String> fields, String... names) {
        for (String name : names) {
            if (fields.get(name) == null || fields.get(name).isEmpty()) return name;
        }
        return null;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String extension(String fileName, String fallback) {
        if (fileName == null) return fallback;
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fallback : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
    }

    private void save(String name, Object list) throws IOException {
        Files.writeString(new File(storeDir, name).toPath(), Http.GSON.toJson(list), StandardCharsets.UTF_8);
    }

    private List<Map<String, Object>> readList(File file) throws IOException {
        if (!file.isFile()) return new ArrayList<>();
        List<Map<String, Object>> list = Http.GSON.fromJson(Files.readString(file.toPath(), StandardCharsets.UTF_8),
                new TypeToken<List<LinkedHashMap<String, Object>>>() {}.getType());
        for (Map<String, Object> item : list) {
            // Gson reads numbers back as doubles
            if (item.get("filesize") instanceof Double) item.put("filesize", ((Double) item.get("filesize")).intValue());
        }
        return list;
    }

    private static void serveFile(HttpExchange exchange, File root, String relative) throws IOException {
        File file = new File(root, relative).getCanonicalFile();
        if (relative.contains("..") || !file.isFile() || !file.getPath().startsWith(root.getCanonicalPath())) {
            Http.notFound(exchange);
            return;
        }
        Http.send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteTree(child);
        }
        file.delete();
    }
}
