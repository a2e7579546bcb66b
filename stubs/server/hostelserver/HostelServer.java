/*
 * A stand-in for the hostel's server script, js_php_controller.php, written from the app's calls
 * (apiservices/ApiService). It serves only those operations (chosen by dm_c), over HTTP on
 * 127.0.0.1, from what earlier calls stored in memory: users and their hostels, rooms, tenants, bed
 * occupancies, payments and SMS codes; uploaded photos are files under its root folder
 * (images/hostel_images/HOSTEL_ID/NAME), which it serves back by GET. The SMS gateway is not
 * rebuilt: every text it would send goes to an outbox of {mobile, text}, printed to System.out and
 * readable by a test.
 */
package hostelserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class HostelServer {

    // The JSON keys of each record (the app's @SerializedName values); every value is a String.
    private static final String[] USER = {"user_id", "hostel_id", "user_type", "first_name", "last_name",
            "user_mobile", "user_password", "submit_date", "active_flag", "mobile_device_id"};
    private static final String[] HOSTEL = {"hostel_id", "hostel_name", "hostel_type", "about_hostel",
            "hostel_street", "hostel_city", "hostel_state", "hostel_country", "hostel_pincode", "hostel_number",
            "facilities", "no_of_floors", "no_of_rooms", "room_details", "has_image1", "image_path1", "has_image2",
            "image_path2", "has_image3", "image_path3", "has_image4", "image_path4", "has_image5", "image_path5",
            "has_image6", "image_path6", "client_type"};
    private static final String[] ROOM = {"room_id", "hostel_id", "user_id", "floor_no", "room_no", "beds",
            "room_type", "attach_washroom", "closet", "study_table", "hot_water", "other"};
    private static final String[] BED = {"sno", "tenant_id", "tenant_name", "mobile_no", "start_date", "end_date",
            "submit_date", "active_flag", "room_no", "room_id", "hostel_id", "user_id", "bed_no"};
    private static final String[] TENANT = {"tenant_id", "hostel_id", "mobile_no", "tenant_name", "street_address",
            "city", "state", "country", "pincode", "has_image", "image_path"};
    private static final String[] PAY = {"sno", "hostel_id", "room_id", "bed_no", "tenant_id", "from_date",
            "to_date", "total_amount", "total_due_amt", "paid_amount", "rem_balance", "pay_date", "comments"};

    // Nothing is ever removed from these lists (leaving and deleting set flags), so size()+1 is the next id.
    private final List<Map<String, String>> users = new ArrayList<>(), hostels = new ArrayList<>(),
            rooms = new ArrayList<>(), beds = new ArrayList<>(), tenants = new ArrayList<>(), pays = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<String[]> outbox = new ArrayList<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final File root;

    private HostelServer(File root) throws IOException {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/hostel_app/php_files/js_php_controller.php", this::handle);
        http.createContext("/hostel_app/php_files/images/", this::image);
        http.start();
    }

    public static HostelServer start(File root) throws IOException {
        root.mkdirs();
        return new HostelServer(root);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/hostel_app/php_files/";
    }

    public synchronized List<String[]> outbox() {
        return new ArrayList<>(outbox);
    }

    public File root() {
        return root;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File root = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("hostel-server").toFile();
        System.out.println("hostel server stand-in at " + start(root).baseUrl() + " (files in " + root + ")");
    }

    // GET of a stored photo under images/, as the real server serves that folder; 404 for a file it doesn't hold.
    private void image(HttpExchange ex) throws IOException {
        File file = new File(root, ex.getRequestURI().getPath().substring("/hostel_app/php_files/".length()));
        byte[] out = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) multipart(body, type, p, files);
            else form(new String(body, StandardCharsets.ISO_8859_1), p);
            synchronized (this) {
                reply = reply(v(p, "dm_c"), p, files);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = msg("error");
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object reply(String dmc, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        String hid = v(p, "hostel_id");
        switch (dmc) {
            case "1":   // send_otp
            case "3": { // resend_otp: the same code again
                String mobile = v(p, "mobile_no");
                if (mobile.isEmpty()) return msg("error");
                if (find(users, "user_mobile", mobile) != null) return msg("already_registered");
                String otp = dmc.equals("3") ? otps.get(mobile) : null;
                if (otp == null) otps.put(mobile, otp = String.valueOf(1000 + random.nextInt(9000)));
                sms(mobile, "Your hostel registration OTP is " + otp);
                return msg("success");
            }
            case "2": { // checkOtp: create the user and the hostel
                String mobile = v(p, "mobile_no"), otp = otps.get(mobile);
                if (otp == null || !otp.equals(v(p, "otp_no"))) return list(obj("message", "invalid_otp"));
                otps.remove(mobile);
                Map<String, String> h = row(HOSTEL, p), u = row(USER, p);
                h.put("hostel_id", id(hostels));
                hostels.add(h);
                u.put("user_id", String.valueOf(101 + users.size()));   // apart from hostel ids, so a mix-up shows
                u.put("hostel_id", h.get("hostel_id"));
                if (u.get("user_mobile").isEmpty()) u.put("user_mobile", mobile);
                users.add(u);
                return list(obj("message", "success", "hostel_id", h.get("hostel_id"), "user_id", u.get("user_id")));
            }
            case "14": { // getUserDetails: login
                for (Map<String, String> u : users)
                    if (u.get("user_mobile").equals(v(p, "login_id")) && u.get("user_password").equals(v(p, "login_pwd"))) {
                        Map<String, String> both = new LinkedHashMap<>(find(hostels, "hostel_id", u.get("hostel_id")));
                        both.putAll(u);
                        return list(both);
                    }
                return list(obj("hostel_id", ""));
            }
            case "16": { // forgot_pwd
                Map<String, String> u = find(users, "user_mobile", v(p, "mobile_no"));
                if (u == null) return msg("not_registered");
                sms(u.get("user_mobile"), "Your hostel app password is " + u.get("user_password"));
                return msg("success");
            }
            case "15": { // reset_pwd, given the current password
                Map<String, String> u = find(users, "user_id", v(p, "user_id"));
                if (u == null || !u.get("hostel_id").equals(hid) || !u.get("user_password").equals(v(p, "curr_pwd"))) return msg("error");
                u.put("user_password", v(p, "new_pwd1"));
                return msg("success");
            }
            case "4":    // insert_hostel_details
            case "17": { // updateHostelDetails (also the user's profile)
                Map<String, String> h = find(hostels, "hostel_id", hid);
                Map<String, String> u = dmc.equals("17") ? find(users, "user_id", v(p, "user_id")) : null;
                if (h == null || dmc.equals("17") && (u == null || !u.get("hostel_id").equals(hid))) return msg("error");
                put(h, p, HOSTEL);
                if (u != null) put(u, p, USER);
                return msg("success");
            }
            case "19": { // hostel_upload_image: part fileK is slot K+1
                String id = v(p, "hostel_id2");
                Map<String, String> h = find(hostels, "hostel_id", id);
                if (h == null) return msg("error");
                for (int k = 0; k < 6; k++) {
                    byte[] data = files.get("file" + k);
                    if (data == null) continue;
                    String name = new File(p.get("file" + k)).getName();
                    File dir = new File(root, "images/hostel_images/" + id);
                    dir.mkdirs();
                    Files.write(new File(dir, name).toPath(), data);
                    h.put("has_image" + (k + 1), "1");
                    h.put("image_path" + (k + 1), baseUrl() + "images/hostel_images/" + id + "/" + name);
                }
                return msg("success");
            }
            case "7":    // getRoomDetails: rooms with their active occupants
            case "13": { // the same, only rooms with a free bed
                List<Object> out = new ArrayList<>();
                for (Map<String, String> r : rooms) {
                    if (!r.get("hostel_id").equals(hid)) continue;
                    List<Object> occupants = new ArrayList<>();
                    for (Map<String, String> b : beds)
                        if (b.get("room_id").equals(r.get("room_id")) && b.get("active_flag").equals("1"))
                            occupants.add(bedJson(b));
                    if (dmc.equals("13") && occupants.size() >= num(r.get("beds"))) continue;
                    Map<String, Object> room = new LinkedHashMap<>(r);
                    room.put("bedDetailsModel", occupants);
                    out.add(room);
                }
                return out;
            }
            case "6": { // insert_room_details: add (room_id "") or update
                String rid = v(p, "room_id");
                if (rid.isEmpty()) {
                    if (find(hostels, "hostel_id", hid) == null) return msg("error");
                    for (Map<String, String> r : rooms)
                        if (r.get("hostel_id").equals(hid) && r.get("room_no").equals(v(p, "room_no")))
                            return msg("already_present");
                    Map<String, String> r = row(ROOM, p);
                    r.put("room_id", id(rooms));
                    rooms.add(r);
                    return msg(r.get("room_id"));
                }
                Map<String, String> r = find(rooms, "room_id", rid);
                if (r == null || !r.get("hostel_id").equals(hid)) return msg("error");
                put(r, p, ROOM);
                return msg("success");
            }
            case "8": { // insert_bed_details: type1 1 puts a tenant in the bed, 2 updates the occupancy
                Map<String, String> b, t;
                if (v(p, "type1").equals("1")) {
                    Map<String, String> r = find(rooms, "room_id", v(p, "room_id"));
                    String mobile = v(p, "mobile_no");
                    if (r == null || !r.get("hostel_id").equals(hid) || mobile.isEmpty()) return list(obj("message", "error"));
                    t = find(tenants, "mobile_no", mobile);
                    if (t == null) {
                        t = row(TENANT, p);
                        t.put("tenant_id", id(tenants));
                        tenants.add(t);
                    }
                    for (Map<String, String> o : beds)
                        if (o.get("tenant_id").equals(t.get("tenant_id")) && o.get("hostel_id").equals(hid) && o.get("active_flag").equals("1"))
                            return list(obj("message", "already_present", "bed_no", o.get("bed_no"), "room_no", o.get("room_no")));
                    b = row(BED, p);
                    b.put("sno", id(beds));
                    b.put("tenant_id", t.get("tenant_id"));
                    b.put("room_no", r.get("room_no"));
                    beds.add(b);
                } else if (v(p, "type1").equals("2")) {
                    b = find(beds, "sno", v(p, "sno"));
                    if (b == null || !b.get("active_flag").equals("1")) return list(obj("message", "error"));
                    put(b, p, "start_date", "end_date");
                    t = find(tenants, "tenant_id", b.get("tenant_id"));
                } else {
                    return list(obj("message", "error"));
                }
                t.put("tenant_name", v(p, "hostler_name"));
                return list(obj("message", "success", "tenant_id", t.get("tenant_id"), "sno", b.get("sno")));
            }
            case "9": { // update_leaving_Status
                Map<String, String> b = find(beds, "sno", v(p, "sno"));
                if (b == null || !b.get("active_flag").equals("1")) return msg("error");
                b.put("active_flag", "0");
                b.put("leaving_date", v(p, "today_date"));
                return msg("success");
            }
            case "18": { // getMobTenant
                Map<String, String> t = find(tenants, "mobile_no", v(p, "mobile_no"));
                return t == null ? list() : list(pick(t, TENANT));
            }
            case "10": { // insert_payrent_details
                if (find(tenants, "tenant_id", v(p, "tenant_id")) == null) return msg("error");
                Map<String, String> pay = row(PAY, p);
                pay.put("sno", id(pays));
                pay.put("user_id", v(p, "user_id"));
                pay.put("deleted", "0");
                pays.add(pay);
                return msg(pay.get("sno"));
            }
            case "11": // getPreviousPayDetails: oldest first
                return payments(hid, v(p, "room_id"), v(p, "bed_no"), v(p, "tenant_id"));
            case "12": { // update_pay_Status: delete
                Map<String, String> pay = find(pays, "sno", v(p, "sno"));
                if (pay == null || pay.get("deleted").equals("1")) return msg("error");
                pay.put("deleted", "1");
                return msg("success");
            }
            default:
                return msg("error");
        }
    }

    /** One active occupant as a BedDetailsModel, with the balance after the latest payment for that bed. */
    private Map<String, Object> bedJson(Map<String, String> b) {
        Map<String, Object> m = new LinkedHashMap<>(pick(b, BED));
        Map<String, String> t = find(tenants, "tenant_id", b.get("tenant_id"));
        m.put("tenant_name", t.get("tenant_name"));
        m.put("mobile_no", t.get("mobile_no"));
        List<Object> paid = payments(b.get("hostel_id"), b.get("room_id"), b.get("bed_no"), b.get("tenant_id"));
        m.put("remaining_balance", paid.isEmpty() ? paid : list(paid.get(paid.size() - 1)));
        return m;
    }

    private List<Object> payments(String hid, String rid, String bedNo, String tid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> pay : pays)
            if (pay.get("hostel_id").equals(hid) && pay.get("room_id").equals(rid) && pay.get("bed_no").equals(bedNo)
                    && pay.get("tenant_id").equals(tid) && pay.get("deleted").equals("0"))
                out.add(pick(pay, PAY));
        return out;
    }

    private void sms(String mobile, String text) {
        outbox.add(new String[]{mobile, text});
        System.out.println("[hostel server] SMS to " + mobile + ": " + text);
    }

    // ---- records: maps of String to String ----

    /** A new record of these keys from the request; a key it lacks is "" ("0" for has_image*, "1" for active_flag). */
    private static Map<String, String> row(String[] keys, Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys)
            m.put(k, p.containsKey(k) ? p.get(k) : k.startsWith("has_image") ? "0" : k.equals("active_flag") ? "1" : "");
        return m;
    }

    /** Copies into m the keys the request carries. */
    private static void put(Map<String, String> m, Map<String, String> p, String... keys) {
        for (String k : keys)
            if (p.containsKey(k)) m.put(k, p.get(k));
    }

    private static Map<String, String> pick(Map<String, String> m, String[] keys) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, m.get(k));
        return out;
    }

    private static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
        for (Map<String, String> m : table)
            if (m.get(key).equals(value)) return m;
        return null;
    }

    private static String id(List<?> table) {
        return String.valueOf(table.size() + 1);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s;
    }

    private static Map<String, String> msg(String message) {
        return obj("message", message);
    }

    private static Map<String, String> obj(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> list(Object... items) {
        List<Object> out = new ArrayList<>();
        Collections.addAll(out, items);
        return out;
    }

    // ---- request bodies ----

    private static void form(String raw, Map<String, String> p) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** multipart/form-data, parsed by commons-fileupload: a field's value goes to p; a file part puts its file name in p and its bytes in files. */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        RequestContext request = new RequestContext() {
            public String getCharacterEncoding() { return "UTF-8"; }
            public String getContentType() { return type; }
            public int getContentLength() { return body.length; }
            public InputStream getInputStream() { return new ByteArrayInputStream(body); }
        };
        for (List<FileItem> items : new FileUpload(new DiskFileItemFactory()).parseParameterMap(request).values()) {
            FileItem item = items.get(0);
            if (item.isFormField()) {
                p.put(item.getFieldName(), item.getString("UTF-8"));
            } else {
                p.put(item.getFieldName(), item.getName());
                files.put(item.getFieldName(), item.get());
            }
        }
    }
}
