// Stand-in for the app's web server, written for tests and local runs (not the real server).
// This file answers the server operations (the "type" parameter) from the data in Store, with the
// keys and texts the app's code parses, in JSON through org.json (as the app itself reads it).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.function.*;
import org.json.*;

/**
 * Answers one request by its "type" parameter: it reads and changes the in-memory Store and
 * returns either a message string or a JSONObject, which handle turns into the response text. Each
 * call builds a new instance that holds the store, the merged parameters and a single "today", so
 * every date check in one request uses the same day. param trims each value and gives "" for a
 * missing one, so an absent field reads as empty. The report operations share day() and days(),
 * which gather a salesman's attendance, visits, orders and collections date by date.
 */
final class Operations {

    static final String NO_RECORD = "No Record Found!";
    static final String NOT_CHECKED_IN = "Please Mark Your Attendance First!";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    private final Store s;
    private final Map<String, String> p;
    private final LocalDate today = LocalDate.now();

    private Operations(Store store, Map<String, String> params) {
        s = store;
        p = params;
    }

    /** Answers one request; params hold the query and form parameters merged. */
    static String handle(Store store, Map<String, String> params) throws JSONException {
        return new Operations(store, params).dispatch(params.getOrDefault("type", "").trim()).toString();
    }

    private Object dispatch(String type) throws JSONException {
        switch (type) {
            case "Login": return login();
            case "Forgot_password": return forgotPassword();
            case "Salesman_monthly_attendance": return monthlyAttendance();
            case "Salesman_CheckIn": return markDay("1");
            case "Salesman_CheckOut": return checkOut();
            case "salesman_leave": return markDay("2");
            case "Last_sm_location": return lastLocation();
            case "Get_Cities": return cities();
            case "Get_Parties_test": return partiesOfCity();
            case "party_checkIn": return partyCheckIn();
            case "party_checkOut": return partyCheckOut();
            case "Salesman_Collection": return addCollection();
            case "Add_newParty": return addParty();
            case "Daily_remark": return dailyRemark();
            case "Get_Applied_leaves": return appliedLeaves();
            case "Leave_Apply": return applyLeave();
            case "Get_Employee_Tasks_test": return tasks();
            case "Update_Employee_Tasks": return updateTask();
            case "Upload_employee_photo": return uploadPhoto();
            case "Get_employee_photo": return photos();
            case "Product_list": return productList();
            case "Product_info": return productInfo();
            case "Get_Parties_order": return placeOrder(false);
            case "Get_Zero_order": return placeOrder(true);
            case "Get_Order_info": return orderInfo(o -> true);
            case "Get_Order_details": return orderDetails();
            case "Get_sm_parties": return smParties();
            case "Get_Party_Order_info": return orderInfo(o -> o.partyId.equals(param("party_id")));
            case "salesman_Report": return salesmanReport();
            case "Salesman_monthly_schedule": return schedule(today.withDayOfMonth(1), false);
            case "Salesman_next_monthly_schedule": return schedule(today.withDayOfMonth(1).plusMonths(1), true);
            case "Get_sm_schedule": return saveSchedule();
            case "ZSM_daily_Report": return zsmDailyReport();
            case "Get_ZSM_Staff": return zsmStaff();
            case "ZSM_Report": return zsmMonthlyReport();
            default: return "Unknown request type: " + type;
        }
    }

    // ---------------------------------------------------------------- users and attendance

    private Object login() {
        for (Store.User u : s.users.values()) {
            if (u.username.equals(param("username")) && u.password.equals(p.getOrDefault("password", ""))) {
                return obj("user_details", obj("id", u.id, "employee_id", u.employeeId,
                        "salesman_name", u.name, "mobile_no", u.mobile, "email_id", u.email, "is_zsm", u.isZsm,
                        "zsm_id", u.zsmId, "address", u.address));
            }
        }
        return "Invalid Username Or Password";
    }

    private Object forgotPassword() {
        if (param("email").isEmpty()) return "Please Enter Your Email Id!";   // the dialog lets spaces pass
        for (Store.User u : s.users.values()) {
            if (u.email.equalsIgnoreCase(param("email"))) return "Your Password Has Been Sent To " + u.email + "!";
        }
        return "This Email Id Is Not Registered With Us!";
    }

    /** This month's days so far that have a record, and what today's record allows. */
    private Object monthlyAttendance() {
        String sm = param("sm_id");
        List<JSONObject> rows = s.attendance.stream()
                .filter(a -> a.smId.equals(sm) && !a.date.isAfter(today) && !a.date.isBefore(today.withDayOfMonth(1)))
                .sorted(Comparator.comparing(a -> a.date))
                .map(a -> obj("date", a.date.format(DMY), "att_in_time", time(a.in),
                        "att_out_time", time(a.out), "status", a.status)).toList();
        Store.Attendance t = s.attendanceOn(sm, today);
        return obj("attendance", rows, "is_new_day", t == null ? "yes" : "no",
                "is_leave", t != null && !t.status.equals("1") ? "yes" : "no",
                "is_out", t != null && t.out != null ? "yes" : "no", "current_date", today.format(DMY));
    }

    /** Today's check-in (status "1", with start_location) or leave (status "2"). */
    private Object markDay(String status) {
        Store.Attendance t = s.attendanceOn(param("sm_id"), today);
        if (t != null && t.status.equals("1")) return "Attendance Already Marked!";
        if (t != null) return status.equals("1") ? "You Are On Leave Today!" : "Leave Already Marked!";
        t = new Store.Attendance(param("sm_id"), today, status);
        if (status.equals("1")) { t.in = now(); t.startLoc = param("start_location"); }
        s.attendance.add(t);
        return status.equals("1") ? "Attendance Marked Successfully!" : "Leave Marked Successfully!";
    }

    private Object checkOut() {
        Store.Attendance t = s.attendanceOn(param("sm_id"), today);
        if (t == null) return NOT_CHECKED_IN;
        if (!t.status.equals("1")) return "You Are On Leave Today!";
        if (t.out != null) return "Outgoing Already Marked!";
        t.out = now();
        t.endLoc = param("end_location");
        return "Outgoing Marked Successfully!";
    }

    private Object lastLocation() {
        s.users.get(param("sm_id")).lastLocation = param("location");
        return "Location Updated Successfully!";
    }

    // ---------------------------------------------------------------- parties and visits

    /** The cities of the salesman's parties and of this month's schedule (all cities when none). */
    private Object cities() {
        String sm = param("sm_id");
        Store.Attendance t = s.attendanceOn(sm, today);
        if (t == null || !t.status.equals("1") || t.out != null) return NOT_CHECKED_IN;
        TreeSet<String> ids = new TreeSet<>();
        for (Store.Party party : s.parties.values()) if (sm.equals(party.smId)) ids.add(party.cityId);
        s.schedules.getOrDefault(sm, new TreeMap<>()).forEach((d, name) -> {
            Store.City c = cityByName(name);
            if (c != null && d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) ids.add(c.id());
        });
        if (ids.isEmpty()) ids.addAll(s.cities.keySet());
        List<JSONObject> rows = ids.stream().map(id -> obj("id", id, "name", s.cityName(id))).toList();
        String todayCity = s.scheduledCity(sm, today);
        return obj("cities", rows, "city_name", todayCity == null ? "null" : todayCity);
    }

    private Store.City cityByName(String name) {
        for (Store.City c : s.cities.values()) if (c.name().equalsIgnoreCase(name.trim())) return c;
        return null;
    }

    /** The city's parties with today's collection, order and visit state of this salesman. */
    private Object partiesOfCity() {
        String sm = param("sm_id");
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Party party : s.parties.values()) {
            if (!party.cityId.equals(param("city_id"))) continue;
            Double collected = sum(s.collections, c -> c.smId().equals(sm) && c.partyId().equals(party.id)
                    && c.date().equals(today), c -> c.amount());
            Double ordered = sum(s.orders.values(), o -> o.smId.equals(sm) && o.partyId.equals(party.id)
                    && o.date.equals(today), o -> o.total);
            Store.Visit v = s.visitOn(sm, party.id, today);
            rows.add(obj("id", party.id, "party_name", party.name, "contact_no", party.contact,
                    "address", party.address, "collection", collected == null ? "0" : amount(collected),
                    "order", ordered == null ? "null" : amount(ordered),
                    "is_check", v == null ? 0 : v.out == null ? 1 : 2));   // a number: the app reads it with getInt
        }
        return rows.isEmpty() ? NO_RECORD : obj("parties", rows);
    }

    private Object partyCheckIn() {
        String sm = param("sm_id"), partyId = param("party_id");
        if (!s.parties.containsKey(partyId)) return "Party Not Found!";
        Store.Visit v = s.visitOn(sm, partyId, today);
        if (v != null) return v.out == null ? "Already Checked In!" : "Already Visited This Party Today!";
        v = new Store.Visit();
        v.smId = sm; v.partyId = partyId; v.date = today; v.in = now(); v.inLoc = param("location");
        s.visits.add(v);
        return "Check In Successfully!";
    }

    private Object partyCheckOut() {
        if (!s.parties.containsKey(param("party_id"))) return "Party Not Found!";
        Store.Visit v = s.visitOn(param("sm_id"), param("party_id"), today);
        if (v == null) return "Please Check In First!";
        if (v.out != null) return "Already Checked Out!";
        if (param("remark").isEmpty()) return "Remark Is Required!";
        v.out = now(); v.outLoc = param("location"); v.remark = param("remark");
        return "Check Out Successfully!";
    }

    private Object addCollection() {
        if (!s.parties.containsKey(param("party_id"))) return "Party Not Found!";
        double value = decimal(param("amount"));
        if (!(value > 0)) return "Please Enter Valid Amount!";
        s.collections.add(new Store.Collection(param("sm_id"), param("party_id"), today, now(), value));
        return "Collection Added Successfully!";
    }

    private Object addParty() {
        String name = param("p_name"), cityId = param("city_id");
        // The dialog refuses an empty name or address, but not one of spaces.
        if (name.isEmpty() || param("address").isEmpty()) return "Please Fill All Required Fields!";
        if (!s.cities.containsKey(cityId)) return "Please Select City From The List!";
        for (Store.Party old : s.parties.values()) {
            if (old.cityId.equals(cityId) && old.name.equalsIgnoreCase(name)) return "Party Already Exists!";
        }
        Store.Party party = new Store.Party();
        party.id = s.newId("party"); party.name = name; party.cityId = cityId; party.smId = param("sm_id");
        party.contact = param("contact_no"); party.address = param("address");
        s.parties.put(party.id, party);
        return "Party Added Successfully!";
    }

    private Object dailyRemark() {
        if (param("remark").isEmpty()) return "Remark Is Required!";
        s.remarks.add(new Store.Remark(param("sm_id"), today, param("remark")));
        return "Remark Added Successfully!";
    }

    // ---------------------------------------------------------------- leaves, tasks, photos

    private Object appliedLeaves() {
        List<JSONObject> rows = s.leaves.stream().filter(l -> l.smId().equals(param("sm_id")))
                .sorted(Comparator.comparing((Store.Leave l) -> l.from()).reversed())
                .map(l -> obj("from_date", l.from().format(YMD), "to_date", l.to().format(YMD),
                        "status", l.status(), "ad_remark", l.adRemark(), "ur_remark", l.urRemark())).toList();
        if (rows.isEmpty()) return obj("current_date", today.format(YMD));
        return obj("leavaes", rows, "current_date", today.format(YMD));
    }

    /** A new leave is pending ("3"); it may not start before today nor overlap one not rejected. */
    private Object applyLeave() {
        LocalDate from = date(param("from_date"), "yyyy-M-d"), to = date(param("to_date"), "yyyy-M-d");
        if (from == null || to == null || from.isBefore(today) || to.isBefore(from)) return "Please Select Valid Date!";
        if (param("ur_remark").isEmpty()) return "Remark Is Required!";
        for (Store.Leave l : s.leaves) {
            boolean overlaps = !from.isAfter(l.to()) && !to.isBefore(l.from());
            if (l.smId().equals(param("sm_id")) && !l.status().equals("2") && overlaps) {
                return "Leave Already Applied For These Dates!";
            }
        }
        s.leaves.add(new Store.Leave(param("sm_id"), from, to, "3", "", param("ur_remark")));
        return "Leave Applied Successfully!";
    }

    private Object tasks() {
        List<JSONObject> rows = s.tasks.values().stream().filter(t -> t.smId.equals(param("sm_id")))
                .sorted(Comparator.comparing((Store.Task t) -> t.date).reversed())
                .map(t -> obj("id", t.id, "task", t.task, "date", t.date.format(DMY),
                        "is_completed", t.isCompleted)).toList();
        return rows.isEmpty() ? "Task Not Found!" : obj("task_info", rows);
    }

    private Object updateTask() {
        Store.Task t = s.tasks.get(param("task_id"));
        if (t == null) return "Task Not Found!";
        t.isCompleted = param("is_completed");
        return "Task Updated Successfully!";
    }

    private Object uploadPhoto() {
        byte[] jpeg = Base64.getMimeDecoder().decode(p.get("photo"));
        String id = s.newId("photo");
        s.photos.put(id, new Store.Photo(id, param("sm_id"), param("remark"), LocalDateTime.now(), jpeg));
        return "Photo Uploaded Successfully!";
    }

    private Object photos() {
        return obj("photos", s.photos.values().stream()
                .filter(ph -> ph.smId().equals(param("sm_id")) && ph.time().toLocalDate().equals(today))
                .map(ph -> obj("id", ph.id(), "time", ph.time().format(TIME), "remark", ph.remark(),
                        "photo", "http://service.example/uploads/" + ph.id() + ".jpg")).toList());
    }

    // ---------------------------------------------------------------- products and orders

    private Object productList() {
        return obj("product_list", s.products.values().stream()
                .map(pr -> obj("id", pr.id(), "pruduct_name", pr.name(), "user_price", pr.userPrice(),
                        "packing", pr.packing(), "pack", pr.pack())).toList());
    }

    /** An unknown product gives an empty "product_info" array. */
    private Object productInfo() {
        List<JSONObject> rows = new ArrayList<>();
        Store.Product pr = s.products.get(param("product_id"));
        if (pr != null) {
            rows.add(obj("id", pr.id(), "pruduct_name", pr.name(), "packing", pr.packing(), "pack", pr.pack(),
                    "shipper", pr.shipper(), "mrp", pr.mrp(), "user_price", pr.userPrice(), "dis1_per", pr.dis1Per(),
                    "dis1_qty", pr.dis1Qty(), "dis2_per", pr.dis2Per(), "dis2_qty", pr.dis2Qty(),
                    "dis3_per", pr.dis3Per(), "dis3_qty", pr.dis3Qty()));
        }
        return obj("product_info", rows);
    }

    /** product_info = {Party_Id, Order_Remark, cartItems:[...], ...}; the total is recomputed. */
    private Object placeOrder(boolean zero) throws JSONException {
        JSONObject info = new JSONObject(p.get("product_info"));
        JSONArray items = info.getJSONArray("cartItems");
        Store.Order o = new Store.Order();
        for (int i = 0; !zero && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Store.OrderLine l = new Store.OrderLine();
            l.productName = s.products.get(item.getString("Product_ID")).name();
            l.quantity = amount(item.getDouble("Product_Quantity"));
            l.rate = amount(item.getDouble("Product_Rate"));
            l.discount = amount(item.getDouble("Product_Discount"));
            o.lines.add(l);
        }
        o.id = s.newId("order"); o.orderNo = "ORD-" + o.id; o.smId = param("sm_id");
        o.partyId = info.getString("Party_Id"); o.date = today; o.time = now();
        o.remark = info.getString("Order_Remark");
        o.total = orderTotal(o.lines);
        s.orders.put(o.id, o);
        return (zero ? "Zero Order" : "Order") + " Submitted Successfully! Order No: " + o.orderNo;
    }

    /** Sum of quantity x rate less each line's discount per cent, rounded to paise. */
    static double orderTotal(List<Store.OrderLine> lines) {
        double total = 0;
        for (Store.OrderLine l : lines) {
            double gross = Double.parseDouble(l.quantity) * Double.parseDouble(l.rate);
            total += gross - gross * Double.parseDouble(l.discount) / 100;
        }
        return BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The salesman's own orders, newest first, within from_date..to_date (yyyy-MM-dd) when given. */
    private Object orderInfo(Predicate<Store.Order> which) {
        LocalDate from = date(param("from_date"), "yyyy-M-d"), to = date(param("to_date"), "yyyy-M-d");
        List<JSONObject> rows = s.orders.values().stream()
                .filter(o -> o.smId.equals(param("sm_id")) && which.test(o) && inRange(o.date, from, to))
                .sorted(Comparator.comparing((Store.Order o) -> o.date.atTime(o.time)).reversed())
                .map(o -> obj("id", o.id, "order_date", o.date.format(DMY), "total_amount", amount(o.total),
                        "order_no", o.orderNo, "party_name", s.parties.get(o.partyId).name, "remark", o.remark))
                .toList();
        return rows.isEmpty() ? NO_RECORD : obj("order_info", rows);
    }

    private Object orderDetails() {
        Store.Order o = s.orders.get(param("order_id"));
        return obj("order_details", (o == null ? List.<Store.OrderLine>of() : o.lines).stream()
                .map(l -> obj("product_name", l.productName, "quantity", l.quantity, "rate", l.rate,
                        "discount", l.discount)).toList());
    }

    /** Parties assigned to or added by the salesman, and parties he has ordered for; by name. */
    private Object smParties() {
        String sm = param("sm_id");
        return obj("report", s.parties.values().stream()
                .filter(party -> sm.equals(party.smId)
                        || s.orders.values().stream().anyMatch(o -> o.smId.equals(sm) && o.partyId.equals(party.id)))
                .sorted(Comparator.comparing((Store.Party party) -> party.name))
                .map(party -> obj("id", party.id, "party_name", party.name)).toList());
    }

    // ---------------------------------------------------------------- reports and schedules

    /**
     * One report row of a salesman's day, or null when he was not present and sold nothing. The city is
     * that of the first party he dealt with, else the scheduled city; collection and order are "null"
     * when none.
     */
    private Map<String, Object> day(String sm, LocalDate d) {
        Store.Attendance a = s.attendanceOn(sm, d);
        Double collected = sum(s.collections, c -> c.smId().equals(sm) && c.date().equals(d), c -> c.amount());
        Double ordered = sum(s.orders.values(), o -> o.smId.equals(sm) && o.date.equals(d), o -> o.total);
        TreeMap<LocalTime, String> dealt = new TreeMap<>();
        for (Store.Visit v : s.visits) if (v.smId.equals(sm) && v.date.equals(d)) dealt.putIfAbsent(v.in, v.partyId);
        for (Store.Order o : s.orders.values()) {
            if (o.smId.equals(sm) && o.date.equals(d)) dealt.putIfAbsent(o.time, o.partyId);
        }
        for (Store.Collection c : s.collections) {
            if (c.smId().equals(sm) && c.date().equals(d)) dealt.putIfAbsent(c.time(), c.partyId());
        }
        if ((a == null || !a.status.equals("1")) && dealt.isEmpty()) return null;
        String city = dealt.isEmpty() ? s.scheduledCity(sm, d)
                : s.cityName(s.parties.get(dealt.firstEntry().getValue()).cityId);
        List<String> remarks = new ArrayList<>();
        for (Store.Remark r : s.remarks) if (r.smId().equals(sm) && r.date().equals(d)) remarks.add(r.text());
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("date", d.format(DMY));
        row.put("city", city == null ? "" : city);
        row.put("collection", collected == null ? "null" : amount(collected));
        row.put("order", ordered == null ? "null" : amount(ordered));
        row.put("start_location", a == null ? "" : a.startLoc);
        row.put("end_location", a == null ? "" : a.endLoc);
        row.put("remark", String.join("; ", remarks));
        return row;
    }

    /** Report rows of the salesman's days that pass the filter, oldest first. */
    private List<Map<String, Object>> days(String sm, Predicate<LocalDate> which) {
        TreeSet<LocalDate> dates = new TreeSet<>();
        s.attendance.stream().filter(a -> a.smId.equals(sm)).forEach(a -> dates.add(a.date));
        s.collections.stream().filter(c -> c.smId().equals(sm)).forEach(c -> dates.add(c.date()));
        s.orders.values().stream().filter(o -> o.smId.equals(sm)).forEach(o -> dates.add(o.date));
        s.visits.stream().filter(v -> v.smId.equals(sm)).forEach(v -> dates.add(v.date));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (LocalDate d : dates) {
            Map<String, Object> row = which.test(d) ? day(sm, d) : null;
            if (row != null) rows.add(row);
        }
        return rows;
    }

    /** Newest first; without a range, every day. */
    private Object salesmanReport() {
        LocalDate from = date(param("from_date"), "yyyy-M-d"), to = date(param("to_date"), "yyyy-M-d");
        List<JSONObject> rows = new ArrayList<>();
        for (Map<String, Object> row : days(param("sm_id"), d -> inRange(d, from, to))) {
            row.remove("remark");
            rows.add(0, new JSONObject(row));
        }
        return rows.isEmpty() ? NO_RECORD : obj("report", rows);
    }

    /** The ZSM's staff on one day (date dd-MM-yyyy, default today); this screen shows "0", not "null". */
    private Object zsmDailyReport() {
        LocalDate parsed = date(param("date"), "d-M-yyyy"), d = parsed == null ? today : parsed;
        List<JSONObject> rows = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            Map<String, Object> row = u.zsmId.equals(param("zsm_id")) ? day(u.id, d) : null;
            if (row == null) continue;
            Map<String, Object> staff = new LinkedHashMap<>(Map.of("name", u.name));
            row.remove("date");
            row.replaceAll((k, v) -> "null".equals(v) ? "0" : v);
            staff.putAll(row);
            rows.add(new JSONObject(staff));
        }
        if (rows.isEmpty()) return obj("current_date", d.format(DMY), "data", NO_RECORD);
        return obj("current_date", d.format(DMY), "report", rows);
    }

    private Object zsmStaff() {
        return obj("staff_info", s.users.values().stream().filter(u -> u.zsmId.equals(param("sm_id")))
                .map(u -> obj("id", u.id, "salesman_name", u.name)).toList());
    }

    /** month by English name ("January") or number, year; oldest day first. */
    private Object zsmMonthlyReport() {
        String name = param("month");
        int year = (int) decimal(param("year")), month = Arrays.stream(Month.values())
                .filter(m -> m.name().equalsIgnoreCase(name) || name.equals("" + m.getValue()))
                .mapToInt(Month::getValue).findFirst().orElse(0);
        List<JSONObject> rows = days(param("sm_id"), d -> d.getYear() == year && d.getMonthValue() == month).stream()
                .map(JSONObject::new).toList();
        return rows.isEmpty() ? NO_RECORD : obj("report", rows);
    }

    /**
     * Every day of the month starting at first. This month shows "null" for an unplanned day and is
     * "No Record Found!" when no day is planned; next month shows "" for an unplanned day.
     */
    private Object schedule(LocalDate first, boolean next) {
        List<JSONObject> rows = new ArrayList<>();
        boolean any = false;
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            String city = s.scheduledCity(param("sm_id"), d);
            any |= city != null;
            rows.add(obj("date", d.format(DMY), "city_name", city != null ? city : next ? "" : "null"));
        }
        if (!any && !next) return NO_RECORD;
        return obj("schedule", rows, "next_date", first.plusMonths(1).format(DMY));
    }

    /** salesman_info = {"details":[{"date":"dd-MM-yyyy","city_id":"<typed city name>"}]}; "" clears a day. */
    private Object saveSchedule() throws JSONException {
        JSONArray details = new JSONObject(p.get("salesman_info")).getJSONArray("details");
        TreeMap<LocalDate, String> plan = s.schedules.computeIfAbsent(param("sm_id"), x -> new TreeMap<>());
        int saved = 0;
        for (int i = 0; i < details.length(); i++) {
            LocalDate d = LocalDate.parse(details.getJSONObject(i).getString("date"), DMY);
            String city = details.getJSONObject(i).getString("city_id").trim();
            Store.City known = cityByName(city);
            if (city.isEmpty()) {
                plan.remove(d);
            } else {
                plan.put(d, known != null ? known.name() : city);
                saved++;
            }
        }
        return saved == 0 ? "Schedule Cleared Successfully!" : "Schedule Submitted Successfully!";
    }

    // ---------------------------------------------------------------- helpers

    private String param(String name) {
        return p.getOrDefault(name, "").trim();
    }

    private static LocalTime now() {
        return LocalTime.now().withNano(0);
    }

    private static String time(LocalTime t) {
        return t == null ? "null" : t.format(TIME);
    }

    private static boolean inRange(LocalDate d, LocalDate from, LocalDate to) {
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** The sum of the values of the matching items, or null when none matches. */
    private static <T> Double sum(Iterable<T> items, Predicate<T> which, ToDoubleFunction<T> value) {
        Double total = null;
        for (T item : items) if (which.test(item)) total = (total == null ? 0 : total) + value.applyAsDouble(item);
        return total;
    }

    /** A date in the pattern (e.g. "d-M-yyyy" reads 05-03-2024 and 5-3-2024), or null. */
    private static LocalDate date(String text, String pattern) {
        try {
            return text.isBlank() ? null : LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A number, or NaN when the text is none. */
    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** An amount as the app shows it: "1500", "6916.4". */
    static String amount(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A JSON object from key, value pairs, in that order; a List value becomes an array. */
    private static JSONObject obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return new JSONObject(m);
    }
}
